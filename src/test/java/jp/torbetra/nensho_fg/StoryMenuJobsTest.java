/*
 * Tests the story menu. first_start_done points the database at the app and skips the first-start
 * profile, and open_story builds the title and presses its story button. The first test walks the
 * category buttons through each kind of lock, then unlocks them by saving episode and addon state
 * and broadcasting a refresh. The second test creates the first pack's file and checks which
 * episode rows respond and what points are needed. It also checks the intent that starts an
 * episode.
 */
package jp.torbetra.nensho_fg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static jp.torbetra.nensho_fg.Steps.click;
import static jp.torbetra.nensho_fg.Steps.click_row;
import static jp.torbetra.nensho_fg.Steps.dialog;
import static jp.torbetra.nensho_fg.Steps.message;
import static jp.torbetra.nensho_fg.Steps.ok;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** Story categories with their locks, then choosing an episode. */
@RunWith(RobolectricTestRunner.class)
public class StoryMenuJobsTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void first_start_done() {
		A_DB.setDatabase(ctx); // the splash builds the database from the asset
		A_NenshoUtil.save_profile(ctx, "first_start", "false");
	}

	private TitleActivity open_story() {
		TitleActivity title = Robolectric.buildActivity(TitleActivity.class).setup().get();
		click(title.findViewById(R.id.title_story));
		return title;
	}

	private static View view(TitleActivity title, String tag, int id) {
		return Steps.view(title, tag).findViewById(id);
	}

	/** The files of the first content pack, as a finished download leaves them. */
	private void content_downloaded() throws Exception {
		// An empty file at this path is what the test relies on for the first pack to count as
		// downloaded.
		File file = new File(ctx.getFilesDir(), "voice/ja/story/00/ja_pack_0.ogg");
		file.getParentFile().mkdirs();
		assertTrue(file.createNewFile());
	}

	@Test
	public void categories_show_their_locks_and_open_once_unlocked() {
		TitleActivity title = open_story();
		String tag = "episode_category_fragment";
		// Category 0 shows no key icon; category 1 does.
		assertEquals(View.GONE, view(title, tag, R.id.episode_category_key_0).getVisibility());
		assertEquals(View.VISIBLE, view(title, tag, R.id.episode_category_key_1).getVisibility());
		assertEquals(View.VISIBLE, view(title, tag, R.id.s01_item).getVisibility());

		// 第8話未クリア: 説明だけで開かない
		click(view(title, tag, R.id.button_1));
		assertEquals(title.getString(R.string.fukkin_alert), message());
		// アドオン未購入: ショップへ
		click(view(title, tag, R.id.button_3));
		// After OK the shop opens on category 3, and no episode list has opened.
		assertEquals(title.getString(R.string.udetate_addon_alert), message());
		ok();
		ShopFragment shop = (ShopFragment) title.getSupportFragmentManager().findFragmentByTag("shop_fragment");
		assertEquals(3, shop.g_select_cateogry);
		assertNull(title.getSupportFragmentManager().findFragmentByTag("episode_fragment"));

		// 先に遊ぶと決めたカテゴリーは開いたまま。内容が未ダウンロードなら確認を出す
		click(view(title, tag, R.id.button_2));
		// OK on this alert records the choice under episode_category_open_2. With no content
		// downloaded, a download prompt follows.
		assertEquals(title.getString(R.string.squat_alert), message());
		ok();
		assertTrue(A_Data.loadBooleanData(ctx, "episode_category_open_2", false));
		assertEquals(title.getString(R.string.dlc_download), message());

		// 第8話クリアと腕立てアドオン購入の後、refresh で開く
		A_NenshoUtil.save_episode(ctx, "clear", "8", "0");
		A_NenshoUtil.update_episode(ctx, "8");
		A_NenshoUtil.save_addon_code(ctx, 3, "Push_up_Addon", "0");
		A_NenshoUtil.update_addon_code(ctx, 3);
		// The refresh makes the category fragment reread the saved state, so button 3 now leads to
		// the download prompt instead of the shop.
		Intent refresh = new Intent("episode_category_fragment").putExtra("command", "refresh");
		LocalBroadcastManager.getInstance(ctx).sendBroadcast(refresh);
		ShadowLooper.idleMainLooper();
		click(view(title, tag, R.id.button_3));
		assertEquals(title.getString(R.string.dlc_download), message());
	}

	@Test
	public void choosing_an_episode_checks_lock_and_points_then_starts_it() throws Exception {
		content_downloaded();
		// Episodes 0 and 1 played: both next ones are open.
		A_NenshoUtil.save_episode(ctx, "enabled", "1", "0");
		A_NenshoUtil.save_episode(ctx, "enabled", "2", "0");
		A_NenshoUtil.update_episode(ctx);
		// Four points saved, which sets up the remaining count checked on row 2.
		A_NenshoUtil.save_point_system(ctx, "0", "4");
		A_NenshoUtil.update_point_system(ctx);
		TitleActivity title = open_story();
		click(view(title, "episode_category_fragment", R.id.button_0));
		ListView list = (ListView) view(title, "episode_fragment", R.id.episode_view);

		// ロック中の行 (第3話) は反応しない
		Dialog before = dialog();
		// Clicking the locked row shows no new dialog, so the latest dialog is unchanged.
		click_row(list, 3);
		assertEquals(before, dialog());

		// 第2話は10ポイント必要、4ポイントなので残り6
		click_row(list, 2);
		assertTrue(((TextView) dialog().findViewById(R.id.episode_appendix2)).getText().toString().contains("6"));
		// This dialog offers no cancel, and its OK starts nothing while points are short.
		assertEquals(View.GONE, dialog().findViewById(R.id.cancel_button).getVisibility());
		ok();
		assertNull(shadowOf(title).getNextStartedActivity());

		// Row 1 is open: OK starts MainActivity in scenario mode with scenario 1 and finishes the
		// title.
		click_row(list, 1);
		ok();
		Intent intent = shadowOf(title).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("scenario", intent.getStringExtra("scenario_mode"));
		assertEquals(1, intent.getIntExtra("scenario", -1));
		assertTrue(title.isFinishing());
	}
}
