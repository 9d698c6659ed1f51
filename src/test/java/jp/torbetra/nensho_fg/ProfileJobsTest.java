/*
 * Robolectric tests of the profile fragment, which the title opens and Steps.view finds by tag.
 * open_profile sets title and list, and position, enter and toggle all use them, so each test
 * calls open_profile first. Rows are found by their ProfileItem tag rather than a fixed index.
 * Stored values are checked through A_NenshoUtil.load_profile. The tests cover a first run through
 * to the first story, the start button's checks, saved settings and language, and the training
 * calendar.
 */
package jp.torbetra.nensho_fg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

	/** The splash's part: the database from the asset. */
	@Before
	public void installed() {
		// Each test starts from a freshly installed database.
		A_DB.setDatabase(RuntimeEnvironment.getApplication());
	}


	/**
	 * Set by open_profile and null until it runs.
	 */
	private TitleActivity title;
	private ListView list;

	/** The title opens the profile by itself on the first run, else through its profile button. */
	private View open_profile(boolean first_run) {
		// With first_start saved as false, the title no longer opens the profile by itself, so the
		// button has to be clicked.
		if (!first_run) {
			A_NenshoUtil.save_profile(RuntimeEnvironment.getApplication(), "first_start", "false");
		}
		title = Robolectric.buildActivity(TitleActivity.class).setup().get();
		if (!first_run) {
			Steps.click(title.findViewById(R.id.title_profile));
		}
		View view = Steps.view(title, "profile_fragment");
		list = (ListView) view.findViewById(R.id.profile_view);
		return view;
	}

	/**
	 * Scans every row for a matching tag. An unknown tag fails with the tag as the message.
	 */
	private int position(String tag) {
		for (int i = 0; i < list.getCount(); i++) {
			if (tag.equals(((ProfileItem) list.getItemAtPosition(i)).tag)) {
				return i;
			}
		}
		throw new AssertionError(tag);
	}

	private void enter(String tag, String text) {
		// Opens the row's edit dialog, types into its text field and confirms with OK.
		Steps.click_row(list, position(tag));
		((EditText) Steps.dialog().findViewById(R.id.dialog_edittext)).setText(text);
		Steps.ok();
	}

	private void toggle(String tag) {
		// Clicks the row's on_off control directly. No dialog is involved.
		Steps.click(Steps.row(list, position(tag)).findViewById(R.id.on_off));
	}

	@Test
	public void first_run_profile_then_first_story() throws Exception {
		// On a first run, the HomeReturn button acts as the start button.
		Button start = (Button) open_profile(true).findViewById(R.id.HomeReturn);
		enter("user_name", "Aoi");
		enter("user_age", "20");
		enter("user_weight", "52.5");

		// the first story's voice pack is on the device
		File pack = new File(title.getFilesDir(), "voice/ja/story/00/ja_pack_0.ogg");
		// Creates an empty file at the pack path. With it present, start is expected to go
		// straight to MainActivity.
		pack.getParentFile().mkdirs();
		pack.createNewFile();
		Steps.click(start);
		Intent story = shadowOf(title).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), story.getComponent().getClassName());
		assertEquals("scenario", story.getStringExtra("scenario_mode"));
		// The story starts as scenario 0 in scenario mode, and first_start is saved as false.
		assertEquals(0, story.getIntExtra("scenario", -1));
		assertEquals("false", A_NenshoUtil.load_profile(title, "first_start", null));
	}

	@Test
	public void start_needs_a_name_an_age_and_a_weight_of_one_or_more() {
		Button start = (Button) open_profile(true).findViewById(R.id.HomeReturn);
		enter("user_name", "  ");
		enter("user_age", "0");
		enter("user_weight", "0.5");
		// A blank name is not saved, so the default "" comes back.
		assertEquals("", A_NenshoUtil.load_profile(title, "user_name", ""));
		enter("user_name", "Aoi");
		enter("user_age", "1");
		// Name and age are valid, but start stays disabled until the weight is 1 or more.
		assertFalse(start.isEnabled());
		enter("user_weight", "1");
		assertTrue(start.isEnabled());
	}

	@Test
	public void settings_are_saved_and_the_language_relabels_the_title_and_the_shop() {
		open_profile(false);
		enter("user_weight", "60");
		Steps.click_row(list, position("dificult_level"));
		Steps.choose(1);
		Steps.click_row(list, position("sensor_level"));
		Steps.choose(2);
		toggle("share");
		toggle("body_composition_monitor");
		assertEquals("60", A_NenshoUtil.load_profile(title, "user_weight", null));
		assertEquals("1", A_NenshoUtil.load_profile(title, "dificult_level", null));
		assertEquals("2", A_NenshoUtil.load_profile(title, "sensor_level", null));
		// After one toggle each, share_flg reads -1 and body_composition_monitor_flg reads 0, so
		// the two switches started in opposite states.
		assertEquals("-1", A_NenshoUtil.load_profile(title, "share_flg", null));
		assertEquals("0", A_NenshoUtil.load_profile(title, "body_composition_monitor_flg", null));
		// Level 1 is labelled "Soft".
		assertEquals("Soft", ((TextView) Steps.row(list, position("dificult_level")).findViewById(R.id.value)).getText().toString());

		Steps.click_row(list, position("language_mode"));
		Steps.choose(2);
		assertEquals("2", A_NenshoUtil.load_profile(title, "language_mode", null));
		// The title's buttons are relabelled at once, without rebuilding the title.
		assertEquals("Episodes", ((Button) title.findViewById(R.id.title_story)).getText().toString());
		assertEquals("Shop", ((Button) title.findViewById(R.id.title_shop)).getText().toString());
		assertEquals("Language", ((TextView) Steps.row(list, position("language_mode")).findViewById(R.id.title)).getText().toString());

		Steps.click(title.findViewById(R.id.title_shop));
		// The category list and the voice list both use the shop_category_view id, each in its own
		// fragment.
		ListView shop = (ListView) Steps.view(title, "shop_category_fragment").findViewById(R.id.shop_category_view);
		assertEquals("Voices", ((TextView) Steps.row(shop, 0).findViewById(R.id.title)).getText().toString());
		Steps.click_row(shop, 0);
		ListView voices = (ListView) Steps.view(title, "shop_fragment").findViewById(R.id.shop_category_view);
		assertEquals("Main Story Voice Set", ((TextView) Steps.row(voices, 0).findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void calendar_marks_training_days_pages_months_and_draws_the_week() {
		View profile = open_profile(false);
		// while ads are on, the calendar button offers the add-on shop instead
		Steps.click(profile.findViewById(R.id.calendar_button));
		// Accepts the offer, which opens the shop fragment.
		Steps.ok();
		assertNotNull(title.getSupportFragmentManager().findFragmentByTag("shop_fragment"));
		// Saves code sys_0 for add-on 2 and applies it, so the next click opens the calendar.
		A_NenshoUtil.save_addon_code(title, 2, "sys_0", "0");
		A_NenshoUtil.update_addon_code(title, 2);

		Calendar today = Calendar.getInstance();
		ContentValues row = new ContentValues();
		// time_group is today as yyyyMMdd, for example 20240105.
		row.put("time_group", String.format("%tY%<tm%<td", today));
		row.put("traning_mode", 0);
		row.put("traning_count", 30);
		row.put("traning_cal", 12.5f);
		A_DB.mDbHelper.getWritableDatabase().insert("traning_timestamp", null, row);

		Steps.click(profile.findViewById(R.id.calendar_button));
		View calendar = Steps.view(title, "calendar_fragment");
		int day = today.get(Calendar.DAY_OF_MONTH);
		int marked = 0;
		// Checks the 42 cells cal0 to cal41, found by resource name. Exactly one should carry
		// hanamaru, and it should show today's day number.
		for (int i = 0; i < 42; i++) {
			HanaButton cell = (HanaButton) calendar.findViewById(title.getResources().getIdentifier("cal" + i, "id", title.getPackageName()));
			if (cell.hanamaru) {
				marked++;
				assertEquals("" + day, cell.getText().toString());
			}
		}
		assertEquals(1, marked);
		// The detail count starts with the 30 reps from the inserted row.
		assertTrue(((TextView) calendar.findViewById(R.id.shosai_kaisu)).getText().toString().startsWith("30"));
		assertNotNull(((ImageView) calendar.findViewById(R.id.graph_image)).getDrawable());

		TextView month = (TextView) calendar.findViewById(R.id.month);
		Steps.click(calendar.findViewById(R.id.right_click));
		// MONTH is 0-based. +1 moves to the next month, %12 wraps December to January, and +1
		// makes it 1-based for display. In December (MONTH 11): (11+1)%12+1 = 1.
		assertEquals("" + ((today.get(Calendar.MONTH) + 1) % 12 + 1), month.getText().toString());
		Steps.click(calendar.findViewById(R.id.left_click));
		Steps.click(calendar.findViewById(R.id.left_click));
		// Two steps back leave the month before the current one. In December: (11+11)%12+1 = 11.
		assertEquals("" + ((today.get(Calendar.MONTH) + 11) % 12 + 1), month.getText().toString());
	}
}
