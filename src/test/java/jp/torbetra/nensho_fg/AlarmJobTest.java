/*
 * Robolectric tests of the alarm row in the profile list. In the first, choosing a costume and a
 * time in the dialog and then switching the row stores the time and flag and schedules an alarm.
 * Delivering that alarm starts MainActivity in alarm mode with the chosen scenario. In the second,
 * switching without a time schedules nothing, and a stored time with flag -1 neither starts nor
 * schedules anything.
 */
package jp.torbetra.nensho_fg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TimePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmJobTest {

	/** The splash's part: the database from the asset. */
	@Before
	public void installed() {
		// Each test gets the database from the asset before it runs.
		A_DB.setDatabase(RuntimeEnvironment.getApplication());
	}


	private final Application app = RuntimeEnvironment.getApplication();

	/** Opens the profile from the title and returns its list: row 4 is the alarm (index 400). */
	private ListView profile() {
		// Marks the first start as done so the title does not open the profile by itself; the test
		// opens it with the button instead.
		A_NenshoUtil.save_profile(app, "first_start", "false");
		TitleActivity title = Robolectric.buildActivity(TitleActivity.class).setup().get();
		Steps.click(title.findViewById(R.id.title_profile));
		return (ListView) Steps.view(title, "profile_fragment").findViewById(R.id.profile_view);
	}

	private ShadowAlarmManager alarms() {
		return shadowOf(app.getSystemService(AlarmManager.class));
	}

	@Test
	public void alarm_set_in_the_profile_wakes_main_in_alarm_mode() throws Exception {
		ListView list = profile();
		// Ryuji's costume is owned, Touma's and Shinobu's are not
		A_NenshoUtil.save_addon_code(app, 1, "Cos_20_Ryuji", "0");
		A_NenshoUtil.update_addon_code(app, 1);
		Steps.click_row(list, 4);
		Dialog dialog = Steps.dialog();
		assertFalse(dialog.findViewById(R.id.radio1).isEnabled());
		assertFalse(dialog.findViewById(R.id.radio3).isEnabled());
		// Choosing radio2 is what makes the started scenario 2, which the test checks at the end.
		Steps.click(dialog.findViewById(R.id.radio2));
		assertEquals(R.id.radio2, ((RadioGroup) dialog.findViewById(R.id.radioGroup1)).getCheckedRadioButtonId());
		TimePicker time = (TimePicker) dialog.findViewById(R.id.dialog_timer);
		time.setCurrentHour(7);
		time.setCurrentMinute(5);
		Steps.ok();
		// Switching the row on after the dialog stores the time as 07:05.
		Steps.click(Steps.row(list, 4).findViewById(R.id.on_off));
		assertEquals("07:05", A_NenshoUtil.load_profile(app, "alarm_time", null));
		assertEquals("0", A_NenshoUtil.load_profile(app, "alarm_flg", null));

		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		// Robolectric does not fire alarms, so the intent saved in the scheduled PendingIntent is
		// delivered to the receiver by hand.
		new AlarmReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
		Intent main = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("alarm", main.getStringExtra("scenario_mode"));
		assertEquals(2, main.getIntExtra("scenario", -1));
	}

	@Test
	public void alarm_without_a_time_or_switched_off_does_nothing() {
		ListView list = profile();
		Steps.click(Steps.row(list, 4).findViewById(R.id.on_off));
		assertEquals("0", A_NenshoUtil.load_profile(app, "alarm_flg", null));
		assertNull(alarms().getNextScheduledAlarm());

		// A stored time with flag -1 must neither start the game nor schedule a new alarm.
		A_NenshoUtil.save_profile(app, "alarm_time", "07:05");
		A_NenshoUtil.save_profile(app, "alarm_flg", "-1");
		// The alarm action is the package name followed by ".ALARM".
		new AlarmReceiver().onReceive(app, new Intent(app.getPackageName() + ".ALARM"));
		assertNull(shadowOf(app).getNextStartedActivity());
		assertNull(alarms().getNextScheduledAlarm());
	}
}
