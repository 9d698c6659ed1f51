package jp.torbetra.nensho_fg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** Jobs 4 and 6: story categories with their locks, then choosing an episode. */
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
		title.findViewById(R.id.title_story).performClick();
		ShadowLooper.idleMainLooper();
		return title;
	}

	private static View view(TitleActivity title, String tag, int id) {
		Fragment fragment = title.getSupportFragmentManager().findFragmentByTag(tag);
		return fragment.getView().findViewById(id);
	}

	private static void click(View view) {
		view.performClick();
		ShadowLooper.idleMainLooper();
	}

	private static String dialog_text(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	/** The files of the first content pack, as a finished download leaves them. */
	private void content_downloaded() throws Exception {
		File file = new File(ctx.getFilesDir(), "voice/ja/story/00/ja_pack_0.ogg");
		file.getParentFile().mkdirs();
		assertTrue(file.createNewFile());
	}

	@Test
	public void categories_show_their_locks_and_open_once_unlocked() {
		TitleActivity title = open_story();
		String tag = "episode_category_fragment";
		assertEquals(View.GONE, view(title, tag, R.id.episode_category_key_0).getVisibility());
		assertEquals(View.VISIBLE, view(title, tag, R.id.episode_category_key_1).getVisibility());
		assertEquals(View.VISIBLE, view(title, tag, R.id.s01_item).getVisibility());

		// 第8話未クリア: 説明だけで開かない
		click(view(title, tag, R.id.button_1));
		assertEquals(title.getString(R.string.fukkin_alert), dialog_text(R.id.message));
		// アドオン未購入: ショップへ
		click(view(title, tag, R.id.button_3));
		assertEquals(title.getString(R.string.udetate_addon_alert), dialog_text(R.id.message));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.positive_button));
		ShopFragment shop = (ShopFragment) title.getSupportFragmentManager().findFragmentByTag("shop_fragment");
		assertEquals(3, shop.g_select_cateogry);
		assertNull(title.getSupportFragmentManager().findFragmentByTag("episode_fragment"));

		// 先に遊ぶと決めたカテゴリーは開いたまま。内容が未ダウンロードなら確認を出す
		click(view(title, tag, R.id.button_2));
		assertEquals(title.getString(R.string.squat_alert), dialog_text(R.id.message));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.positive_button));
		assertTrue(A_Data.loadBooleanData(ctx, "episode_category_open_2", false));
		assertEquals(title.getString(R.string.dlc_download), dialog_text(R.id.message));

		// 第8話クリアと腕立てアドオン購入の後、refresh で開く
		A_NenshoUtil.save_episode(ctx, "clear", "8", "0");
		A_NenshoUtil.update_episode(ctx, "8");
		A_NenshoUtil.save_addon_code(ctx, 3, "Push_up_Addon", "0");
		A_NenshoUtil.update_addon_code(ctx, 3);
		Intent refresh = new Intent("episode_category_fragment").putExtra("command", "refresh");
		LocalBroadcastManager.getInstance(ctx).sendBroadcast(refresh);
		ShadowLooper.idleMainLooper();
		click(view(title, tag, R.id.button_3));
		assertEquals(title.getString(R.string.dlc_download), dialog_text(R.id.message));
	}

	@Test
	public void choosing_an_episode_checks_lock_and_points_then_starts_it() throws Exception {
		content_downloaded();
		A_NenshoUtil.save_episode(ctx, "enabled", "2", "0");
		A_NenshoUtil.update_episode(ctx, "2");
		A_NenshoUtil.save_point_system(ctx, "0", "4");
		A_NenshoUtil.update_point_system(ctx);
		TitleActivity title = open_story();
		click(view(title, "episode_category_fragment", R.id.button_0));
		ListView list = (ListView) view(title, "episode_fragment", R.id.episode_view);

		// ロック中の行 (第3話) は反応しない
		Dialog before = ShadowDialog.getLatestDialog();
		list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
		assertEquals(before, ShadowDialog.getLatestDialog());

		// 第2話は10ポイント必要、4ポイントなので残り6
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		assertTrue(dialog_text(R.id.episode_appendix2).contains("6"));
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).getVisibility());
		click(ShadowDialog.getLatestDialog().findViewById(R.id.positive_button));
		assertNull(shadowOf(title).getNextStartedActivity());

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.positive_button));
		Intent intent = shadowOf(title).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("scenario", intent.getStringExtra("scenario_mode"));
		assertEquals(1, intent.getIntExtra("scenario", -1));
		assertTrue(title.isFinishing());
	}
}
