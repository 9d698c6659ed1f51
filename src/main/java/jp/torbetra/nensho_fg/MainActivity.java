/*
 * Runs one scripted story or training session on top of an AndEngine scene. The launch extras pick
 * a mode and a scene number, and ready_scene loads the matching plist script into g_scenario.
 * scenario() then sends the entry at g_scenario_count to an s_* handler chosen by its "command"
 * string. A handler either advances at once through next_scenario or leaves the index in place
 * until a tap, a local broadcast, a player completion tag or a dialog button calls next_scenario.
 * Training commands start a 100 ms tick that runs the clock and the idle interval; taps, proximity
 * readings or accelerometer squats then feed s_push_traning, which updates counts and points and
 * plays count voices or lines picked from SQLite tables. The session ends by starting
 * ResultActivity or TitleActivity and finishing.
 */
package jp.torbetra.nensho_fg;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import net.nend.android.NendAdView;

import org.andengine.engine.Engine;
import org.andengine.engine.LimitedFPSEngine;
import org.andengine.engine.camera.SmoothCamera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;

/**
 * The activity is its own listener in three roles: the front view's fade-in reports here through
 * empty callbacks, player completions arrive in onCustomCompletion, and accelerometer and
 * proximity readings arrive in onSensorChanged.
 */
public class MainActivity extends MultiSceneActivity implements
		Animation.AnimationListener,
		A_OnCompletionListener, SensorEventListener {
	/**
	 * While true, on_click_screen ignores taps and menu_click refuses to open, except in alarm
	 * mode. It starts true, so nothing reacts until ready_scene clears it after the script has
	 * loaded.
	 */
	private boolean g_wait_flg = true;
	/**
	 * Static defaults that onCreateEngineOptions replaces with the real display size. The text
	 * window, the mail list margin and the camera bounds are all derived from camera_width.
	 */
	public static int camera_width = 640;
	public static int camera_height = 1136;
	/**
	 * Raw list of plist dictionaries. Each one carries a "command" key that scenario() dispatches
	 * on, plus that command's own parameters.
	 */
	public ArrayList g_scenario;
	/**
	 * The mode is also the prefix of the script key, so mode "scenario" with scene 3 loads the
	 * script named "scenario_3".
	 */
	public String g_scenario_mode = "";// scenario,traning,free,alarm

	/**
	 * Scene number from the launch extras. Values of 1000 or more take voices from the shared S01
	 * folder; values below 0 or above 9999 are reloaded from saved intent data in param_init.
	 */
	public int g_scene = 0;// trainingはレベルシーンはシナリオレベル
	private boolean g_traning_sync = false;
	private boolean traning_yami = false;
	/**
	 * In scenario modes this comes from check_voice_purchase; every other mode sets it true. When
	 * it is false outside training, speak_voice plays a silent clip and only animates the mouth.
	 */
	private boolean g_voice_already_purchase = false;// 音声購入済みか
	private boolean g_advatise_appear = false;
	/**
	 * Tags attached to the voice player. When playback ends, onCustomCompletion advances the
	 * script for either tag, which makes a voice line end its own step.
	 */
	private final int DF_TR_VOICE_END = 10000;
	private final int DEF_DIALOG_NEXT = 11000;

	/**
	 * Pixel height of the text window, set once by scrollview_size.
	 */
	public float g_text_window_height = 0;// メール画面などに対応

	/**
	 * Pool with a single stream, used for the one effect loaded into soundId that show_bonus and
	 * medal_count play.
	 */
	public SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
	private String g_voice_format = "";
	private boolean g_not_multi_language = false;

	// 他の画面からのコマンド受信
	private BroadcastReceiver mCommandRecivier = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Commands arrive under the "main_activity" action, which is registered in onResume
			// and unregistered in onPause, so they are only handled while the activity is resumed.
			// Strings that match no branch are ignored.
			String command = intent.getStringExtra("command");
			if (command.equals("disappear_frontend")) {
				disappear_frontend();
			} else if (command.equals("appear_frontend")) {
				// The color defaults to 0, an ARGB value that is fully transparent.
				int color = intent.getIntExtra("color", 0);
				appear_frontend(color);
			} else if (command.equals("ready_scene")) {
				ready_scene();
			} else if (command.equals("next_scenario")) {
				MyLog.show(this, "");
				next_scenario();
			} else if (command.equals("tutlial_end")) {
				s_tutlial_end();
			} else if (command.equals("wait_end")) {
				// Only clears the wait flag; the script does not move on until the next tap or
				// another trigger.
				set_wait_flg(false);
			} else if (command.equals("click_screen")) {
				// Goes through the same wait-flag and debounce checks as a real tap.
				on_click_screen(null);
			} else if (command.equals("se_play")) {
				String file = intent.getStringExtra("file");
				s_se_play(file, 1.0f);
			}
		}
	};

	@Override
	protected int getLayoutID() {
		return R.layout.main_layout;
	}

	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.renderview;
	}

	@Override
	public EngineOptions onCreateEngineOptions() {
		Log.v("Comment", "onCreateEngineOptions");
		// The camera is sized to the real display, so the static camera_width and camera_height
		// change here before any layout code reads them.
		Point size = A_Util.getDisplaySize(this);
		camera_width = size.x;
		camera_height = size.y;

		// スマートカメラの生成
		mCamera = new SmoothCamera(0, 0, camera_width, camera_height, 0,
				camera_height * 2, 2);
		// The SmoothCamera built above has no horizontal speed limit of its own (0), a vertical
		// maximum speed of twice the screen height and a zoom change factor of 2. These bounds
		// keep it inside the one-screen rectangle.
		mCamera.setBoundsEnabled(true);
		mCamera.setBounds(0, 0, camera_width, camera_height);

		// EngineOptionの生成
		final EngineOptions engineOptions = new EngineOptions(true,
				ScreenOrientation.PORTRAIT_FIXED, new RatioResolutionPolicy(
						camera_width, camera_height), mCamera);
		// Full screen and locked portrait. RatioResolutionPolicy keeps the display's own aspect
		// ratio, and sound is enabled for the engine.
		engineOptions.getAudioOptions().setNeedsSound(true);
		return engineOptions;
	}

	@Override
	public Engine onCreateEngine(EngineOptions options) {
		// Caps engine updates at 30 per second.
		return new LimitedFPSEngine(options, 30);
	}

	/**
	 * Static, so the camera created in onCreateEngineOptions is shared by every instance.
	 */
	public static SmoothCamera mCamera;
	/**
	 * The single scene that all drawing, character and timer calls go through. It is set in
	 * onCreateScene, and ready_scene waits for it if it is still null.
	 */
	private StoryScene g_story_scene;
	/**
	 * Makes ready_scene run once even when the "ready_scene" broadcast arrives more than once.
	 */
	private boolean ready_scene_ok = false;
	/**
	 * Index of the current script entry. next_scenario increments it, while skip_story and
	 * traning_failed set it directly.
	 */
	public int g_scenario_count = 0;
	/**
	 * True while textview_text is still typing. The first tap during typing clears it, which makes
	 * the typing runnable show the whole text at once instead of advancing.
	 */
	public boolean g_skip_flg = false;
	public String g_user_name = null;
	public String g_chara_name = "";
	/**
	 * Selects the script and text language: 0 uses jp_ scripts and the Japanese punctuation
	 * rewrite, 1 and 2 both use en_, 3 uses tw_, 4 uses es_ and 5 uses kr_. Any other value falls
	 * back to jp_.
	 */
	public int g_language_no = 0;
	public String g_language_head = "";

	// シーンにテクスチャを読み込み、シーンをResourceManagerに登録させる
	@Override
	protected Scene onCreateScene() {

		// Textures are cleared before the StoryScene is built, so the scene loads its own.
		// Background(1, 1, 1, 1) below is opaque white in RGBA.
		final ResourceUtil resourceUtil = ResourceUtil.getInstance(this);
		resourceUtil.resetAllTexture();

		StoryScene storyScene = new StoryScene(this);
		storyScene.setBackground(new Background(1, 1, 1, 1));
		storyScene.setBackgroundEnabled(true);
		g_story_scene = storyScene;
		this.getSceneArray().add(storyScene);

		return storyScene;
	}

	// シーンをナビゲートするための処理
	@Override
	public void appendScene(KeyListenScene scene) {
		this.getSceneArray().add(scene);

	}

	@Override
	public void backToInitial() {
		// Empties the scene list without adding anything back.
		this.getSceneArray().clear();
	}

	@Override
	public void refreshRunningScene(KeyListenScene keyListenScene) {

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key is swallowed so it cannot leave the session. Every other key returns false
		// without calling super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			return true;
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The language mode is set before the database and the views are prepared. The two BGM
		// channels must exist before any bgm_play, since the array is created with two empty
		// slots.
		A_PointSystem.change_language_mode(this);

		A_DB.setDatabase(this);
		ScrollView view = (ScrollView) findViewById(R.id.scroll_view);
		scrollview_size(view);

		g_bgm_player[0] = new A_CustomPlayer();
		g_bgm_player[1] = new A_CustomPlayer();
		param_init();
	}

	/**
	 * Reads the mode and scene from the launch extras, falling back to saved intent data, then
	 * loads profile settings, sets up text filters, the effect sound, ads and the voice folder
	 * prefix.
	 */
	private void param_init() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			g_scenario_mode = bundle.getString("scenario_mode");
			g_scene = bundle.getInt("scenario");
		}

		// A null or empty mode falls back to the value saved under "scenario_mode", such as when
		// the activity is relaunched without extras.
		if (g_scenario_mode == null) {
			g_scenario_mode = A_Data.load_intent(this, "scenario_mode");
		} else if (g_scenario_mode.equals("")) {
			g_scenario_mode = A_Data.load_intent(this, "scenario_mode");

		}
		// getInt returns 0 when the key is missing, so only a negative value or one above 9999
		// triggers the reload.
		if (g_scene < 0 || g_scene > 9999)
			g_scene = Integer.parseInt("" + A_Data.load_intent(this, "scenario"));

		// Loads the count-voice prefix for voice mode 0; s_traning_voice reloads it when a script
		// picks another mode.
		s_count_voice(0);

		g_user_name = A_NenshoUtil.load_profile(this, "user_name", "");
		// A stored "0" means sensors are on, and the default is "0", so sensors are used unless
		// the profile turns them off.
		g_sensor_flg = A_NenshoUtil.load_profile(this, "sensor_flg", "0").equals(
				"0");// "0"の時trueにする
		g_sensor_level = Integer.parseInt(A_NenshoUtil.load_profile(this,
				"sensor_level", "1"));
		// The squat threshold grows with the level and wraps every five levels. Level 1 gives 1.5
		// + 0.5 × 1 = 2.0, level 4 gives 3.5, and level 5 goes back to 1.5.
		kUserAccelerationThreshold = 1.5 + 0.5 * (g_sensor_level % 5);
		g_language_no = Integer.parseInt(A_NenshoUtil.load_profile(this,
				"language_mode", A_PointSystem.get_language_mode(this) + ""));
		g_language_head = A_NenshoUtil.use_head(this);
		MyLog.show(this, "lang" + g_language_head);
		TextView view = (TextView) findViewById(R.id.textview);
		// Only language 0 gets TextFilter on the dialog text view.
		if (g_language_no == 0)
			view.setFilters(new InputFilter[] { new TextFilter(view) });

		// Starts with the text window transparent and the menu hidden.
		remove_dialog();

		// 音の読み込み
		soundId = soundPool.load(this, getResources().getIdentifier(
				"se_maoudamashii_onepoint09", "raw", getPackageName()), 1);

		g_medal_all = Integer.parseInt(A_NenshoUtil.load_profile(this, "medal",
				"0"));
		// 音声がすでに購入済みか
		if (g_scenario_mode.startsWith("scenario")) {
			// Purchase is checked per scene number.
			g_voice_already_purchase = A_NenshoUtil.check_voice_purchase(g_scene);
		} else {
			g_voice_already_purchase = true;
		}
		// 広告出すか
		g_advatise_appear = A_NenshoUtil.check_advertise_appear(this);

		// The banner is loaded up front only in free and training modes and only when
		// check_advertise_appear allowed ads.
		if (g_scenario_mode.equals("free") || g_scenario_mode.equals("traning")) {
			if (g_advatise_appear) {
				AdView ad = (AdView) findViewById(R.id.admob);
				AdRequest request = new AdRequest.Builder().build();
				ad.loadAd(request);
			}
		}
		// Builds the prefix joined to every story voice name. Scene 7 with head "ja" gives
		// "story/07/ja_", and any scene of 1000 or more gives "story/S01/ja_".
		if (g_scene >= 1000) {
			g_voice_format = "story/S01/" + g_language_head + "_";
		} else {
			g_voice_format = "story/"
					+ String.format("%02d", g_scene)
					+ "/"
					+ g_language_head + "_";
		}
		s_menu_on_off(false);
	}

	/**
	 * The text window spans the full width and is 0.3656 of it in height. A 1080-pixel width gives
	 * 394.848, which the int cast truncates to 394. The mail list uses the same ratio as its
	 * bottom margin, so it ends above this window.
	 */
	private void scrollview_size(ScrollView scrollview_size) {
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) scrollview_size.getLayoutParams();
		param.width = camera_width;
		param.height = (int) ((camera_width) * 0.3656f);
		scrollview_size.setLayoutParams(param);

		g_text_window_height = param.height;
	}

	/**
	 * Fades the front view out over one second. fillAfter keeps it at alpha 0 once the animation
	 * ends.
	 */
	private void disappear_frontend() {
		TextView view = (TextView) findViewById(R.id.front);
		AlphaAnimation myanime1 = new AlphaAnimation(1.0f, 0.0f);
		myanime1.setDuration(1000);
		myanime1.setFillAfter(true);
		myanime1.setAnimationListener(null);
		view.startAnimation(myanime1);
	}

	/**
	 * Fades in over one second after setting the color. The listener is this activity, whose
	 * animation callbacks do nothing.
	 */
	private void appear_frontend(int color) {
		TextView view = (TextView) findViewById(R.id.front);
		view.setBackgroundColor(color);
		AlphaAnimation myanime1 = new AlphaAnimation(0.0f, 1.0f);
		myanime1.setDuration(1000);
		myanime1.setFillAfter(true);
		myanime1.setAnimationListener(this);
		view.startAnimation(myanime1);
	}

	/**
	 * Maps each script command string to a constant; toString returns the script string and not
	 * the constant name.
	 */
	public enum Command {
		TITLE_CALL("title_call"), TITLE_REMOVE("title_remove"), DIALOG("dialog"), BACKGROUND(
				"background"), IIMG("iImg"), IHIDEIMG("iHideImg"), BACKGROUND_SECOND(
				"background_second"), DISABLE_BACKGROUND("disable_background"), DISABLE_BACKGROUND_SECOND(
				"disable_background_second"), BGM_START("bgm_start"), BGM_STOP(
				"bgm_stop"), CHARACTER("character"), REMOVE_CHARA("remove_chara"), WAIT(
				"wait"), TRANING_INIT("traning_init"), TRANING_START(
				"traning_start"), TRANING_END("traning_end"), DIALOG_REMOVE(
				"dialog_remove"), TUTLIAL("tutlial"), VIBRATION("start_vibration"), CHARA_VISIBLE(
				"chara_visible_flg"), PAUSE("pause"), TRANSPARENT_CHARACTER(
				"transparent_character"), TRANSPARENT_OFF("transparent_off"), RESULT(
				"result"), FINISH("finish"), SAVED_TRANING_VAL_SET(
				"saved_traning_val_set"), TRANING_MESSAGE("traning_message"), SET_CHARACTER_NAME(
				"set_character_name"), SET_ATO_FLG("set_ato_flg"), STAFF_ROLL(
				"staffroll"), TRANING_CLICK_START("traning_click_start"), EMAIL_LAYOUT(
				"set_email_layout"), MAIN_LAYOUT("set_scenario_layout"), PUSH_EMAIL(
				"push_email"), EMAIL_SHOW("email_show"), SOUND("sound"), ZOOM_INIT(
				"zoom_init"), MOVE_CHARA("move_chara"), MOVE_MIDDLE("move_middle"), INIT_MIDDLE(
				"init_middle"), CHANGE_SEPIA("change_sepia"), TRANING_DIALOG(
				"traning_dialog"), TRANING_TWITTER("traning_twitter"), TRANING_SELECT(
				"traning_select"), NEXT_SCENARIO_TITLE("next_scenario_title"), CLEAR_BONUS(
				"clear_bonus"), CHECK_LOCK("check_lock"), TRANING_POINT(
				"traning_point"), DESTROY("destroy"),
		TRANING_DEBUG_MESSAGE("traning_debug_message"),
		iExpEyeNormal("iExpEyeNormal"), // 千裕ちゃんモーション変数
		iExpEyeSmile("iExpEyeSmile"), // 千裕ちゃんモーション変数
		iExpEyeCharm("iExpEyeCharm"), // 千裕ちゃんモーション変数
		iExpEyeFuel("iExpEyeFuel"), // 千裕ちゃんモーション変数
		iExpEyeSurprise("iExpEyeSurprise"), // 千裕ちゃんモーション変数
		iExpEyeSleep("iExpEyeSleep"), // 千裕ちゃんモーション変数
		iExpEyeFear("iExpEyeFear"), // 千裕ちゃんモーション変数
		iExpEyeFFear("iExpEyeFFear"), // 千裕ちゃんモーション変数
		iExpEyeCry("iExpEyeCry"), // 千裕ちゃんモーション変数

		iExpMouthNormal("iExpMouthNormal"), // 千裕ちゃんモーション変数
		iExpMouthShy("iExpMouthShy"), // 千裕ちゃんモーション変数
		iExpMouthAnger("iExpMouthAnger"), // 千裕ちゃんモーション変数
		iExpMouthCry("iExpMouthCry"), // 千裕ちゃんモーション変数

		iExpCheekNormal("iExpCheekNormal"), // 千裕ちゃんモーション変数
		iExpCheekShy("iExpCheekShy"), // 千裕ちゃんモーション変数
		iExpCheekCharm("iExpCheekCharm"), // 千裕ちゃんモーション変数

		iExpEyebrowNormal("iExpEyebrowNormal"), // 千裕ちゃんモーション変数
		iExpEyebrowShy("iExpEyebrowShy"), // 千裕ちゃんモーション変数
		iExpEyebrowAnger("iExpEyebrowAnger"), // 千裕ちゃんモーション変数
		iExpEyebrowCharm("iExpEyebrowCharm"), // 千裕ちゃんモーション変数
		iExpEyebrowSurprise("iExpEyebrowSurprise"), // 千裕ちゃんモーション変数
		iExpEyebrowCry("iExpEyebrowCry"), // 千裕ちゃんモーション変数

		INIT_MIDDLE_ANIME("init_middle_anime"),
		START_MIDDLE_ANIME("start_middle_anime"), STOP_MIDDLE_ANIME(
				"stop_middle_anime"), INIT_BACKGROUND_SECOND_ANIME(
				"init_background_second_anime"), START_BACKGROUND_SECOND_ANIME(
				"start_background_second_anime"), STOP_BACKGROUND_SECOND_ANIME(
				"stop_background_second_anime"), INIT_BACKGROUND_ANIME(
				"init_background_anime"), START_BACKGROUND_ANIME(
				"start_background_anime"), STOP_BACKGROUND_ANIME(
				"stop_background_anime"), EFFECT_MODE("effect_mode"), HIDE_KAI(
				"hide_kai"),
		DISABLE_CLOCK_COUNT("disable_clock_count"),
		LOAD_VOICE("iLoadSound"), EFEEDMASKWOUT("eFeedMaskWOut"), EFEEDINW(
				"eFeedInW"), EFEEDMASKOUT("eFeedMaskOut"), SHINE_START(
				"shine_start"), SHINE_FIN("shine_finish"), NERVOUS("nervous"), TRANING_VOICE_MODE(
				"traning_voice_mode"), STAFFROLLOFF("staff_roll_off"), NOWTRANING(
				"now_traning"),
		ALARMPlAY("alarm_play"), ALARMCLOSE("alarm_close"), ALARMFINISH(
				"alarm_finish"),
		BUBBLEON("bubble_on"), BUBBLEOFF("bubble_off"),
		TRANING_ANGRY("traning_angry"),
		MOVE_IIMG("move_iImg"),
		DOWN_CAMERA("down_camera"), UP_CAMERA("up_camera"),
		SET_ITEM("set_item"), REMOVE_ITEM("remove_item"),
		ICUTIN("iCutIn"),
		ICUTOUT("iCutOut"),
		IFEEDMASKON("iFeedMaskOn"),
		ICHANGECHARAVIEW("iChangeCharaView"),
		SETCOSTUME("set_costume"),
		SETTRANINGYAMI("set_traning_yami"),
		iChangeCharaPower("iChangeCharaPower"),
		FINISH_EX("finish_ex"), CHECK_VOICE_RELEASE("check_voice_release"),
		NOT_MULTI_LANGUAGE("not_multi_language"), FRONTEND("frontend"),
		NOT_COMMAND(""), ;

		private final String name;

		private Command(String s) {
			name = s;
		}

		@Override
		public String toString() {
			return name;
		}

		/**
		 * Linear search over all constants. A null or unknown name ends as NOT_COMMAND, which
		 * scenario() has no case for, so it only logs and stays on that entry.
		 */
		public static Command toCommand(String name) {
			Command returnCmd = null;
			for (Command cmd : Command.values()) {
				if (cmd.toString().equals(name)) {
					returnCmd = cmd;
					break;
				}
			}
			if (returnCmd == null)
				returnCmd = Command.NOT_COMMAND;
			return returnCmd;
		}
	}

	/**
	 * Runs once per activity. It blocks the calling thread until the engine reports a scene, loads
	 * the script, then clears the wait flag so taps work.
	 */
	private void ready_scene() {
		if (this.ready_scene_ok)
			return;
		this.ready_scene_ok = true;
		MyLog.show(this, "ready_scene");
		while (g_story_scene == null) {
			g_story_scene = (StoryScene) getEngine().getScene();
		}
		// Stores the script key under "story_mode_debug_mode".
		A_Data.saveStringData(this, "story_mode_debug_mode", g_scenario_mode
				+ "_" + g_scene);

		read_scenario(g_scenario_mode + "_" + g_scene);
		set_wait_flg(false);
	}

	/**
	 * The parameter hides the int field of the same name: here g_scene is the "mode_scene" string,
	 * while this.g_scene is the scene number.
	 */
	private void read_scenario(String g_scene) {
		Map map = null;
		MyLog.show(this, "lang" + g_language_head);
		// Training and free scripts are always read from the Japanese
		// "ja_p_traning_<number>.plist" file, whatever the language.
		if (g_scene.startsWith("traning") || g_scene.startsWith("free")) {
			map = A_Plist.read_plist_xml(this, "ja",
					"ja_p_traning_" + this.g_scene + ".plist", false);

		} else {
			if (g_scene.startsWith("scenario")) {
				switch (g_language_no) {
				case 0:
					map = A_Plist.read_plist_xml(this, "ja",
							"jp_p_" + g_scene + ".plist", false);
					break;
				case 1:
					map = A_Plist.read_plist_xml(this, "ja",
							"en_p_" + g_scene + ".plist", false);
					break;
				case 2:
					map = A_Plist.read_plist_xml(this, "ja",
							"en_p_" + g_scene + ".plist", false);
					break;
				case 3:
					map = A_Plist.read_plist_xml(this, "ja",
							"tw_p_" + g_scene + ".plist", false);
					break;
				case 4:
					map = A_Plist.read_plist_xml(this, "ja",
							"es_p_" + g_scene + ".plist", false);
					break;
				case 5:
					map = A_Plist.read_plist_xml(this, "ja",
							"kr_p_" + g_scene + ".plist", false);
					break;

				default:
					map = A_Plist.read_plist_xml(this, "ja",
							"jp_p_" + g_scene + ".plist", false);
					break;
				}
			} else {
				// Modes other than training, free and scenario, such as alarm, read
				// "ja_p_<key>.plist".
				map = A_Plist.read_plist_xml(this, "ja",
						"ja_p_" + g_scene + ".plist", false);

			}
		}

		// Each mode keeps its command list under a different top-level key. A null list leaves
		// nothing to run.
		if (g_scene.startsWith("traning"))
			g_scenario = A_Plist.getArray(map, "traning");
		else if (g_scene.startsWith("free")) {
			g_scenario = A_Plist.getArray(map, "free_mode");
		} else
			g_scenario = A_Plist.getArray(map, "scenario");
		if (g_scenario == null)
			return;
		scenario();
	}

	/**
	 * A count past the end of the list returns without doing anything, so the session stays on its
	 * last screen until something finishes the activity.
	 */
	private void scenario() {
		g_skip_flg = false;
		if (g_scenario_count > g_scenario.size() - 1)
			return;
		Map map = (Map) g_scenario.get(g_scenario_count);
		String command = (String) map.get("command");

		MyLog.show(this, "" + command);

		// Instant handlers call next_scenario, which calls scenario() again, so a run of instant
		// commands nests deeper on the call stack. Waiting handlers return and leave the index in
		// place.
		switch (Command.toCommand(command)) {
		case BUBBLEON:
			s_bubble_on(true);
			break;
		case BUBBLEOFF:
			s_bubble_on(false);
			break;
		case TITLE_CALL:
			s_titlecall(map);
			break;
		case TITLE_REMOVE:
			s_titleremove();
			break;
		case SET_CHARACTER_NAME:
			s_set_character_name(map);
			break;
		case DIALOG:
			s_dialog(map);
			break;
		case BACKGROUND:
			s_background(map);
			break;
		case BACKGROUND_SECOND:
			s_background_second(map);
			break;
		case DISABLE_BACKGROUND:
			s_didable_background();
			break;
		case DISABLE_BACKGROUND_SECOND:
			s_disable_background_second();
			break;
		case CHARACTER:
			s_character(map);
			break;
		case EFEEDMASKWOUT:
			feed_mask_w_out(map);
			break;
		case EFEEDINW:
			feed_mask_w_in(map);
			break;
		case EFEEDMASKOUT:
			feed_mask_out(map);
			break;
		case BGM_START:
			s_bgm_start(map);
			break;
		case BGM_STOP:
			s_bgm_stop(map);
			break;
		case WAIT:
			s_wait_timer(map);
			break;
		case TRANING_INIT:
			s_traning_init(map);
			break;
		case TRANING_START:
			s_traning_start(map);
			break;
		case TRANING_END:
			s_traning_end();
			break;
		case CHECK_VOICE_RELEASE:
			check_voice_release();
			break;
		case DIALOG_REMOVE:
			s_remove_dialog();
			break;
		case TRANING_MESSAGE:
			s_traning_message(map);
			break;
		case REMOVE_CHARA:
			s_character_remove();
			break;
		case TUTLIAL:
			s_tutlial(map);
			break;
		case TRANSPARENT_CHARACTER:
			s_transparent_character();
			break;
		case TRANSPARENT_OFF:
			s_transparent_off();
			break;
		case RESULT:
			s_result(map);
			break;
		case FINISH:
			return_title();
			break;
		case FINISH_EX:
			s_finish_ex();
			break;
		case SAVED_TRANING_VAL_SET:
			s_saved_traning_val_set();
			break;
		case STAFF_ROLL:
			s_staff_roll(map);
			break;
		case STAFFROLLOFF:
			// The logged name is that of the calling method, here "scenario".
			MyLog.show(this, "" + (new Throwable()).getStackTrace()[0].getMethodName());
			next_scenario();
			break;
		case EMAIL_LAYOUT:
			s_email_layout();
			break;
		case EMAIL_SHOW:
			s_email_show();
			break;
		case MAIN_LAYOUT:
			s_scenario_layout();
			break;
		case PUSH_EMAIL:
			s_push_email(map);
			break;
		case SOUND:
			s_sound(map);
			break;
		case NEXT_SCENARIO_TITLE:
			s_next_scenario_title(map);
			break;
		case IIMG:
			s_iimg(map);
			break;
		case IHIDEIMG:
			s_hideimg();
			break;
		case MOVE_IIMG:
			s_move_iImg(map);
			break;
		case EFFECT_MODE:
			s_effect_mode();
			break;
		case TRANING_DIALOG:
			s_traning_dialog(map);
			break;
		case iExpEyeNormal: // 千裕ちゃんモーション
			iExpEyeNormal();
			break;
		case iExpEyeSmile:
			iExpEyeSmile();
			break;
		case iExpEyeCharm:
			iExpEyeCharm();
			break;
		case iExpEyeFuel:
			iExpEyeFuel();
			break;
		case iExpEyeSurprise:
			iExpEyeSurprise();
			break;
		case iExpEyeSleep:
			iExpEyeSleep();
			break;
		case iExpEyeFear:
			iExpEyeFear();
			break;
		case iExpEyeFFear:
			iExpEyeFFear();
			break;
		case iExpEyeCry:
			iExpEyeCry();
			break;
		case iExpMouthNormal: // 千裕ちゃんモーション
			iExpMouthNormal();
			break;
		case iExpMouthShy: // 千裕ちゃんモーション
			iExpMouthShy();
			break;
		case iExpMouthAnger: // 千裕ちゃんモーション
			iExpMouthAnger();
			break;
		case iExpMouthCry: // 千裕ちゃんモーション
			iExpMouthCry();
			break;
		case iExpCheekNormal: // 千裕ちゃんモーション
			iExpCheekNormal();
			break;
		case iExpCheekShy: // 千裕ちゃんモーション
			iExpCheekShy();
			break;
		case iExpCheekCharm: // 千裕ちゃんモーション
			iExpCheekCharm();
			break;
		case iExpEyebrowNormal: // 千裕ちゃんモーション
			iExpEyebrowNormal();
			break;
		case iExpEyebrowShy: // 千裕ちゃんモーション
			iExpEyebrowShy();
			break;
		case iExpEyebrowAnger: // 千裕ちゃんモーション
			iExpEyebrowAnger();
			break;
		case iExpEyebrowCharm: // 千裕ちゃんモーション
			iExpEyebrowCharm();
			break;
		case iExpEyebrowSurprise: // 千裕ちゃんモーション
			iExpEyebrowSurprise();
			break;
		case iExpEyebrowCry: // 千裕ちゃんモーション
			iExpEyebrowCry();
			break;
		case TRANING_TWITTER:
			next_scenario();
			break;
		case LOAD_VOICE:
			s_iLoadSound(map);
			break;
		case CLEAR_BONUS:
			s_clear_bonus();
			break;
		case CHECK_LOCK:
			s_check_lock();
			break;
		case TRANING_POINT:
			// A traning_point entry is the target of menu skips. Reaching it normally turns
			// g_skip_mode off, so check_traning_point returns -1 and later skips do nothing.
			g_skip_mode = false;
			MyLog.show(this, "" + (new Throwable().getStackTrace()[0].getMethodName()));
			next_scenario();
			break;
		case DOWN_CAMERA:
			s_down_camera();
			break;
		case UP_CAMERA:
			s_up_camera();
			break;
		case SET_ITEM:
			s_set_item(map);
			break;
		case REMOVE_ITEM:
			s_remove_item();
			break;
		case ICUTIN:
			s_icutin(map);
			break;
		case ICUTOUT:
			s_icutout();
			break;
		case IFEEDMASKON:
			s_ifeedmaskon();
			break;
		case ALARMPlAY:
			s_alarm_play();
			break;
		case ALARMCLOSE:
			s_alarm_close();
			break;
		case ALARMFINISH:
			s_alarm_finish();
			break;
		case SHINE_START:
			s_shine_mode(true);
			break;
		case SHINE_FIN:
			s_shine_mode(false);
			break;
		case VIBRATION:
			s_start_vibration(map);
			break;
		case CHARA_VISIBLE:
			MyLog.show(this, "" + (new Throwable().getStackTrace()[0].getMethodName()));
			next_scenario();
			break;
		case PAUSE:
			// Does not advance; the script stays here until a broadcast or another caller runs
			// next_scenario.
			break;
		case SETCOSTUME:
			s_set_costume(map);
			break;
		case SETTRANINGYAMI:
			s_set_traning_yami();
			break;
		case NOWTRANING:
			// Marks training as active before the menu call, because s_menu_on_off only shows the
			// menu in training modes while this flag is set.
			g_now_traning = true;
			s_menu_on_off(true);
			MyLog.show(this, "" + (new Throwable().getStackTrace()[0].getMethodName()));
			next_scenario();
			break;

		case NERVOUS:
			s_nervous(map);
			break;
		case TRANING_VOICE_MODE:
			s_traning_voice(map);
			break;
		case TRANING_ANGRY:
			s_traning_angry();
			break;
		case iChangeCharaPower:
			s_ichange_chara_power(map);
			break;
		case FRONTEND:
			frontend(map);
			break;
		case NOT_MULTI_LANGUAGE:
			g_not_multi_language(map);
			break;
		case ICHANGECHARAVIEW:
			MyLog.show(this, "" + (new Throwable().getStackTrace()[0].getMethodName()));
			next_scenario();
			break;
		default:
			MyLog.show(this, "NOT SUPPORT!!!!!  :  " + command);
			break;
		}
	}

	private void s_ichange_chara_power(Map map) {
		// Scale defaults to 1.0 when the entry has none.
		float scale = A_Plist.getFloat(map, "scale", 1.0f);
		MyLog.show(this,"Scale:"+ scale);
		g_story_scene.s_ichange_chara_power(scale);
		next_scenario();
	}

	/**
	 * Ends a scenario episode: it blocks taps, stops audio and timers, marks the episode cleared,
	 * then returns to the title.
	 */
	private void s_finish_ex() {
		set_wait_flg(true);
		stopall();
		A_NenshoUtil.save_episode(MainActivity.this, "clear", g_scene + "", "0");
		A_NenshoUtil.update_episode(MainActivity.this, g_scene + "");
		releaseVisualizer();
		Intent intent = new Intent(MainActivity.this, TitleActivity.class);
		startActivity(intent);
		finish();
	}

	private void frontend(Map arg0) {
		// The map is ignored; the command only advances.
		next_scenario();
	}

	/**
	 * Looks up a voice release level for this scene in voice_collection_4_ja and checks whether
	 * the episode row still has clear = -1. A dialog appears only when both are present, and its
	 * OK button advances; otherwise the script moves on at once. The cursor and database are
	 * closed before either path.
	 */
	private void check_voice_release() {
		String level = A_DB.return_sql_result(this, "voice_collection_4_ja",
				"level", "level=" + g_scene);
		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
		Cursor mCursor = db
				.rawQuery("select clear from episode where clear = -1 and total_index = "
						+ g_scene, null);
		mCursor.moveToFirst();
		// 初期設定が未だ
		if (!mCursor.isAfterLast()) {
			mCursor.close();
			db.close();
			if (level == null || level.equals("")) {
				MyLog.show(this,
						"" + (new Throwable().getStackTrace()[0].getMethodName()));
				next_scenario();
				return;
			}
			Map etcmap = new HashMap();
			etcmap.put("type", "0.5");
			etcmap.put("message_text_align", "center");
			g_dialog = new A_DialogAlert(this);
			g_dialog.dialog_message(this,
					getString(R.string.voice_bonus_title),
					getString(R.string.voice_bonus), getString(R.string.ok),
					null, new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (g_dialog != null)
								g_dialog.dismiss();
							MyLog.show(this,
									"" + (new Throwable()).getStackTrace()[0].getMethodName());
							next_scenario();
						}
					}, null, etcmap);
		} else {
			mCursor.close();
			db.close();
			MyLog.show(this,
					"" + (new Throwable().getStackTrace()[0].getMethodName()));
			next_scenario();
		}
	}

	private void g_not_multi_language(Map map) {
		// With the flag set, language 2 becomes language 1 with the "ja" head, and story voices
		// switch to the shared S01 folder.
		g_not_multi_language = A_Plist.getBoolean(map, "flg");
		if (g_not_multi_language) {
			if (g_language_no == 2) {
				g_language_no = 1;
				g_language_head="ja";
				g_voice_format = "story/S01/" + g_language_head + "_";
			}

		}
		MyLog.show(this, "" + (new Throwable().getStackTrace()[0].getMethodName()));
		next_scenario();
		return;
	}

	private void s_bubble_on(boolean flg) {
		g_story_scene.set_bubble(flg);
		next_scenario();
	}

	private void s_set_character_name(Map map) {
		// The stored name replaces "####" in later dialog and mail text.
		g_chara_name = get_words(map, "name");
		MyLog.show(this,
				"" + (new Throwable().getStackTrace()[0].getMethodName()));
		next_scenario();
	}

	/**
	 * Shows the title text in the appear view and snaps the front layer with frontend_change. It
	 * does not advance; a later trigger moves the script on.
	 */
	private void s_titlecall(Map map) {
		s_menu_on_off(false);
		remove_dialog();
		String tmpstr = get_words(map, "words");

		TextView view = (TextView) findViewById(R.id.appearview);
		view.setVisibility(View.VISIBLE);
		textview_text(view, tmpstr);

		g_story_scene.frontend_change(0, 0, 1, 1, false);

	}

	/**
	 * Language 0 reads language_key. Other languages read fixed keys ("en", "tw", "es", "kr")
	 * whatever key was asked for. When that lookup is null, A_Plist.getString reads language_key
	 * again, so a language 3 map without "tw" shows its "words" text.
	 */
	private String get_words(Map map, String language_key) {
		String tmpstr = (String) map.get(language_key);

		try {
			switch (g_language_no) {
			case 0:
				break;
			case 1:
				tmpstr = (String) map.get("en");
				break;
			case 2:
				tmpstr = (String) map.get("en");
				break;
			case 3:
				tmpstr = (String) map.get("tw");
				break;
			case 4:
				tmpstr = (String) map.get("es");
				break;
			case 5:
				tmpstr = (String) map.get("kr");
				break;
			default:
				break;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		if (tmpstr == null) {
			tmpstr = A_Plist.getString(map, language_key);
		}
		return tmpstr;
	}

	private void s_titleremove() {
		TextView view = (TextView) findViewById(R.id.appearview);
		view.setText("");
		view.setVisibility(View.INVISIBLE);

		MyLog.show(this,
				"" + (new Throwable().getStackTrace()[0].getMethodName()));
		next_scenario();
	}

	/**
	 * Handler created with the activity on the main thread, so the typing runnable touches views
	 * on the UI thread.
	 */
	private Handler g_text_handler = new Handler();
	private Runnable g_text_runnable;

	/**
	 * Cancels any typing still in progress, fills in placeholders, rewrites Japanese punctuation
	 * for language 0, then reveals the text one character per tick: 100 ms for language 0 and 50
	 * ms for the other languages.
	 */
	private void textview_text(final TextView tmpview, String source) {
		g_text_handler.removeCallbacks(g_text_runnable);
		g_text_runnable = null;
		int startpoint = 0;
		g_skip_flg = true;

		// Typing starts after as many characters as the substituted name, so a name at the start
		// shows at once. If "$$$$" is also present, the user name's length replaces that start
		// point.
		if (source.contains("####")) {
			source = source.replace("####", g_chara_name);
			startpoint = g_chara_name.length();
		}
		if (source.contains("%%%%")) {
			source = source.replace("%%%%", "\n");
		}
		if (source.contains("$$$$")) {
			source = source.replace("$$$$", g_user_name);
			startpoint = g_user_name.length();
		}
		final String text;
		if (g_language_no == 0) {
			// Runs of "。" are swapped to "¥" before the "。」" rule and back after, so only a single
			// full stop before 」 becomes a space. "はい。」" becomes "はい 」", while "はい。。」" stays as it
			// was. "・・・" and "…" become spaced bullets.
			text = source.replace("」", "」")
					.replace("・・・", " • • • ")
					.replace("…", " • • • ")
					.replace("・", " •")
					.replace("•」", "• 」")
					.replace("。。。。。", "¥¥¥¥¥")
					.replace("。。。。", "¥¥¥¥")
					.replace("。。。", "¥¥¥")
					.replace("。。", "¥¥")
					.replace("。」", " 」")
					.replace("¥¥¥¥¥", "。。。。。")
					.replace("¥¥¥¥", "。。。。")
					.replace("¥¥¥", "。。。")
					.replace("¥¥", "。。");
		} else {
			text = source;
		}
		final int intervaltime;
		if (g_language_no == 0) {
			intervaltime = 100;
		} else {
			intervaltime = 50;
		}
		final int first_point = startpoint;

		// 一文字ずつ表示する
		g_text_runnable = new Runnable() {
			private int count = first_point;

			@Override
			public void run() {

				// Keeps going while count is at most the text length and typing was not cut short.
				// For a 5-character text starting at 0, ticks show 0 to 5 characters and the
				// seventh tick shows the full text. A tap that clears g_skip_flg jumps straight to
				// the full text.
				if (text.length() > count - 1 && g_skip_flg) {
					tmpview.setText(text.substring(0, count));
					count++;
					g_text_handler
							.postDelayed(g_text_runnable, intervaltime);
				} else {
					tmpview.setText(text);
					scroll_bottom();
					g_skip_flg = false;
					g_text_handler.removeCallbacks(g_text_runnable);
					// Without purchased voices, the mouth loop and the effect player (the looping
					// blank clip from s_dialog) stop when the text is complete.
					if (!g_voice_already_purchase) {
						g_story_scene.stop_mouth();
						if (g_se_player != null)
							g_se_player.stop();
					}
				}
			}
		};
		// The first tick runs after 10 ms.
		g_text_handler.postDelayed(g_text_runnable, 10);
	}

	public void scroll_bottom() {
		ScrollView scrollview = (ScrollView) findViewById(R.id.scroll_view);
		// Scrolls to the text view's height so that the last lines of long text show.
		scrollview.smoothScrollTo(0, findViewById(R.id.textview).getHeight());
	}

	/**
	 * Voice queued by an iLoadSound command. The next dialog without its own voicename uses it and
	 * clears it to "".
	 */
	private String g_voice_name = null;

	/**
	 * The wait flag is cleared first so a tap can advance. Speaktype 5 clears the text and
	 * advances. Types 1 and 4 play without a completion listener, so a tap advances; types 3 and 6
	 * tag the voice with DEF_DIALOG_NEXT, so the end of the voice advances. Other types play
	 * nothing.
	 */
	private void s_dialog(Map map) {
		s_menu_on_off(true);
		set_wait_flg(false);
		int speaktype = A_Plist.getInteger(map, "speaktype", 0);
		TextView view = (TextView) findViewById(R.id.textview);
		String voicename;
		String tmpstr;

		if (speaktype == 5) {
			view.setText("");
			MyLog.show(this,
					"" + (new Throwable().getStackTrace()[0].getMethodName()));
			next_scenario();
			return;
		}
		tmpstr = get_words(map, "words");
		textview_text(view, tmpstr);

		// An empty text leaves the window as it was and does not reveal it.
		if (tmpstr.length() > 0)
			dialog_show();

		voicename = A_Plist.getString(map, "voicename");
		if (voicename == null || voicename.equals("")) {
			voicename = g_voice_name;
			g_voice_name = "";
		}

		Log.v("Comment", "g_voice_already_purchase" + g_voice_already_purchase);
		if (voicename != null && !voicename.equals("")) {
			switch (speaktype) {
			case 1:
				startVisualizer(true);
				speak_voice(g_voice_player, g_voice_format + voicename, false);
				return;
			case 3:
				startVisualizer(false);
				speak_voice(g_voice_player, g_voice_format + voicename, true,
						DEF_DIALOG_NEXT);
				break;
			case 4:
				startVisualizer(false);
				speak_voice(g_voice_player, g_voice_format + voicename, false);
				return;
			case 6:
				startVisualizer(true);
				speak_voice(g_voice_player, g_voice_format + voicename, true,
						DEF_DIALOG_NEXT);
				break;
			default:
				break;
			}
		} else {
			// With no voice, types 1 and 6 in scenes of 1000 or more still move the mouth at 160
			// ms on and 160 ms off and loop the "blank" effect; textview_text stops both when
			// typing ends without purchased voices.
			if (speaktype == 1 || speaktype == 6) {
				if (g_scene >= 1000) {
					g_story_scene.startMouthAnimatingLoop(new long[] { 160,
							160 });
					s_se_play("blank", 1f, true);
				}
			}

		}
	}

	private void s_iLoadSound(Map map) {
		// The name is lowercased with Locale.US and stripped of spaces, so "Chi 012" becomes
		// "chi012".
		String tmp_voicename = A_Plist.getString(map, "voicename", "");
		if (tmp_voicename != null) {
			g_voice_name = tmp_voicename.toLowerCase(Locale.US).replace(" ", "");
		} else {
			g_voice_name = tmp_voicename;
		}
		MyLog.show(this,
				""+(new Throwable().getStackTrace()[0].getMethodName()));
		next_scenario();
	}

	private void s_remove_dialog() {
		g_skip_flg = false;
		remove_dialog();
		MyLog.show(this,
				"" + (new Throwable().getStackTrace()[0].getMethodName()));
		next_scenario();
	}

	/**
	 * Only sets the text window to alpha 0 and clears its text on the UI thread. The view stays
	 * laid out and visible to the layout.
	 */
	private void remove_dialog() {
		s_menu_on_off(false);
		runOnUiThread(new Runnable() {
			public void run() {
				ScrollView scroll_view = (ScrollView) findViewById(R.id.scroll_view);
				view_disappear_now(scroll_view);
				TextView textview = (TextView) findViewById(R.id.textview);
				textview.setText("");
			}
		});
	}

	/**
	 * Brings the text window back to full opacity on the UI thread.
	 */
	private void dialog_show() {
		runOnUiThread(new Runnable() {
			public void run() {
				ScrollView scroll_view = (ScrollView) findViewById(R.id.scroll_view);

				view_appear(scroll_view, 0);
			}
		});
	}

	/**
	 * Outside free mode the whole text window is removed; in free mode only its text is cleared. A
	 * "time" of 30 is divided by 60 and passed as 0.5. A zero time snaps the layer and advances;
	 * any other time sets the wait flag and animates from 0 to 1.
	 */
	private void feed_mask_w_out(Map map) {
		if (!g_scenario_mode.equals("free")) {
			remove_dialog();
		} else {
			runOnUiThread(new Runnable() {
				public void run() {
					TextView view = (TextView) findViewById(R.id.textview);
					view.setText("");
				}
			});
		}
		float frame = A_Plist.getFloat(map, "time", 0) / 60f;
		if (frame == 0) {
			g_story_scene.frontend_change(1, 0f, 1, 1, false);
			MyLog.show(this, "" + (new Throwable().getStackTrace()[0].getMethodName()));
			next_scenario();
		} else {
			set_wait_flg(true);
			// frontend_change(種類,フレーム,開始地点,到達地点,イージングか)
			g_story_scene.frontend_change(1, frame, 0, 1, true);

		}
	}

	/**
	 * Same as feed_mask_w_out, but the timed case runs from 1 to 0.
	 */
	private void feed_mask_w_in(Map map) {
		if (!g_scenario_mode.equals("free")) {
			remove_dialog();
		} else {
			runOnUiThread(new Runnable() {
				public void run() {
					TextView view = (TextView) findViewById(R.id.textview);
					view.setText("");
				}
			});
		}
		float frame = A_Plist.getFloat(map, "time", 0) / 60f;
		if (frame == 0) {
			g_story_scene.frontend_change(1, 0f, 1, 1, false);
			MyLog.show(this,
					"" + (new Throwable().getStackTrace()[0].getMethodName()));
			next_scenario();
		} else {
			set_wait_flg(true);
			g_story_scene.frontend_change(1, frame, 1, 0, true);
		}
	}

	/**
	 * Same clearing and timing as the other fades, on layer type 0, going from 0 to 1.
	 */
	private void feed_mask_out(Map map) {
		if (!g_scenario_mode.equals("free")) {
			remove_dialog();
		} else {
			runOnUiThread(new Runnable() {
				public void run() {
					TextView view = (TextView) findViewById(R.id.textview);
					view.setText("");
				}
			});
		}
		float frame = A_Plist.getFloat(map, "time", 0) / 60f;
		if (frame == 0) {
			g_story_scene.frontend_change(0, 0f, 1, 1, false);
			MyLog.show(this,
					"" + (new Throwable().getStackTrace()[0].getMethodName()));
			next_scenario();
		} else {
			set_wait_flg(true);
			g_story_scene.frontend_change(0, frame, 0, 1, true);
		}
	}

	/**
	 * Cached listing of gfx/chara, filled on the first checkIfInAssets call.
	 */
	private List<String> mapList = null;

	/**
	 * Sets the wait flag and does not advance. Without a style, ["640", "1136", "0", "0"] is used.
	 * Without a path, the first "anime" frame is used with "_a" replaced by ".jpg", so "room_a"
	 * becomes "room.jpg", passed as animated (2, 1, true).
	 */
	private void s_background(Map map) {
		set_wait_flg(true);
		final String tmpstr = A_Plist.getString(map, "path");
		ArrayList styles = A_Plist.getArray(map, "style");
		if (styles == null) {
			styles = new ArrayList();
			styles.add("640");
			styles.add("1136");
			styles.add("0");
			styles.add("0");
		}
		if (tmpstr == null || tmpstr.equals("")) {
			ArrayList animes = A_Plist.getArray(map, "anime");
			if (animes != null) {
				String tmpstr2 = (String) animes.get(0);
				tmpstr2 = tmpstr2.replace("_a", ".jpg");
				g_story_scene.set_background("bg/" + tmpstr2.toLowerCase(Locale.US),
						styles, 2, 1, true);
			}
		} else {
			final String filename = tmpstr.toLowerCase(Locale.US);
			String tmpfilename = filename;
			// Names ending in 023.jpg through 033.jpg keep their "df_" prefix; all others lose
			// every "df_". So "df_bg010.jpg" becomes "bg010.jpg", while "df_bg025.jpg" is
			// unchanged.
			if (filename.endsWith("023.jpg") || filename.endsWith("024.jpg")
					|| filename.endsWith("025.jpg")
					|| filename.endsWith("026.jpg")
					|| filename.endsWith("027.jpg")
					|| filename.endsWith("028.jpg")
					|| filename.endsWith("029.jpg")
					|| filename.endsWith("030.jpg")
					|| filename.endsWith("031.jpg")
					|| filename.endsWith("032.jpg")
					|| filename.endsWith("033.jpg")) {
			} else {
				tmpfilename = filename.replace("df_", "");
			}
			g_story_scene.set_background("bg/" + tmpfilename, styles, 1, 1,
					false);
		}
	}

	/**
	 * Like s_background, but animated frames become ".png" and follow the "front" flag; a still
	 * path is always drawn with the flag false.
	 */
	private void s_background_second(Map map) {
		set_wait_flg(true);
		final String tmpstr = A_Plist.getString(map, "path");
		ArrayList styles = A_Plist.getArray(map, "style");
		if (styles == null) {
			styles = new ArrayList();
			styles.add("640");
			styles.add("1136");
			styles.add("0");
			styles.add("0");

		}
		if (tmpstr == null || tmpstr.equals("")) {
			boolean z_index = A_Plist.getBoolean(map, "front");
			ArrayList animes = A_Plist.getArray(map, "anime");

			if (animes != null) {
				String tmpstr2 = (String) animes.get(0);
				tmpstr2 = tmpstr2.replace("_a", ".png");
				g_story_scene.set_background_second("bg/"
						+ tmpstr2.toLowerCase(Locale.US), styles, z_index, 2, 1, true);
			}
		} else {
			final String filename = "bg/" + tmpstr.toLowerCase(Locale.US);
			g_story_scene.set_background_second(filename, styles, false, 1, 1,
					false);
		}

	}

	private void s_didable_background() {
		// Neither advances nor sets the wait flag; the scene or a broadcast must move the script
		// on.
		g_story_scene.stop_background();
	}

	private void s_disable_background_second() {
		g_story_scene.stop_background_second();
	}

	/**
	 * Loads the image from the "event/" folder under a lowercased name and advances without
	 * waiting.
	 */
	private void s_iimg(Map map) {
		s_menu_on_off(false);
		final String tmpstr = A_Plist.getString(map, "path");
		ArrayList styles = A_Plist.getArray(map, "style");
		if (styles == null) {
			styles = new ArrayList();
			styles.add("640");
			styles.add("1136");
			styles.add("0");
			styles.add("0");

		}
		final String filename = "event/" + tmpstr.toLowerCase(Locale.US);
		g_story_scene.set_event(filename, styles);
		MyLog.show(this,
				"" + (new Throwable().getStackTrace()[0].getMethodName()));
		next_scenario();
	}

	private void s_hideimg() {
		g_story_scene.remove_event();
		MyLog.show(this,
				"" + (new Throwable().getStackTrace()[0].getMethodName()));
		next_scenario();
	}

	private void s_move_iImg(Map map) {
		// Waits until the scene signals that the move is done.
		set_wait_flg(true);
		g_story_scene.move_iImg(map);
	}

	/**
	 * Turned on by an effect_mode command. It enables the heart-loop BGM in squat training and the
	 * special face on the first arm-stand tap.
	 */
	private boolean g_effect_mode = false;

	private void s_effect_mode() {

		g_effect_mode = true;
		MyLog.show(this,
				"" + (new Throwable().getStackTrace()[0].getMethodName()));
		next_scenario();
	}

	/**
	 * Sets the wait flag and stops eye animation before building the character from its plist in
	 * "charadata". The "style" dictionary holds the layout list for each part.
	 */
	private void s_character(Map map) {
		set_wait_flg(true);
		g_story_scene.stop_eye();
		Map tmpmap = A_Plist.read_plist_xml(this, "charadata",
				A_Plist.getString(map, "plist"), false);
		Map sub_tmpmap = A_Plist.getDic(tmpmap, "style");

		ArrayList body_styles = A_Plist.getArray(sub_tmpmap, "body");
		ArrayList mayu_styles = A_Plist.getArray(sub_tmpmap, "mayu");
		ArrayList eye_styles = A_Plist.getArray(sub_tmpmap, "eye");
		ArrayList cheek_styles = A_Plist.getArray(sub_tmpmap, "cheek");
		ArrayList mouth_styles = A_Plist.getArray(sub_tmpmap, "mouth");

		String body_img = A_Plist.getString(tmpmap, "body");
		String mayu_img = A_Plist.getString(tmpmap, "eyebrow");
		String eye_img = A_Plist.getString(tmpmap, "eye");
		String cheek_img = A_Plist.getString(tmpmap, "cheek");
		String mouth_img = A_Plist.getString(tmpmap, "mouth");
		// pngが無ければjpgを使う
		String body_file = body_img + ".png";
		// The body alone falls back to .jpg when no .png exists in gfx/chara; the eyebrow, eye,
		// cheek and mouth images are always .png.
		if (!checkIfInAssets(this, body_file, "gfx/chara/")) {
			body_file = body_img + ".jpg";
		}
		g_story_scene.set_chara_frame(body_styles, body_file, mayu_styles,
				mayu_img + ".png", eye_styles, eye_img + ".png",
				cheek_styles, cheek_img + ".png", mouth_styles, mouth_img
						+ ".png");
	}

	public boolean checkIfInAssets(Context context, String filename,
			String assetDir) {
		// The gfx/chara folder is listed on the first call and cached in mapList, so later calls
		// only search the cached names.
		if (mapList == null) {
			am = context.getApplicationContext().getAssets();
			try {
				mapList = Arrays.asList(am.list("gfx/chara"));
				for (String str : mapList) {
					MyLog.show(context, "file:" + str);
				}
			} catch (IOException e) {
			}
		}
		return mapList.contains(filename);
	}

	private AssetManager am;

	private void s_character_remove() {
		g_story_scene.remove_chara();
	}

	/**
	 * Each expression command sets the wait flag, then set_now_* with change true calls
	 * next_scenario, which clears it again, so the net effect is an immediate advance. The eye
	 * indices match the ones face_set uses: normal 0, fuel 1, sleep 2, smile 3, charm 4, surprise
	 * 5, fear 8, ffear 11, cry 12.
	 */
	private void iExpEyeNormal() {
		set_wait_flg(true);
		set_now_eye(0, true);
	}

	private void iExpEyeSmile() {
		set_wait_flg(true);
		set_now_eye(3, true);
	}

	private void iExpEyeCharm() {
		set_wait_flg(true);
		set_now_eye(4, true);
	}

	private void iExpEyeFuel() {
		set_wait_flg(true);
		set_now_eye(1, true);
	}

	private void iExpEyeSurprise() {
		set_wait_flg(true);
		set_now_eye(5, true);
	}

	private void iExpEyeSleep() {
		set_wait_flg(true);
		set_now_eye(2, true);
	}

	private void iExpEyeFear() {
		set_wait_flg(true);
		set_now_eye(8, true);
	}

	private void iExpEyeFFear() {
		set_wait_flg(true);
		set_now_eye(11, true);
	}

	private void iExpEyeCry() {
		set_wait_flg(true);
		set_now_eye(12, true);
	}

	/**
	 * Mouth indices: normal 0, shy 2, anger 4, cry 6, where set_now_mouth draws 6 as 2.
	 */
	private void iExpMouthNormal() {
		set_wait_flg(true);
		set_now_mouth(0, true);
	}

	private void iExpMouthShy() {
		set_wait_flg(true);
		set_now_mouth(2, true);
	}

	private void iExpMouthAnger() {
		set_wait_flg(true);
		set_now_mouth(4, true);
	}

	private void iExpMouthCry() {
		set_wait_flg(true);
		set_now_mouth(6, true);
	}

	/**
	 * Cheek indices: normal 0, shy 1, charm 2.
	 */
	private void iExpCheekNormal() {
		set_wait_flg(true);
		set_now_cheek(0, true);
	}

	private void iExpCheekShy() {
		set_wait_flg(true);
		set_now_cheek(1, true);
	}

	private void iExpCheekCharm() {
		set_wait_flg(true);
		set_now_cheek(2, true);
	}

	/**
	 * Eyebrow indices: normal 0, shy 1, anger 2, charm 3, surprise 4, cry 5.
	 */
	private void iExpEyebrowNormal() {
		set_wait_flg(true);
		set_now_eyebrow(0, true);
	}

	private void iExpEyebrowShy() {
		set_wait_flg(true);
		set_now_eyebrow(1, true);
	}

	private void iExpEyebrowAnger() {
		set_wait_flg(true);
		set_now_eyebrow(2, true);
	}

	private void iExpEyebrowCharm() {
		set_wait_flg(true);
		set_now_eyebrow(3, true);
	}

	private void iExpEyebrowSurprise() {
		set_wait_flg(true);
		set_now_eyebrow(4, true);
	}

	private void iExpEyebrowCry() {
		set_wait_flg(true);
		set_now_eyebrow(5, true);
	}

	/**
	 * In yami mode the normal eye (0) is drawn as index 8, and angry mode forces 1 after that.
	 * With both modes on, 0 becomes 8 and then 1.
	 */
	private void set_now_eye(int value, boolean change) {
		if (traning_yami) {
			if (value == 0)
				value = 8;
		}
		if (traning_angry)
			value = 1;
		g_story_scene.startEyeAnimating(value);
		if (change) {
			MyLog.show(this, ""
					+ (new Throwable()).getStackTrace()[0].getMethodName());
			next_scenario();
		}
	}

	private void set_now_mouth(int mouth_it, boolean change) {
		// Index 6 (cry) is drawn with the index 2 mouth.
		if (mouth_it == 6) {
			mouth_it = 2;
		}

		g_story_scene.set_default_mouth(mouth_it);
		if (change) {
			MyLog.show(this, ""
					+ (new Throwable()).getStackTrace()[0].getMethodName());
			next_scenario();
		}
	}

	private void set_now_eyebrow(int value, boolean change) {
		// Angry mode forces the eyebrow to index 2 whatever was asked for.
		if (traning_angry)
			value = 2;
		g_story_scene.set_eyebrow(value);
		if (change) {
			MyLog.show(this, ""
					+ (new Throwable()).getStackTrace()[0].getMethodName());
			next_scenario();
		}
	}

	private void set_now_cheek(int value, boolean change) {
		g_story_scene.set_cheek(value);
		if (change) {
			MyLog.show(this, ""
					+ (new Throwable()).getStackTrace()[0].getMethodName());
			next_scenario();
		}
	}

	/**
	 * Sets the wait flag and places the fragment over the whole content view with fades and a
	 * back-stack entry. The script resumes when the "tutlial_end" broadcast calls s_tutlial_end.
	 */
	private void s_tutlial(Map map) {
		set_wait_flg(true);
		int type = A_Plist.getInteger(map, "type");
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = new TutlialFragment();
		((TutlialFragment) fragment).g_type = type;
		FragmentTransaction tr = fm.beginTransaction()
				.setCustomAnimations(R.anim.fade_in, R.anim.fade_out,
						R.anim.fade_in, R.anim.fade_out).addToBackStack(null)
				.add(android.R.id.content, fragment, "tutlial_fragment");
		tr.commit();
	}

	public void s_tutlial_end() {
		next_scenario();
	}

	/**
	 * Looks for the next episode (this scene + 1) that still has enabled = -1. If found, it sets
	 * enabled to "0", updates it and shows a dialog with that episode's title whose OK button
	 * advances; otherwise the script advances at once. Column 1 is the title column named by the
	 * tb_title string resource.
	 */
	private void s_next_scenario_title(Map map) {
		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
		Cursor mCursor = db.query("episode", new String[] { "clear",
				getString(R.string.tb_title) },
				"enabled = -1 and total_index = " + (g_scene + 1), null, null,
				null, null);
		Log.v("Comment", "enabled = -1 and total_index = " + (g_scene + 1));
		mCursor.moveToFirst();
		if (!mCursor.isAfterLast()) {
			String title = mCursor.getString(1);
			mCursor.close();
			db.close();
			A_NenshoUtil.save_episode(this, "enabled", "" + (g_scene + 1), "0");
			A_NenshoUtil.update_episode(this, "" + (g_scene + 1));
			Map etcmap = new HashMap();
			etcmap.put("type", "0.6");
			etcmap.put("message_text_align", "center");
			g_dialog = new A_DialogAlert(this);
			g_dialog.dialog_message(this, getString(R.string.add_episode),
					title, getString(R.string.ok), null, new OnClickListener() {
						@Override
						public void onClick(View v) {
							g_dialog.dismiss();
							next_scenario();
						}
					}, null, etcmap);
			A_Plist.getInteger(map, "release", 0);
		} else {
			mCursor.close();
			db.close();
			next_scenario();
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	/**
	 * Shows the ad and the "cheating" image for two seconds, then hides them. Nothing appears
	 * unless ads are allowed.
	 */
	private void cheat_message() {
		final NendAdView ad = (NendAdView) findViewById(R.id.nend);
		runOnUiThread(new Runnable() {
			public void run() {
				set_ad(g_advatise_appear);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						remove_ad();
					}
				}, 2000);
			}
		});

	}

	/**
	 * In free and training modes, a tap within 7 ticks (about 0.7 seconds) of the last counted one
	 * shows the warning instead of counting. Scenario modes skip this check.
	 */
	private void s_push_traning(boolean squated) {
		if (g_scenario_mode.startsWith("free")
				|| g_scenario_mode.startsWith("traning")) {
			if (g_interval <= 7) {
				cheat_message();
				return;
			}
		}

		MyLog.show(this, "" + ("s_push_traning(" + squated + ")"));

		if (g_story_scene.not_ready_hakin()) {// 連打察知
			return;
		}

		// g_tap_add is +1 in free mode and -1 in countdown modes, so g_tap_count counts up or
		// down. g_free_count stops at 999.
		g_tap_count += g_tap_add;
		g_free_count += g_tap_add;
		if (g_free_count > 999)
			g_free_count = 999;

		g_count++;
		g_count_up++;
		// calc_point is given the idle ticks since the last counted tap; the total never goes
		// below 0.
		g_traning_point += A_PointSystem.calc_point(g_interval);
		if (g_traning_point < 0)
			g_traning_point = 0;
		MyLog.show(this, "g_interval" + g_interval + "  " + g_traning_point);
		// Resetting the interval starts the next tap's timing and the wait-message countdown over.
		g_interval = 0;
		random_voice();
		g_story_scene.set_count(g_tap_count);

		switch (traning_type) {
		case 0:
			g_story_scene.push_zoom();
			break;
		case 1:
			// squated is true only for screen taps. Squats found by the accelerometer have already
			// moved the scene through s_move_squat.
			if (squated)
				g_story_scene.push_squat(g_traning_sync, true);
			squat_nensho_effect();

			break;
		case 2:
			if (g_effect_mode) {
				// On the arm-stand type, the tap that reaches 0 sets a fixed face and the final
				// zoom.
				if (g_tap_count == 0) {
					g_story_scene.stop_eye();
					g_story_scene.stop_mouth();
					set_now_eyebrow(1, false);
					set_now_eye(3, false);
					set_now_cheek(2, false);
					set_now_mouth(6, false);
					g_story_scene.push_udetate_zoom(true);
				} else
					g_story_scene.push_udetate_zoom(false);
			} else
				g_story_scene.push_udetate_zoom(false);
			break;
		case 3:
			g_story_scene.push_haikin(g_tap_count > 0);
			break;
		default:
			break;
		}

		if (g_tap_add < 0) {
			// The countdown ends at 0 taps. Time used is the start time minus what is left, so
			// 18000 - 12000 = 6000, which is 60 seconds at 100 units per second. It is added to
			// the merged totals that s_result reports for scenario mode.
			if (g_tap_count < 1) {
				g_total_time -= g_clock_time;
				MyLog.show(this, "g_total_time:" + g_total_time
						+ " g_clock_time:" + g_clock_time);
				g_merge_time += g_total_time;
				g_merge_count += g_count;
				g_clock_time = 0;
				g_tap_count = 0;
				g_count = 0;
				g_count_up = 0;
				remove_traning_timer();
				set_wait_flg(true);
				g_now_traning = false;
				MyLog.show(this,
						"" + (new Throwable()).getStackTrace()[0].getMethodName());
				next_scenario();
			}
		} else if (g_count == 100) {
			g_count = 0;
		}
	}

	/**
	 * Stops the 100 ms training tick and zeroes the idle interval.
	 */
	private void remove_traning_timer() {
		g_main_handler.removeCallbacks(g_main_runnable);
		g_main_runnable = null;
		g_interval = 0;
	}

	private float squat_bgm_volume = 0.5f;
	private int g_effect_mode_no = 0;

	/**
	 * With effect mode on, the first squat at 50 or fewer remaining starts heart_roop at 0.5
	 * volume, and each later squat down to 11 adds 0.0125. That is 40 calls from 50 to 11, ending
	 * at 1.0; at 10 or fewer the volume is set to 1.0 and stage 99 stops any further change.
	 */
	private void squat_nensho_effect() {
		if (g_tap_count <= 50 & g_effect_mode == true & g_effect_mode_no == 0) {
			g_story_scene.set_squat_effect();

			g_effect_mode_no++;
			bgm_play("heart_roop", squat_bgm_volume, true, 0);
		}
		if (g_tap_count <= 10 & g_effect_mode == true & g_effect_mode_no == 1) {
			g_bgm_player[0].setVolume(1.0f, 1.0f);
			g_effect_mode_no = 99;
		} else if (g_effect_mode == true & g_effect_mode_no == 1) {
			squat_bgm_volume += 0.0125f;
			g_bgm_player[0].setVolume(squat_bgm_volume, squat_bgm_volume);
		}
	}

	/**
	 * Sets the face for nervous, angry or normal mode, shows "<name><mark>(<count_up>)" in the
	 * text box and plays a numbered count voice. A count of 0 clears the text.
	 */
	private void speak_count() {
		int count = g_tap_count;
		if (g_scenario_mode.equals("free")) {
			count = g_count;
		}
		count = g_count;
		if (traning_nervous) {
			g_story_scene.stop_eye();
			set_now_eyebrow(0, false);
			set_now_eye(1, false);
			set_now_cheek(0, false);
			set_now_mouth(2, false);
		} else if (traning_angry) {
			g_story_scene.stop_eye();
			set_now_eyebrow(2, false);
			set_now_eye(1, false);
			set_now_cheek(0, false);
			set_now_mouth(2, false);
		} else {
			if (g_story_scene.get_default_eye() != 0) {
				g_story_scene.stop_eye();
			}
			set_now_eyebrow(0, false);
			set_now_eye(0, false);
			set_now_cheek(0, false);
			if (g_story_scene.get_default_mouth() != 0) {
				set_now_mouth(0, false);
			}
			startVisualizer(true);
		}
		final TextView view = (TextView) findViewById(R.id.textview);
		String text = g_chara_name + A_NenshoUtil.use_mark(this)
				+ getText(R.string.kakko1) + g_count_up
				+ getText(R.string.kakko2);

		g_text_handler.removeCallbacks(g_text_runnable);
		g_text_runnable = null;
		final String scenario_result = text;

		if (count > 0) {
			view.setText(scenario_result);
			MyLog.show(this, "count:traning/" + traning_voice_mode + "/"
					+ g_language_head + "_" + g_count_voice
					+ String.format("%d", count));
			String first_path = getFilesDir().getPath() + "/voice/"
					+ g_language_head + "/";
			String voice_path = "traning/" + traning_voice_mode + "/"
					+ g_language_head + "_" + g_count_voice
					+ String.format("%d", count);
			// Uses the plain number when a downloaded file with that name exists, otherwise the
			// three-digit padded one: count 7 gives "<prefix>7" or "<prefix>007". speak_voice then
			// tries the downloaded .ogg and falls back to the asset .m4a.
			if (!A_File.returnFile(first_path + voice_path + ".ogg")) {
				voice_path = "traning/" + traning_voice_mode + "/"
						+ g_language_head + "_" + g_count_voice
						+ String.format("%03d", count);
			}
			speak_voice(g_voice_player, voice_path, false);
		} else if (count == 0) {
			view.setText("");
		}
	}

	/**
	 * The name is lowercased. Volume defaults to 0.1. A missing "repeart" loops and "0" plays
	 * once. Any "completion" value attaches the listener, so onCustomCompletion advances when the
	 * track ends. The script advances without waiting for the music.
	 */
	private void s_bgm_start(Map map) {
		final String bgmname = A_Plist.getString(map, "bgmname").toLowerCase(
				Locale.US);
		final float volume = A_Plist.getFloat(map, "volume", 0.1f);
		String tmpstr = A_Plist.getString(map, "repeart");
		final boolean repeart = tmpstr != null ? !tmpstr.equals("0") : true;
		tmpstr = A_Plist.getString(map, "completion", null);
		final boolean completion = tmpstr != null;

		int channel = A_Plist.getInteger(map, "channel", 0);
		bgm_play(bgmname, volume, repeart, channel, completion);
		MyLog.show(this,
				""
						+ (new Throwable()).getStackTrace()[0].getMethodName());
		next_scenario();
	}

	private void bgm_play(String bgmname, float volume, boolean repeart,
			int channel) {
		bgm_play(bgmname, volume, repeart, channel, false);
	}

	private A_CustomPlayer g_voice_player = new A_CustomPlayer();
	private A_CustomPlayer g_se_player = new A_CustomPlayer();
	private A_CustomPlayer[] g_bgm_player = new A_CustomPlayer[2];

	/**
	 * The player is reused, so reset comes first. Then the asset data source is set, prepared,
	 * rewound and started. The descriptor is closed once setDataSource returns. A missing file
	 * only prints the IOException and leaves that channel silent. channel must be 0 or 1.
	 */
	private void bgm_play(String bgmname, float volume, boolean repeart,
			int channel, boolean completion) {
		try {
			g_bgm_player[channel].reset();
			AssetFileDescriptor fd = getAssets().openFd(
					"bgm/" + bgmname + ".ogg");
			g_bgm_player[channel].setDataSource(fd.getFileDescriptor(),
					fd.getStartOffset(), fd.getLength());
			fd.close();
			g_bgm_player[channel].prepare();
			g_bgm_player[channel].seekTo(0);
			g_bgm_player[channel].setVolume(volume, volume);
			g_bgm_player[channel].setLooping(repeart);
			if (completion)
				g_bgm_player[channel].setListener(this);
			g_bgm_player[channel].start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void s_bgm_stop(Map map) {
		int channel = A_Plist.getInteger(map, "channel", 0);
		g_bgm_player[channel].stop();
		MyLog.show(this,
				""
						+ (new Throwable()).getStackTrace()[0].getMethodName());
		next_scenario();
	}

	private void s_se_play(String file, float volume) {
		s_se_play(file, volume, false);
	}

	/**
	 * A single effect player is shared, so a new effect replaces the one already playing.
	 */
	private void s_se_play(String file, float volume, boolean loop) {
		try {
			g_se_player.reset();
			AssetFileDescriptor fd = getAssets()
					.openFd("se/" + file + ".ogg");
			g_se_player.setDataSource(fd.getFileDescriptor(),
					fd.getStartOffset(), fd.getLength());
			fd.close();
			g_se_player.prepare();
			g_se_player.seekTo(0);
			g_se_player.setVolume(volume, volume);
			g_se_player.setLooping(loop);
			g_se_player.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shorthand overloads: no delay, full volume, no loop, start now; the second also sets a
	 * completion tag.
	 */
	private boolean speak_voice(A_CustomPlayer a_CustomPlayer, String file,boolean anime) {
		return speak_voice(a_CustomPlayer, file, anime, 0, 0,true,1.0f,false);
	}
	private boolean speak_voice(A_CustomPlayer a_CustomPlayer, String file,
			boolean anime, int tag) {
		return speak_voice(a_CustomPlayer, file, anime, 0, tag,true,1.0f,false);
	}

	/**
	 * Plays a voice path such as "story/07/ja_V001", lowercased to "story/07/ja_v001". The first
	 * choice is "<files>/voice/ja/story/07/ja_v001.ogg", then the asset
	 * "voice/ja/story/07/ja_v001.m4a". Returns false on IllegalArgumentException or
	 * IllegalStateException and true for any other exception, including a missing asset.
	 */
	private boolean speak_voice(A_CustomPlayer voice_player, String filename,
			boolean anime, int delay_time, int tag,boolean now_play,float volume,boolean loop) {
		String filename_iOS = filename;
		try {

			filename_iOS = filename.toLowerCase(Locale.US);
			String first_path = getFilesDir().getPath() + "/voice/"
					+ g_language_head + "/";

			voice_player.reset();
			// During training, real voices play even without purchase.
			if (g_now_traning || g_voice_already_purchase) {
				// ダウンロード済みのoggがあればそれを使い、無ければassetsのm4aを使う
				if (A_File.returnFile(first_path + filename_iOS+".ogg")) {
					FileInputStream in = new FileInputStream(first_path + filename_iOS+".ogg");
					voice_player.reset();
					voice_player.setDataSource(in.getFD());
					voice_player.prepare();
					in.close();
				} else {
					MyLog.show(this, "voice/"+g_language_head+"/" + filename_iOS + ".m4a");
					AssetFileDescriptor afd = getAssets().openFd("voice/"+g_language_head+"/" + filename_iOS + ".m4a");
					voice_player.setDataSource(
										afd.getFileDescriptor(),
										afd.getStartOffset(),
										afd.getLength());
					afd.close();
					voice_player.prepare();
				}
				// Volume is set only on this path; the silent path below sets 0.
				voice_player.setVolume(volume, volume);
			} else if (g_voice_already_purchase == false) {// 未購入時は無音で口だけ動かす
				AssetFileDescriptor afd = getAssets().openFd(
						"voice/blank.mp3");
				voice_player.setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength());
				afd.close();
				voice_player.prepare();
				voice_player.setVolume(0, 0);
				g_story_scene.startMouthAnimatingLoop();
			}
			voice_player.seekTo(0);
			voice_player.setLooping(loop);
			voice_player.setTag(tag);
			voice_player.setDelayTime(delay_time);
			// The completion listener, and with it the tag's effect in onCustomCompletion, is
			// attached only when anime is true.
			if (anime)
				voice_player.setListener(this);
			else
				voice_player.setListener(null);
			if (now_play) {
				voice_player.start();
			}

			// After startVisualizer, the mouth loops at 160 ms on and off and is stopped after the
			// clip's duration by mouth_runnable. Any earlier pending stop is cancelled first so
			// two timers never overlap.
			if (is_mouth_start) {
				if (mouth_runnable != null) {
					mouth_handler.removeCallbacks(mouth_runnable);
					mouth_runnable = null;
				}

				g_story_scene.startMouthAnimatingLoop(new long[] { 160l, 160l });
				mouth_runnable = new Runnable() {
					@Override
					public void run() {
						if (mouth_runnable != null) {
							mouth_handler.removeCallbacks(mouth_runnable);
							mouth_runnable = null;
						}
						g_story_scene.stop_mouth();
					}
				};
				mouth_handler.postDelayed(mouth_runnable,
						voice_player.getDuration());
			}

			return true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			MyLog.show(this, "Nothing:" + filename_iOS);
			return true;
		}

	}

	/**
	 * Pauses the voice, cancels the pending mouth stop and closes the mouth.
	 */
	private void stop_voice() {
		if (g_voice_player != null) {
			g_voice_player.pause();
		}

		if (mouth_runnable != null) {
			mouth_handler.removeCallbacks(mouth_runnable);
			mouth_runnable = null;
		}
		g_story_scene.stop_mouth();
	}

	@Override
	public void onCustomCompletion(A_CustomPlayer mediaPlayer, int tag) {
		if (tag == DF_TR_VOICE_END || tag == DEF_DIALOG_NEXT) {
			MyLog.show(this,
					""
							+ (new Throwable()).getStackTrace()[0].getMethodName());
			next_scenario();
		} else if (mediaPlayer == g_bgm_player[0]
				|| mediaPlayer == g_bgm_player[1]) {
			g_story_scene.staff_roll_end();
			MyLog.show(this,
					""
							+ (new Throwable()).getStackTrace()[0].getMethodName());
			next_scenario();
		}
	}

	/**
	 * Set by startVisualizer, whatever its argument, and cleared by releaseVisualizer. It decides
	 * whether speak_voice runs the timed mouth loop.
	 */
	boolean is_mouth_start = false;
	Runnable mouth_runnable;
	Handler mouth_handler = new Handler();

	private void startVisualizer(boolean multi_check) {
		is_mouth_start = true;
	}

	private void releaseVisualizer() {
		is_mouth_start = false;
	}

	/**
	 * Drives the 100 ms training tick from s_traning_start.
	 */
	private Handler g_main_handler = new Handler();
	private Runnable g_main_runnable;

	/**
	 * Prefix for costume-specific message types in traning_message; null means none.
	 */
	private String g_costume_addon = null;
	private Random g_rnd = new Random();
	/**
	 * Cycles 0, 1, 2 on each rare roll in random_voice; free mode speaks a message only when it is
	 * back at 0.
	 */
	private int random_count = 0;
	private boolean traning_angry = false;
	private boolean traning_nervous = false;

	/**
	 * A "free" mode entry counts up from zero (+10 clock, +1 tap). Any other value sets a
	 * countdown whose start values come later from s_traning_dialog or s_saved_traning_val_set. A
	 * missing mode keeps the previous direction.
	 */
	private void s_traning_init(Map g_scenario_f) {
		String tmpstr = A_Plist.getString(g_scenario_f, "mode");
		if (tmpstr != null) {
			if (tmpstr.equals("free")) {
				g_clock_add = 10;
				g_tap_add = 1;
				g_tap_count = 0;
				g_clock_time = 0;
				g_story_scene.set_count(g_tap_count);
				g_story_scene.set_timer(g_clock_time);
				g_total_time = g_clock_time;
				g_total_count = g_tap_count;
			} else {
				g_clock_add = -10;
				g_tap_add = -1;
			}
		}
		g_traning_sync = A_Plist.getBoolean(g_scenario_f,
				"sync_background_second");

		traning_type = A_Plist.getInteger(g_scenario_f, "traning_type", 0);
		traning_sync_background_second = A_Plist.getBoolean(
				g_scenario_f, "sync_background_second");
		g_story_scene.remove_event();
		g_story_scene.free_mode(g_scenario_mode.equals("free"), !g_scenario_mode.equals("free"));
		// Either passport flag overrides the first free_mode argument to false.
		if(A_Data.loadBooleanData(this, "passport", false)||A_Data.loadBooleanData(this, "AU_PASSPORT", false))
			g_story_scene.free_mode(false, !g_scenario_mode.equals("free"));
		g_story_scene.set_medal_count(g_medal_all);
		// Arm-stand training (type 2) turns ads off, so cheat_message shows nothing there.
		if (traning_type == 2)
			g_advatise_appear = false;
		MyLog.show(this,
				""
						+ (new Throwable()).getStackTrace()[0].getMethodName());
		next_scenario();
	}

	/**
	 * Difficulty 1 reads the "soft" table and any other value reads "hard". The row is chosen by
	 * scene number and the entry by "index". Time is stored in seconds and multiplied by 100, so
	 * "60" becomes 6000, which the tick counts down 10 at a time.
	 */
	private void s_traning_dialog(Map map) {
		int df_index = A_Plist.getInteger(map, "index");
		int difficult = Integer.parseInt(A_NenshoUtil.load_profile(this,
				"dificult_level", "" + 0));
		MyLog.show(this, "difficult" + difficult);
		String key = "hard";
		if (difficult == 1) {
			key = "soft";
		}
		Map levels_map = A_Plist.read_plist_xml(this, "ja",
				"ja_p_difficultyinformation.plist", false);

		ArrayList levels = A_Plist.getArray(levels_map, key);
		Map tmpmap = (Map) ((ArrayList) levels.get(g_scene)).get(df_index);
		String tmpstr = arr_or_str(tmpmap, "msg", 1);

		try {
			switch (g_language_no) {
			case 0:
				break;
			case 1:
				tmpstr = arr_or_str(tmpmap, "en", 1);
				break;
			case 2:
				tmpstr = arr_or_str(tmpmap, "en", 1);
				break;
			case 3:
				tmpstr = arr_or_str(tmpmap, "tw", 1);
				break;
			case 4:
				tmpstr = arr_or_str(tmpmap, "es", 1);
				break;
			case 5:
				tmpstr = arr_or_str(tmpmap, "kr", 1);
				break;
			default:
				break;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		String voicename = change_tag(tmpstr);
		String path = A_Plist.getString(tmpmap, "path", "");

		g_clock_time = 100 * Integer.parseInt(arr_or_str(tmpmap, "time", 1));
		g_tap_count = Integer.parseInt(arr_or_str(tmpmap, "count", 1));
		g_total_time = g_clock_time;
		g_total_count = g_tap_count;
		// Without "keep", the default is 3.
		String keep = A_Plist.getString(tmpmap, "keep", null);
		if (keep != null) {
			g_keep = Float.parseFloat(keep);
		} else {
			g_keep = 3f;
		}
		String visible_count = A_Plist.getString(tmpmap, "visible", null);
		// Only "visible" = "false" hides the counters.
		if (visible_count == null || !visible_count.equals("false")) {
			g_story_scene.set_count(g_tap_count);
			g_story_scene.set_timer(g_clock_time);
		}

		// Missing or empty text advances at once. Otherwise the text is shown and the script waits
		// for a tap.
		if (voicename == null) {
			MyLog.show(this,
					""
							+ (new Throwable()).getStackTrace()[0].getMethodName());
			next_scenario();
			return;
		}
		if (voicename.length() < 1) {
			MyLog.show(this,
					""
							+ (new Throwable()).getStackTrace()[0].getMethodName());
			next_scenario();
			return;
		}
		dialog_show();
		TextView view = (TextView) findViewById(R.id.textview);

		textview_text(view, voicename);
		if (!path.equals("")) {
			startVisualizer(true);
			speak_voice(g_voice_player, g_voice_format + path, false);
		}

	}

	/**
	 * Returns null when the key is missing, a string value as it is, and otherwise element index
	 * of the list. With index 1, {"time": ["30", "60"]} gives "60".
	 */
	private String arr_or_str(Map tmpmap, String key_text, int index) {
		Object tmplist = tmpmap.get(key_text);
		if (tmplist == null) {
			return null;
		}
		MyLog.show(this, tmplist.getClass().getSimpleName());
		if (tmplist.getClass().getSimpleName().equals("String")) {
			return (String) tmplist;
		} else {
			return (String) ((ArrayList) tmplist).get(index);
		}
	}

	/**
	 * While true, taps go to s_push_traning, speak_voice plays real voices even without purchase,
	 * and training modes show the menu.
	 */
	private boolean g_now_traning = false;

	/**
	 * Arm-stand type 3 resets its camera, squat type 1 arms squat detection, and sensors are
	 * registered. Each tick adds one idle tick up to 150 (15 seconds), after which it asks for a
	 * wait message on every tick, and it moves the clock.
	 */
	private void s_traning_start(Map g_scenario_f) {
		if (traning_type == 3) {
			g_story_scene.push_haikin_back();
		}
		if (traning_type == 1) {
			start_squat_counting();
		}

		init_sensor();

		g_story_scene.appear_traning(true);

		g_main_runnable = new Runnable() {
			@Override
			public void run() {
				if (g_interval < 150) {
					g_interval++;
				} else {
					voice_wait_message();
				}
				update_clock();
				g_main_handler.postDelayed(g_main_runnable, 100);
			}
		};
		g_main_handler.postDelayed(g_main_runnable, 100);
	}

	/**
	 * Unregisters sensors, stops squat counting, hides the training display and clears the
	 * training, yami and angry flags before advancing.
	 */
	private void s_traning_end() {
		if (g_sensor_manager != null) {
			g_sensor_manager.unregisterListener(this);
			g_sensor_manager = null;
		}
		if (traning_type == 1) {
			stop_squat_counting();

			g_story_scene.squat_init();
		}
		g_story_scene.appear_traning(false);

		g_now_traning = false;
		traning_yami = false;
		traning_angry = false;
		MyLog.show(this,
				"" + (new Throwable()).getStackTrace()[0].getMethodName());
		next_scenario();
	}

	private void s_down_camera() {
		g_story_scene.push_haikin_back();
		MyLog.show(this,
				"" + (new Throwable()).getStackTrace()[0].getMethodName());
		next_scenario();
	}

	private void s_up_camera() {
		g_story_scene.push_haikin(false);
		MyLog.show(this,
				"" + (new Throwable()).getStackTrace()[0].getMethodName());
		next_scenario();
	}

	private void s_set_item(Map map) {
		// Waits until the scene signals that the item is placed.
		set_wait_flg(true);
		final String tmpstr = A_Plist.getString(map, "path");
		g_story_scene.set_item(tmpstr);
	}

	private void s_remove_item() {
		set_wait_flg(true);

		g_story_scene.remove_item();
	}

	private void s_icutin(Map map) {
		// The cut-in image is loaded from "event/" under a lowercased name, and the script waits
		// for the scene.
		set_wait_flg(true);
		final String tmpstr = A_Plist.getString(map, "path");

		final String filename = "event/" + tmpstr.toLowerCase(Locale.US);
		g_story_scene.set_icutin(filename);

	}

	private void s_icutout() {
		set_wait_flg(true);

		g_story_scene.remove_icutin();
	}

	/**
	 * Snaps the front layer fully on, shows the appear view and clears dialog text, then advances.
	 */
	private void s_ifeedmaskon() {
		((TextView) findViewById(R.id.appearview)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.textview)).setText("");
		g_story_scene.frontend_change(0, 0f, 1, 1, false);
		MyLog.show(this,
				"" + (new Throwable()).getStackTrace()[0].getMethodName());
		next_scenario();
		return;

	}

	private void s_set_costume(Map map) {
		// An entry without "costume_name" clears the costume back to null.
		g_costume_addon = A_Plist.getString(map, "costume_name", null);
		MyLog.show(this,
				"" + (new Throwable()).getStackTrace()[0].getMethodName());
		next_scenario();

	}

	private void s_set_traning_yami() {
		traning_yami = true;
		MyLog.show(this,
				"" + (new Throwable()).getStackTrace()[0].getMethodName());
		next_scenario();
	}

	/**
	 * Each 100 ms tick adds g_clock_add (±10), so the clock counts hundredths of a second. A
	 * countdown that goes below zero is clamped to 0 and fails the training. Counting up stops at
	 * 356400, which is 3564 seconds.
	 */
	private void update_clock() {
		g_clock_time += g_clock_add;
		if (g_clock_add < 0 & g_clock_time < 0) {
			g_clock_time = 0;
			traning_failed();
		}
		if (g_clock_time > 356400) {
			g_clock_time = 356400;
		}
		g_story_scene.set_timer(g_clock_time);
	}

	/**
	 * Replaces the running script with the failure list from the base plist:
	 * "traning_failed_free_mode" for free mode, otherwise "traning_failed_<mode>", e.g.
	 * "traning_failed_scenario". It then runs that list from its first entry.
	 */
	private void traning_failed() {

		remove_traning_timer();
		Map tmpmap = A_Plist.read_plist_xml(this, "ja", "ja_p_traning_base.plist",
				false);
		String key = "traning_failed";
		if (g_scenario_mode.equals("free")) {
			key += "_free_mode";
		} else {
			key += "_" + g_scenario_mode;
		}
		g_scenario = (ArrayList) tmpmap.get(key);
		g_scenario_count = 0;
		scenario();

	}

	/**
	 * Sets the wait flag and marks training active. Synced modes advance when their voice ends
	 * through the DF_TR_VOICE_END tag.
	 */
	private void s_traning_message(Map map) {
		set_wait_flg(true);
		g_now_traning = true;
		final String mode = A_Plist.getString(map, "mode", "").trim();
		if (mode != null) {
			traning_message(mode);
		}
	}

	private void traning_message(String mode) {
		traning_message(mode, true);
	}

	/**
	 * Only start, success, end, failed and traning_start keep sync; other modes never advance the
	 * script. The query picks one random enabled, switched-on row of type <mode> or sp_<mode> for
	 * a level that is cleared or 0. With voice mode 2 and "start", that is voice_collection_2 with
	 * type 'start' or 'sp_start'.
	 */
	private void traning_message(String mode, boolean sync) {
		if (mode.equals("traning_start") || mode.equals("start")
				|| mode.equals("success") || mode.equals("traning_start")
				|| mode.equals("end") || mode.equals("failed")) {

		} else {
			sync = false;
		}

		String message = "select * from voice_collection_" + traning_voice_mode
				+ " where (type = '"
				+ mode
				+ "' or type = 'sp_"
				+ mode
				+ "')"
				+ " and enabled = 0 and on_off = 0 and level in (select total_index from episode " +
				" where clear = 0 or level = 0) ORDER BY RANDOM() LIMIT 1 ";
		// 衣装ごとのメッセージがあればそちらを使う
		if (g_costume_addon != null) {
			// costume_name_message_type
			String table = "voice_collection_" + traning_voice_mode;
			// A costume with at least one switched-on row of type "<costume>_<mode>" uses that row
			// (the first by type) in place of the random pick.
			String where = "type = '" + g_costume_addon + "_" + mode + "'";
			int count_row = Integer.parseInt(A_DB.return_sql_result(this, table,
					"count(*)", where + " and on_off = 0 "));
			if (count_row > 0) {
				message = "select * from " + table + " where " + where
						+ " and enabled = 0 and on_off = 0 ORDER BY type LIMIT 1 ";
			}
		}
		g_text_handler.removeCallbacks(g_text_runnable);
		g_text_runnable = null;
		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();

		Cursor mCursor = db.rawQuery(message, null);

		mCursor.moveToFirst();
		// With no matching row or null text, nothing is shown. A synced mode then has no voice to
		// advance the script.
		if (!mCursor.isAfterLast()) {
			String str = mCursor.getString(mCursor
					.getColumnIndex(getString(R.string.tb_serifu)));
			String voice = mCursor.getString(mCursor
					.getColumnIndex("voice"));
			String mayu_name = mCursor.getString(mCursor.getColumnIndex("mayu"));
			String eye_name = mCursor.getString(mCursor.getColumnIndex("eye"));
			String cheek_name = mCursor.getString(mCursor.getColumnIndex("cheek"));
			String mouth_name = mCursor.getString(mCursor.getColumnIndex("mouth"));
			if (str != null) {
				face_set(mayu_name, eye_name, cheek_name, mouth_name);
				dialog_show();
				TextView view = (TextView) findViewById(R.id.textview);
				// The "####" prefix becomes the character name during typing, so the name appears
				// at once and the quoted line types out.
				str = "####" + getString(R.string.quate_before) + str
						+ getString(R.string.quate_after);
				textview_text(view, str);
				startVisualizer(true);
				if (sync)
					speak_voice(g_voice_player, "traning/" + traning_voice_mode
							+ "/" + g_language_head + "_" + voice, true,
							100, DF_TR_VOICE_END,true,1.0f,false);
				else
					speak_voice(g_voice_player, "traning/" + traning_voice_mode
							+ "/" + g_language_head + "_" + voice, false);

			}
		}
		mCursor.close();
		db.close();
	}

	/**
	 * Nervous mode forces a fixed face and ignores the row. Otherwise each part name is mapped to
	 * its index, and an unknown name leaves that part unchanged.
	 */
	private void face_set(String mayu_name, String eye_name,
			String cheek_name, String mouth_name) {
		if (traning_nervous) {
			g_story_scene.stop_eye();
			set_now_eyebrow(0, false);
			set_now_eye(1, false);
			set_now_cheek(0, false);
			set_now_mouth(2, false);
			return;
		}
		if (mayu_name.equals("normal")) {
			set_now_eyebrow(0, false);
		}
		if (mayu_name.equals("shy")) {
			set_now_eyebrow(1, false);
		}
		if (mayu_name.equals("anger")) {
			set_now_eyebrow(2, false);
		}
		if (mayu_name.equals("charm")) {
			set_now_eyebrow(3, false);
		}
		if (mayu_name.equals("surprise")) {
			set_now_eyebrow(4, false);
		}
		if (mayu_name.equals("cry")) {
			set_now_eyebrow(5, false);
		}

		if (eye_name.equals("normal")) {
			set_now_eye(0, false);
		}
		if (eye_name.equals("smile")) {
			set_now_eye(3, false);
		}
		if (eye_name.equals("charm")) {
			set_now_eye(4, false);
		}
		if (eye_name.equals("fuel")) {
			set_now_eye(1, false);
		}
		if (eye_name.equals("surprise")) {
			set_now_eye(5, false);
		}
		if (eye_name.equals("sleep")) {
			set_now_eye(2, false);
		}
		if (eye_name.equals("fear")) {
			set_now_eye(8, false);
		}
		if (eye_name.equals("ffear")) {
			set_now_eye(11, false);
		}
		if (eye_name.equals("cry")) {
			set_now_eye(12, false);
		}

		if (mouth_name.equals("normal")) {
			set_now_mouth(0, false);
		}
		if (mouth_name.equals("shy")) {
			set_now_mouth(2, false);
		}
		if (mouth_name.equals("anger")) {
			set_now_mouth(4, false);
		}
		if (mouth_name.equals("cry")) {
			set_now_mouth(6, false);
		}

		if (cheek_name.equals("normal")) {
			set_now_cheek(0, false);
		}
		if (cheek_name.equals("shy")) {
			set_now_cheek(1, false);
		}
		if (cheek_name.equals("charm")) {
			set_now_cheek(2, false);
		}
	}

	/**
	 * Shows the bonus dialog when this scene's episode row still has clear = -1, and its OK button
	 * advances; otherwise the script advances at once. Unlike check_voice_release, no voice level
	 * is checked.
	 */
	private void s_clear_bonus() {
		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
		Cursor mCursor = db.query("episode", new String[] { "clear" },
				"clear=-1 and total_index = " + g_scene, null, null, null, null);
		mCursor.moveToFirst();
		if (!mCursor.isAfterLast()) {
			Map etcmap = new HashMap();
			etcmap.put("type", "0.6");
			etcmap.put("message_text_align", "center");
			g_dialog = new A_DialogAlert(this);
			g_dialog.dialog_message(this,
					getString(R.string.voice_bonus_title),
					getString(R.string.voice_bonus), getString(R.string.ok),
					null, new OnClickListener() {
						@Override
						public void onClick(View v) {
							g_dialog.dismiss();
							MyLog.show(this, ""
									+ (new Throwable()).getStackTrace()[0].getMethodName());
							next_scenario();
						}
					}, null, etcmap);
			mCursor.close();
			db.close();
		} else {
			mCursor.close();
			db.close();
			MyLog.show(this,
					""
							+ (new Throwable()).getStackTrace()[0].getMethodName());
			next_scenario();
		}
	}

	private void s_check_lock() {
		next_scenario();
	}

	/**
	 * Pauses rendering and the engine, stops voice and textures, then sends the results to
	 * ResultActivity both as extras and through A_Data.save_intent under the same keys.
	 */
	private void s_result(Map map) {// リザルト画面へ遷移
		mRenderSurfaceView.onPause();
		if (this.isGamePaused() == false) {
			this.onPauseGame();
		}
		stop_voice();
		releaseVisualizer();
		ResourceUtil.getInstance(this).resetAllTexture();
		Intent result_intent = new Intent(this, ResultActivity.class);
		result_intent.putExtra("g_scene", g_scene);
		result_intent.putExtra("g_type", g_scenario_mode + "_" + g_scene);
		result_intent.putExtra("g_point", (int) g_traning_point);
		result_intent.putExtra("g_traning_type", traning_type);
		result_intent.putExtra("g_medal_count", g_medal_count);
		result_intent.putExtra("g_medal_all", g_medal_all);
		A_Data.save_intent(this, "g_scene", g_scene + "");
		A_Data.save_intent(this, "g_type", g_scenario_mode + "_" + g_scene);
		A_Data.save_intent(this, "g_point", (int) g_traning_point + "");
		A_Data.save_intent(this, "g_traning_type", traning_type + "");
		A_Data.save_intent(this, "g_medal_count", g_medal_count + "");
		A_Data.save_intent(this, "g_medal_all", g_medal_all + "");
		// Count-up sessions report the tap tally and elapsed clock. Scenario mode reports the
		// totals merged over its countdowns. Other modes report used amounts: starting at 120 taps
		// with 30 left gives 90, and 18000 start with 6000 left gives 120 seconds.
		if (g_tap_add > 0) {

			result_intent.putExtra("g_count", g_free_count);
			result_intent.putExtra("g_time", g_clock_time / 100);

			A_Data.save_intent(this, "g_count", g_free_count + "");
			A_Data.save_intent(this, "g_time", g_clock_time / 100 + "");

		} else if (g_scenario_mode.equals("scenario")) {
			MyLog.show(this, "count:" + g_merge_count + " clock"
					+ g_merge_time / 100);
			result_intent.putExtra("g_count", g_merge_count);
			result_intent.putExtra("g_time", g_merge_time / 100);

			A_Data.save_intent(this, "g_count", g_merge_count + "");
			A_Data.save_intent(this, "g_time", g_merge_time / 100 + "");
		} else {
			MyLog.show(this, "count:" + g_total_count + "/" + g_tap_count
					+ " clock" + g_total_time / 100 + "/" + g_clock_time);
			result_intent.putExtra("g_count", g_total_count - g_tap_count);
			result_intent.putExtra("g_time", (g_total_time - g_clock_time) / 100);

			A_Data.save_intent(this, "g_count", (g_total_count - g_tap_count)
					+ "");
			A_Data.save_intent(this, "g_time", (g_total_time - g_clock_time) / 100
					+ "");
		}
		startActivity(result_intent);
		finish();
	}

	/**
	 * Restores the last training setup. A zero from storage becomes 120 taps or 18000 (180
	 * seconds).
	 */
	private void s_saved_traning_val_set() {
		g_clock_time = 100 * A_Data.loadIntData(this, "traning_time");
		g_tap_count = A_Data.loadIntData(this, "traning_count");
		if (g_tap_count == 0)
			g_tap_count = 120;
		if (g_clock_time == 0)
			g_clock_time = 18000;
		g_story_scene.set_count(g_tap_count);
		g_story_scene.set_timer(g_clock_time);
		g_total_time = g_clock_time;
		g_total_count = g_tap_count;
		MyLog.show(this,
				"" + (new Throwable()).getStackTrace()[0].getMethodName());
		next_scenario();
	}

	private void s_shine_mode(boolean flg) {
		g_story_scene.shine_on_off(flg);
		next_scenario();
	}

	private void s_start_vibration(Map map) {
		// Does not advance; the scene decides when the vibration step ends.
		g_story_scene.s_start_vibration(map);
	}

	private void s_wait_timer(Map map) {
		set_wait_flg(true);

		// Milliseconds to seconds: 1500 becomes 1.5. A zero or negative time leaves the script
		// waiting with no timer.
		float time = A_Plist.getFloat(map, "time", 0) * 0.001f;
		if (time > 0) {
			g_story_scene.s_wait(time);
		} else {
			set_wait_flg(true);
		}
	}

	private void set_wait_flg(boolean flg) {
		g_wait_flg = flg;
	}

	/**
	 * Stops all audio and timers first, because stopall leaves the player fields null and only
	 * works right before finishing.
	 */
	private void return_title() {
		stopall();
		Intent intent = new Intent(this, TitleActivity.class);
		startActivity(intent);
		finish();
	}

	private void s_alarm_finish() {
		finish();
	}

	/**
	 * Releases both BGM channels and the voice player and sets those fields to null. It is
	 * therefore only called right before finish or in onDestroy, and the null checks let it run
	 * twice.
	 */
	private void stopall() {
		voice_stop();
		remove_traning_timer();
		if (g_bgm_player != null) {
			for (int i = 0; i < g_bgm_player.length; i++) {
				g_bgm_player[i].pause();
				g_bgm_player[i].setOnCompletionListener(null);
				g_bgm_player[i].release();
			}
		}
		if (g_voice_player != null)
			g_voice_player.release();
		g_voice_player = null;
		g_bgm_player = null;
		g_main_handler.removeCallbacks(g_main_runnable);
		g_text_handler.removeCallbacks(g_text_runnable);
	}

	private void voice_stop() {
		if (g_voice_player != null && g_voice_player.isPlaying()) {
			g_voice_player.stop();
			g_voice_player.setOnCompletionListener(null);
		}
	}

	private void bgm_stop(int channel) {
		g_bgm_player[channel].pause();
		g_bgm_player[channel].setOnCompletionListener(null);
	}

	protected PowerManager.WakeLock wakelock;
	protected KeyguardManager.KeyguardLock keyguardlock;
	protected KeyguardManager keyguardmanager;

	/**
	 * Called on every resume in every mode. It lets the window show above the lock screen and
	 * holds a dim wake lock that also turns the screen on; before API 13 it also disables the
	 * keyguard.
	 */
	@SuppressLint("InlinedApi")
	private void set_alarm_mode() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
					WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			PowerManager pm = (PowerManager) this.getSystemService(POWER_SERVICE);
			wakelock = pm.newWakeLock(
					(PowerManager.SCREEN_DIM_WAKE_LOCK
							| PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE),
					"disableLock");
			wakelock.acquire();
		} else {
			PowerManager pm = (PowerManager) this.getSystemService(POWER_SERVICE);
			wakelock = pm.newWakeLock(
					(PowerManager.SCREEN_DIM_WAKE_LOCK
							| PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE),
					"disableLock");
			wakelock.acquire();
			KeyguardManager km = (KeyguardManager) this
					.getSystemService(KEYGUARD_SERVICE);
			keyguardlock = km.newKeyguardLock("disableLock");
			keyguardlock.disableKeyguard();
		}
	}

	/**
	 * Releases the wake lock only while it is held, and re-enables the keyguard only where it was
	 * disabled.
	 */
	@SuppressWarnings("deprecation")
	private void release_alarm_mode() {
		if (wakelock != null && wakelock.isHeld() == true)
			wakelock.release();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2 && keyguardlock != null)
			keyguardlock.reenableKeyguard();
	}

	private boolean g_alarm_mode = false;
	private Handler g_alarm_handler = new Handler();
	private Runnable g_alarm_runnable;

	/**
	 * Keeps taps blocked, shows the menu, then speaks a random line every 10 seconds after a first
	 * one at 1 second. The lines are not synced, so they never advance the script.
	 */
	private void s_alarm_play() {
		g_alarm_mode = true;

		g_wait_flg = true;
		s_menu_on_off(true);
		final Random rnd = new Random();
		g_alarm_runnable = new Runnable() {
			@Override
			public void run() {
				switch (rnd.nextInt(4)) {
				case 0:
					traning_message("wait", false);
					break;
				case 1:
					traning_message("scenario", false);
					break;
				case 2:
					traning_message("end", false);
					break;
				default:
					traning_message("success", false);
					break;
				}
				g_alarm_handler.postDelayed(g_alarm_runnable, 10000);
			}
		};
		g_alarm_handler.postDelayed(g_alarm_runnable, 1000);
	}

	/**
	 * Stops the repeating alarm lines and advances.
	 */
	private void s_alarm_close() {
		g_alarm_handler.removeCallbacks(g_alarm_runnable);
		next_scenario();
	}

	/**
	 * Stops rendering, the engine and vibration, and stops listening for commands. An alarm that
	 * is interrupted stops and returns to the title.
	 */
	@Override
	public void onPause() {
		super.onPause();
		A_Data.saveBooleanData(this, "NOW_ON_PAUSE", true);
		mRenderSurfaceView.onPause();
		if (this.isGamePaused() == false) {
			this.onPauseGame();
		}
		try {
			Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vib.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mCommandRecivier);
		releaseVisualizer();
		release_alarm_mode();
		if (g_alarm_mode == true) {
			s_alarm_close();
			return_title();
		}
	}

	/**
	 * Language mode is refreshed before super.onResume. The command receiver is registered again
	 * under "main_activity", and the wake lock is taken again.
	 */
	@Override
	public void onResume() {
		A_PointSystem.change_language_mode(this);
		super.onResume();
		mRenderSurfaceView.onResume();
		onResumeGame();
		LocalBroadcastManager.getInstance(this)
				.registerReceiver(mCommandRecivier, new IntentFilter("main_activity"));
		set_alarm_mode();
		A_Data.saveBooleanData(this, "NOW_ON_PAUSE", false);
	}

	@Override
	public void onResumeFragments() {
		super.onResumeFragments();
	}

	@Override
	public synchronized void onPauseGame() {
		// The engine may still be null before it has been created.
		if (mEngine != null) {
			this.mEngine.stop();
		}
	}

	@Override
	public void onDestroy() {
		// Releases the music and voice players, then the effect player and the sound pool.
		stopall();
		g_se_player.release();
		soundPool.release();
		super.onDestroy();
	}

	/**
	 * Clock in hundredths of a second, changed by g_clock_add each 100 ms tick; -10 counts down
	 * and +10 counts up.
	 */
	public int g_clock_time = 120;
	public int g_clock_add = -10;
	public int g_tap_count = 0;
	public int g_tap_add = -1;
	/**
	 * Taps since the last reset. Count-up mode wraps it at 100, and it picks the count voice
	 * number.
	 */
	public int g_count = 0;
	private int g_count_up = 0;
	private boolean traning_sync_background_second = false;
	/**
	 * Values at the start of the current countdown, used to work out how much was done.
	 */
	public int g_total_time = 0;
	public int g_total_count = 0;
	private Runnable g_squat_runnable;
	/**
	 * Time and taps summed over every finished countdown in a scenario, which s_result reports for
	 * scenario mode.
	 */
	public int g_merge_time = 0;
	public int g_merge_count = 0;
	public int g_free_count = 0;
	public int traning_type = 0;
	/**
	 * Ticks since the last counted tap. It starts at 10 so the first tap passes the more-than-7
	 * check.
	 */
	private int g_interval = 10;
	public float g_traning_point = 0.0f;
	/**
	 * Cleared when a traning_point entry runs, which turns off later menu skips.
	 */
	private Boolean g_skip_mode = true;

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 加速度センサーをoff
		if (g_sensor_manager != null) {
			g_sensor_manager.unregisterListener(this);
			g_sensor_manager = null;
		}
	}

	private boolean g_is_sensor;
	private SensorManager g_sensor_manager;
	private Sensor g_sensor = null;
	private Boolean g_start_flg = false;

	/**
	 * Does nothing when the profile disabled sensors. Otherwise it registers the first
	 * accelerometer and the first proximity sensor at game rate, and g_sensor and g_is_sensor keep
	 * the last registration.
	 */
	private void init_sensor() {
		if (g_sensor_flg == false)
			return;
		g_sensor_manager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		List<List<Sensor>> sensors_list = new ArrayList<List<Sensor>>();
		sensors_list.add(g_sensor_manager.getSensorList(Sensor.TYPE_ACCELEROMETER));
		sensors_list.add(g_sensor_manager.getSensorList(Sensor.TYPE_PROXIMITY));
		for (List<Sensor> list : sensors_list) {
			if (list.size() > 0) {
				g_sensor = list.get(0);
				g_is_sensor = g_sensor_manager.registerListener(this, g_sensor,
						SensorManager.SENSOR_DELAY_GAME);
			}
		}
	}

	private boolean g_sensor_flg = true;
	private int g_sensor_level = 0;
	/**
	 * Low-pass estimate of gravity and the motion left over after removing it.
	 */
	private float[] currentOrientationValues = { 0.0f, 0.0f, 0.0f };
	private float[] currentAccelerationValues = { 0.0f, 0.0f, 0.0f };

	private boolean isSitting = false;
	private boolean isDecelerationStarted = false;
	/**
	 * 1.5 at the initial level 0; param_init sets it again from the level it reads.
	 */
	private double kUserAccelerationThreshold = 1.5 + 0.5 * (g_sensor_level % 5);
	private boolean g_is_first = false;
	/**
	 * A movement past the threshold must last this many milliseconds before it counts as a squat
	 * step.
	 */
	private long kDecelerationTime = 200;

	// This function is called whenever a new motion sensor data is available.
	private void check_sqwat(SensorEvent event) {
		// In this example the direction of the 'down' (gravity) it is calculated as an
		// average value from accelerometer. The 'down direction' could be also determined
		// using the gravity sensor, significantly improving accuracy of said calculations.
		// But some of the mobile devices do not have one.
		final float kFilteringFactor = 0.1f;
		// Each reading moves the gravity estimate 10% of the way toward itself: from 0, a steady
		// 9.8 gives 0.98, then 1.862. Subtracting the estimate leaves the motion.
		currentOrientationValues[0] = (event.values[0] * kFilteringFactor)
				+ (currentOrientationValues[0] * (1.0f - kFilteringFactor));
		currentOrientationValues[1] = (event.values[1] * kFilteringFactor)
				+ (currentOrientationValues[1] * (1.0f - kFilteringFactor));
		currentOrientationValues[2] = (event.values[2] * kFilteringFactor)
				+ (currentOrientationValues[2] * (1.0f - kFilteringFactor));
		currentAccelerationValues[0] = event.values[0] - currentOrientationValues[0];
		currentAccelerationValues[1] = event.values[1] - currentOrientationValues[1];
		currentAccelerationValues[2] = event.values[2] - currentOrientationValues[2];
		double accelerationGravityDirectionMagnitude = gravityDirectionMagnitudeForMotion(
				currentAccelerationValues[0], currentAccelerationValues[1],
				currentAccelerationValues[2], currentOrientationValues[0],
				currentOrientationValues[1], currentOrientationValues[2]);
		Log.v("Comment", "gravity" + accelerationGravityDirectionMagnitude);
		validateGravityDirectionMagnitude(accelerationGravityDirectionMagnitude);
	}

	private double gravityDirectionMagnitudeForMotion(double ax, double ay, double az,
			double ox, double oy, double oz) {
		// intermediate vars
		double aa = Math.pow(ax, 2);
		double ab = Math.pow(ay, 2);
		double ac = Math.pow(az, 2);
		double oa = Math.pow(ox, 2);
		double ob = Math.pow(oy, 2);
		double oc = Math.pow(oz, 2);
		// Gives the length of the acceleration projected onto the gravity estimate (|a| times the
		// cosine of the angle). Math.round returns a long, and dividing by 100.0 keeps two
		// decimals: 2.374 becomes 237, then 2.37. A zero vector gives
		// NaN, which Math.round turns into 0.
		return Math.round((Math.sqrt(aa + ab + ac) * ((ax * ox + ay * oy + az * oz) / Math
				.sqrt((aa + ab + ac) * (oa + ob + oc)))) * 100) / 100.0;
	}

	/**
	 * With no step pending, a value at or above the threshold in size schedules squatHandler after
	 * 200 ms. While a step is pending, it is cancelled as soon as the value stops staying past the
	 * threshold in the expected direction. With threshold 2.0 while standing, readings 2.3, 2.1,
	 * 1.8 cancel it on the third.
	 */
	private void validateGravityDirectionMagnitude(double theVvalue) {
		if (g_squat_runnable != null) {
			if ((isSitting && isDecelerationStarted && theVvalue > -kUserAccelerationThreshold)
					|| (!isSitting && isDecelerationStarted && theVvalue < kUserAccelerationThreshold)) {
				g_squat_handler.removeCallbacks(g_squat_runnable);
				g_squat_runnable = null;
			}
		} else {
			if (Math.abs(theVvalue) < kUserAccelerationThreshold)
				return;
			if (isSitting) {
				final Runnable tmp = new Runnable() {
					@Override
					public void run() {
						squatHandler();
					}
				};
				g_squat_runnable = tmp;
				isDecelerationStarted = true;
				g_squat_handler.postDelayed(g_squat_runnable, kDecelerationTime);
			} else if (!isSitting) {
				final Runnable tmp = new Runnable() {
					@Override
					public void run() {
						squatHandler();
					}
				};
				g_squat_runnable = tmp;
				isDecelerationStarted = true;
				g_squat_handler.postDelayed(g_squat_runnable, kDecelerationTime);
			}
		}
	}

	private Handler g_squat_handler = new Handler();

	/**
	 * The first step after start_squat_counting is dropped. After that, each step flips sitting
	 * and standing: rising counts a push during training and moves the squat back, and sitting
	 * moves it down.
	 */
	private void squatHandler() {
		if (g_is_first) {
			g_is_first = false;
			return;
		}
		// sitting or rising?
		if (isSitting) {
			isSitting = false;
			if (g_now_traning) {
				s_push_traning(false);
			}
			s_move_squat(-1);
		} else {
			isSitting = true;
			s_move_squat(1);
		}
		isDecelerationStarted = false;
		g_squat_handler.removeCallbacks(g_squat_runnable);
		g_squat_runnable = null;
	}

	public void s_move_squat(int updown) {

		if (updown == -1) {
			g_story_scene.squat_back(g_traning_sync);
		} else {
			g_story_scene.push_squat(g_traning_sync, false);
		}

	}

	/**
	 * Assumes a standing start and drops the first detected step.
	 */
	private void start_squat_counting() {
		isSitting = false;
		g_is_first = true;
		isDecelerationStarted = true;
	}

	/**
	 * Cancels a pending step so a late callback cannot count after training ends.
	 */
	private void stop_squat_counting() {
		if (g_squat_runnable != null) {
			g_squat_handler.removeCallbacks(g_squat_runnable);
			g_squat_runnable = null;
		}
		isDecelerationStarted = false;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Squat training listens only to the accelerometer. Other types treat a proximity reading
		// below level + 1 (under 2.0 at level 1) as a tap once more than 7 idle ticks have passed.
		if (traning_type == 1) {
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				check_sqwat(event);
			}
		} else {
			if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
				if (event.values[0] < (g_sensor_level + 1.0f) & g_interval > 7)
					on_click_screen(null);
				return;
			}
		}
	}

	/**
	 * Refused while the script waits, except in alarm mode.
	 */
	public void menu_click(View v) {
		if (g_alarm_mode == false && g_wait_flg)
			return;
		View content = LayoutInflater.from(this).inflate(
				R.layout.story_menu_dialog, null);

		Button skip_button;
		skip_button = (Button) content.findViewById(R.id.skip_button);
		if (g_alarm_mode == true)
			skip_button.setVisibility(View.GONE);
		else {
			// The skip button appears only in scenario mode, after the first entry, when not
			// limited to one language and while skipping is still allowed. Once it is hidden,
			// skipping stays off for the session.
			if (can_traning_skip && g_scenario_count >= 1
					&& g_scenario_mode.equals("scenario") && !g_not_multi_language) {
				skip_button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						g_dialog.dismiss();
						g_bgm_player[0].stop();
						skip_story();
					}
				});
			} else {
				skip_button.setVisibility(View.GONE);
				can_traning_skip = false;
			}
		}
		Button finish_button;
		finish_button = (Button) content.findViewById(R.id.finish_button);

		Button cancel_button;
		cancel_button = (Button) content.findViewById(R.id.cancel_button);
		if (g_alarm_mode == true) {
			can_traning_skip = false;
			finish_button.setText(R.string.finish);
		}
		// In alarm mode finish advances the alarm script; during training it runs the failure
		// script; otherwise it asks before returning to the title.
		finish_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				g_dialog.dismiss();
				if (g_alarm_mode == true) {
					next_scenario();
				} else if (g_now_traning) {
					traning_failed();
				} else {
					show_return_message();
				}
			}
		});
		cancel_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				g_dialog.dismiss();
			}
		});

		Map etcmap = new HashMap();
		// The dialog's "type" value is "1.0" when the skip button is shown and "0.75" otherwise.
		etcmap.put("type", (can_traning_skip) ? "1.0" : "0.75");
		etcmap.put("message_text_align", "center");
		g_dialog = new A_DialogAlert(this);
		g_dialog.dialog_message(this,
				getString(R.string.menu_option), content, null, null, null, null,
				etcmap);

	}

	/**
	 * The most recent dialog. Button listeners dismiss through this field, so a newer dialog
	 * replaces the one they close.
	 */
	private A_DialogAlert g_dialog;

	private void show_return_message() {

		Map etcmap = new HashMap();
		etcmap.put("type", "0.6");
		etcmap.put("message_text_align", "center");
		g_dialog = new A_DialogAlert(this);
		g_dialog.dialog_message(this,
				getString(R.string.dialog_kakunin), getString(R.string.dialog_title_return),
				getString(R.string.dialog_yes),
				getString(R.string.dialog_no),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						g_dialog.dismiss();
						return_title();
					}
				}, null, etcmap);
	}

	/**
	 * Jumps to the next traning_point: the front layer is snapped, any event, item and cut-in is
	 * removed, the text window is shown, and the entry is dispatched. That entry turns skipping
	 * off and advances. Languages other than 0 and 2 use the sub heroine name from then on.
	 */
	private void skip_story() {
		can_traning_skip = false;
		int scene_count = check_traning_point();
		if (scene_count > -1) {
			g_story_scene.frontend_change(1, 0f, 1, 1, false);
			g_story_scene.remove_event();
			g_story_scene.remove_item(false);
			g_story_scene.remove_icutin(false);
			ScrollView scroll_view = (ScrollView) findViewById(R.id.scroll_view);
			scroll_view.setVisibility(View.VISIBLE);
			view_appear(scroll_view, 0);
			TextView view = (TextView) findViewById(R.id.appearview);
			textview_text(view, "");

			if (g_language_no != 0 && g_language_no != 2) {
				g_chara_name = getString(R.string.sub_heroine);
			}
			g_scenario_count = scene_count;
			scenario();
		}

	}

	/**
	 * Scans forward from the current entry for the first traning_point. Its "bgm" is started on
	 * channel 0 at its "volume" (default 0.1), unless that channel is already playing.
	 */
	private int check_traning_point() {
		if (g_skip_mode == false) {
			return -1;
		}
		for (int i = g_scenario_count; i < g_scenario.size() - 1; i++) {
			Map tmpmap = (Map) g_scenario.get(i);
			String command = (String) tmpmap.get("command");
			if (command.equals("traning_point")) {

				String bgm = (String) tmpmap.get("bgm");
				String volume = (String) tmpmap.get("volume");
				float volume_float = 0.1f;
				if (volume != null)
					volume_float = Float.parseFloat(volume);
				if (bgm != null) {
					if (g_bgm_player[0].isPlaying() == false) {
						bgm_play(bgm, volume_float, true, 0);
					}

				}
				return i;
			}
		}
		return -1;

	}

	/**
	 * Always sets full opacity.
	 */
	private void view_appear(ScrollView example, int alpha) {
		example.setAlpha(1.0f);
	}

	private void view_disappear_now(ScrollView example) {
		example.setAlpha(0);
	}

	/**
	 * Clears the wait flag, moves to the next entry and dispatches it. Most advances go through
	 * here.
	 */
	private void next_scenario() {
		set_wait_flg(false);
		g_scenario_count++;
		scenario();
	}

	private long g_tap_backup_time = 0;

	/**
	 * Ignored while waiting. During training, taps less than 500 ms apart are dropped and the rest
	 * count. Otherwise a tap during typing only completes the text, and a tap within 1000 ms of
	 * the last advance is ignored: after an advance at 0 ms, a tap at 700 ms does nothing and one
	 * at 1200 ms advances.
	 */
	public void on_click_screen(View view) {
		if (g_wait_flg == true)
			return;
		long check = System.currentTimeMillis() - g_tap_backup_time;
		if (g_now_traning && check < 500)
			return;

		if (g_now_traning) {
			g_tap_backup_time = System.currentTimeMillis();
			s_push_traning(true);
			return;
		}
		if (g_skip_flg) {
			g_skip_flg = false;
			return;

		}
		if (g_now_traning == false && check < 1000)
			return;
		g_tap_backup_time = System.currentTimeMillis();
		stop_voice();
		MyLog.show(this,
				"" + (new Throwable()).getStackTrace()[0].getMethodName());
		next_scenario();
	}

	/**
	 * Shows the mail layout with the same bottom margin as the text window and empties the mail
	 * list. s_email_service_start then binds the list and advances.
	 */
	private void s_email_layout() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.mail_layout_base);

		layout.setVisibility(View.VISIBLE);
		ListView mailview = (ListView) findViewById(R.id.ListView01);

		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mailview.getLayoutParams();
		param.setMargins(0, 0, 0, (int) (camera_width * 0.3656f));
		mailview.setLayoutParams(param);

		g_mail_list.clear();
		s_email_service_start();
	}

	/**
	 * Fades the mail layout out over one second and hides it when the fade ends. The script
	 * advances at once without waiting for the fade.
	 */
	public void s_scenario_layout() {
		final LinearLayout layout = (LinearLayout) findViewById(R.id.mail_layout_base);
		AlphaAnimation myanime1 = new AlphaAnimation(1.0f, 0.0f);
		myanime1.setDuration(1000);
		myanime1.setFillAfter(true);
		myanime1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				layout.setVisibility(View.INVISIBLE);
			}
		});
		layout.startAnimation(myanime1);
		MyLog.show(this,
				""
						+ (new Throwable()).getStackTrace()[0].getMethodName());
		next_scenario();
	}

	/**
	 * The first call with no list view rebuilds the mails from every earlier push_email entry,
	 * stopping at traning_end. s_email_service_start also sets g_email, so after an email layout
	 * command the rebuild is skipped. The layout then fades in and the script advances.
	 */
	private void s_email_show() {
		if (g_email == null) {
			// 送る相手を変えてみる
			String reciv_key = "";
			String sent_key = "";
			// Languages 0 and 2 read "recive" and "sent"; the others read the "sub_" keys.
			if (g_language_no == 0 || g_language_no == 2) {
				reciv_key = "recive";
				sent_key = "sent";
			} else {
				reciv_key = "sub_recive";
				sent_key = "sub_sent";
			}

			g_mail_list.clear();
			for (int i = 0; i < g_scenario_count; i++) {
				Map g_scenario_f = (Map) g_scenario.get(i);
				String command = (String) g_scenario_f.get("command");
				if (command.equals(Command.PUSH_EMAIL.toString())) {
					String recive = change_tag(A_Plist.getString(g_scenario_f, reciv_key));
					String sent = change_tag(A_Plist.getString(g_scenario_f, sent_key));

					ArrayList tmp_arr = new ArrayList();
					tmp_arr.add(recive);
					tmp_arr.add(sent);
					g_mail_list.add(tmp_arr);
				} else if (command.equals("traning_end")) {
					break;
				}
			}
			g_email = (ListView) findViewById(R.id.ListView01);
			g_email.setScrollingCacheEnabled(false);
			g_email.setCacheColorHint(0);

			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) g_email.getLayoutParams();
			param.setMargins(0, 0, 0, (int) (camera_width * 0.3656f));
			g_email.setLayoutParams(param);
			set_email_item();
			adapter.notifyDataSetChanged();
			g_email.setSelection(g_mail_list.size() - 1);
		}

		final LinearLayout layout = (LinearLayout) findViewById(R.id.mail_layout_base);
		AlphaAnimation myanime1 = new AlphaAnimation(0.0f, 1.0f);
		myanime1.setDuration(1000);
		myanime1.setFillAfter(true);
		myanime1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				layout.setVisibility(View.VISIBLE);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		layout.startAnimation(myanime1);
		MyLog.show(this,
				""
						+ (new Throwable()).getStackTrace()[0].getMethodName());
		next_scenario();
	}

	private ListView g_email = null;
	/**
	 * Each row is a two-element list: received text, then sent text.
	 */
	private ArrayList<ArrayList> g_mail_list = new ArrayList<ArrayList>();

	public void s_end_email_service() {
		return;
	}

	public void s_email_service_start() {
		g_email = (ListView) findViewById(R.id.ListView01);
		g_email.setScrollingCacheEnabled(false);
		g_email.setCacheColorHint(0);
		set_email_item();
		MyLog.show(this,
				""
						+ (new Throwable()).getStackTrace()[0].getMethodName());
		next_scenario();
	}

	/**
	 * Null stays null. "#n" and "%%%%" become line breaks, "####" the character name and "$$$$"
	 * the user name, so "Hi $$$$#nBye" with user "U" becomes "Hi U\nBye".
	 */
	private String change_tag(String input) {
		if (input == null)
			return null;

		String output = input.replace("#n", "\n");

		if (output.contains("####")) {
			output = output.replace("####", g_chara_name);
		}
		if (output.contains("%%%%")) {
			output = output.replace("%%%%", "\n");
		}
		if (output.contains("$$$$")) {
			output = output.replace("$$$$", g_user_name);
		}
		return output;
	}

	/**
	 * Adds one mail, rebuilds the adapter and scrolls to it. "skip" = "true" moves to the next
	 * entry directly without touching the wait flag; otherwise the script waits for a tap.
	 */
	public void s_push_email(Map map) {
		if (g_mail_list == null) {
			g_mail_list.clear();
			g_email = (ListView) findViewById(R.id.ListView01);
			g_email.setScrollingCacheEnabled(false);
			g_email.setCacheColorHint(0);
		}

		String reciv_key = "";
		String sent_key = "";
		if (g_language_no == 0 || g_language_no == 2) {
			reciv_key = "recive";
			sent_key = "sent";
		} else {
			reciv_key = "sub_recive";
			sent_key = "sub_sent";
		}
		String recv = change_tag(A_Plist.getString(map, reciv_key));
		String snd = change_tag(A_Plist.getString(map, sent_key));
		String skip = A_Plist.getString(map, "skip");

		ArrayList tmp_arr = new ArrayList();
		tmp_arr.add(recv);
		tmp_arr.add(snd);
		g_mail_list.add(tmp_arr);

		set_email_item();
		adapter.notifyDataSetChanged();
		g_email.setSelection(g_mail_list.size() - 1);
		if (skip.equals("true")) {
			g_scenario_count++;
			scenario();
		}
	}

	/**
	 * Builds a new adapter from the whole list on each call, so g_email must already be set.
	 */
	public void set_email_item() {

		List<MailListItem> src = new ArrayList<MailListItem>();
		for (int i = 0; i < g_mail_list.size(); i++) {
			MailListItem dtm_src = new MailListItem();
			ArrayList tmp_arr = g_mail_list.get(i);
			dtm_src.recive = (String) tmp_arr.get(0);
			dtm_src.sent = (String) tmp_arr.get(1);
			src.add(dtm_src);
		}

		// ベースAdapter
		adapter = new MailListItemAdapter(this, 0, src);
		g_email.setAdapter(adapter);
	}

	private MailListItemAdapter adapter;

	/**
	 * Plays the effect on the voice player, replacing any voice, with no completion listener, then
	 * advances at once.
	 */
	private void s_sound(Map map) {
		String filename = A_Plist.getString(map, "filename");
		try {
			g_voice_player.reset();

			AssetFileDescriptor fd = getAssets().openFd("se/" + filename + ".ogg");
			g_voice_player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(),
					fd.getLength());
			fd.close();
			g_voice_player.prepare();
			g_voice_player.seekTo(0);
			g_voice_player.setVolume(1f, 1f);
			startVisualizer(false);
			g_voice_player.start();

		} catch (IOException e) {

			e.printStackTrace();
		}
		MyLog.show(this,
				"" + (new Throwable()).getStackTrace()[0].getMethodName());
		next_scenario();
	}

	int soundId;

	private void s_transparent_character() {
		g_story_scene.transparent(true);
		MyLog.show(this,
				""
						+ (new Throwable()).getStackTrace()[0].getMethodName());
		next_scenario();
	}

	private void s_transparent_off() {
		g_story_scene.transparent(false);
		MyLog.show(this,
				""
						+ (new Throwable()).getStackTrace()[0].getMethodName());
		next_scenario();
	}

	/**
	 * Waits until the staff roll ends, through staff_roll_end or a BGM completion.
	 */
	private void s_staff_roll(Map map) {
		set_wait_flg(true);
		s_menu_on_off(false);
		g_story_scene.s_staff_roll(map);
	}

	public void staff_roll_end() {
		MyLog.show(this,
				""
						+ (new Throwable()).getStackTrace()[0].getMethodName());
		next_scenario();
	}

	private void view_bonus_dummy() {
	}

	/**
	 * Plays the effect, shows the bonus panel, keeps it at full opacity for two seconds, then
	 * fades it over 200 ms and hides it.
	 */
	private void show_bonus(String title, String msg) {
		soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
		View bonus_view = findViewById(R.id.traning_bonus);
		TextView title_view = (TextView) findViewById(R.id.bonus_title);
		TextView msg_view = (TextView) findViewById(R.id.bonus_msg);
		title_view.setText(title);
		msg_view.setText(msg);
		bonus_view.setVisibility(View.VISIBLE);
		AlphaAnimation myanime1 = new AlphaAnimation(1.0f, 1.0f);
		myanime1.setDuration(2000);
		myanime1.setFillAfter(true);
		myanime1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 表示後にフェードアウト
				View view = findViewById(R.id.traning_bonus);
				AlphaAnimation myanime2 = new AlphaAnimation(1.0f, 0.0f);
				myanime2.setDuration(200);
				myanime2.setFillAfter(true);
				view.startAnimation(myanime2);
				view.setVisibility(View.INVISIBLE);
			}
		});
		bonus_view.startAnimation(myanime1);
	}

	/**
	 * Needs at least 900 on the clock (9 seconds). The "wait" message is not synced, and resetting
	 * the interval gives another 15 seconds before the next one.
	 */
	private void voice_wait_message() {
		if (g_clock_time < 900)
			return;
		traning_message("wait");
		g_interval = 0;
	}

	/**
	 * Picks both the voice_collection_<n> table and the traning/<n>/ voice folder.
	 */
	public int traning_voice_mode = 0;
	/**
	 * Prefix for count voice files, loaded from traning_count_voice.
	 */
	public String g_count_voice = "";

	/**
	 * Nervous mode always speaks the count. Otherwise one roll in eight is special. Free mode
	 * speaks a message and awards a medal on every third special roll after 10 taps; countdowns
	 * speak a message once at least 5 taps are done. With 120 at the start and 117 left, 3 are
	 * done, so the count is spoken.
	 */
	private void random_voice() {
		check_bonus();
		int rnd = g_rnd.nextInt(8);
		MyLog.show(this, "random_count:" + random_count + "  rnd" + rnd + "  tap_count" + g_tap_count + "  g_tap_add" + g_tap_add);
		if (traning_nervous) {
			speak_count();
		} else if (rnd == 0) {
			random_count = (random_count + 1) % 3;

			if (g_scenario_mode.startsWith("free")) {
				if (g_tap_count > 10 && random_count == 0) {
					traning_message("scenario");
					medal_count();
				} else
					speak_count();
			} else {
				if ((g_total_count - g_tap_count) < 5) {
					speak_count();
				} else {
					traning_message("scenario");
				}
			}
		} else {
			speak_count();
		}

	}

	private void s_traning_voice(Map map) {
		traning_voice_mode = (int) A_Plist.getInteger(map, "mode", 0);
		s_count_voice(traning_voice_mode);
		MyLog.show(this,
				"" + (new Throwable()).getStackTrace()[0].getMethodName());
		next_scenario();
	}

	/**
	 * Takes the first voicename for the mode and keeps the previous prefix when there is none.
	 */
	private void s_count_voice(int mode) {
		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
		Cursor mCursor = db.query("traning_count_voice", new String[] { "voicename" }, "mode = " + mode,
				null, null, null, null);
		mCursor.moveToFirst();
		if (!mCursor.isAfterLast()) {
			g_count_voice = mCursor.getString(0);
		}
		mCursor.close();
		db.close();
	}

	private void s_traning_angry() {
		// Stays on until s_traning_end; set_now_eye and set_now_eyebrow then force their angry
		// indices.
		traning_angry = true;
		MyLog.show(this,
				"" + (new Throwable()).getStackTrace()[0].getMethodName());
		next_scenario();
	}

	private void s_nervous(Map map) {
		boolean value = A_Plist.getBoolean(map, "mode");
		if (value)
			traning_nervous = true;
		else
			traning_nervous = false;
		MyLog.show(this,
				"" + (new Throwable()).getStackTrace()[0].getMethodName());
		next_scenario();
	}

	private float g_keep = 3f;

	private int g_medal_count = 0;
	private int g_medal_all = 0;

	/**
	 * Free mode only and never with a passport flag. The display shows the stored total plus this
	 * session's medals.
	 */
	private void medal_count() {
		if (g_scenario_mode.startsWith("free") == false)
			return;
		if (A_Data.loadBooleanData(MainActivity.this, "passport", false) || A_Data.loadBooleanData(this, "AU_PASSPORT", false))
			return;
		g_medal_count++;
		g_story_scene.set_medal_count(g_medal_all + g_medal_count);
		soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
	}

	/**
	 * Non-"ja" heads use the AdMob banner and "ja" uses the nend view; the cheating image is shown
	 * in both cases.
	 */
	private void set_ad(boolean is_ad) {
		if (is_ad) {
			Random rnd = new Random();
			rnd.nextInt(100);
			if (g_language_head.equals("ja") == false) {
				AdView ad = (AdView) findViewById(R.id.admob);
				ad.setVisibility(View.VISIBLE);
				AdRequest request = new AdRequest.Builder().build();
				ad.loadAd(request);
			} else {
				NendAdView ad = (NendAdView) findViewById(R.id.nend);
				ad.setVisibility(View.VISIBLE);
			}
			ImageView view = (ImageView) findViewById(R.id.cheating);
			view.setVisibility(View.VISIBLE);
		}
	}

	private void remove_ad() {
		ImageView view = (ImageView) findViewById(R.id.cheating);
		view.setVisibility(View.INVISIBLE);
		NendAdView nAd = (NendAdView) findViewById(R.id.nend);
		AdView ad = (AdView) findViewById(R.id.admob);
		if (nAd != null)
			nAd.setVisibility(View.INVISIBLE);
		if (ad != null)
			ad.setVisibility(View.INVISIBLE);
	}

	private void check_bonus() {
	}

	/**
	 * Alarm mode never changes the menu. Training and free modes change it only while training is
	 * active; other modes always do. The change runs on the UI thread and is skipped when the
	 * button already has that visibility.
	 */
	private void s_menu_on_off(final boolean flg) {
		if (g_scenario_mode.startsWith("alarm"))
			return;
		if (!g_scenario_mode.equals("traning") && !g_scenario_mode.equals("free")
				|| g_now_traning) {
			runOnUiThread(new Runnable() {
				public void run() {
					ImageButton menu_button = (ImageButton) findViewById(R.id.menu_button);
					int visibility = flg ? View.VISIBLE : View.INVISIBLE;
					if (menu_button.getVisibility() == visibility)
						return;
					menu_button.setVisibility(visibility);
				}
			});
		}
	}

	/**
	 * Cleared after one skip or when menu_click hides the skip button, and never set again in this
	 * activity.
	 */
	private boolean can_traning_skip = true;

}
