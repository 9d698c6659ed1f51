/*
 * Handles one alarm run per start. onStart reads the alarm-on flag from the profile and, on API 19
 * and above, re-arms the next alarm through A_Alarm; if the alarm is on and no training is in
 * progress, check_past_time compares the stored time with now and, within one minute, MainActivity
 * is launched in alarm scenario mode, otherwise an error notification is posted. The service then
 * stops itself. set_alarm_mode and release_alarm_mode share the wakelock and keyguardlock fields.
 */
package jp.torbetra.nensho_fg;

import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import java.util.Calendar;

/**
 * アラーム機能用のサービスクラス
 * バックグランドで動作する
 *
 *
 */
//アラーム機能用のサービスクラス
public class TimerAlarmService extends Service {
	/**
	 * Null until set_alarm_mode runs; release_alarm_mode checks for null before using them.
	 */
	protected WakeLock wakelock;
	protected KeyguardManager keyguardmanager;
	protected KeyguardLock keyguardlock;
	
	/**
	 * Used as both the notification ID and the PendingIntent request code, so a new error
	 * notification replaces the previous one.
	 */
	final int notifi_no = 99;
	
	public TimerAlarmService() {
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public IBinder onBind(Intent i) {
        return null;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		boolean b = true;
        String key = "alarm_flg";
        // "0" means the alarm is on; the default "-1" applies when nothing is stored, so a missing
        // value counts as off.
        String flg = A_NenshoUtil.load_profile(this, key, "-1");//アラーム使用フラグ
        
		// アラーム情報が正しい場合処理する
		b = (flg.equals("0"))? true : false;//アラームオンフラグ
		// Short-circuit order in the condition below means check_past_time, which may post a
		// notification, runs only when the alarm is on and no training is active.
		boolean traninig_flg = A_Data.loadBooleanData(this, "Now_Traning", false);//トレーニング中フラグ
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			//アラームがオンになっている場合
			if (b){
				// アラーム機能をオン場合に処理する
				A_Alarm.timer_set(getApplicationContext());
			}
		}
		//アラームがオンで、トレーニング中でなく、アラーム時間になった場合
		if (b && !traninig_flg && check_past_time()) {
        	// Turned into a string for save_intent and parsed back to int for the extra; 0 is used
        	// when nothing is stored.
        	String scenario_no = "" +  A_Data.loadIntData(this, "alarm_person", 0);
        	
        	A_Data.save_intent(getApplicationContext(), "scenario_mode", "alarm");
        	A_Data.save_intent(getApplicationContext(), "scenario", scenario_no);

        	Intent i = new Intent(getApplicationContext(), MainActivity.class);
			i.putExtra("scenario_mode", "alarm");
			i.putExtra("scenario", Integer.parseInt(scenario_no));
			// NEW_TASK is required when a Service starts an activity, since a service has no task
			// of its own.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}
	    
        // Stops after a single pass whatever the outcome.
        this.stopSelf();
	}

	/**
	 * 画面起動
	 */
	private void set_alarm_mode() {
        // Disables the keyguard, then in the exit callback acquires a bright-screen wake lock with
        // no timeout, whether or not success is true; release_alarm_mode undoes both.
        keyguardmanager = (KeyguardManager)getSystemService(KEYGUARD_SERVICE);
        keyguardlock = keyguardmanager.newKeyguardLock("FindMyPhone");
        keyguardlock.disableKeyguard();

		keyguardmanager.exitKeyguardSecurely(new KeyguardManager.OnKeyguardExitResult() {
	        @Override
	        public void onKeyguardExitResult(boolean success) {

                wakelock = ((PowerManager)getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,"FindMyPhone");
                wakelock.acquire();
	        }                
        });
	}

	/**
	 * 画面スリープ　実行中の場合はリリース
	 */
	 private void release_alarm_mode() {
    	// 起動時に実行中の場合はリリース
	        if (wakelock != null) {
	            // Checking isHeld first avoids the exception that release throws on a
	            // reference-counted lock that is not held.
	            if (wakelock.isHeld()) {
	            	wakelock.release();
	            }
	        }
	    
	    if (keyguardlock != null) {
	    	keyguardlock.reenableKeyguard();
	    }
    }

	 private boolean check_past_time() {
		 // Builds today's date at the stored HH:MM with seconds zeroed and compares it with now;
		 // e.g. stored "07:30" and now 07:30:45 differ by 45000 ms, within the 60000 ms window, so
		 // it returns true, while 07:31:30 differs by 90000 ms and fails.
		 Calendar _cal = Calendar.getInstance();
		 Calendar now_cal = Calendar.getInstance();
			
		 _cal.setTimeInMillis(System.currentTimeMillis());
		 now_cal.setTimeInMillis(System.currentTimeMillis());

		 String time_str = A_NenshoUtil.load_profile(this, "alarm_time", "");
		 	
	     // Fewer than two parts, as with an empty string or no colon, means no usable time;
	     // non-numeric parts make parseInt throw NumberFormatException.
	     String[] p = time_str.split(":");
	     if (p.length < 2) {
	    	 return false;
	     }
	     
		 int hour = Integer.parseInt(p[0]);
		 int miniute = Integer.parseInt(p[1]);
	
		 _cal.set(Calendar.HOUR_OF_DAY, hour);
		 _cal.set(Calendar.MINUTE, miniute);
		 _cal.set(Calendar.SECOND, 0);
		 _cal.set(Calendar.MILLISECOND, 0);
		 
		 // The absolute difference also accepts a run up to a minute early. Only the same day is
		 // compared, so a stored 23:59 checked at 00:00:30 counts as almost a day away.
		 long length = Math.abs(_cal.getTimeInMillis() - now_cal.getTimeInMillis());
		 if (length > (1000 * 60)) {
			 //1分以上差がある場合はエラーを通知
			 send_notification(getString(R.string.app_name), getString(R.string.alarm_error), getString(R.string.alarm_error));
			 
			 return false;
		 }
		 
		 return true;
	 }

	 
	 /**
	  * ステータスバーへの通知
	  * @param ticker ticker
	  * @param title タイトル
	  * @param text text
	  */
	 public void send_notification(String ticker, String title, String text) {
			// Tapping the notification opens TitleActivity; FLAG_UPDATE_CURRENT reuses the pending
			// intent for request code notifi_no and replaces its extras.
			Context context = getApplicationContext();
		    
		    PendingIntent contentIntent = PendingIntent.getActivity(context, notifi_no, 
		    		new Intent(context, TitleActivity.class),
		                PendingIntent.FLAG_UPDATE_CURRENT);
			
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this.getApplicationContext());
			//ステータスバーに表示される
			builder.setContentIntent(contentIntent);
			builder.setTicker(ticker); 
			
			//通知バーに表示される内容
			builder.setSmallIcon(R.drawable.ic_launcher);
			builder.setContentTitle(title); 
			builder.setContentText(text); 
			builder.setWhen(System.currentTimeMillis()); 
			// DEFAULT_ALL adds the default sound, vibration and lights, and auto-cancel removes
			// the notification once it is tapped.
			builder.setDefaults(Notification.DEFAULT_ALL);
			builder.setPriority(Notification.PRIORITY_MAX);
			builder.setAutoCancel(true); 
			
			// 通知IDを指定して通知
			NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
			// Posting again with the same ID updates the existing notification rather than adding
			// a second one.
			notificationManagerCompat.notify(notifi_no, builder.build());
	 }
}
