/*
 * Drives the title screen's training menu under Robolectric with the shared Steps helpers. Each
 * test first calls open_training, which builds the database, starts TitleActivity and opens the
 * menu, and can mark story episodes cleared to unlock categories. Fragments are looked up by their
 * fragment-manager tags. Their buttons are clicked, or held with raw touch events while the main
 * looper's clock is advanced. Results are checked in the started intents, in saved int data and in
 * the database's addon rows.
 */
package jp.torbetra.nensho_fg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static jp.torbetra.nensho_fg.Steps.click;
import static jp.torbetra.nensho_fg.Steps.click_row;
import static jp.torbetra.nensho_fg.Steps.message;
import static jp.torbetra.nensho_fg.Steps.ok;
import static jp.torbetra.nensho_fg.Steps.row;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Training with a target, free training, costume choice and reward unlocks. */
@RunWith(RobolectricTestRunner.class)
public class TrainingMenuJobsTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Set only by open_training, so view, next_started and every other helper need that call
	 * first.
	 */
	private TitleActivity title;

	/** Clears the given episodes (each opens a training category), then opens the training menu. */
	private void open_training(String... cleared) {
		A_DB.setDatabase(ctx); // the splash builds the database from the asset
		// Saved before the activity is built, so TitleActivity's setup already reads it.
		A_NenshoUtil.save_profile(ctx, "first_start", "false");
		title = Robolectric.buildActivity(TitleActivity.class).setup().get();
		// Each episode is first saved as cleared and then updated. With "0" cleared, category 0's
		// key is hidden and category 1's key is shown, as the first test checks.
		for (String episode : cleared) {
			A_NenshoUtil.save_episode(ctx, "clear", episode, "0");
			A_NenshoUtil.update_episode(ctx, episode);
		}
		click(title.findViewById(R.id.title_traning));
	}

	private View view(String tag, int id) {
		return Steps.view(title, tag).findViewById(id);
	}

	/**
	 * Both events carry time 0 and position 0,0. The looper runs for ms between press and release,
	 * so repeats posted while the button is down get a chance to fire.
	 */
	private static void hold(View button, long ms) {
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** Opens a training category and its mode menu. */
	private void open_category(int button) {
		click(view("traning_category_fragment", button));
	}

	private ListView open_costumes() {
		click(view("traning_fragment", R.id.traning_mode_button_2));
		return (ListView) view("traning_costume_fragment", R.id.shop_category_view);
	}

	private Intent next_started() {
		return shadowOf(title).getNextStartedActivity();
	}

	@Test
	public void training_with_a_target_clamps_count_and_time_then_starts() {
		open_training("0");
		assertEquals(View.GONE, view("traning_category_fragment", R.id.traning_category_key_0).getVisibility());
		assertEquals(View.VISIBLE, view("traning_category_fragment", R.id.traning_category_key_1).getVisibility());
		open_category(R.id.traning_category_button_1);
		assertEquals(title.getString(R.string.squat_traning_alert), message());
		assertNull(title.getSupportFragmentManager().findFragmentByTag("traning_fragment"));

		open_category(R.id.traning_category_button_0);
		click(view("traning_fragment", R.id.traning_mode_button_0));
		TraningSetFragment setting = (TraningSetFragment) title.getSupportFragmentManager()
				.findFragmentByTag("traning_setting_fragment");
		assertEquals(100, setting.g_count);
		assertEquals(600, setting.g_time);
		// The time starts at 600 and a two-second hold on time_left leaves it there, so that
		// direction stops at 600.
		hold(view("traning_setting_fragment", R.id.time_left), 2000);
		assertEquals(600, setting.g_time);
		View minus = view("traning_setting_fragment", R.id.count_right);
		// A cancel, unlike hold's up event, ends the press without a release. The next idle shows
		// whether the repeat still runs after that.
		minus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		minus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
		int held = setting.g_count;
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertEquals(held, setting.g_count); // a cancelled hold stops counting
		// Five seconds of holding count_right brings the count from 100 down to 5 and no lower.
		hold(view("traning_setting_fragment", R.id.count_right), 5000);
		assertEquals(5, setting.g_count);

		click(view("traning_setting_fragment", R.id.start_button));
		Intent intent = next_started();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("traning", intent.getStringExtra("scenario_mode"));
		assertEquals(0, intent.getIntExtra("scenario", -1));
		// Start saves the count and time under plain keys, and the count also under a key ending
		// in the scenario number, 0 here.
		assertEquals(5, A_Data.loadIntData(ctx, "traning_count"));
		assertEquals(600, A_Data.loadIntData(ctx, "traning_time"));
		assertEquals(5, A_Data.loadIntData(ctx, "traning_count_0"));
	}

	@Test
	public void review_reward_unlocks_a_costume_that_free_training_then_uses() {
		open_training("0");
		open_category(R.id.traning_category_button_0);
		ListView list = open_costumes();
		// 0: ケイ (所持), 1: トウマ (購入), 2: レビューのお礼
		click_row(list, 1);
		// Tapping a costume that isn't owned only shows the add-on message. costume_type_0 keeps
		// no value, so the -1 default comes back.
		assertEquals(title.getString(R.string.goto_addon), message());
		assertEquals(-1, A_Data.loadIntData(ctx, "costume_type_0", -1));
		ok();
		assertNotNull(title.getSupportFragmentManager().findFragmentByTag("shop_category_fragment"));

		// The review row's purchase button opens the store page in a browser intent and marks that
		// add-on enabled ("0") in the database. Only after that does tapping the row choose
		// costume 11.
		click(row(list, 2).findViewById(R.id.purchase_button));
		Intent page = next_started();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals(title.getString(R.string.google_url), page.getDataString());
		assertEquals("0", A_DB.return_sql_result(ctx, "addon_1", "enabled", "addon_code_android = 'cos_11_review'"));
		click_row(list, 2);
		assertEquals(11, A_Data.loadIntData(ctx, "costume_type_0", -1));

		// Two pops leave the shop and costume list for traning_fragment. Idling the looper runs
		// the queued pops before that fragment's view is looked up.
		title.getSupportFragmentManager().popBackStack();
		title.getSupportFragmentManager().popBackStack();
		ShadowLooper.idleMainLooper();
		click(view("traning_fragment", R.id.traning_mode_button_1));
		Intent intent = next_started();
		assertEquals("free", intent.getStringExtra("scenario_mode"));
		// Free training passes the chosen costume number, 11, as the scenario.
		assertEquals(11, intent.getIntExtra("scenario", -1));
	}

	@Test
	public void share_reward_unlocks_after_posting() {
		open_training("0");
		open_category(R.id.traning_category_button_0);
		ListView list = open_costumes();
		// 0: ケイ, 1: トウマ, 2: レビュー, 3: フォロー, 4: シェアのお礼
		click(row(list, 4).findViewById(R.id.purchase_button));
		// Picks the Twitter entry in the share choice that the purchase button opened. The started
		// intent must carry data before the row counts as unlocked.
		Steps.press(R.string.label_twitter);
		assertNotNull(next_started().getData());
		assertEquals("0", A_DB.return_sql_result(ctx, "addon_1", "enabled", "addon_code_android = 'cos_13_share'"));
		click_row(list, 4);
		assertEquals(13, A_Data.loadIntData(ctx, "costume_type_0", -1));
	}
}
