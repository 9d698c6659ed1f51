/*
 * Robolectric tests of the collection screens: the voice list reached from the title, the still
 * gallery, the stamp list loaded over HTTP from a local MirrorServer, and the past-goals list.
 * setUp gives every test the same starting state, with the database installed and episode 0
 * cleared, so only that episode's lines and still are open. Screens are built through
 * ActivityController, and each test reads where a screen goes next with getNextStartedActivity.
 * waitFor is static so DownloadJobTest can use it too. It polls the main looper until work done
 * off the main thread has landed.
 */
package jp.torbetra.nensho_fg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileDescriptor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import localmirror.MirrorServer;
import net.lingala.zip4j.core.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class CollectionJobsTest {
	/**
	 * Application context for the database and preference calls, fetched again before each test.
	 */
	private Context ctx;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		// Comes before the episode calls below, and the tests later query this same database
		// through A_DB.return_sql_result.
		A_DB.setDatabase(ctx);
		// プロローグ（episode 0）をクリア済みにする: its lines and its still are open, episode 1 and 2 stay locked
		A_NenshoUtil.save_episode(ctx, "clear", "0", "0");
		// save_episode is followed by update_episode for the same index. ResultJobTest uses the
		// same pair for episode 2.
		A_NenshoUtil.update_episode(ctx, "0");
	}

	/**
	 * Polls up to 200 rounds. Each round moves the main looper's clock on by 50 ms and sleeps 20
	 * ms of real time, so at most about 10 s of looper time and 4 s of wall time pass. The closing
	 * assert fails the test if the condition never held, so a timeout is never silent.
	 */
	static void waitFor(Callable<Boolean> done) throws Exception {
		// The condition is checked before each round, so a condition that is already true costs no
		// idling.
		for (int i = 0; i < 200 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// idleFor only moves the shadow clock. Work on other threads needs real time to
			// progress.
			Thread.sleep(20);
		}
		assertTrue(done.call());
	}

	/**
	 * Pops the next intent the activity started, or null if there is none. Two calls return two
	 * different starts.
	 */
	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void voiceListShowsPlaysAndToggles() throws Exception {
		final List<DataSource> played = new ArrayList<>();
		// Each prepared source is recorded and reported as 500 ms of audio. Checking which file
		// was played then needs no real decoding.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> { played.add(ds); return new ShadowMediaPlayer.MediaInfo(500, 0); });
		// a played descriptor names the file it is open on
		Field fd = FileDescriptor.class.getDeclaredField("fd");
		fd.setAccessible(true);
		// Reads the descriptor's private int by reflection and resolves /proc/self/fd/<n> to a
		// canonical path. A descriptor-based source then equals DataSource.toDataSource of the
		// file's path. This relies on the host having /proc.
		DataSource.setFileDescriptorTransform((d, offset) -> { try { return new File("/proc/self/fd/" + fd.getInt(d)).getCanonicalPath(); } catch (Exception e) { throw new AssertionError(e); } });
		// the first start's download unzips the episode 0 pack into files/ (A_DownloadAssist.run)
		new ZipFile("stubs/localmirror/www/nensho_fg/v5/ogg/ja_episode_0.zip").extractAll(ctx.getFilesDir().getPath());

		// Going through the title's button gives the collection screen the intent the title
		// builds, not a bare one.
		TitleActivity title = Robolectric.buildActivity(TitleActivity.class).setup().get();
		title.findViewById(R.id.title_collection).performClick();
		ActivityController<CollectionActivity> screen = Robolectric.buildActivity(CollectionActivity.class, next(title)).setup();
		CollectionActivity a = screen.get();
		// a locked tab (Touma not bought) says so and ignores the tap
		Button touma = a.findViewById(R.id.voice1);
		assertEquals(a.getString(R.string.not_purchase), touma.getText().toString());
		assertFalse(touma.performClick());

		ListView list = a.findViewById(R.id.collection_view);
		// Episode 0 has 8 lines. Row 0 is open and marked new, and row 7 is still locked.
		assertEquals(8, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("さあ、、始めよう！", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.collection_new).getVisibility());
		View locked = list.getAdapter().getView(7, null, list);
		assertEquals("？？？？", ((TextView) locked.findViewById(R.id.title)).getText().toString());

		// a locked line ignores the tap; an open one plays its downloaded .ogg and loses its NEW mark
		list.performItemClick(locked, 7, 7);
		assertTrue(played.isEmpty());
		list.performItemClick(row, 0, 0);
		// Compared to a one-element list, so exactly one playback happened, and it was of the file
		// the unzip put at files/voice/ja/traning/0/ja_start_01.ogg.
		assertEquals(Arrays.asList(DataSource.toDataSource(new File(ctx.getFilesDir(), "voice/ja/traning/0/ja_start_01.ogg").getCanonicalPath())), played);
		// List position 0 is total_index 1, and -1 in its new column means the NEW mark is gone.
		assertEquals("-1", A_DB.return_sql_result(ctx, "voice_collection_0", "new", "total_index = 1"));

		// on/off: 0 (on) becomes -1 (off, not used in training)
		row.findViewById(R.id.on_off).performClick();
		assertEquals("-1", A_DB.return_sql_result(ctx, "voice_collection_0", "on_off", "total_index = 1"));
		// The in-memory item changes as well, not only the stored row.
		assertFalse(((CollectionItem) list.getItemAtPosition(0)).on_off);

		// leaving the screen releases the player, and coming back makes a new one
		Field player = CollectionActivity.class.getDeclaredField("g_voice_player");
		player.setAccessible(true);
		// The field is private, so it is read by reflection. This old reference is kept because
		// resume puts a new player in the field.
		MediaPlayer voice = (MediaPlayer) player.get(a);
		// pause must release the player into END, and resume must leave a non-null player behind.
		screen.pause().resume();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(voice).getState());
		assertNotNull(player.get(a));

		a.findViewById(R.id.HomeReturn).performClick();
		assertEquals(TitleActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void galleryOpensUnlockedStillAndIgnoresLocked() throws Exception {
		GallaryActivity a = Robolectric.buildActivity(GallaryActivity.class).setup().get();
		final ListView list = a.findViewById(R.id.gallary_view);
		// The adapter is not there right after setup, so rows are only asked for once the wait
		// sees it.
		waitFor(() -> list.getAdapter() != null);
		View row = list.getAdapter().getView(0, null, list);

		row.findViewById(R.id.image1).performClick();   // ev_001: episode 1 not cleared
		// Flushes any transaction the click queued. A null lookup then means no page opened, not
		// that the page was still pending.
		a.getSupportFragmentManager().executePendingTransactions();
		assertNull(a.getSupportFragmentManager().findFragmentByTag("gallary_page_fragment"));

		row.findViewById(R.id.image0).performClick();   // ev_000
		a.getSupportFragmentManager().executePendingTransactions();
		GallaryPageFragment page = (GallaryPageFragment) a.getSupportFragmentManager().findFragmentByTag("gallary_page_fragment");
		assertNotNull(page);
		ViewPager pager = page.getView().findViewById(R.id.gallary_pager);
		// The pager holds 100 pages and starts on page 50, the middle one.
		assertEquals(100, pager.getAdapter().getCount());
		assertEquals(50, pager.getCurrentItem());
		// Gives image loading a second of looper time before the cache is checked for ev_000.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNotNull(ImageCache.getImage("gfx/event/ev_000.jpg"));

		page.getView().findViewById(R.id.gallary_close).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // past the fade-out
		assertNull(a.getSupportFragmentManager().findFragmentByTag("gallary_page_fragment"));

		a.findViewById(R.id.voice).performClick();
		Intent voice = next(a);
		assertEquals(CollectionActivity.class.getName(), voice.getComponent().getClassName());
		// From the gallery, the voice button opens the collection screen with the string extra key
		// set to "0".
		assertEquals("0", voice.getStringExtra("key"));
	}

	@Test
	public void stampsLoadFromLocalServer() throws Exception {
		// Port 0 lets the server choose a free port, which getPort reads back for the mirror
		// property.
		MirrorServer server = new MirrorServer(new File("stubs/localmirror/www"), 0);
		System.setProperty("nensho_fg.mirror", "http://127.0.0.1:" + server.getPort());
		try {
			StampActivity a = Robolectric.buildActivity(StampActivity.class).setup().get();
			ListView list = a.findViewById(R.id.stamp_view);
			ListAdapter adapter = list.getAdapter();
			// The stamp list has 2 rows.
			assertEquals(2, adapter.getCount());
			final ImageView stamp = adapter.getView(0, null, list).findViewById(R.id.image0);
			// the served stamp is 120 px wide, the placeholder 32
			waitFor(() -> {
				Drawable d = stamp.getDrawable();
				return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 120;
			});
			// Alpha 0.5 on the image is how a stamp not yet owned is shown.
			assertEquals(0.5f, stamp.getAlpha(), 0f);   // not owned yet

			a.findViewById(R.id.voice).performClick();
			assertEquals(CollectionActivity.class.getName(), next(a).getComponent().getClassName());
		} finally {
			// Done in finally so a failed assert does not leave the property set or the server
			// running for later tests.
			System.clearProperty("nensho_fg.mirror");
			server.stop();
		}
	}

	@Test
	public void pastGoalsListCounts() {
		// Saved before the activity is built, so the list is filled from these values.
		A_Data.saveStringData(ctx, "goal_count_0", "120");
		A_Data.saveStringData(ctx, "goal_type_0_0", "1");
		PastActivity a = Robolectric.buildActivity(PastActivity.class).setup().get();
		ListView list = a.findViewById(R.id.past_view);
		// 18 rows in all. Row 0 is a heading, not a goal.
		assertEquals(6 + 12, list.getCount());
		View head = list.getAdapter().getView(0, null, list);
		assertEquals(a.getString(R.string.situp), ((TextView) head.findViewById(R.id.title)).getText().toString());
		// Row 1 is the reached 100-rep goal, showing 100 as its count. Row 2, the next goal, shows
		// the saved 120 against a target of 500.
		View reached = list.getAdapter().getView(1, null, list);
		assertEquals("腹筋を100回する", ((TextView) reached.findViewById(R.id.title)).getText().toString());
		assertEquals("100", ((TextView) reached.findViewById(R.id.count)).getText().toString());
		View open = list.getAdapter().getView(2, null, list);
		assertEquals("120", ((TextView) open.findViewById(R.id.count)).getText().toString());
		assertEquals("500", ((TextView) open.findViewById(R.id.goal)).getText().toString());

		a.findViewById(R.id.HomeReturn).performClick();
		assertEquals(TitleActivity.class.getName(), next(a).getComponent().getClassName());
	}
}
