package jp.torbetra.nensho_fg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.support.v4.app.Fragment;
import android.view.View;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * MainActivity plays a script from the assets on the engine stand-in's main-looper
 * tick, driven by taps, until it opens ResultActivity. The app package is instrumented so that its
 * tap timing reads the looper's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "jp.torbetra.nensho_fg")
public class StoryPlayerJobTest {

	@Before
	public void media() throws Exception {
		// Asset clips are told apart by their offset. Each plays for 300 ms, but the looping
		// background music lasts 10 minutes (Robolectric's player doubles its events on every loop).
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
		long bgm = RuntimeEnvironment.getApplication().getAssets().openFd("bgm/bgm_01.ogg").getStartOffset();
		DataSource music = DataSource.toDataSource("asset@" + bgm);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(source.equals(music) ? 600000 : 300, 0));
	}

	/** The tutorial texts seen since the last start. */
	static final List<String> tutorial = new ArrayList<>();

	/** Starts the player the way TitleActivity.start_main does. */
	static MainActivity start(String mode, int scenario) {
		return player(mode, scenario).get();
	}

	static ActivityController<MainActivity> player(String mode, int scenario) {
		tutorial.clear();
		Context context = RuntimeEnvironment.getApplication();
		A_Data.save_intent(context, "scenario_mode", mode);
		A_Data.save_intent(context, "scenario", "" + scenario);
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("scenario_mode", mode);
		intent.putExtra("scenario", scenario);
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	/**
	 * Lets time pass in half seconds and answers what the player shows: a dialog's OK button, the
	 * tutorial's next button (its text is kept in tutorial), else a tap on the screen. Returns the intent of the activity the
	 * player starts, or null when the given seconds pass first.
	 */
	static Intent play(MainActivity activity, int seconds) {
		for (int i = 0; i < seconds * 2; i++) {
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				dialog.findViewById(R.id.positive_button).performClick();
				continue;
			}
			Fragment page = activity.getSupportFragmentManager().findFragmentByTag("tutlial_fragment");
			if (page != null && page.getView() != null) {
				tutorial.add(((TextView) page.getView().findViewById(R.id.tutlial)).getText().toString());
				page.getView().findViewById(R.id.next_button).performClick();
				continue;
			}
			activity.on_click_screen(null);
		}
		return null;
	}

	@Test
	public void story_episode_plays_to_the_result() {
		MainActivity activity = start("scenario", 0);
		Intent result = play(activity, 300);
		assertNotNull("the script never reached its result", result);
		assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals("scenario_0", result.getStringExtra("g_type"));
		// The prologue's training stage asks for 10 sit-ups (difficulty "hard", level 0).
		assertEquals(10, result.getIntExtra("g_count", -1));
		// The script's tutorial showed the three sit-up pages, and its end let the script go on.
		assertEquals(Arrays.asList(activity.getString(R.string.tutlial_0), activity.getString(R.string.tutlial_1),
				activity.getString(R.string.tutlial_2)), tutorial);
		// Its next_scenario_title opened episode 1.
		assertEquals("0", A_NenshoUtil.loadStringData(activity, "episode_enabled.plist", "1"));
		assertEquals("0", A_DB.return_sql_result(activity, "episode", "enabled", "total_index = 1"));
	}

	@Test
	public void a_reused_mail_row_shows_its_text() {
		MailListItem sent = new MailListItem();
		sent.recive = "";
		sent.sent = "はい";
		MailListItem received = new MailListItem();
		received.recive = "おはよう";
		received.sent = "";
		MailListItemAdapter adapter = new MailListItemAdapter(RuntimeEnvironment.getApplication(), 0,
				Arrays.asList(sent, received, sent));
		View row = adapter.getView(1, adapter.getView(0, null, null), null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.recive).getVisibility());
		row = adapter.getView(2, row, null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.sent).getVisibility());
	}

	@Test
	public void training_with_a_target_ends_at_the_count() {
		Context context = RuntimeEnvironment.getApplication();
		A_Data.saveIntData(context, "traning_count", 5);
		A_Data.saveIntData(context, "traning_time", 60);
		MainActivity activity = start("traning", 0);
		Intent result = play(activity, 120);
		assertNotNull(result);
		assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals("traning_0", result.getStringExtra("g_type"));
		assertEquals(5, result.getIntExtra("g_count", -1));
	}

	@Test
	public void free_training_counts_up_until_finished_from_the_menu() {
		MainActivity activity = start("free", 0);
		assertEquals(null, play(activity, 20));
		int counted = activity.g_free_count;
		activity.findViewById(R.id.menu_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.finish_button).performClick();
		Intent result = play(activity, 30);
		assertNotNull(result);
		assertEquals("free_0", result.getStringExtra("g_type"));
		assertEquals(counted, result.getIntExtra("g_count", -1));
	}

	@Test
	public void leaving_for_the_result_releases_the_music() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		A_Data.saveIntData(context, "traning_count", 5);
		A_Data.saveIntData(context, "traning_time", 60);
		ActivityController<MainActivity> player = player("traning", 0);
		assertNotNull(play(player.get(), 120));
		Field field = MainActivity.class.getDeclaredField("g_bgm_player");
		field.setAccessible(true);
		A_CustomPlayer[] music = (A_CustomPlayer[]) field.get(player.get());
		player.pause().stop().destroy();
		for (A_CustomPlayer channel : music) {
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(channel).getState());
		}
	}

	@Test
	public void a_voice_waiting_for_its_end_stops_playing_when_paused_or_stopped() throws Exception {
		AssetFileDescriptor clip = RuntimeEnvironment.getApplication().getAssets().openFd("voice/blank.mp3");
		A_CustomPlayer voice = new A_CustomPlayer();
		voice.setDataSource(clip.getFileDescriptor(), clip.getStartOffset(), clip.getLength());
		voice.prepare();
		voice.setListener((player, tag) -> { });
		voice.start();
		voice.pause();
		assertFalse(voice.isPlaying());
		voice.start();
		voice.stop();
		assertFalse(voice.isPlaying());
	}

	@Test
	public void a_squat_just_over_the_threshold_keeps_its_decimals() throws Exception {
		MainActivity activity = start("free", 0);
		Method magnitude = MainActivity.class.getDeclaredMethod("gravityDirectionMagnitudeForMotion",
				double.class, double.class, double.class, double.class, double.class, double.class);
		magnitude.setAccessible(true);
		// 1.7 along gravity is over the 1.5 threshold of the first sensor level.
		assertEquals(1.7, (Double) magnitude.invoke(activity, 0.0, 0.0, 1.7, 0.0, 0.0, 9.8), 1e-9);
	}

}
