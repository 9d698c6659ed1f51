/*
 * Robolectric tests of how data is first set up: the splash moving an old-layout nensho_fg.db into
 * the new schema, and the title adding daily episodes. The first test writes the old tables
 * directly with SQLiteDatabase, runs StartApp.run_splash, and queries the result through
 * A_DB.return_sql_result with the returned LogoActivity as context. The second test depends on
 * order. The title is set up once with no entry for today, then again after a row for today is
 * inserted, then a third time to check that no second dialog appears.
 */
package jp.torbetra.nensho_fg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DatabaseSeedTest {

	@Test
	public void splash_carries_the_old_database_into_the_new_one() {
		Context context = RuntimeEnvironment.getApplication();
		// The old file sits at files/nensho_fg.db. Its tables are created by hand in the old
		// column layout for the splash to find.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(new File(context.getFilesDir(), "nensho_fg.db"), null);
		for (int n = 0; n < 3; n++) {
			// Creates addon_0, addon_1 and addon_2, all left empty.
			old.execSQL("create table addon_" + n + " (enabled text, total_index integer, addon_code text, mode integer)");
		}
		old.execSQL("create table episode_category (category_index integer, addon text)");
		old.execSQL("create table episode (total_index integer, enabled integer, new integer, clear integer, point_lock integer)");
		// In the old layout, episode 1 has new -1 and episode 2 has clear -1. Their imported
		// values are checked after the splash.
		old.execSQL("insert into episode values (1, 0, -1, 0, 0), (2, 0, 0, -1, 0)");
		old.execSQL("create table point_system (point_system integer, point integer)");
		old.execSQL("insert into point_system values (0, 35)");
		old.execSQL("create table traning_timestamp (traning_index integer, time_group text, timestamp text,"
				+ " traning_mode integer, traning_time integer, traning_count integer, traning_cal real)");
		old.execSQL("insert into traning_timestamp values (1, '20240101', '20240101120000', 2, 60, 20, 4.5)");
		old.execSQL("create table voice_collection (total_index integer, mode integer, enabled integer, new integer, on_off integer)");
		old.execSQL("insert into voice_collection values (1, 0, 0, -1, -1)");
		old.execSQL("create table profile_data (profile_name text, profile_value text)");
		old.execSQL("insert into profile_data values ('user_name', 'はなこ')");
		old.close();

		// Runs the splash and returns its activity, which serves as the context for the queries
		// below.
		LogoActivity logo = StartApp.run_splash();

		assertEquals("0", A_DB.return_sql_result(logo, "episode", "enabled", "total_index = 2"));
		assertEquals("0", A_DB.return_sql_result(logo, "episode", "clear", "total_index = 1"));
		assertEquals("35", A_DB.return_sql_result(logo, "point_system", "point", "point_system = 0"));
		// 旧モード2は1にまとめられる
		assertEquals("1", A_DB.return_sql_result(logo, "traning_timestamp", "traning_mode", "timestamp = '20240101120000'"));
		// 旧テーブルは0始まり、新テーブルは1始まり
		assertEquals("-1", A_DB.return_sql_result(logo, "voice_collection_0", "on_off", "total_index = 2"));
		assertEquals("はなこ", A_NenshoUtil.load_profile(logo, "user_name", null));
	}

	@Test
	public void title_opens_one_daily_s01_episode_after_todays_weight() {
		Context context = RuntimeEnvironment.getApplication();
		A_DB.setDatabase(context);
		A_NenshoUtil.save_profile(context, "first_start", "false");
		Robolectric.buildActivity(TitleActivity.class).setup();
		// The first set-up alone adds 7 episodes in category 1000 and shows no dialog.
		assertEquals("7", A_DB.return_sql_result(context, "episode", "count(*)", "category = 1000"));
		assertNull(ShadowDialog.getLatestDialog());

		String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
		// Inserts a row dated today with traning_mode 24609 and traning_cal 52.5. The second title
		// set-up treats this row as today's weight entry.
		db.execSQL("insert into traning_timestamp(time_group,timestamp,traning_mode,traning_time,traning_count,traning_cal) values(?,?,?,?,?,?)",
				new Object[] { today, today + "00000024609", 24609, 0, 0, 52.5 });
		db.close();

		Robolectric.buildActivity(TitleActivity.class).setup();
		String message = Steps.message();
		// The message is passed as the assert text, so a mismatch prints what was shown.
		assertTrue(message, message.contains("第1話") && message.contains("継続応援1"));
		// point_lock 0 on episode 1000 is the state checked after the daily episode is opened.
		assertEquals("0", A_DB.return_sql_result(context, "episode", "point_lock", "total_index = 1000"));
		// 1日1話まで
		Dialog shown = Steps.dialog();
		Robolectric.buildActivity(TitleActivity.class).setup();
		// A third set-up must not open a new dialog. The latest dialog is still the same object.
		assertSame(shown, Steps.dialog());
	}
}
