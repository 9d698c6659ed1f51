/*
 * Robolectric tests of ResultActivity, built from the extras the player sends and advanced stage
 * by stage by tapping front. finished builds the intent and open sets up the activity. text reads
 * a view in the current dialog via Steps.dialog. shown reads a number drawn as digit images, and
 * started pops the next intent the activity started. Every test starts with a fresh database. The
 * stages write training rows, points, medals and episode state, which are checked through A_DB,
 * A_Data and A_NenshoUtil.
 */
package jp.torbetra.nensho_fg;

import static jp.torbetra.nensho_fg.Steps.click;
import static jp.torbetra.nensho_fg.Steps.dialog;
import static jp.torbetra.nensho_fg.Steps.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/**
 * ResultActivity started with the extras the player gives (MainActivity's result intent),
 * through its tap stages on the full-screen `front` view (share, points or medals, review) back to
 * the title.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultJobTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void installed() {
		A_DB.setDatabase(context);
	}

	/** The intent MainActivity.s_result gives for a finished run of scene 0. */
	private Intent finished(String type, int count, int time, int point) {
		// g_scene is 0 here. A later putExtra with the same key replaces it, as the free-run test
		// does.
		return new Intent(context, ResultActivity.class).putExtra("g_scene", 0).putExtra("g_type", type)
				.putExtra("g_count", count).putExtra("g_time", time).putExtra("g_point", point);
	}

	private static ResultActivity open(Intent intent) {
		return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
	}

	private static void tap(ResultActivity result) {
		click(result.findViewById(R.id.front));
	}

	private static String text(int id) {
		return ((TextView) dialog().findViewById(id)).getText().toString();
	}

	/** The digits of the row that holds the given digit image, read left to right. */
	private static String shown(View digit) {
		// Walks the siblings of the digit in order. Each ImageView adds its drawable's resource
		// name from the ninth character on, except t_009_011, which adds nothing. A TextView
		// holding "." adds the point. Every other child is cast to TextView.
		ViewGroup row = (ViewGroup) digit.getParent();
		StringBuilder number = new StringBuilder();
		for (int i = 0; i < row.getChildCount(); i++) {
			View view = row.getChildAt(i);
			if (view instanceof ImageView) {
				String name = view.getResources().getResourceEntryName(shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId());
				number.append(name.equals("t_009_011") ? "" : name.substring(8));
			} else if (((TextView) view).getText().toString().equals(".")) {
				number.append(".");
			}
		}
		return number.toString();
	}

	private static Intent started(ResultActivity result) {
		return shadowOf(result).getNextStartedActivity();
	}

	@Test
	public void story_result_clears_the_episode_shares_on_line_and_returns_to_the_title() {
		// Registers a launcher activity under this package, so the share dialog enables the line
		// button. The free-run test leaves it out, and there the button is disabled.
		ResolveInfo line = new ResolveInfo();
		line.activityInfo = new ActivityInfo();
		line.activityInfo.packageName = "jp.naver.line.android";
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), line);
		ResultActivity result = open(finished("scenario_0", 10, 60, 0));
		// Opening the screen alone records the clear and the training row, before any tap.
		assertEquals("0", A_NenshoUtil.loadStringData(result, "episode_clear.plist", "0"));
		assertEquals("0", A_DB.return_sql_result(result, "episode", "clear", "total_index = 0"));
		assertEquals("10", A_DB.return_sql_result(result, "traning_timestamp", "traning_count", "traning_mode = 0"));

		tap(result);
		assertTrue(dialog().findViewById(R.id.line).isEnabled());
		click(dialog().findViewById(R.id.line));
		String shared = started(result).getDataString();
		assertTrue(shared, shared.startsWith("line://msg/text/"));
		// The message carries the store link URL-encoded.
		assertTrue(shared, shared.contains("https%3A%2F%2Fplay.google.com"));

		// A story skips the point stage; the next tap (no review after episode 0) goes to the title.
		tap(result);
		assertEquals(TitleActivity.class.getName(), started(result).getComponent().getClassName());
		assertTrue(result.isFinishing());
		// point_system.plist stays empty because the story skipped the point stage.
		assertEquals("", A_NenshoUtil.loadStringData(result, "point_system.plist", "0"));
	}

	@Test
	@Config(qualifiers = "en")
	public void training_result_records_calories_adds_points_and_unlocks_the_paid_episode() {
		A_NenshoUtil.save_profile(context, "user_age", "35");
		A_NenshoUtil.save_profile(context, "user_weight", "60");
		// Episode 2 is open (episode 1 was played) but costs 10 points.
		A_NenshoUtil.save_episode(context, "enabled", "2", "0");
		A_NenshoUtil.update_episode(context, "2");
		int seconds = 100;
		int points = 20;
		ResultActivity result = open(finished("traning_0", 20, seconds, points));

		// Weight counts in pounds under an English locale; age 35 weighs 0.96.
		float kcal = 60 * 0.4536f * 0.96f * 0.1485f * seconds / 60;
		assertEquals("20", shown(result.findViewById(R.id.kaisu_0)));
		assertEquals(String.format("%.1f", kcal), shown(result.findViewById(R.id.cal_0)));
		// traning_time stores the run's length in seconds.
		assertEquals("" + seconds, A_DB.return_sql_result(result, "traning_timestamp", "traning_time", "traning_count = 20"));
		// The stored value is compared with a small tolerance, since traning_cal is a real.
		assertEquals(kcal, Float.parseFloat(A_DB.return_sql_result(result, "traning_timestamp", "traning_cal", "traning_mode = 0")), 0.001);

		tap(result);
		press(R.string.label_twitter);
		assertTrue(started(result).getDataString().startsWith("https://twitter.com/intent/tweet?text="));

		// Sharing adds half the points again; ads still show, so there is no doubling.
		tap(result);
		// 20 points plus a share bonus of 10 gives 30, shown and saved.
		int total = points + points / 2;
		assertEquals(points / 2 + "Pt", text(R.id.tweet_point));
		assertEquals(total + "Pt", text(R.id.all_point));
		assertEquals("" + total, A_DB.return_sql_result(result, "point_system", "point", "point_system = 0"));
		Steps.ok();
		// The first OK brings up the title for level 2 from A_PointSystem. With 30 points, episode
		// 2's point_lock is 0. The second OK closes that message.
		assertEquals(A_PointSystem.get_title(result, 2), Steps.message());
		assertEquals("0", A_DB.return_sql_result(result, "episode", "point_lock", "total_index = 2"));
		Steps.ok();

		tap(result);
		assertEquals(TitleActivity.class.getName(), started(result).getComponent().getClassName());
	}

	@Test
	public void training_on_six_days_running_pays_the_full_day_bonus() {
		Calendar day = Calendar.getInstance();
		// Writes one row for each of the five days before today, yesterday back to five days ago.
		for (int i = 0; i < 5; i++) {
			day.add(Calendar.DATE, -1);
			ContentValues row = new ContentValues();
			row.put("time_group", String.format("%tY%<tm%<td", day));
			row.put("traning_mode", 0);
			row.put("traning_count", 10);
			A_DB.mDbHelper.getWritableDatabase().insert("traning_timestamp", null, row);
		}
		// The result screen writes today's row, making six days running: 20 points × 0.5.
		ResultActivity result = open(finished("traning_0", 20, 60, 20));
		tap(result);
		// Cancelling the share leaves only the streak bonus to check at the next stage.
		press(R.string.dl_cancel);
		tap(result);
		assertEquals("10Pt", text(R.id.kinzoku_point));
	}

	@Test
	public void turning_the_result_screen_records_the_session_once() {
		ActivityController<ResultActivity> result = Robolectric.buildActivity(ResultActivity.class, finished("traning_0", 20, 60, 0)).setup();
		// recreate runs onCreate again. goal_count_0 must still read 20, not 40.
		result.recreate();
		assertEquals("20", A_Data.loadStringData(context, "goal_count_0", null));
	}

	@Test
	public void free_result_without_share_adds_only_the_medals_won() {
		// A free squat run started as the training menu starts it, so the scene is the squat costume's number
		A_Data.saveStringData(context, "selected_traning", "1");
		TitleActivity title = Robolectric.buildActivity(TitleActivity.class).setup().get();
		title.traning_start(1);
		int scene = shadowOf(title).getNextStartedActivity().getIntExtra("scenario", -1);
		// 7 medals won and 5 already held give the 12 expected in the profile.
		Intent intent = finished("free_" + scene, 30, 40, 0).putExtra("g_scene", scene).putExtra("g_medal_count", 7).putExtra("g_medal_all", 5);
		ResultActivity result = open(intent);
		tap(result);
		assertEquals("スクワットを30回（40秒）やりました！ " + result.getString(R.string.google_url), text(R.id.twitter_edittext));
		assertFalse("no LINE app", dialog().findViewById(R.id.line).isEnabled());
		press(R.string.dl_cancel);
		tap(result);
		// Without a share, the bonus is 0 medals and the point total stays 0.
		assertEquals("0MP", text(R.id.tweet_point));
		assertEquals("12", A_NenshoUtil.load_profile(result, "medal", "0"));
		assertEquals("0", A_DB.return_sql_result(result, "point_system", "point", "point_system = 0"));
	}

	@Test
	public void passing_a_goal_pays_its_medals_once_on_the_title_and_marks_it_reached() {
		// 105 reps pass the 100-rep goal.
		open(finished("traning_0", 105, 60, 0));
		Robolectric.buildActivity(TitleActivity.class).setup();
		// The title is set up twice, so a second refresh must not pay or show the goal again.
		Robolectric.buildActivity(TitleActivity.class).setup();
		// Counted among all dialogs: a shop screen another test left resumed answers the title's refresh with its own.
		String alert = "腹筋を100回する\n10" + context.getString(R.string.medal_count);
		assertEquals(1, ShadowDialog.getShownDialogs().stream()
				.filter(d -> alert.equals(((TextView) d.findViewById(R.id.message)).getText().toString())).count());
		assertEquals("10", A_NenshoUtil.load_profile(context, "medal", "0"));

		ListView list = Robolectric.buildActivity(PastActivity.class).setup().get().findViewById(R.id.past_view);
		// Row 1 shows the reached goal at 100, and row 2 shows the 105 counted toward the next
		// goal.
		assertEquals("100", ((TextView) Steps.row(list, 1).findViewById(R.id.count)).getText().toString());
		assertEquals("105", ((TextView) Steps.row(list, 2).findViewById(R.id.count)).getText().toString());
	}
}
