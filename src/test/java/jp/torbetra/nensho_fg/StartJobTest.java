/*
 * Checks the app's start. StartApp's splash run builds the database and opens the title, and it
 * sets the language mode from the device locale. On first start the profile fragment opens ahead
 * of the title. Each title button is then pressed on a fresh title: fragment buttons must add one
 * back-stack entry with their tag, and activity buttons must start their activity and finish the
 * title.
 */
package jp.torbetra.nensho_fg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

	@Test
	public void splash_builds_database_and_opens_title_with_first_profile() {
		TitleActivity title = StartApp.launch();
		// Under the default locale the language mode is saved as "0"; the en qualifier below gives
		// "2".
		assertEquals("0", A_NenshoUtil.load_profile(title, "language_mode", null));
		// A row for remove_all_ads shows the addon tables were built by the splash.
		assertNotNull(A_DB.return_sql_result(title, "addon_2", "enabled", " addon_code_android = 'remove_all_ads'"));
		// 初回はプロフィール入力が先に開く
		assertNotNull(title.getSupportFragmentManager().findFragmentByTag("profile_fragment"));
	}

	@Test
	@Config(qualifiers = "en")
	public void first_start_on_an_english_device_picks_english() {
		StartApp.run_splash();
		assertEquals("2", A_NenshoUtil.load_profile(RuntimeEnvironment.getApplication(), "language_mode", null));
	}

	@Test
	public void title_buttons_open_each_part() {
		// Skips the first-start profile screen, so each button's own target is what opens.
		A_NenshoUtil.save_profile(org.robolectric.RuntimeEnvironment.getApplication(), "first_start", "false");
		int[] fragment_buttons = { R.id.title_story, R.id.title_traning, R.id.title_profile, R.id.title_shop, R.id.title_medal };
		String[] tags = { "episode_category_fragment", "traning_category_fragment", "profile_fragment",
				"shop_category_fragment", "shop_category_fragment" };
		for (int i = 0; i < fragment_buttons.length; i++) {
			// A fresh title for each button keeps the back stack at exactly one entry per check.
			TitleActivity title = Robolectric.buildActivity(TitleActivity.class).setup().get();
			title.findViewById(fragment_buttons[i]).performClick();
			ShadowLooper.idleMainLooper();
			Fragment fragment = title.getSupportFragmentManager().findFragmentByTag(tags[i]);
			assertNotNull(tags[i], fragment);
			assertEquals(1, title.getSupportFragmentManager().getBackStackEntryCount());
		}
		int[] activity_buttons = { R.id.title_collection, R.id.title_healthcare, R.id.title_backup };
		Class<?>[] targets = { CollectionActivity.class, TANITA_Memu_Activity.class, KZBackupActivity.class };
		for (int i = 0; i < activity_buttons.length; i++) {
			TitleActivity title = Robolectric.buildActivity(TitleActivity.class).setup().get();
			title.findViewById(activity_buttons[i]).performClick();
			// Activity buttons start a new screen instead and finish the title.
			assertEquals(targets[i].getName(), shadowOf(title).getNextStartedActivity().getComponent().getClassName());
			assertTrue(title.isFinishing());
		}
	}
}
