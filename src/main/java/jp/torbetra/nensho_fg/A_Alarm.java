/*
 * Schedules and cancels one wake-up broadcast to AlarmReceiver at the hour:minute saved in the
 * profile key "alarm_time". timer_set and cancel_alerm both build their PendingIntent through
 * getPendingIntent with request code 99, so a cancel matches the alarm that was set.
 */
package jp.torbetra.nensho_fg;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;

public class A_Alarm {

	/**
	 * アラームセット
	 * @param context
	 */
	public static void timer_set(Context context) {
		AlarmManager mgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		Calendar alarmCalendar = Calendar.getInstance();

		// The date and time start at now, and only the time of day is overwritten below, so the
		// alarm lands today unless that time has already passed.
		alarmCalendar.setTimeInMillis(System.currentTimeMillis());

		// アラーム設定時間取得
		String set_time = A_NenshoUtil.load_profile(context, "alarm_time", "");

		Log.v("Comment", "set_time" + set_time);

		// (8)アラーム時間の設定
		String[] times = set_time.split(":");

		// An empty stored time splits into one empty element, so the method returns without
		// setting an alarm and without touching one already scheduled.
		if (times[0].trim().length() < 1) {
			return;
		}

		int hour = Integer.parseInt(times[0]);
		int min = Integer.parseInt(times[1]);

		alarmCalendar.set(Calendar.HOUR_OF_DAY, hour);
		alarmCalendar.set(Calendar.MINUTE, min);
		alarmCalendar.set(Calendar.SECOND, 0);
		alarmCalendar.set(Calendar.MILLISECOND, 0);
		// Example: with "7:30" saved and the clock at 09:00, today's 07:30 is past, so the alarm
		// moves to 07:30 tomorrow; at 06:00 it stays today.
		if (alarmCalendar.getTimeInMillis() < System.currentTimeMillis()) {
			// 設定時刻が現在時刻よりも前であるため翌日に設定
			alarmCalendar.add(Calendar.DAY_OF_MONTH, 1);
		}

		PendingIntent mAlMorning = getPendingIntent(context, 99);

		// setAlarmClock fires at the exact time, setWindow lets the system deliver up to 4000 ms
		// after it, and below API 19 a daily repeat is set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// API 23 以上
			mgr.setAlarmClock(new AlarmManager.AlarmClockInfo(
					alarmCalendar.getTimeInMillis(), mAlMorning), mAlMorning);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// API 19 以上
			mgr.setWindow(AlarmManager.RTC_WAKEUP,
					alarmCalendar.getTimeInMillis(), 4000, mAlMorning);
		} else {
			// Only this branch repeats by itself; the other two branches fire once per call to
			// timer_set.
			mgr.setRepeating(AlarmManager.RTC_WAKEUP,
					alarmCalendar.getTimeInMillis(),
					AlarmManager.INTERVAL_DAY, mAlMorning);
		}
	}

	/**
	 * アラームキャンセル
	 * @param context
	 */
	public static void cancel_alerm(Context context) {
		// アラーム解除
		AlarmManager mgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		PendingIntent mAlMorning = getPendingIntent(context, 99);
		// アラームのキャンセル
		mgr.cancel(mAlMorning);
	}

	/**
	 * The request code comes from the CELL_WIDTH argument, and together with the explicit receiver
	 * and the package + ".ALARM" action it identifies the PendingIntent; FLAG_UPDATE_CURRENT
	 * reuses a matching one.
	 */
	private static PendingIntent getPendingIntent(Context context,
												  int CELL_WIDTH) {
		Context mContext = context.getApplicationContext();

		Intent alarmIntent = new Intent(mContext, AlarmReceiver.class);
		alarmIntent.setAction(mContext.getPackageName() + ".ALARM");

		return PendingIntent.getBroadcast(mContext, CELL_WIDTH, alarmIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

}
