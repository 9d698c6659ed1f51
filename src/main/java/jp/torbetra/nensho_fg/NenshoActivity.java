/*
 * Runs one scripted scene in which a plist list of commands drives text, voice, music, an
 * OpenGL-drawn character and tap-counted training sessions. onCreate loads the script, the art
 * name lists and the players, then texture_load_complete starts two things: scenario(), which
 * dispatches the command at g_scenario_count, and main_loop, a 100 ms tick for blinking, the
 * training clock and timed waits. Each command handler either increments g_scenario_count and
 * calls scenario() again at once, or leaves the script parked until something resumes it. A script
 * resumes through a tap in click_main, the wait countdown, the end of a voice, a dialog button, a
 * sensor-detected tap or staff_roll_end. Most state lives in shared g_ fields that these paths
 * read and reset, so scenario() clears the per-command flags before each dispatch.
 */
package jp.torbetra.nensho_fg;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

public class NenshoActivity extends BaseActivity implements MediaPlayer.OnCompletionListener,SensorEventListener,Animation.AnimationListener{
	/**
	 * Menu item ids for the exit and skip entries; both are only added outside alarm mode, so
	 * onMenuItemSelected only receives them then.
	 */
	private 	static final  int ID_MENUITEM_EXIT = Menu.FIRST+100;
	private 	static final  int ID_SKIP_STORY = Menu.FIRST+101;



	/**
	 * Training variant set by TRANING_INIT: 2 counts squats from the accelerometer and moves the
	 * character, 1 zooms toward the top edge, other values count proximity or screen taps and zoom
	 * toward mid-screen. It is static, so it keeps its value across activity instances.
	 */
	public static int g_traning_type = 0;
    private Runnable g_squat_runnable;

	/**
	 * Script vocabulary: each constant carries the exact string used in a command's "command" key,
	 * which can differ from the constant name (LOAD_VOICE is matched by "iLoadSound", VIBRATION by
	 * "start_vibration"). Constants that scenario() has no case for, such as PAUSE, HIDE_KAI or
	 * CHANGE_SEPIA, do nothing when reached, and the script then waits for a tap.
	 */
	public enum Command {
	    //表示系
	    TITLE_CALL("title_call"),                           //タイトルコール
	    TITLE_REMOVE("title_remove"),                       //タイトルコール解除
	    DIALOG("dialog"),									//吹き出し表示
	    FRONTEND("frontend"), 								//画面色設定
	    BACKGROUND("background"),							//背景設定
	    BACKGROUND_SECOND("background_second"), 			//背景画像設定(キャラクターの下に表示される背景画像用)
	    DISABLE_BACKGROUND_SECOND("disable_background_second"), //背景画像無効化
	    BGM_START("bgm_start"),								//BGM再生
	    BGM_STOP("bgm_stop"),								//BGM停止

	    //キャラクター関係
	    CHARACTER("character"),								//キャラクター表示
	    REMOVE_CHARA("remove_chara"),						//キャラ削除
	    
	    WAIT("wait"),										//指定時間待つ

	    //トレーニング系
	    TRANING_INIT("traning_init"),						//トレーニングの初期化
	    TRANING_START("traning_start"),						//トレーニング開始
	    TRANING_END("traning_end"),							//トレーニング終了

	    DIALOG_REMOVE("dialog_remove"),						//吹き出しを消す
	    TUTLIAL("tutlial"),									//ゲーム説明へ
	    VIBRATION("start_vibration"),						//バイブ再生
	    CHARA_VISIBLE("chara_visible_flg"), 				//キャラクター表示・非表示設定
	    PAUSE("pause"),
	    TRANSPARENT_CHARACTER("transparent_character"), 	//半透明キャラ表示
	    TRANSPARENT_OFF("transparent_off"), 				//半透明キャラ解除
		RESULT("result"),									//リザルトへ遷移
		FINISH("finish"),									//タイトルへ遷移
	    SAVED_TRANING_VAL_SET("saved_traning_val_set"), 	//保存されたトレーニング時間・回数にセット
	    TRANING_MESSAGE("traning_message"), 				//トレーニング時のメッセージ再生
	    SET_CHARACTER_NAME("set_character_name"),			//キャラクター名の変更
	    SET_ATO_FLG("set_ato_flg"), 						//アト有りモードに変更
	    STAFF_ROLL("staffroll"), 							//スタッフロールモードに変更
	    TRANING_CLICK_START("traning_click_start"), 		//クリックで始める（メールでの開始時に利用する）
	    EMAIL_LAYOUT("set_email_layout"),
	    MAIN_LAYOUT("set_scenario_layout"), 				//メインレイアウトに変更
	    PUSH_EMAIL("push_email"),
	    EMAIL_SHOW("email_show"),
	    SOUND("sound"), 									//単独SE再生
	    ZOOM_INIT("zoom_init"),

		//移動関係
	    MOVE_CHARA("move_chara"),							//キャラ移動
	    MOVE_MIDDLE("move_middle"), 						//全画面移動
	    INIT_MIDDLE("init_middle"), 						//全画面初期化

	    CHANGE_SEPIA("change_sepia"),						//背景のセピアモードに変更
	    TRANING_DIALOG("traning_dialog"),					//トレーニングダイアログ
	    TRANING_TWITTER("traning_twitter"), 				//トレーニング時のツイート
	    TRANING_SELECT("traning_select"),					//トレーニングセレクト
		NEXT_SCENARIO_TITLE("next_scenario_title"), 		//次回シナリオ解禁OR特典の有無
		CLEAR_BONUS("clear_bonus"), 						//全クリボーナスの有無
		CHECK_LOCK("check_lock"),							//次回ストーリーが追加されてるか判定
	    TRANING_POINT("traning_point"), 					//トレーニングポイント（スキップ時の飛び先。dummy）
		DESTROY("destroy"),									//シナリオの終了
	    TRANING_DEBUG_MESSAGE("traning_debug_message"), 	//デバッグ用トレーニングメッセージ
	    
	    //顔系パターン
	    iExpEyeNormal("iExpEyeNormal"),
	    iExpEyeSmile("iExpEyeSmile"),
	    iExpEyeCharm("iExpEyeCharm"),
	    iExpEyeFuel("iExpEyeFuel"),
	    iExpEyeSurprise("iExpEyeSurprise"),
	    iExpEyeSleep("iExpEyeSleep"),
	    iExpEyeFear("iExpEyeFear"),
	    iExpEyeCry("iExpEyeCry"),
	    iExpMouthNormal("iExpMouthNormal"),
	    iExpMouthShy("iExpMouthShy"),
	    iExpMouthAnger("iExpMouthAnger"),
	    iExpMouthCry("iExpMouthCry"),
	    iExpCheekNormal("iExpCheekNormal"),
	    iExpCheekShy("iExpCheekShy"),
	    iExpCheekCharm("iExpCheekCharm"),
	    iExpEyebrowNormal("iExpEyebrowNormal"),
	    iExpEyebrowShy("iExpEyebrowShy"),
	    iExpEyebrowAnger("iExpEyebrowAnger"),
	    iExpEyebrowCharm("iExpEyebrowCharm"),
	    iExpEyebrowSurprise("iExpEyebrowSurprise"),
	    iExpEyebrowCry("iExpEyebrowCry"),

	    //パターン関係
	    INIT_MIDDLE_ANIME("init_middle_anime"),
	    START_MIDDLE_ANIME("start_middle_anime"),
	    STOP_MIDDLE_ANIME("stop_middle_anime"),

	    INIT_BACKGROUND_SECOND_ANIME("init_background_second_anime"),
	    START_BACKGROUND_SECOND_ANIME("start_background_second_anime"),
	    STOP_BACKGROUND_SECOND_ANIME("stop_background_second_anime"),

	    INIT_BACKGROUND_ANIME("init_background_anime"),
	    START_BACKGROUND_ANIME("start_background_anime"),
	    STOP_BACKGROUND_ANIME("stop_background_anime"),
	    
	    //その他演出
	    SQUAT_EFFECT_MODE("squat_effect_mode"), 			//スクワットシーン演出モードオン・オフ
		HIDE_KAI("hide_kai"),
		DISABLE_CLOCK_COUNT("disable_clock_count"), 		//カウント等の表示状態を無効化
	    LOAD_VOICE("iLoadSound"),							//ボイス読み込み
		EFEEDMASKWOUT("eFeedMaskWOut"), 					//ホワイトアウトIN
		EFEEDINW("eFeedInW"),								//ホワイトアウトOUT
		EFEEDMASKOUT("eFeedMaskOut"),						//マスクアウト
		SHINE_START("shine_start"), 						//キャラ瞬き開始
		SHINE_FIN("shine_finish"),							//キャラ瞬き終了
	    NERVOUS("nervous"), 								//あがっている時モード設定
		TRANING_VOICE_MODE("traning_voice_mode"),			//トレーニングボイスモード設定
		STAFFROLLOFF("staff_roll_off"),						//スタッフロールキャンセル
		NOWTRANING("now_traning"),							//トレーニング中判定を付与

	    //アラーム
	    ALARMPlAY("alarm_play"),									
	    ALARMCLOSE("alarm_close"), 
	    
		NOT_COMMAND(""); 									//適当な文字列
	    
	    private final String name;
	    private Command(String name) {
	        this.name = name;
	    }
	    
	    @Override
	    public String toString() {
	        return this.name;
	    }

	    /**
	     * Linear scan comparing the stored strings; a null or unmatched name yields NOT_COMMAND
	     * instead of null, so the switch in scenario() never receives null.
	     */
	    public static Command toCommand(String name) {
	        Command result = null;
	        for(Command command : Command.values()) {
	            if(command.toString().equals(name)) {
	                result = command;
	                break;
	            }
	        }
	        if(result == null) {
	            result = NOT_COMMAND;
	        }
	        return result;
	    }
	}
	
	
	
	//ハンドラー
	private	Handler 	g_main_handler = new Handler();
	/**
	 * Each handler and runnable pair drives one self-reposting chain: the 100 ms main tick, the
	 * character-by-character text reveal, and the alarm voice loop. The runnables are kept in
	 * fields so removeCallbacks can stop exactly that chain.
	 */
	private Runnable 	g_main_runnable;
	private	Handler 	g_text_handler = new Handler();
	private Runnable 	g_text_runnable;
	private	Handler 	g_alarm_handler = new Handler();
	private Runnable 	g_alarm_runnable;
	
	private MediaPlayer 	g_voice_player=null;			//音声用プレーヤー
	/**
	 * Two BGM channels indexed by a command's "channel" value (0 or 1); the squat heartbeat effect
	 * and the skip menu act on channel 0.
	 */
	private MediaPlayer[]	g_bgm_player = null;			//ＢＧＭ用プレーヤー
	private GLSurfaceView 	g_glSurfaceView = null;			//GL
	private SoundPool		g_soundPool;

	
	/**
	 * Index of the command being run in g_scenario; g_scenario_max is the last valid index, the
	 * list size minus one.
	 */
	private int 	g_scenario_count = 0;
	private int 	g_scenario_max = 0;
	/**
	 * g_wait_count counts 100 ms ticks while g_wait_flg is set, and the script advances once it
	 * exceeds g_wait_time. g_wait_flg starts true, so click_main ignores taps until
	 * texture_load_complete clears it.
	 */
	private int 	g_wait_count = 0;
	private int 	g_wait_time = 0;
	/**
	 * Blink period in main-loop ticks, replaced in onCreate by blinktime/100; g_text_speed is the
	 * delay in milliseconds between revealed characters.
	 */
	private int 	g_blink_time = 200;
	private int 	g_text_speed = 100;
	
	private boolean g_wait_flg = true;
	/**
	 * True while textview_text is still revealing text; a tap outside training clears it, which
	 * makes the reveal jump to the full string instead of advancing the script.
	 */
	private boolean g_skip_flg = false;

	private boolean g_clock_flg = false;
	
	/**
	 * Training clock in hundredths of a second (start_time*100) and its change per tick
	 * (add_time*10 every 100 ms, so add_time -1 loses one second per second). g_tap_count is the
	 * remaining or running count, changed by g_tap_add on each accepted tap.
	 */
	private int 	g_clock_time =120;
	private int 	g_clock_add =-1;
	private int 	g_tap_count =10;
	private int 	g_tap_add =-1;
	/**
	 * g_count is the taps accepted in the current session; g_tap_flg means taps are counted
	 * instead of advancing the script. g_interval counts ticks since the last accepted tap or
	 * reset, and is the tap spacing handed to scoring.
	 */
	private int 	g_count = 0;
	private boolean g_tap_flg = false;
	private int 	g_interval = 0;
	
	/**
	 * Set when the tutorial is launched, so onResume can schedule a short wait that moves the
	 * script past the tutorial command.
	 */
	private boolean intent_flg = false;
	
	/**
	 * When true, the voice player's completion advances the script; voice_stop clears it so a
	 * voice cut short by a tap does not advance a second time.
	 */
	private boolean g_next_flg = false;
	

	private boolean g_chara_visible = true;
	/**
	 * Ticks (150, about 15 s) without an accepted tap after which main_loop tries a waiting voice
	 * line on each tick.
	 */
	private final int WAIT_VOICE_INTERVAL = 150;
	
	private String 	g_user_name = "";
	/**
	 * g_total_time and g_total_count hold a session's starting clock and count; update_count turns
	 * g_total_time into elapsed time when a countdown finishes. g_merge_* accumulate across
	 * sessions for the story-mode result, and g_free_count accumulates count-up taps.
	 */
	private int 	g_total_time = 0;
	private int 	g_total_count = 0;
	private int 	g_merge_time = 0;
	private int 	g_merge_count = 0;
	private int 	g_all_count = 0;
	private int 	g_free_count = 0;
	private String 	g_scenario_mode = "";
	private int 	g_language_no = 0;
	public  int 	g_disp_w,g_disp_h;
	/**
	 * Reference layout size, matching the default style [640,1136,0,0] that background and middle
	 * commands use when none is given.
	 */
	public  float 	r_width = 640,r_height = 1136;

	private String  g_chara_name = "";
	private boolean g_staff_roll = false;
	private boolean g_transparent = false; 							//半透明モード
	
	private boolean g_zoom_mode = false; 							//ズームモード有効
	/**
	 * Zoom step and maximum applied on each training tap, plus the closing values swapped in on
	 * the final countdown tap; TRANING_INIT reloads all four.
	 */
	private int g_zoom_speed = 4;									//ズームスピード
	private int g_zoom_max = 150;									//ズーム最大率
	private int g_last_zoom_speed = 2;						//終了時ズームスピードto
	private int g_last_zoom_max = 150;									//終了時ズーム最大率to
	
	/**
	 * Heartbeat effect phases: 0 waits for the count to reach 50, 1 raises loop volume on each
	 * tap, and 99 ends both steps.
	 */
	private boolean g_squat_effect_mode = false; 					//スクワットシーン演出モードオン・オフ
	private int g_squat_effect_mode_no = 0; 						//スクワットシーン演出局面
	private float g_volumes = 1.0f;										// 音量
	
	private ListView g_email = null;
	private ArrayList<ArrayList> g_mail_list = null;
	/**
	 * Proximity offset read from the profile: a reading below g_sensor_level+1 counts as a tap.
	 */
	private int g_sensor_level = 0;
	private float g_sensor_bak = -1.0f;
	private int g_scene = 0;
	
	/**
	 * Sum of the tap spacing scores from A_PointSystem.calc_point, used for the result and point
	 * dialogs.
	 */
	private float g_traning_point = 0.0f;
	/**
	 * True from TRANING_START until the first tap, which is then counted but not scored.
	 */
	private Boolean g_start_flg = false;
	private Sensor g_sensor = null;
	/**
	 * Share of training points added for posting; push_twitter_cancel sets it to 0.
	 */
	private float g_twitter_point = 0.5f;
	/**
	 * While true, onClick ignores screen taps, so taps behind a script dialog do not move the
	 * script.
	 */
	private boolean g_alart_mode = false; // ツイートモード
	/**
	 * Lets the skip menu search for a traning_point; reaching that marker turns it off, and
	 * TRANING_END turns it back on.
	 */
	private Boolean g_skip_mode = true;
	private Boolean g_title_call_finish = false;
	private Boolean g_traning_bonus_dialog = false;
	private int g_soundId = 0;
	/**
	 * Makes squatHandler ignore the first detected motion after a squat session starts.
	 */
	private Boolean g_is_first = true;
	/**
	 * Voice name preloaded by LOAD_VOICE for the next DIALOG with an empty voicename, used once
	 * and then cleared.
	 */
	private String g_voicename = "";
	/**
	 * While set, training voices change the face only for wait and end lines, and speak_count
	 * forces a fixed face.
	 */
	private Boolean g_nervous = false;
	private int g_traning_voice_mode = 0;
	/**
	 * Decides whether scenario voices are audible; set in onCreate from the mode and scene.
	 */
	private boolean g_voice_already_purchase = false;
	private boolean g_now_traning = false;
	/**
	 * Mutes one non-story training line when voices are not purchased; speak_voice resets it to
	 * true after each playback.
	 */
	private boolean g_speak_traning_message = true;
	/**
	 * File name prefix for spoken counts, read from traning_count_voice for the current voice
	 * mode.
	 */
	private String g_count_voice;
	private Map g_dificult_plist;
	
	//ゲームシナリオ系
	private MyRenderer 			g_renderer;     //独自レンダラー
	
	//メインループで使う
	private MyThread mThread;
	/**
	 * g_plist is the scene file, g_traning_plist holds timer, count and ato art plus the failure
	 * scripts, and g_init_plist holds blink and text speeds.
	 */
	private Map g_plist,g_init_plist,g_traning_plist;
	private ArrayList g_scenario;
	/**
	 * Blink frame sequence passed to the renderer at each blink; face commands and character() set
	 * it.
	 */
	private String g_eyemotion = "";

	protected PowerManager.WakeLock    wakelock;
	protected KeyguardManager.KeyguardLock keyguardlock;
	protected KeyguardManager          keyguardmanager;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Raw display size; half the height is the zoom focus for most training types.
		g_disp_w = getWindowManager().getDefaultDisplay().getWidth();
		g_disp_h = getWindowManager().getDefaultDisplay().getHeight();

		// Language mode from the profile: 0 gets the text filter, and 0 and 2 use the "words" and
		// "name" keys, while other values use "sub" and "name_eng".
		g_language_no = Integer.parseInt(A_NenshoUtil.load_profile(this, "language_mode", "0"));

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.scenario);
		
		mThread = new MyThread();
		
		A_Util.overrideFonts(this,getWindow().getDecorView());
		
		View view = (View)findViewById(R.id.traning_bonus);
		view.setVisibility(View.INVISIBLE);
		
		Bundle extras = getIntent().getExtras();
		g_scenario_mode = extras.getString("scenario_mode");
		// The intent extras must hold scenario_mode and scenario; together they name the script
		// file, so mode "scenario" with scene 3 loads scenario_3.plist.
		g_scene = Integer.parseInt(extras.get("scenario").toString());
		
		read_scenario(g_scenario_mode+"_"+g_scene);
		g_traning_plist = A_Plist.read_plist_xml(this, "ja","traning_base.plist",true);
		g_init_plist = A_Plist.read_plist_xml(this, "ja","init.plist",true);
		
		g_dificult_plist = A_Plist.read_plist_xml(this, "ja", "difficultyinformation.plist",true);
		
		
		// Each parts array holds one list of image names per character style; add_index flattens
		// them for the renderer.
		ArrayList backarr = A_Plist.getArray(g_plist, "background");
		ArrayList frontarr = A_Plist.getArray(g_plist, "frontend");
		ArrayList basearr = A_Plist.getArray(g_plist, "base");
		ArrayList mayuarr = A_Plist.getArray(g_plist, "mayu");
		ArrayList eyearr = A_Plist.getArray(g_plist, "eye");
		ArrayList moutharr = A_Plist.getArray(g_plist, "mouth");
		ArrayList cheekarr = A_Plist.getArray(g_plist, "cheek");
		ArrayList timerarr  = A_Plist.getArray(g_traning_plist, "timer");
		ArrayList countarr  = A_Plist.getArray(g_traning_plist, "count");
		ArrayList atoarr  = A_Plist.getArray(g_traning_plist, "ato");
		
		// Loads the count voice prefix for voice mode 0 before any TRANING_VOICE_MODE command
		// changes it.
		s_count_voice(0);
		
		//インデックス化もねー
		ArrayList<String> mayu_all_array = new ArrayList<String>();
		ArrayList<String> eye_all_array = new ArrayList<String>();
		ArrayList<String> cheek_all_array = new ArrayList<String>();
		ArrayList<String> mouth_all_array = new ArrayList<String>();
		String lng = "";
		
		// Start offsets of each style's names in the flattened lists, filled by add_index.
		int[] mayu_add = new int[mayuarr.size()];
		int[] eye_add = new int[eyearr.size()];
		int[] cheek_add = new int[cheekarr.size()];
		int[] mouth_add = new int[moutharr.size()];
		
		add_index(mayuarr,mayu_add,mayu_all_array);
		add_index(eyearr,eye_add,eye_all_array);
		add_index(cheekarr,cheek_add,cheek_all_array);
		add_index(moutharr,mouth_add,mouth_all_array);

		// lng is empty, so the lookup is the plain "staff" string array used for the staff roll.
		int staff_res = getResources().getIdentifier(lng + "staff", "array", getPackageName());
		String str[] = getResources().getStringArray(staff_res);
		ArrayList<String> staff_all_array = new ArrayList<String>();
		for(int i=0;i<str.length;i++){
			staff_all_array.add(str[i]);
		}

		g_renderer = new MyRenderer(this,mThread, backarr, basearr,mayu_all_array,
				eye_all_array,mouth_all_array,cheek_all_array,frontarr,
				timerarr,countarr,atoarr,staff_all_array,mayu_add,
				eye_add,cheek_add,mouth_add);
		// blinktime is in milliseconds and becomes 100 ms ticks; it must be at least 100, because
		// blinkeye takes its counter modulo this value.
		g_blink_time = A_Plist.getInteger(g_init_plist,"blinktime")/100;
		int blinkspeed = A_Plist.getInteger(g_init_plist,"blinkspeed");
		g_text_speed = A_Plist.getInteger(g_init_plist,"textspeed");
		// Languages other than 0 use their own reveal speed.
		if(g_language_no!=0){
			g_text_speed = A_Plist.getInteger(g_init_plist,"textspeed_eng");
		}
		
		g_glSurfaceView = (GLSurfaceView) findViewById(R.id.GlView);
		
        // 透過フォーマットの状態で初期化
		g_glSurfaceView.setEGLConfigChooser(8,8,8,8,16,0);
		
		/*-----------------------------------------------
		ゲーム画面はアラームコールのときだけ最前面にだす
		-----------------------------------------------*/
		if(g_scenario_mode.startsWith("alarm")){
			g_glSurfaceView.setZOrderOnTop(true);
		}
		
		// A transparent surface with an 8-bit alpha channel lets the Android views behind the GL
		// view show where the renderer draws nothing.
		g_glSurfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
		
		g_glSurfaceView.setRenderer(g_renderer);
		
		//テキスト表示部分をセットする
		AlphaAnimation animation = new AlphaAnimation(0f, 0f);
		// A zero-alpha animation that keeps its end state hides the text box until a DIALOG with
		// appear fades it in.
		animation.setDuration(1);
		animation.setFillAfter(true);
		ScrollView scroll_view  = (ScrollView)findViewById(R.id.scroll_view);
		scroll_view.setAnimation(animation);
		
		TextView textview  = (TextView)findViewById(R.id.textview);
		if(g_language_no==0){
			textview.setFilters(new InputFilter[]{new TextFilter(textview)});
		}
		
		g_voice_player = new MediaPlayer();
		g_bgm_player = new MediaPlayer[2];
		g_bgm_player[0] = new MediaPlayer();
		g_bgm_player[1] = new MediaPlayer();

		
		// Pool for the single sound effect that show_bonus plays.
		g_soundPool = new SoundPool(105, AudioManager.STREAM_MUSIC, 0);
		g_soundId = g_soundPool.load(this, getResources().getIdentifier("se_maoudamashii_onepoint09","raw",getPackageName()),1);
		
		load_user_profile();
		// A stored sensor_flg of "0" means sensors on; onStart reads this to decide whether to
		// register listeners.
		g_is_sensor = A_NenshoUtil.load_profile(this, "sensor_flg", "0").equals("0");
		g_sensor_level = Integer.parseInt(A_NenshoUtil.load_profile(this, "sensor_level", "0"));
		
		// Wakes the screen and disables the keyguard once, here; onStop releases both. The GL view
		// is then moved back under the window's other views and the text view brought to the
		// front.
		set_alarm_mode();
		g_glSurfaceView.setZOrderOnTop(false);
		textview.bringToFront();
		
		//音声購入判定
		//通常シナリオの場合
		if(g_scene<2 && g_scenario_mode.equals("scenario")){
			// Story scenes 0 and 1 always have voices; other modes check the add-on purchase for
			// the scene, and later story scenes check the per-scene voice purchase.
			g_voice_already_purchase = true;
		}else if(!g_scenario_mode.equals("scenario")){
			g_voice_already_purchase = A_DB.check_addon_1_purchase(this,g_scene);
		}else{
			g_voice_already_purchase = A_DB.check_voice_purchase(this,g_scene);
		}
		
		// The render thread starts last, after the renderer, players and flags exist.
		mThread.start();

	}
	
	/** ディスプレイを点灯させます。 */
	@SuppressWarnings({ "deprecation", "static-access" })
	private void set_alarm_mode() {
	    // PowerManager
	    PowerManager pm = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
	    this.wakelock   = pm.newWakeLock(
	        PowerManager.SCREEN_DIM_WAKE_LOCK
	        | PowerManager.ACQUIRE_CAUSES_WAKEUP
	        | PowerManager.ON_AFTER_RELEASE,
	        "disableLock");
	    // Acquired without a timeout, so it stays held until release_alarm_mode runs from onStop.
	    this.wakelock.acquire();
	    // KeyguardManager
	    KeyguardManager km = (KeyguardManager)this.getSystemService(Context.KEYGUARD_SERVICE);
	    this.keyguardlock = km.newKeyguardLock("disableLock");
	    this.keyguardlock.disableKeyguard();
	}

	/** ウェイクロックを解放し、キーガードを元に戻します。 */
	@SuppressWarnings("deprecation")
	private void release_alarm_mode() {
	    // The null and held checks let this run on every onStop even when nothing is held.
	    if (this.wakelock != null && this.wakelock.isHeld()) {
	        this.wakelock.release();
	    }
	    if (this.keyguardlock != null) {
	        this.keyguardlock.reenableKeyguard();
	    }
	}
	
	/**
	 * Flattens nested name lists into one list and records where each sub-list starts:
	 * [[a,b],[c,d,e]] gives all=[a,b,c,d,e] and tmp_add=[0,2]. tmp_add needs one slot per
	 * sub-list, and the output list is appended to, not cleared.
	 */
	private void add_index(ArrayList arr,int[] tmp_add,ArrayList<String> all){
		int count = 0;
		for(int i=0;i<arr.size();i++){
			ArrayList tmparr = (ArrayList)arr.get(i);
			int size = tmparr.size();
			tmp_add[i] = count;
			count += size;
			for(int j=0;j<size;j++){
				all.add( tmparr.get(j).toString());
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);

		// Alarm scenes get no menu entries; the skip item starts hidden and onPrepareOptionsMenu
		// reveals it.
		if(!g_scenario_mode.startsWith("alarm")){
			menu.add(0, ID_MENUITEM_EXIT , 0, R.string.menu_end).setIcon(R.drawable.cross);
			MenuItem item = menu.add(1, ID_SKIP_STORY , 1, R.string.traning_skip);
			item.setIcon(R.drawable.skip);
			item.setVisible(false);
		}
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
		super.onPrepareOptionsMenu(menu);
		if(!g_scenario_mode.startsWith("alarm")){
			MenuItem item = menu.findItem(ID_SKIP_STORY);
			//シナリオモードのときだけ利用
			if(g_scenario_mode.equals("scenario") && g_title_call_finish){
				// Shown only in story mode after a title call; once made visible it stays visible
				// for the rest of the scene.
				item.setVisible(true);
			}
		}
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item){
		switch (item.getItemId()) {
			case ID_MENUITEM_EXIT:
				show_dialog();
				break;
			// Channel 0 music is paused before jumping ahead; check_traning_point may restart it
			// with the marker's bgm.
			case ID_SKIP_STORY:
				bgm_stop(0);
				skip_story();
				break;
			default:
				break;
		}
		return true;
	}
	
	
	private void load_user_profile(){
		g_user_name = A_NenshoUtil.load_profile(this, "user_name", "");
		g_all_count = A_Data.loadIntData(this,"all_count");
	}
	
	/**
	 * Entry point that clears the initial wait, starts the script and starts the 100 ms loop;
	 * before it runs, taps do nothing. A second call would start a second main-loop chain on the
	 * same handler.
	 */
	public void texture_load_complete(){
    	g_wait_flg = false;
    	
    	int select_lng = Integer.parseInt(A_NenshoUtil.load_profile(this, "language_mode", "0"));
		if(select_lng!=0){
			g_renderer.hide_kai();
		}

    	scenario();
    	main_loop();
	}
	
	/**
	 * Runs the command at g_scenario_count, and does nothing once the index is past
	 * g_scenario_max. Per-command flags are cleared first, so a command that needs a wait, a tap
	 * or a voice completion sets its own flag afterwards. Handlers that finish at once call
	 * scenario() again, so a run of such commands nests on the call stack until one of them parks.
	 */
	@SuppressWarnings({ "static-access", "unchecked" })
	private void scenario(){
		g_wait_flg = false;
		g_next_flg = false;
		g_tap_flg = false;
		g_skip_flg = false;
		g_interval = 0;
		
		
		//総シナリオ数を超えないようにする
		if(g_scenario_count>g_scenario_max){return;}
		Map dc = (Map)g_scenario.get(g_scenario_count);
		
		String comm = (String)dc.get("command");
		switch(Command.toCommand(comm)){
			case TITLE_CALL		:s_titlecall(dc);break;									//タイトルコール
			case TITLE_REMOVE	:s_titleremove();break;									//タイトルコールを消す
			case DIALOG			:s_dialog(dc);break;									//吹き出し
			case FRONTEND		:s_frontend(dc);break;									//画面色
			case BACKGROUND		:s_background(dc);break;								//背景
			case BACKGROUND_SECOND :s_set_background_second(dc); break; 				//背景画像設定(キャラクターの下に表示される背景画像用)
			case DISABLE_BACKGROUND_SECOND :s_disable_background_second(); break; 		//背景画像無効化
			case BGM_START		:s_bgm_start(dc); break;								//BGM再生
			case BGM_STOP		:s_bgm_stop(dc);  break;								//BGM停止
			case CHARACTER		:s_character(dc, true); break;									//キャラクター表示
			case REMOVE_CHARA	:s_character_remove(); break;							//キャラ削除
			case WAIT			:s_wait_timer(dc);break;								//タイマーだけ
			case TRANING_INIT	:s_traning_init(dc); break; 							//トレーニング初期化
			case TRANING_START	:s_traning_start(dc); break;							//トレーニング開始
			case TRANING_END	:s_traning_end(); break;								//トレーニング終わり
			case DIALOG_REMOVE	:s_remove_dialog(); break;								//ダイアログを消す
			case TUTLIAL		:s_tutlial(dc); break;									//ゲーム説明
			case VIBRATION		:s_start_vibration(dc); break;							//バイブ再生
			case CHARA_VISIBLE	:s_character_visible(dc); break;						//キャラの表示に対して変更する
			case TRANSPARENT_CHARACTER : s_transparent_character(); break;				//半透明キャラ開始
			case TRANSPARENT_OFF : s_transparent_off(); break;							//半透明キャラ解除
			case RESULT			:s_result(dc); break;									//リザルトへ
			case FINISH			:return_title(); break;									//タイトルへ
			case SAVED_TRANING_VAL_SET : s_saved_traning_val_set(); break;				//保存されたトレーニング時間・回数をセット
			case TRANING_MESSAGE : s_traning_message(dc); break;						//トレーニング時のメッセージ再生
			case SET_CHARACTER_NAME : s_set_character_name(dc); break;					//キャラクター名の変更
			case SET_ATO_FLG : s_set_ato_flg(dc); break;								//アト有りの判定
			case STAFF_ROLL : s_staff_roll(); break;									//スタッフロール開始
			case TRANING_CLICK_START : s_traning_click_start(); break;					//タップするとトレーニングが始まる
			case EMAIL_LAYOUT : s_email_layout(); break;									//メールの設置
			case MAIN_LAYOUT : s_scenario_layout();break;								//基本レイアウトへ戻す
			case PUSH_EMAIL : s_push_email(dc);break;									//メール追加
			case EMAIL_SHOW : s_email_show();break;										//隠してたレイアウトをshow
			case SOUND : s_sound(dc); break;											//単独SE再生
			case ZOOM_INIT : s_zoom_init();break;
			case MOVE_CHARA : s_move_chara(dc);break;									//キャラの移動
			case MOVE_MIDDLE : s_move_middle(dc); break;								//画面の移動
			case INIT_MIDDLE : s_init_middle(dc); break; 								//画面の初期化
			case TRANING_DIALOG : s_traning_dialog(dc); break;							//トレーニングダイアログ
			case TRANING_TWITTER : s_show_traning_twitter(); break; 					//トレーニング時のツイート
			case TRANING_SELECT : s_traning_select(dc); break; 							//トレーニングセレクト
			case NEXT_SCENARIO_TITLE : s_next_scenario_title(dc); break; 				//次回シナリオ解禁の有無
			case CLEAR_BONUS : s_clear_bonus(); break; 									//全クリ後ボーナスの有無
			case CHECK_LOCK : s_check_lock(); break; 									//次回ストーリーが追加されてるか判定
			// Marker for the skip search: reaching it turns skipping off until TRANING_END and
			// moves on.
			case TRANING_POINT : g_skip_mode = false; g_scenario_count++;scenario(); break; 									//ダミーコマンド（飛び先を設定）
			case DESTROY :finish(); break; 												//ゲーム脱出
			// Face shortcuts set a renderer part, and for eyes also the blink sequence, then
			// continue straight to the next command.
			case iExpEyeNormal : g_renderer.nowEye(0); g_eyemotion = "0121000000000012101210";g_scenario_count++;scenario(); break;
			case iExpEyeSmile : g_renderer.nowEye(3); g_eyemotion = "33";g_scenario_count++;scenario(); break;
			case iExpEyeCharm : g_renderer.nowEye(4); g_eyemotion = "44";g_scenario_count++;scenario(); break;
			case iExpEyeFuel : g_renderer.nowEye(1); g_eyemotion = "11";g_scenario_count++;scenario(); break;
			case iExpEyeSurprise : g_renderer.nowEye(5); g_eyemotion = "5626555555555562656265";g_scenario_count++;scenario(); break;
			case iExpEyeSleep : g_renderer.nowEye(2); g_eyemotion = "22";g_scenario_count++;scenario(); break;
			case iExpEyeFear : g_renderer.nowEye(7); g_eyemotion = "77";g_scenario_count++;scenario(); break;
			case iExpEyeCry : g_renderer.nowEye(8); g_eyemotion = "88";g_scenario_count++;scenario(); break;
			case iExpMouthNormal : g_renderer.nowMouth(0); g_renderer.default_mouth(0);g_scenario_count++;scenario(); break;
			case iExpMouthShy : g_renderer.nowMouth(2); g_renderer.default_mouth(2);g_scenario_count++;scenario(); break;
			case iExpMouthAnger : g_renderer.nowMouth(4); g_renderer.default_mouth(4);g_scenario_count++;scenario(); break;
			case iExpMouthCry : g_renderer.nowMouth(6); g_renderer.default_mouth(6);g_scenario_count++;scenario(); break;
			case iExpCheekNormal : g_renderer.nowCheek(0); g_scenario_count++;scenario(); break;
			case iExpCheekShy : g_renderer.nowCheek(1); g_scenario_count++;scenario(); break;
			case iExpCheekCharm : g_renderer.nowCheek(2); g_scenario_count++;scenario(); break;
			case iExpEyebrowNormal : g_renderer.nowMayu(0); g_scenario_count++;scenario(); break;
			case iExpEyebrowShy : g_renderer.nowMayu(1); g_scenario_count++;scenario(); break;
			case iExpEyebrowAnger : g_renderer.nowMayu(2); g_scenario_count++;scenario(); break;
			case iExpEyebrowCharm : g_renderer.nowMayu(3); g_scenario_count++;scenario(); break;
			case iExpEyebrowSurprise : g_renderer.nowMayu(4); g_scenario_count++;scenario(); break;
			case iExpEyebrowCry : g_renderer.nowMayu(5); g_scenario_count++;scenario(); break;
			case INIT_MIDDLE_ANIME : s_init_middle_anime(dc); break;
			case START_MIDDLE_ANIME : s_start_middle_anime(); break;
			case STOP_MIDDLE_ANIME : s_stop_middle_anime(); break;
			case INIT_BACKGROUND_SECOND_ANIME : s_init_background_second_anime(dc); break;
			case START_BACKGROUND_SECOND_ANIME : s_start_background_second_anime(); break;
			case STOP_BACKGROUND_SECOND_ANIME : s_stop_background_second_anime(); break;
			case INIT_BACKGROUND_ANIME : s_init_background_anime(dc); break;
			case START_BACKGROUND_ANIME : s_start_background_anime(); break;
			case STOP_BACKGROUND_ANIME : s_stop_background_anime(); break;
			case SQUAT_EFFECT_MODE : s_squat_effect_mode(dc); break;
			case DISABLE_CLOCK_COUNT : s_disable_clock_and_count(); break; 	//クロックとカウントを消す
			case LOAD_VOICE : load_voice_name(dc);break;							//ロードボイス
			case EFEEDMASKWOUT : feed_mask_w_out(dc);break;							//ホワイトアウトINコマンド
			case EFEEDINW : feed_mask_w_in(dc);break;								//ホワイトアウトOUTコマンド
			case EFEEDMASKOUT : feed_mask_out(dc);break;							//マスクアウトコマンド
			case SHINE_START : g_renderer.shine_start();g_scenario_count++;scenario();break;					//キャラ瞬き開始
			case SHINE_FIN : g_renderer.shine_finish();g_scenario_count++;scenario();break;					//キャラ瞬き終了
			case NERVOUS : s_nervous(dc);g_scenario_count++;scenario();break;					//あがりモードの設定
			case TRANING_VOICE_MODE : s_traning_voice(dc);g_scenario_count++;scenario();break;					//トレーニングボイスモードの設定
			case STAFFROLLOFF : g_renderer.staff_roll_off();g_scenario_count++;scenario();break;					//スタッフロールOFF
			case NOWTRANING : g_now_traning = true;g_scenario_count++;scenario();break;					//トレーニング中判定をこの時点でいれる
			case ALARMPlAY : s_alarm_play();break;					//アラームの再生開始
			case ALARMCLOSE : s_alarm_close();break;					//アラームの停止
		}
		
	}
	
	/*---------------------------------------
	//メインループスレッド
	---------------------------------------*/
	void main_loop(){
		// Each tick grows g_interval toward the 15 s idle threshold (after which it tries a
		// waiting voice line), steps the blink counter, runs the clock, runs the wait countdown,
		// and reposts itself for 100 ms later. The chain stops only when stopall removes it.
		g_main_runnable = new Runnable() {
			private int count = 0;				//瞬き用カウンター
			@Override
			public void run() {
				if(g_interval<WAIT_VOICE_INTERVAL){
					g_interval++;
				}else{
					voice_wait_message(); 
				}
				count = blinkeye(count);			//瞬き
				update_clock();						//クロック更新
				wait_timer(); 						//ディレイ処理
				g_main_handler.postDelayed(g_main_runnable, 100);
			}
		};
		g_main_handler.postDelayed(g_main_runnable,100);
	}
	
	/*-----------------------------------
	  //〇秒ごとに瞬きさせる
	-----------------------------------*/
	private int blinkeye(int count){
		// Starts one blink sequence when the counter is 0, then counts modulo g_blink_time; with
		// blinktime 3000 the renderer blinks every 30 ticks, about every 3 s.
		if (count == 0) {
			g_renderer.eyetimer(g_eyemotion);
		}
		count++;
		count = count % g_blink_time;
		return count;
		
	}
	/*-----------------------------------
	  //クロック計算
	-----------------------------------*/
	private void update_clock(){
		// Runs only during training. A clock counting down past zero stops and starts the failure
		// script; any value is capped at 356400 before the renderer shows it.
		if(g_clock_flg){
			g_clock_time += g_clock_add;
			if (g_clock_add < 0 && g_clock_time < 0) {
				g_clock_flg = false;
				g_clock_time = 0;
				
				//トレーニング失敗
				traning_failed();
			}
			if(g_clock_time>356400){
				g_clock_time = 356400;
			}
			g_renderer.update_clock(g_clock_time);
		}

	}
	
	/**
	 * Replaces the current script with a failure script from traning_base.plist and runs it from
	 * the start: traning_failed_<mode> when a solid character is shown, otherwise
	 * traning_failed_notchara. The scene's own script is not restored afterwards.
	 */
	@SuppressWarnings("unchecked")
	private void traning_failed(){
		if(g_chara_visible && !g_transparent){
			g_scenario = (ArrayList)g_traning_plist.get("traning_failed_"+g_scenario_mode);
		}else{
			g_scenario = (ArrayList)g_traning_plist.get("traning_failed_notchara");
		}
		g_scenario_count = 0;
		g_scenario_max = g_scenario.size()-1;
		scenario();
		
	}
	
	/*-----------------------------------
	  //アタック等の音声再生
	-----------------------------------*/
	private void voice_wait_message(){
		// Fires only while taps are counted and at least 900 (9 s) remain on the clock; resetting
		// g_interval delays the next attempt another 15 s, otherwise main_loop retries on every
		// tick.
		if(g_tap_flg && g_clock_time>=900){
			traning_message("wait");
			g_interval = 0;
		}
		
	}
	private void voice_scenario_message(){
		if(g_tap_flg){
			traning_message("scenario");
			g_interval = 0;
		}
		
	}
	
	private void load_voice_name(Map dc){
		// Trimmed and lower-cased to match raw resource names.
		g_voicename = A_Plist.getString(dc,"voicename").trim().toLowerCase();
		g_scenario_count++;
		scenario();
	}
	
	private void s_traning_message(Map dc){
		String str = A_Plist.getString(dc,"mode");
		traning_message(str);
	}
	
	private boolean traning_message(String str){
		
		// Without the voice purchase the line is marked mute, but start and success lines are
		// always audible; speak_voice applies this flag only outside story mode.
		if(!g_voice_already_purchase){
		//購入されてなければ音声はなし
			g_speak_traning_message = false;
		}
		if(str.equals("start") || str.equals("success")){
			g_speak_traning_message = true;
		}
		// Lines are limited to those whose level is at or below the active scenario number; a
		// value of 8 switches to the number from slot 1.
		int level = A_PointSystem.get_active_senario_no(this,0);
		if(level == 8){
			level = A_PointSystem.get_active_senario_no(this,1);
		}
		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
		// Picks a random row among the lines of this type and voice mode whose addon and on_off
		// are 0; with 5 matches the position is 0 to 4. nextInt needs a positive bound, so at
		// least one row must match.
		Cursor c = db.query("voice_collection",new String[] {"serifu","voice","type","voice_index","product_id","mayu",
															"eye","cheek","mouth"}, 
				"type = '"+ str +"' and mode = " + g_traning_voice_mode + " and addon = 0 and on_off = 0 and level < " + (level+1) , null, null, null, null);
		c.moveToFirst();
		
		int count = c.getCount();
		Random rnd = new Random();
		int select_ran = rnd.nextInt(count);
		c.moveToPosition(select_ran);
		if (!c.isAfterLast()) {
			if(g_chara_visible){
				// Columns 5 to 8 set the face only while the character is shown; character() with
				// a mode also filters by the nervous state.
				character(c.getString(5),c.getString(6),c.getString(7),c.getString(8),str);
			}
			// The #### prefix becomes the character name in textview_text.
			traning_voice("####「"+ c.getString(0) + "」", c.getString(1).toLowerCase());
		}
		
		db.close();
		return true;

	}
	
	private void s_nervous(Map dc){
		boolean flg = A_Plist.getBoolean(dc,"mode");
		if(flg){
			g_nervous = true;
		}else{
			g_nervous = false;
		}
	}
	
	private void s_traning_voice(Map dc){
		// Defaults to mode 0 and reloads the count voice prefix for the new mode.
		g_traning_voice_mode = A_Plist.getInteger(dc,"mode",0);
		s_count_voice(g_traning_voice_mode);
	}
	
	private void s_count_voice(int mode){
		// Keeps the previous prefix when no row matches the mode.
		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
		Cursor c = db.query("traning_count_voice",new String[] {"voicename"}, 
				"mode = " + mode , null, null, null, null);
		c.moveToFirst();
		if (!c.isAfterLast()) {
			g_count_voice = c.getString(0);
		}
		c.close();
		db.close();
	}
	
	private void character(String mayu,String eye,String cheek,String mouth,String mode){
		// While nervous, only wait and end lines change the face, so the fixed face from
		// speak_count is kept for the other moods.
		if(g_nervous && !(mode.equals("wait") || mode.equals("end"))){
			return;
		} else {
			character(mayu,eye,cheek,mouth);
		}
	}
	
	private void character(String mayu,String eye,String cheek,String mouth){
	    // Maps mood names to part indexes; an unknown name leaves that part unchanged. Mouth sets
	    // both the current and default mouth so lip sync returns to it.
	    if (mayu.equals("normal")) {
	      g_renderer.nowMayu(0);
	    }
	    if (mayu.equals("shy")) {
	      g_renderer.nowMayu(1);
	    }
	    if (mayu.equals("anger")) {
	      g_renderer.nowMayu(2);
	    }
	    if (mayu.equals("charm")) {
	      g_renderer.nowMayu(3);
	    }
	    if (mayu.equals("surprise")) {
	      g_renderer.nowMayu(4);
	    }
	    if (mayu.equals("cry")) {
	      g_renderer.nowMayu(5);
	    }
	    if (eye.equals("normal")) {
	      g_renderer.nowEye(0);
	      g_eyemotion = "0121000000000012101210";
	    }
	    if (eye.equals("smile")) {
	      g_renderer.nowEye(3);
	      g_eyemotion = "33";
	    }
	    if (eye.equals("charm")) {
	      g_renderer.nowEye(4);
	      g_eyemotion = "44";
	    }
	    if (eye.equals("fuel")) {
	      g_renderer.nowEye(1);
	      g_eyemotion = "11";
	    }
	    if (eye.equals("surprise")) {
	      g_renderer.nowEye(5);
	      g_eyemotion = "5626555555555562656265";
	    }
	    if (eye.equals("sleep")) {
	      g_renderer.nowEye(2);
	      g_eyemotion = "22";
	    }
	    if (eye.equals("fear")) {
	      g_renderer.nowEye(7);
	      g_eyemotion = "77";
	    }
	    if (eye.equals("cry")) {
	      g_renderer.nowEye(8);
	      g_eyemotion = "88";
	    }
	    if (mouth.equals("normal")) {
	      g_renderer.nowMouth(0);
	      g_renderer.default_mouth(0);
	    }
	    if (mouth.equals("shy")) {
	      g_renderer.nowMouth(2);
	      g_renderer.default_mouth(2);
	    }
	    if (mouth.equals("anger")) {
	      g_renderer.nowMouth(4);
	      g_renderer.default_mouth(4);
	    }
	    if (mouth.equals("cry")) {
	      g_renderer.nowMouth(6);
	      g_renderer.default_mouth(6);
	    }
	    if (cheek.equals("normal")) {
	      g_renderer.nowCheek(0);
	    }
	    if (cheek.equals("shy")) {
	      g_renderer.nowCheek(1);
	    }
	    if (cheek.equals("charm")) {
	      g_renderer.nowCheek(2);
	    }
	 }
	
	 /**
	  * Shows a training line, plays its voice and starts lip sync. The mouth pattern alternates
	  * default+1 and default (default 2 gives "32"), repeated once per 3 characters (5 in language
	  * mode 2), so 12 characters give "32323232"; fewer than 3 characters give an empty pattern.
	  * Lip sync lasts 85% of the time speak_voice returns.
	  */
	 private void traning_voice(String words, String voice){
	    	TextView textview  = (TextView)findViewById(R.id.textview);
			textview_text(textview,words);
			
			g_renderer.speak_flg(false);
			
			g_next_flg = false;
			
			// Name markers are left out of the character count that sizes the lip sync.
			int length = words.replace("####: ", "").replace("$$$$: ", "").replace("$$$$「", "").replace("$$$$「", "").length();
			String chip ="";
			
			//口パク部分
			if(g_renderer.now_default_mouth()!=6){
				chip = "" + (g_renderer.now_default_mouth()+1) + (g_renderer.now_default_mouth());
			}else{
				chip = "66";
			}
			
			String pronunciation = chip+chip;
			
			if(pronunciation.length()>2){
				String chips = pronunciation.substring(0,2);
				pronunciation = "";
				int div = 3;
				if(Integer.parseInt(A_NenshoUtil.load_profile(this, "language_mode", "0"))!=2){
					div = 3;
				}else{
					div = 5;
				}
				
				for(int i =0;i<length/div;i++){
					pronunciation += chips;
				}
			}
			
			
			// speak_voice returns at least 101 ms, so this fallback only covers non-positive
			// values.
			int voicetime = speak_voice(voice);
			if(voicetime<1){voicetime=1000;}
			g_renderer.speakstart((int)(voicetime * 0.85f),pronunciation); //口パク時間は再生時間の85%

			if (g_transparent) {
				g_renderer.speak_flg(true);
			} else {
				g_renderer.speak_flg(true);
			}
	 }
	
	
	/*-----------------------------------
	  //カウント数更新
	-----------------------------------*/
	private void update_count(int interval){
		// Applies one accepted tap. A countdown session (negative g_tap_add) ends when the count
		// drops below 1: the clock stops, g_total_time becomes elapsed time (start minus
		// remaining, e.g. 18000-3000=15000) and is added to g_merge_time, and the script advances.
		// A count-up session wraps from 100 back to 0.
		g_tap_count += g_tap_add;
		g_free_count += g_tap_add;
		g_count += 1;
		
      	// Each tap resets the face to neutral before tap_voice_select may change it.
      	if(g_chara_visible){
      		character("normal","normal","normal","normal");
      	}
		tap_voice_select(interval);
		
		g_renderer.update_count(g_tap_count);
		
		if (g_tap_add < 0) {
			if (g_tap_count < 1) {
				g_tap_flg = false;
				g_clock_flg = false;
				g_total_time -= g_clock_time;
				g_merge_time += g_total_time;
				g_clock_time = 0;
				g_tap_count = 0;
				g_count = 0;
				//next
				g_scenario_count++;
				scenario();
			}
		} else {
			if (g_tap_count == 100) {
				g_tap_count = 0;
				g_count = 0;
			}
		}
	}
	
	/**
	 * One chance in 200 (nextInt(200)==1) to award a random bonus line. The loop reads the current
	 * row before stepping, so after select_no steps the values come from row select_no-1, which is
	 * always in range. The message reports how many bonus rows remain besides this one, and the
	 * row's enabled and addon become 0.
	 */
	private void check_bonus(){
		g_all_count++;
		
		Random rnd = new Random();
		if(rnd.nextInt(200) == 1){
			SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
			Cursor c = db.query("voice_collection",new String[] {"serifu_eng","voice","type","voice_index","total_index"}, 
					"addon = -1 and product_id = 'bonus'", null, null, null, null);
			c.moveToFirst();
			
			if(c.getCount()>0){
				int select_no = rnd.nextInt(c.getCount())+1;
				String type ="";
				int index = 0;
				
				for (int i = 0; i < select_no ; i++ ) {
					type = c.getString(2);
					index = c.getInt(4);
					c.moveToNext();
				}
				
				String msg = type + getString(R.string.traning_sp_bonus_message).replace("#n", "\n");
				if (c.getCount() - 1 > 0) {
					msg = msg + String.format(getString(R.string.traning_sp_bonus_count),(c.getCount() - 1));
				} else {
					msg = msg + getString(R.string.traning_sp_bonus_complete);
				}
				 db.execSQL("update voice_collection set enabled = 0,addon = 0 where total_index = " + index);							
				 show_bonus(getString(R.string.nensho_bonus_title),msg);
			}
			db.close();
		}
	}
	
	
	/*-----------------------------------
	  //トレーニング時のしゃべり処理
	-----------------------------------*/
	private void tap_voice_select(int interval){
		// ran is 0 to 7, and the first tap of a session bumps it so it is never 0; after that
		// there is a 1 in 8 chance of a training line instead of the count, unless nervous.
		Random rnd = new Random();
		int ran = rnd.nextInt(8);
		if(g_count == 1){
			ran++;
		}
		
		//ズーム
		if(g_zoom_mode){
			 // On the tap that ends a countdown, the closing zoom values take over.
			 if (g_tap_add < 0 && g_tap_count < 1) {
				 g_zoom_max = g_last_zoom_max;
				 g_zoom_speed = g_last_zoom_speed;
			 }
			 float zoom_point =  (float)(g_disp_h/2);
			// Type 1 zooms toward the top edge instead of mid-screen.
			if(g_traning_type==1){
				zoom_point = 0;
			}
			g_renderer.traning_zoom(g_zoom_speed,g_zoom_max,zoom_point,true,0.2f);
			g_renderer.zoom_timer();
		}
		
		//スクワットモード
		if(g_traning_type==2){
			// Squat sessions push the character down on every counted tap.
			s_move_squat(1,true);
		}
		
		if(ran == 0 && !g_nervous){
			//トレーニング中ボイス
			voice_scenario_message();
		}else{
			//カウンター
			speak_count();
		}
		g_start_flg = false;
	}
	
	private void speak_count(){
		// Training mode speaks the remaining count; other modes speak the taps done.
		int speak_count = g_count;
		if (g_scenario_mode.equals("traning")) {
			speak_count = g_tap_count;
		}
		
		if(g_nervous){
			g_eyemotion = "11";
			g_renderer.nowMayu(0);
		    g_renderer.nowEye(1);
		    g_renderer.nowCheek(0);
		    g_renderer.nowMouth(2);
		    g_renderer.default_mouth(2);
		}
		
		TextView textview  = (TextView)findViewById(R.id.textview);
		String space = A_NenshoUtil.use_mark(this);
		String str = "";
    	if(g_language_no==0){
    		str = g_chara_name+space+getText(R.string.kakko1)+speak_count+getText(R.string.kakko2);
    	}else{
    		str = g_chara_name+space+getText(R.string.kakko3)+speak_count+getText(R.string.kakko4);
    	}
    	textview_text(textview,str);
    	
    	//背景が暗くなりだしてからループ音の音量を上げる
    	if(g_tap_count<=50 && g_squat_effect_mode && g_squat_effect_mode_no==0){
    		g_renderer.background_dark(1.0f,-0.005f,0.3f);
    		g_renderer.background_second_dark(1.0f,-0.005f,0.3f);
    		g_squat_effect_mode_no++;
    		g_volumes = 0.5f;
    		bgm_play("heart_roop",g_volumes,true,0);
    	}
    	
    	// Phase 1 adds 0.0125 per tap to the 0.5 set at count 50, so about 40 taps bring it to
    	// 1.0; at count 10 it is pinned at 1.0 and phase 99 ends both steps.
    	if(g_squat_effect_mode && g_squat_effect_mode_no==1){
    		g_volumes = g_volumes+0.0125f;
    		g_bgm_player[0].setVolume(g_volumes, g_volumes);
    	}
    	
    	if(g_tap_count<=10 && g_squat_effect_mode && g_squat_effect_mode_no==1){
    		g_bgm_player[0].setVolume(1.0f, 1.0f);
    		g_squat_effect_mode_no = 99;
    		
    	}
    	
    	// Count voices are named prefix plus a three-digit count, so 7 becomes prefix007, and lip
    	// sync lasts half the returned time. A count of 0 plays nothing and hides the clock and
    	// counter.
    	if(speak_count>0){
			int voicetime = speak_voice(g_count_voice + String.format("%03d",speak_count));
			int speaktime = voicetime/2;
			g_renderer.speak_flg(true);
			if(g_nervous){
				g_renderer.speakstart(speaktime,"2323");
			}else{
				g_renderer.speakstart(speaktime,"1010");
			}
		}else if(speak_count==0){
			g_renderer.clock_appear(0, 0.0f);
			g_renderer.count_appear(0, 0.0f);
		}
	}
	
	/**
	 * Plays the bonus sound and shows the overlay; a 2 s full-alpha animation holds it, and
	 * onAnimationEnd then fades it out.
	 */
	@SuppressWarnings("static-access")
	private void show_bonus(String title,String str){
		g_soundPool.play(g_soundId, 1f, 1f, 1, 0, 1f);
		
		View view = findViewById(R.id.traning_bonus);
		TextView bonus_title  = (TextView)findViewById(R.id.bonus_title);
		TextView bonus_msg  = (TextView)findViewById(R.id.bonus_msg);
		
		bonus_title.setText(title);
		bonus_msg.setText(str);
		
		
		g_traning_bonus_dialog = true;
		view.setVisibility(View.VISIBLE);
		AlphaAnimation animation_front = new AlphaAnimation(1f, 1f);
		animation_front.setDuration(2000);
		animation_front.setFillAfter(true);
		animation_front.setAnimationListener(this);
		view.startAnimation(animation_front);
	}



	@Override
	public void onAnimationEnd(Animation animation){
		// The flag makes only the end of the hold start the fade; the fade's own end finds it
		// false and does nothing.
		if(g_traning_bonus_dialog){
			g_traning_bonus_dialog = false;
			View view = findViewById(R.id.traning_bonus);
			AlphaAnimation animation_front = new AlphaAnimation(1f, 0f);
			animation_front.setDuration(200);
			animation_front.setFillAfter(true);
			animation_front.setAnimationListener(this);
			view.startAnimation(animation_front);
			view.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {}

	@Override
	public void onAnimationStart(Animation arg0) {}
	

	
	/**
	 * Counts ticks while waiting; with g_wait_time 20 it advances on the 21st tick, because the
	 * count must exceed the limit.
	 */
	private void wait_timer(){
		//wait状態のときに動いちゃうやつ
		if(g_wait_flg){
			g_wait_count++;
			if(g_wait_count>g_wait_time){
				g_wait_count = 0;
				g_wait_flg = false;
				g_scenario_count++;
				scenario();
			}
		
		}
	}
	
	/*------------------------+
	|スキップ処理				|
	+------------------------*/
	public void onClick(View v){
		// Taps are dropped while a script dialog is open.
		if(!g_alart_mode){
			click_main();
		}
	}
	
	/**
	 * Shared tap path for screen taps, proximity readings and squats, and any tap cuts off the
	 * current voice. Outside training, a tap during a text reveal only completes the text.
	 * Otherwise a tap less than 4 ticks (400 ms) after the last is dropped, and an accepted tap
	 * either counts toward training or advances the script.
	 */
	private void click_main(){
		//スタッフロールの場合は特にする処理なし
		if(g_staff_roll){return;}
		
		//テキストスキップ・ウェイト・インターバルチェック
		voice_stop();
		g_renderer.speak_flg(false);
		if(g_wait_flg){return;}
		
		if(!g_tap_flg && g_skip_flg){
			g_skip_flg = false;return;
		}else if(g_interval<4){
			return;
		}else{
			int interval = g_interval;
			g_interval = 0;

			//トレーニングやフリーの場合ちゃーんとチェックして精度が低いものは駄目という
			if(g_tap_flg){
				// In traning and free modes the tap spacing is scored, except on the session's
				// first tap; a score at or below 0 calls set_cheat, and a score of exactly -1
				// drops the tap.
				if((g_scenario_mode.startsWith("traning") || g_scenario_mode.startsWith("free")) && !g_start_flg){
					float point = A_PointSystem.calc_point(interval);
					if(point<=0){
						g_renderer.set_cheat();
					}
					if(point == -1){return;}
					g_traning_point += point;
				}
				g_start_flg = false;
				update_count(interval);
			}else{
				//nextScenario
				g_scenario_count++;
				scenario();
			}
		 }

	}
	
	/*------------------------+
	|キーイベント				|
	+------------------------*/
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	// Alarm scenes consume every key event; other scenes consume back and home presses and
    	// pass the rest on.
    	if(g_scenario_mode.startsWith("alarm")){
    		return true;
    	}
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_HOME:
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
	
	/*---------------------------------------	*
  //リターンタイトルダイアログ表示
	-----------------------------------------*/
	private void show_dialog(){
		// Outside training the dialog returns to the title; during training it abandons the
		// session through the failure script.
		if(!g_tap_flg){
			show_dialog(R.string.nensho_dialog_title_return, R.string.nensho_dialog_yes, 0);
		}else{
			show_dialog(R.string.nensho_dialog_exit_traning, R.string.nensho_dialog_yes, 1);
		}
	}
	
	private void show_dialog(final int title_id,final int message_id,final int mode){
		final int in_mode = mode;
        final int title = title_id;
        final int message = message_id;
        AlertDialog dialog = new AlertDialog.Builder(this)
		    .setTitle(title)
		    .setPositiveButton(
		    		message,
		    		new DialogInterface.OnClickListener() {
		                public void onClick(
		                		DialogInterface dialog,
		                		int whichButton
		        		) {
		                	dialog.dismiss();
		                	if(in_mode==0){
		                		return_title();
		                	}else{
		                		g_clock_flg = false; 
		                		traning_failed();
		                	}
		            	}
		        	}
		    	)
		    .setNegativeButton(R.string.nensho_dialog_no,
		        new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog,
		            		int whichButton) {
		                dialog.dismiss();
		            }
		        })  
		    .create();
		 
		A_Util.set_dialog_font(this,dialog).show();
		
	}	
	
	
	/*---------------------------------------	*
  //リターンタイトル
	-----------------------------------------*/
	private void return_title(){
    	Intent intent = new Intent(this, TitleActivity.class );
        startActivity(intent);
        finish();
	}
	
	/*---------------------------------------	*
	//タイトルコール
	-----------------------------------------*/
	private void s_titlecall(Map dc){
		// Shows the title text without advancing, so the next tap moves on. Languages other than 0
		// and 2 use "sub", falling back to "words" when that key is absent.
		String words = (String)dc.get("words");
		try {
			if(g_language_no!=0 && g_language_no!=2){
				words = (String)dc.get("sub");
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
    	if (words == null){words = A_Plist.getString(dc,"words");}
		TextView appearview  = (TextView)findViewById(R.id.appearview);
		textview_text(appearview,words);
		g_title_call_finish = true;
	}
	
	/*---------------------------------------	*
  //タイトルコールを消す
	-----------------------------------------*/
	private void s_titleremove(){
		TextView appearview  = (TextView)findViewById(R.id.appearview);
		textview_text(appearview,"");
		g_scenario_count++;
		scenario();
	}
	
	/*---------------------------------------	*
  //チュートリアルへ
	-----------------------------------------*/
	private void s_tutlial(Map dc){
		// Launches the tutorial without advancing; onResume sees intent_flg and sets a 10-tick
		// wait that moves past this command.
		int type = Integer.parseInt(dc.get("type").toString());
    	Intent intent = new Intent(this, TutlialActivity.class );
    	intent.putExtra("type",type);
        startActivity( intent );
        intent_flg = true;
	}
		
	
	
	/*---------------------------------------	*
  //吹き出し
	-----------------------------------------*/
	private void s_dialog(Map dc){
		
		// speaktype picks the voice handling: 0 shows text and waits for a tap, 1 plays the voice
		// with lip sync and waits, 3 does the same but advances when the voice ends, 4 plays the
		// voice only, 5 shows the text and advances at once. Other positive values lip-sync for a
		// fixed 2000 ms without playing a voice.
		int flg = A_Plist.getInteger(dc,"speaktype");
		ScrollView scroll_view  = (ScrollView)findViewById(R.id.scroll_view);
		
		boolean ap_flg = A_Plist.getBoolean(dc,"appear");
		if(ap_flg)
        {
			view_appear(scroll_view,200);
			scroll_view.setVisibility(View.VISIBLE);
        }
		
		TextView textview  = (TextView)findViewById(R.id.textview);
		String words = A_Plist.getString(dc,"words");
		
		try {
			if(g_language_no!=0 && g_language_no!=2){
				words = A_Plist.getString(dc,"sub");
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		
    	if (words == null){words = A_Plist.getString(dc,"words");}
    	
    	textview_text(textview,words);
		g_renderer.speak_flg(false);
		g_next_flg = false;
		
		if(flg>0){
    	
			String voice = A_Plist.getString(dc,"voicename");
	    	// An empty voicename uses the voice preloaded by LOAD_VOICE and clears it, so each
	    	// preload is used once.
	    	if(voice.equals("")){
	    		voice = g_voicename;
	    		g_voicename = "";
	    	}
	    	String pronunciation = A_Plist.getString(dc,"pronunciation",null);
	    	// The length comes from "words" even when "sub" is displayed.
	    	int length = A_Plist.getString(dc,"words").replace("####: ","").replace("$$$$: ","").replace("$$$$「", "").replace("$$$$「", "").length();
	    	
	    	String chip ="";
	    	// Without a given pronunciation the mouth alternates default and default+1 (default 2
	    	// gives "2323"), or stays at 6. Any pattern longer than 2 is cut to its first two
	    	// characters and repeated once per 3 characters (5 in language mode 2); a pattern of 2
	    	// or fewer characters is used as is.
	    	if(pronunciation==null){
	    		//口パク部分
	    		if(g_renderer.now_default_mouth()==6){
	    			chip = "66";
	    		}else{
	    			chip = "" + g_renderer.now_default_mouth() + (g_renderer.now_default_mouth()+1);
	    		}
	    		pronunciation = chip+chip;
	    	}
	    	
	    	
	    	
	    	if(pronunciation.length()>2){
	    		String chips = pronunciation.substring(0,2);
	    		pronunciation = "";
	    		int div =3;
	    		if(Integer.parseInt(A_NenshoUtil.load_profile(this, "language_mode", "0"))!=2){
	    			div = 3;
	    		}else{
	    			div = 5;
	    		}
	    		
	    		for(int i =0;i<length/div;i++){
	    			pronunciation += chips;
	    		}
	    	}
	    	
	    	
	    	//再生時間を基準にするかどうか
	    	int voicetime = 2000;
	    	switch(flg){
	    		case 1:
	    			voicetime = speak_voice(voice); //再生待ち
	    			break;
	    		case 3:
	    			g_next_flg = true;
	    			voicetime = speak_voice(voice); //再生して次のシナリオへ
	    			break;
	    		case 4:
	    			//音声のみ再生（口パク・鼓動系なし）
	    			speak_voice(voice);
	    			return;
	    		case 5:
	    			g_scenario_count++;
	    			scenario();
	    			return;
    	}
			g_renderer.speakstart((int)(voicetime * 0.85f),pronunciation); //口パク時間は再生時間の85%
			
	    	if(g_transparent){
	    		g_renderer.speak_flg(true);
	    	}else{
	    		g_renderer.speak_flg(true);
	    	}
	    	
		}
		
	}

	/*---------------------------------------	*
  //ダイアログを消す
	-----------------------------------------*/
	private void s_remove_dialog(){
		AlphaAnimation animation = new AlphaAnimation(0f, 0f);
		animation.setDuration(1);
		animation.setFillAfter(true);
		ScrollView scroll_view  = (ScrollView)findViewById(R.id.scroll_view);
		scroll_view.setVisibility(View.INVISIBLE);
		scroll_view.setAnimation(animation);
		
		TextView textview  = (TextView)findViewById(R.id.textview);
		textview.setText("");
		g_scenario_count++;
		scenario();
	}
	
	
	/*---------------------------------------	*
  //画面の色変更
	-----------------------------------------*/
	private void s_frontend(Map dc){
		// appear picks the fade: "true" calls frontend_appear(1, -0.01) and waits time/100 ticks,
		// "reverse" uses (0, 0.01) and waits, and "skip" starts the same fade as "true" but
		// advances at once. "stop" holds the colour and waits for a tap, and any other value shows
		// it and advances.
		int color = A_Plist.getInteger(dc,"image");
		String flg = A_Plist.getString(dc,"appear");		
		if(flg.equals("true")){
			g_renderer.frontend_change(color);
			g_renderer.frontend_appear(1, -0.01f);
			g_wait_time = A_Plist.getInteger(dc,"time")/100;
			g_wait_flg = true;
			g_wait_count = 0;
		}else if(flg.equals("reverse")){
			g_renderer.frontend_change(color);
			g_renderer.frontend_appear(0, 0.01f);
			g_wait_time = A_Plist.getInteger(dc,"time")/100;
			g_wait_flg = true;
			g_wait_count = 0;
		}else if(flg.equals("skip")){
			g_renderer.frontend_change(color);
			g_renderer.frontend_appear(1, -0.01f);
			g_wait_time = A_Plist.getInteger(dc,"time")/100;
			g_wait_flg = false;
			g_wait_count = 0;
			//次へ
			g_scenario_count++;
			scenario();
		}else if(flg.equals("stop")){
			//イベントCG
			g_wait_flg = false;
			g_renderer.frontend_change(color);
			g_renderer.frontend_appear(1, 0.00f);
		}else{
			g_wait_flg = false;
			g_renderer.frontend_change(color);
			g_renderer.frontend_appear(1, 0.00f);
			g_scenario_count++;
			scenario();
		}
		
	}
	
	
	
	
	/**
	 * These waits use time/10 ticks instead of time/100, so the same time value waits ten times
	 * longer than WAIT; 300 gives 30 ticks.
	 */
	private void feed_mask_w_out(Map dc){
		g_renderer.frontend_change(0);
		g_renderer.frontend_appear(1, 0.01f);
		g_wait_time = A_Plist.getInteger(dc,"time")/10;
		g_wait_flg = true;
		g_wait_count = 0;
	}
	
	private void feed_mask_w_in(Map dc){
		g_renderer.frontend_change(0);
		g_renderer.frontend_appear(1, -0.01f);
		g_wait_time = A_Plist.getInteger(dc,"time")/10;
		g_wait_flg = true;
		g_wait_count = 0;

	}
	/**
	 * Sets the mask fully and advances at once, without a wait.
	 */
	private void feed_mask_out(Map dc){
		g_renderer.frontend_change(1);
		g_renderer.frontend_appear(1, 1.00f);
		g_scenario_count++;
		scenario();

	}

	
	/*---------------------------------------	*
	//背景変更
	-----------------------------------------*/
	@SuppressWarnings("unchecked")
	private void s_background(Map dc){
		// A missing style falls back to the full 640x1136 frame at offset 0,0.
		int image = A_Plist.getInteger(dc,"image");
		ArrayList style_arr = A_Plist.getArray(dc,"style");
		
		if(style_arr == null){
			style_arr = new ArrayList();
			style_arr.add("640");
			style_arr.add("1136");
			style_arr.add("0");
			style_arr.add("0");
		}
		
		g_renderer.set_background_style(style_arr);
		g_renderer.background_change(image);
		g_scenario_count++;
		scenario();
	}
	
	/*---------------------------------------	*
	//背景画像設定
	-----------------------------------------*/
	
	@SuppressWarnings("unchecked")
	private void s_set_background_second(Map dc){
		int image = A_Plist.getInteger(dc,"image");
		ArrayList style_arr = A_Plist.getArray(dc,"style");
		
		g_renderer.set_background_second_style(style_arr, image);
		g_scenario_count++;
		scenario();
	}
	
	private void s_disable_background_second(){
		g_renderer.disable_background_second();
		g_scenario_count++;
		scenario();
	}
	
	
	/*---------------------------------------	*
	//キャラクター表示
	-----------------------------------------*/
	@SuppressWarnings("unchecked")
	private void s_character(Map dc,boolean nextskip){
    	// Loads one style's part arrays from charastyle[base], sets each part, shows the
    	// character, and advances only when nextskip is true. eyemotion "yes" builds the blink
    	// sequence from the template by replacing 0 with eye and 1 with eye+1 (eye 3 gives digits
    	// 3 and 4), "no" gives the eye twice such as "33", and other strings are used as they are.
    	int base = A_Plist.getInteger(dc,"base");
    	int mayu = A_Plist.getInteger(dc,"mayu");
    	int eye = A_Plist.getInteger(dc,"eye");
    	int mouth = A_Plist.getInteger(dc,"mouth");
    	int cheek = A_Plist.getInteger(dc,"cheek");
    	String motion = A_Plist.getString(dc,"eyemotion");
    	if (motion.equals("yes")) {
    		motion = "0121000000000012101210".replace("0", ""+eye).replace("1", ""+(eye+1));
		} else if(motion.equals("no") || motion==""){
    		motion = ""+eye+eye;
		}
    	g_eyemotion = motion;
    	
    	
		ArrayList arr = A_Plist.getArray(g_plist,"charastyle");
		Map mp = (Map)arr.get(base);
		ArrayList base_arr = A_Plist.getArray(mp,"base");
		ArrayList mayu_arr = A_Plist.getArray(mp,"mayu");
		ArrayList eye_arr = A_Plist.getArray(mp,"eye");
		ArrayList cheek_arr = A_Plist.getArray(mp,"cheek");
		ArrayList mouth_arr = A_Plist.getArray(mp,"mouth");
		
		g_renderer.style_change(base_arr,mayu_arr,eye_arr,cheek_arr,mouth_arr);
		g_renderer.nowBase(base);
		g_renderer.nowMayu(mayu);
		g_renderer.nowEye(eye);
		g_renderer.nowMouth(mouth);
		g_renderer.default_mouth(mouth);
		g_renderer.nowCheek(cheek);
		
		g_renderer.chara_appear(1);
		
		if(nextskip){
			g_scenario_count++;
			scenario();
		}
    }
	/*---------------------------------------	*
	//キャラクター削除
	-----------------------------------------*/
    private void s_character_remove(){
    	g_renderer.chara_appear(0);
		g_scenario_count++;
		scenario();
    }
    
	/*---------------------------------------	*
	//キャラ表示
	-----------------------------------------*/
	private void s_character_visible(Map dc){
		g_chara_visible = A_Plist.getBoolean(dc,"visible");
		g_scenario_count++;
		scenario();
	}
	
	/*---------------------------------------	*
	//タイマーだけするコマンド
	-----------------------------------------*/
    private void s_wait_timer(Map dc){
		// time is in milliseconds and becomes 100 ms ticks, so 2000 gives 20; wait_timer in the
		// main loop then advances.
		g_wait_count = 0;
		g_wait_time = A_Plist.getInteger(dc,"time")/100;
		g_wait_flg = true;
    }

	
	/*---------------------------------------	*
	//BGM再生
	-----------------------------------------*/
	private void s_bgm_start(Map dc) {
		// Volume defaults to 0.1 when missing or empty, looping is on unless repeart is "0", and
		// the channel defaults to 0.
		String bgm = A_Plist.getString(dc,"bgmname").toLowerCase();
		String vol = A_Plist.getString(dc,"volume");
		String rep = A_Plist.getString(dc,"repeart");
		int ch = A_Plist.getInteger(dc,"channel", 0);

		float volume = 0.1f;
		if(vol!=null && vol.length()>0){
			volume = Float.parseFloat(vol);
		}
		
		boolean flg = true;
		if(rep!=null){
			if(rep.equals("0")){
				flg = false;
			}else{
				flg = true;
			}
		}
		bgm_play(bgm,volume,flg,ch);
		g_scenario_count++;
		scenario();
	}
	private void s_bgm_stop(Map dc){
		int ch = A_Plist.getInteger(dc,"channel", 0);
		bgm_stop(ch);
		g_scenario_count++;
		scenario();
	}
	/*---------------------------------------	*
	//トレーニング初期化
	-----------------------------------------*/
	private void s_traning_init(Map dc){
		// start_time is seconds in hundredths, so 30 gives 3000, and add_time*10 is the change per
		// tick. zoom_mode is read and then forced on, so the zoom values below always load.
		g_clock_time = A_Plist.getInteger(dc,"start_time")*100;
		g_clock_add = A_Plist.getInteger(dc,"add_time")*10;
		g_tap_count = A_Plist.getInteger(dc,"start_count");
		g_tap_add = A_Plist.getInteger(dc,"add_count");
		g_zoom_mode = A_Plist.getBoolean(dc,"zoom_mode");
		g_traning_type = A_Plist.getInteger(dc, "traning_type");
		
		g_zoom_mode = true;
		
		if(g_zoom_mode){
			g_zoom_speed = A_Plist.getInteger(dc,"zoom_speed",2);
			g_zoom_max = A_Plist.getInteger(dc,"zoom_max",150);
			g_last_zoom_speed = A_Plist.getInteger(dc,"zoom_last_speed",2);
			g_last_zoom_max = A_Plist.getInteger(dc,"zoom_last_max",150);
			
			// A zero speed or maximum also becomes the closing value.
			if(g_zoom_speed == 0 || g_zoom_max ==0){
				//０の場合終了時も同じ値を利用
				g_last_zoom_speed = g_zoom_speed;
				g_last_zoom_max = g_zoom_max;
			}
			
		}		
		
		String default_zoom = A_Plist.getString(dc, "default_zoom",null);
		if(default_zoom!=null){
			g_renderer.default_zoom(Float.parseFloat(default_zoom));
		}

		
		boolean sync = A_Plist.getBoolean(dc, "sync_background_second");
		g_renderer.sync_mode(sync);
		
		// The totals keep the starting clock and count so results can subtract what remains.
		g_count = 0;
		g_total_time = g_clock_time;
		g_total_count = g_tap_count;
        g_renderer.update_clock(g_clock_time);
        g_renderer.update_count(g_tap_count);
		g_scenario_count++;
		scenario();
	}
	/*---------------------------------------	*
	//トレーニングセレクト
	-----------------------------------------*/
	private void s_traning_select(Map dc){
		int type = Integer.parseInt(dc.get("type").toString());
		Intent intent = new Intent(this, TraningSelectView.class );
    	intent.putExtra("type",type);
        startActivity( intent );
        finish();
	}
	
	public void s_zoom_init(){
		g_renderer.traning_init();
		g_scenario_count++;
		scenario();
	}
	
	public void s_move_chara(Map dc){
		
		int move_speed = A_Plist.getInteger(dc, "move_speed");
		int move_x_max = A_Plist.getInteger(dc, "move_x_max");
		int move_y_max = A_Plist.getInteger(dc, "move_y_max");
		g_renderer.move_chara(move_speed,move_x_max,move_y_max);
		g_scenario_count++;
		scenario();
	}
	
	
	/**
	 * Does not advance; the script waits for a tap.
	 */
	private void s_move_middle(Map dc){
		int move_speed = A_Plist.getInteger(dc,"speed");
		int width = A_Plist.getInteger(dc, "width");
		int height = A_Plist.getInteger(dc, "height");
		int image_no = A_Plist.getInteger(dc,"image_no");
		g_renderer.move_middle(move_speed,0.0f,0.0f,width,height); 
		g_renderer.middle_change(image_no);
	}
	
	@SuppressWarnings("unchecked")
	public void s_init_middle(Map dc){
		//戻す
		ArrayList style_arr = A_Plist.getArray(dc,"style");
		if(style_arr == null){
			style_arr = new ArrayList();
			style_arr.add("640");
			style_arr.add("1136");
			style_arr.add("0");
			style_arr.add("0");
		}
		g_renderer.set_middle_style(style_arr);
		// The middle layer starts at alpha 0; a given image_no, -1 by default, switches the image
		// and starts middle_appear.
		g_renderer.middle_alpha(0.0f);
		
		int image_no = A_Plist.getInteger(dc,"image_no",-1);
		if(image_no>-1){
			g_renderer.middle_change(image_no);
			g_renderer.middle_appear(1.0f,-0.01f); 
		}
		g_scenario_count++;
		scenario();
	}
	
	@SuppressWarnings("unchecked")
	private void s_init_middle_anime(Map dc){
		//戻す
		ArrayList style_arr = A_Plist.getArray(dc,"style");
		if(style_arr == null){
			style_arr = new ArrayList();
			style_arr.add("640");
			style_arr.add("1136");
			style_arr.add("0");
			style_arr.add("0");
		}
		
		g_renderer.set_middle_style(style_arr);
		g_renderer.middle_alpha(1.0f);
		
		// Pattern entries may be numbers or strings; each is parsed from its string form.
		ArrayList arr = A_Plist.getArray(dc,"pattern");
		int[] intarr = new int[arr.size()];
		for(int i =0;i<arr.size();i++){
			intarr[i] = Integer.parseInt(arr.get(i) + "");
		}
		g_renderer.set_middle_animation(intarr);
		g_scenario_count++;
		scenario();
	}
	
	
	private void s_start_middle_anime(){
		g_renderer.switch_middle_animation(true);
		g_scenario_count++;
		scenario();
	}
	
	private void s_stop_middle_anime(){
		g_renderer.switch_middle_animation(false);
		g_scenario_count++;
		scenario();
	}
		
	@SuppressWarnings("unchecked")
	private void s_init_background_second_anime(Map dc){
		//戻す
		ArrayList style_arr = A_Plist.getArray(dc,"style");
		if(style_arr == null){
			style_arr = new ArrayList();
			style_arr.add("640");
			style_arr.add("1136");
			style_arr.add("0");
			style_arr.add("0");
		}
		
		g_renderer.set_background_second_style(style_arr);
		g_renderer.set_background_second_position(1);
		g_renderer.background_second_alpha(1.0f);
		
		ArrayList arr = A_Plist.getArray(dc,"pattern");
		int[] intarr = new int[arr.size()];
		for(int i =0;i<arr.size();i++){
			intarr[i] = Integer.parseInt(arr.get(i) + "");
		}
		g_renderer.set_background_second_animation(intarr);
		g_scenario_count++;
		scenario();
	}
	
	
	private void s_start_background_second_anime(){
		g_renderer.switch_background_second_animation(true);
		g_scenario_count++;
		scenario();
	}
	
	private void s_stop_background_second_anime(){
		g_renderer.switch_background_second_animation(false);
		g_scenario_count++;
		scenario();
	}
	
	@SuppressWarnings("unchecked")
	private void s_init_background_anime(Map dc){
		//戻す
		ArrayList style_arr = A_Plist.getArray(dc,"style");
		if(style_arr == null){
			style_arr = new ArrayList();
			style_arr.add("640");
			style_arr.add("1136");
			style_arr.add("0");
			style_arr.add("0");
		}
		
		g_renderer.set_background_style(style_arr);
		g_renderer.background_alpha(1.0f);
		
		ArrayList arr = A_Plist.getArray(dc,"pattern");
		int[] intarr = new int[arr.size()];
		for(int i =0;i<arr.size();i++){
			intarr[i] = Integer.parseInt(arr.get(i) + "");
		}
		g_renderer.set_background_animation(intarr);
		g_scenario_count++;
		scenario();
	}

	private void s_start_background_anime(){
		g_renderer.switch_background_animation(true);
		g_scenario_count++;
		scenario();
	}

	private void s_stop_background_anime(){
		g_renderer.switch_background_animation(false);
		g_scenario_count++;
		scenario();
	}
	
	
	/*------------------------------	*
	//トレーニングPLIST保存用イニット
	------------------------------*/
	private void s_saved_traning_val_set(){
		// The stored time is in seconds and becomes hundredths; a stored 0 means unset and falls
		// back to 120 taps or 18000 (180 s).
		g_clock_time = A_Data.loadIntData(this, "traning_time")*100;
		g_tap_count = A_Data.loadIntData(this, "traning_count");
		
		if(g_tap_count == 0){
			g_tap_count = 120;
		}
		if(g_clock_time == 0){
			g_clock_time = 30 * 10 * 60;
		}
		g_renderer.update_clock(g_clock_time);
		g_renderer.update_count(g_tap_count);
		g_total_time = g_clock_time;
		g_total_count = g_tap_count;
		g_scenario_count++;
		scenario();
	}
	
	
	@SuppressWarnings("static-access")
	private void s_traning_start(Map dc){
		// An empty time or count key shows that display, and any value other than "true" hides it.
		String ato = A_Plist.getString(dc,"ato");
		if(!ato.equals("")){
			g_renderer.set_ato_flg(Boolean.parseBoolean(ato));
		}
		
		String time = A_Plist.getString(dc,"time");
		if(!time.equals("")){
			if(time.equals("true")){
				g_renderer.clock_appear(1, 1.0f);
			}else{
				g_renderer.clock_appear(0, 0.0f);
			}
		}else{
			g_renderer.clock_appear(1, 1.0f);
		}

		String count = A_Plist.getString(dc,"count");
		if(!count.equals("")){
			if(count.equals("true")){
				g_renderer.count_appear(1, 1.0f);
			}else{
				g_renderer.count_appear(0, 0.0f);
			}
		}else{
			g_renderer.count_appear(1, 1.0f);
		}
		
		
		// From here taps are counted and the clock runs. The command does not advance, so the
		// session ends through update_count or through the clock's failure path.
		g_clock_flg = true;
		g_tap_flg = true;
		
		//総計ﾘｾｯﾄするか
		String merge = A_Plist.getString(dc,"reset");
		// A missing reset key also clears the merged totals; only a value other than "true" keeps
		// them.
		if(!merge.equals("")){
			if(merge.equals("true")){g_merge_count = 0;g_merge_time = 0;}
		}else{
			g_merge_count = 0;
			g_merge_time = 0;
		}
		
		// g_start_flg lets the first tap through without scoring.
		g_merge_count += g_tap_count;
		g_start_flg = true;
		
		//スクワットモードだった場合のみスクワットカウント開始
		if(g_traning_type==2){
			start_squat_counting();
		}
	}
	
	/**
	 * Starts counting and applies one tap at once with interval 0.
	 */
	private void s_traning_click_start(){
		g_clock_flg = true;
		g_tap_flg = true;
        update_count(0);
	}
	
	/*---------------------------------------	*
	//トレーニング終了
	-----------------------------------------*/
	private void s_traning_end(){
		// Ends squat detection, hides the clock and counter, stores the lifetime tap count and
		// allows skipping again.
		if(g_traning_type==2){
			stop_squat_counting(); //スクワットカウント停止
		}
		g_renderer.clock_appear(0, 0.0f);
		g_renderer.count_appear(0, 0.0f);
		A_Data.saveIntData(this, "all_count", g_all_count);
		
		//これ以降スキップ可能に
		g_skip_mode = true;
		
		g_now_traning  = false;
		g_scenario_count++;
		scenario();
	}
	
	/*---------------------------------------	*
	//リザルト画面へ
	-----------------------------------------*/
	private void s_result(Map dc){
		// Count-up sessions report taps made and the clock reading, story countdowns report totals
		// merged across sessions, and other countdowns report start minus remaining, so 30 taps
		// with 12 left gives 18. Times are divided by 100 into seconds.
		Intent intent = new Intent( this, ResultActivity.class );
		intent.putExtra("scene", g_scene);
    	intent.putExtra("type",g_scenario_mode + "_" + g_scene);
    	intent.putExtra("point", (int)g_traning_point);
    	
    	if(g_tap_add > 0){
            intent.putExtra("count", g_free_count);
            intent.putExtra("time", g_clock_time/100);
    	}else{
    		if(g_scenario_mode.equals("scenario")){
    			intent.putExtra("count", g_merge_count);
    			intent.putExtra("time", g_merge_time/100);
    		}else{
    			intent.putExtra("count", g_total_count-g_tap_count);
    			intent.putExtra("time", (g_total_time - g_clock_time)/100);
    		}
    	}
        startActivity( intent );
    	finish();
	}
	
	/*---------------------------------------	*
	//クリアボーナスの有無
	-----------------------------------------*/
	private void s_clear_bonus(){
		// A row with clear = -1 for this scene shows the bonus dialog, whose OK advances;
		// otherwise the script moves on at once.
		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
		Cursor c = db.query("episode",new String[] {"clear"}, 
				"clear=-1 and total_index = " + g_scene, null, null, null, null);
		
		c.moveToFirst();

		if (!c.isAfterLast()) {
			tiny_alert_dialog(getString(R.string.voice_bonus_title), getString(R.string.voice_bonus));
			db.close();
		} else {
			db.close();
			g_scenario_count++;
			scenario();
		}
	}
	
	/*---------------------------------------	*
	//次回シナリオ解禁の場合
	-----------------------------------------*/
	private void s_next_scenario_title(Map dc){
		// If the next scene's episode still has enabled = -1, it is enabled, the category given by
		// release (default 0) gets addon 0, and its title is announced; the dialog's OK advances.
		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
		Cursor c = db.query("episode",new String[] {"clear","title"}, 
				"enabled = -1 and total_index = " + (g_scene+1), null, null, null, null);
		
		c.moveToFirst();

		if (!c.isAfterLast()) {
			String title = c.getString(1);
			db.close();
			A_DB.execute_sql(this, "update episode set enabled = 0 where total_index = " +  (g_scene+1));
			tiny_alert_dialog(getString(R.string.add_episode), title);
			
			int release = A_Plist.getInteger(dc,"release",0);
			A_DB.execute_sql(this, "update episode_category set addon = 0 where category_index = " +  release);	
		} else {
			db.close();
			g_scenario_count++;
			scenario();
		}
	}

	/*---------------------------------------	*
	//チェック用アラートダイアログ
	-----------------------------------------*/
	private void tiny_alert_dialog(String title,String msg){
		// The dialog cannot be cancelled; g_alart_mode blocks screen taps until OK clears it and
		// advances the script.
		g_alart_mode = true;
		LayoutInflater factory = LayoutInflater.from(this);
		final View inputView = factory.inflate(R.layout.tiny_dialog_text, null);
		
		TextView text_view = (TextView) inputView.findViewById(R.id.tiny_text);
		
		AlertDialog alertDialog = new AlertDialog.Builder(this)
			.setIcon(R.drawable.icon)
			.setTitle(title)
			.setView(inputView)
			.setCancelable(false)
			.setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
			        g_alart_mode  = false;
			        g_scenario_count++;
			        scenario();
				}
			}) 
			.create();
			
		text_view.setText(msg);
		A_Util.set_dialog_font(this,alertDialog).show();
	}
	
	
	/*---------------------------------------	*
	//スタッフロールへ
	-----------------------------------------*/
	private void s_staff_roll(){
		// Does not advance; click_main ignores taps while g_staff_roll is set, and staff_roll_end
		// resumes the script.
		g_staff_roll = true;
		g_renderer.start_staff_roll();
	}
	
	public void staff_roll_end(){
		g_next_flg = false;
		g_staff_roll = false;
		g_scenario_count++;
		scenario();
	}
	
	/*---------------------------------------	*
	//半透明キャラ開始
	-----------------------------------------*/
	private void s_transparent_character(){
		// The semi-transparent character uses middle image 0 at half alpha; g_transparent also
		// sends a training failure to the no-character failure script.
		g_transparent = true;
		g_renderer.middle_change(0);
		g_renderer.middle_alpha(0.5f);
		g_scenario_count++;
		scenario();
	}
	private void s_transparent_off(){
		g_transparent = false;
		g_renderer.middle_alpha(0.0f);
		g_scenario_count++;
		scenario();
	}
	
	/*---------------------------------------	*
	//キャラ名を設定
	-----------------------------------------*/
	private void s_set_character_name(Map dc){
		// Languages 0 and 2 take "name", others "name_eng"; speak_count and the text markers use
		// this name.
		if(g_language_no==0 || g_language_no==2){
			g_chara_name = A_Plist.getString(dc,"name");
		}else{
			g_chara_name = A_Plist.getString(dc,"name_eng");
		}
		g_scenario_count++;
		scenario();
	}
	
	/*---------------------------------------	*
	//あとがきの有無を設定
	-----------------------------------------*/
	private void s_set_ato_flg(Map dc){
		boolean flg = A_Plist.getBoolean(dc,"visible");
		g_renderer.set_ato_flg(flg);
		g_scenario_count++;
		scenario();
	}
	
	
	/*---------------------------------------	*
	//クロックとカウントの無効化
	-----------------------------------------*/
	private void s_disable_clock_and_count(){
		g_renderer.clock_appear(0, 0.0f);
		g_renderer.count_appear(0, 0.0f);
		g_scenario_count++;
		scenario();
	}
	
	/*---------------------------------------	*
	//バイブ
	-----------------------------------------*/
	private void s_start_vibration(Map dc){
		// mode "false" skips the renderer's vibrate_timer; the device vibrates either way.
		int time = A_Plist.getInteger(dc,"vibrate_time");
		String mode = A_Plist.getString(dc,"mode");
		boolean flg = true;
		if(mode!=null && mode.equals("false")){
			flg = false;
		}else{
			flg = true;
		}
		
		if(flg){
			g_renderer.vibrate_timer(20);
		}
		
		
		vibration(time);
		g_scenario_count++;
		scenario();
				
	}
	private void vibration(long millsec){
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Pattern of 0 ms delay, 1000 ms on and 0 ms off, with repeat index -1 playing it once, so
		// the buzz lasts 1000 ms whatever value is passed.
		long[] pettern={0,1000,0}; 
	    vibrator.vibrate(pettern,-1);
	}
	
	
	/*---------------------------------------	*
	//フェードイン処理
	-----------------------------------------*/
	private void view_appear(ScrollView view,int delay){
		// delay is the fade-in duration in milliseconds, and the fill keeps full opacity
		// afterwards.
		AlphaAnimation animation = new AlphaAnimation(0f, 1f);
		animation.setDuration(delay);
		animation.setFillAfter(true);
		view.setAnimation(animation);
	}
	/*---------------------------------------	*
	//テキスト変更処理
	-----------------------------------------*/
	private void textview_text(TextView view,String str){
		// Reveals text one character every g_text_speed ms. A reveal in progress is cancelled
		// first so the older one stops updating, and g_skip_flg marks the new reveal as running.
		g_text_handler.removeCallbacks(g_text_runnable);
		g_skip_flg = true;
		String text = str;
		int tmpst = 0;
		
		// Markers: #### becomes the character name, %%%% a line break, and $$$$ the user name.
		if(text.indexOf("####")!=-1){
			//表示名をいれる
			text = text.replace("####", g_chara_name);
			tmpst = g_chara_name.length();
		}
		if(text.indexOf("%%%%")!=-1){
			//改行を入れる
			text = text.replace("%%%%", "\n");
		}
		
		if(text.indexOf("$$$$")!=-1){
			//表示名をいれる
			text = text.replace("$$$$", g_user_name);
			tmpst = g_user_name.length();
		}
		
		// The reveal starts at the length of the last inserted name, so with a 3-letter name the
		// first frame already shows 3 characters.
		final int startpoint = tmpst;
		final int intervaltime = g_text_speed;
		final TextView tmpview = view;
		final String intext = text;
		
		g_text_runnable = new Runnable() {
		   private int count = startpoint;
		   @Override
		   public void run() {
			   // Adds one character per step until the whole text is shown or a tap clears
			   // g_skip_flg, then shows the full text, scrolls to the bottom and clears the flag.
			   if (intext.length() > count-1 && g_skip_flg) {
				   tmpview.setText(intext.substring(0, count));
				   count = count+1;
				   g_text_handler.postDelayed(g_text_runnable,intervaltime);
				   
			   } else {
				   tmpview.setText(intext);
				   scroll_bottom();
				   g_skip_flg = false;
				   g_text_handler.removeCallbacks(g_text_runnable);
			   }
		   }
		};

		g_text_handler.postDelayed(g_text_runnable,10);
		
	}
	
	public void scroll_bottom() {
    	ScrollView scroll_view  = (ScrollView)findViewById(R.id.scroll_view);
    	scroll_view.smoothScrollTo(0, findViewById(R.id.textview).getHeight());
    }

	
	/*----------------------------------------	*
	//シナリオ読み込み
	-----------------------------------------*/
	private void read_scenario(String scenario){
		// Without a scenario array g_scenario stays null and g_scenario_max keeps 0.
		g_plist = A_Plist.read_plist_xml(this, "ja",scenario+".plist",true);
		g_scenario = A_Plist.getArray(g_plist,"scenario");
		if(g_scenario!=null){
			g_scenario_max = g_scenario.size()-1;
		}
		
	}
	
	/*----------------------------------------	*
	//音声再生、戻り値は音声時間
	-----------------------------------------*/
	private int speak_voice(String str){
		// Plays a voice and returns a time for lip sync. Names starting with STORAGE: are read
		// from the app files directory and others from raw resources, both with the
		// A_NenshoUtil.use_head prefix.
		int voicetime = 0;
		g_renderer.speak_flg(false);
		try {

			if (str.startsWith("STORAGE:")) {
				String s = str.replace("STORAGE:", "");
				String s1 = A_NenshoUtil.use_head(this)+"_"+s;
				FileInputStream fis = new FileInputStream(getFilesDir() + "/" + s1);
				if(fis!=null){
					g_voice_player.reset();
					g_voice_player.setDataSource(fis.getFD());
					fis.close();
				}
			} else {
				String s = A_NenshoUtil.use_head(this)+"_"+str;
				int res = getResources().getIdentifier(s,"raw",getPackageName());
				Uri uri = Uri.parse("android.resource://" + getPackageName()+ "/" + res);
				g_voice_player.reset();
				g_voice_player.setDataSource(getApplicationContext(),uri);
			}
			
			g_voice_player.prepare();
			g_voice_player.seekTo(0);
			
			// Story mode mutes unpurchased voices except during training; other modes mute them
			// unless g_speak_traning_message is set.
			if(g_scenario_mode.equals("scenario")){
				if(g_voice_already_purchase){
					g_voice_player.setVolume(1.0f,1.0f);
				}else if(g_now_traning){
					//音声が無効でもトレーニング中の場合のみだす
					g_voice_player.setVolume(1.0f,1.0f);
				}else{
					g_voice_player.setVolume(0.0f,0.0f);
				}
			}else{
				if(g_voice_already_purchase){
					g_voice_player.setVolume(1.0f,1.0f);
				}else if(g_speak_traning_message){
					g_voice_player.setVolume(1.0f,1.0f);
				}else{
					g_voice_player.setVolume(0.0f,0.0f);
				}
			}

			g_speak_traning_message = true;
			
			g_voice_player.setLooping(false);
			// This listener lets onCompletion advance the script when g_next_flg is set.
			g_voice_player.setOnCompletionListener(this);
			g_voice_player.start();
			
			//ボイスの時間を取得する
			voicetime = g_voice_player.getDuration();
		} catch (IllegalArgumentException e) {e.printStackTrace();
		} catch (SecurityException e) {e.printStackTrace();
		} catch (IllegalStateException e) {e.printStackTrace();
		} catch (IOException e) {e.printStackTrace();
		}
		
		// Returns the duration minus 400 ms for clips longer than 500 ms, so 3000 gives 2600, and
		// 1000 for shorter clips or when loading failed.
		if(voicetime>500){
			voicetime = voicetime-400;
		}else{
			voicetime = 1000;
		}
		return voicetime;
	}
	
	/**
	 * Plays a sound through the voice player and advances at once, so the sound does not hold the
	 * script.
	 */
	private void s_sound(Map dc){
		String str = A_Plist.getString(dc, "filename");
		if(str!=null){
			speak_voice(str);
		}
		g_scenario_count++;
		scenario();
	}
	
	/*----------------------------------------	*
	//ＢＧＭ再生
	-----------------------------------------*/
	
	private void bgm_play(String str,float volume,boolean repeart,int ch){
		// Names get a bgm_ prefix; the completion listener is cleared so the end of music never
		// advances the script.
		try {
			if(str.startsWith("STORAGE:")){
				String s = "bgm_" + str.replace("STORAGE:", "");
				FileInputStream fis = new FileInputStream(getFilesDir() + "/" + s);
				if(fis!=null){
					g_bgm_player[ch].reset();
					g_bgm_player[ch].setDataSource(fis.getFD());
					fis.close();
				}
			}else{
				String s = "bgm_" + str;
				int res = getResources().getIdentifier(s, "raw", getPackageName());
				Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + res);
				g_bgm_player[ch].reset();
				g_bgm_player[ch].setDataSource(getApplicationContext(), uri);
			}
			
			g_bgm_player[ch].prepare();
			g_bgm_player[ch].seekTo(0);
			g_bgm_player[ch].setVolume(volume, volume);
			g_bgm_player[ch].setLooping(repeart);
			g_bgm_player[ch].setOnCompletionListener(null);
			g_bgm_player[ch].start();
		} catch (IllegalArgumentException e) {e.printStackTrace();
		} catch (SecurityException e) {e.printStackTrace();
		} catch (IllegalStateException e) {e.printStackTrace();
		} catch (IOException e) {e.printStackTrace();
		}
	}
	
	/*----------------------------------------	*
	//音声終了イベント受け取り
	-----------------------------------------*/
	@Override
	public void onCompletion(MediaPlayer mp) {
		// In the shown code only the voice player is given this listener, so this runs when a
		// voice ends; with g_next_flg set (speaktype 3) it moves to the next command.
		mp.stop();
		mp.setOnCompletionListener(null);
		
		if(g_next_flg){
			g_scenario_count++;
			scenario();
			g_next_flg = false;
		}
	}
	
	/*----------------------------------------	*
	//音声・もろもろ停止ーーー
	-----------------------------------------*/
	private void voice_stop(){
		// Clearing g_next_flg before stopping keeps a voice cut off by a tap from also advancing
		// the script.
		if(g_voice_player.isPlaying()){
			g_next_flg = false;
			g_voice_player.stop();
			g_voice_player.setOnCompletionListener(null);
		}
	}
	
	private void bgm_stop(int ch){
		// Pauses instead of stopping; bgm_play resets the player before reuse either way.
		g_bgm_player[ch].pause();
		g_bgm_player[ch].setOnCompletionListener(null);
	}
	
	/**
	 * Releases the players and nulls them, so this must run once and last. The main, text and
	 * alarm callbacks are removed so queued ticks do not touch released players.
	 */
	private void stopall(){
		
		voice_stop();
		
		for(int i=0;i<g_bgm_player.length;i++){
			g_bgm_player[i].pause();
			g_bgm_player[i].setOnCompletionListener(null);
			g_bgm_player[i].release();
		}
		g_soundPool.release();
		g_voice_player.release();
		g_voice_player = null;
		g_bgm_player = null;
		g_renderer.finish_loop();
		
		g_main_handler.removeCallbacks(g_main_runnable);
		g_text_handler.removeCallbacks(g_text_runnable);
		g_alarm_handler.removeCallbacks(g_alarm_runnable);
		
	}
	
	
	/******************************************************************
	Service or Email
	*******************************************************************/
	
	/*---------------------------------------	*
	//メールレイアウト設定
	-----------------------------------------*/
	
  	private void s_email_layout(){
  		((LinearLayout)findViewById(R.id.mail_layout_base)).setVisibility(View.VISIBLE);
  		// Shows the mail layout, starts an empty mail list and installs the list view;
  		// s_email_service_start then advances the script.
  		init_email();
  		s_email_service_start();
  	}
  	
	
  	/*--------------------------------------	*
	//メインのレイアウトにする
	-----------------------------------------*/
  	public void s_scenario_layout(){
  		((LinearLayout)findViewById(R.id.mail_layout_base)).setVisibility(View.INVISIBLE);
  		g_scenario_count++;
		scenario();
  	}

  	private void s_email_show(){
  		((LinearLayout)findViewById(R.id.mail_layout_base)).setVisibility(View.VISIBLE);
		g_scenario_count++;
		scenario();
	}
	
	/*--------------------------------------	*
	//メールサービスを起動する
	-----------------------------------------*/
	public void s_email_service_start() {
		g_email = (ListView)findViewById(R.id.ListView01);
    	g_email.setScrollingCacheEnabled(false);
    	g_email.setCacheColorHint(0);
    	set_email_item();
    	g_scenario_count++;
        scenario();
	}

	/*--------------------------------------	*
	//メールサービスを初期化
	-----------------------------------------*/
	public void init_email() {
		g_mail_list = new ArrayList<ArrayList >();
	}
	
	
	/*--------------------------------------	*
	//タグカット
	-----------------------------------------*/
	private String change_tag(String str){
		// #n becomes a newline first, then the same markers as in textview_text.
		String s = str.replace("#n", "\n");
		if(s.indexOf("####")!=-1){
			//表示名をいれる
			s = s.replace("####", g_chara_name);
		}
		if(s.indexOf("%%%%")!=-1){
			//改行を入れる
			s = s.replace("%%%%", "\n");
		}
		if(s.indexOf("$$$$")!=-1){
			//表示名をいれる
			s = s.replace("$$$$", g_user_name);
		}
		return s;
	}
	
	/*--------------------------------------	*
	//バケットにメールを詰める
	-----------------------------------------*/
	public void s_push_email(Map dc) {
		// Creates the list on first use when EMAIL_LAYOUT did not run. Each mail is a received and
		// sent pair; the list scrolls to the newest, and the script advances only when skip is
		// "true", otherwise a tap does.
		if (g_mail_list == null) {
			init_email();
			g_email = (ListView) findViewById(R.id.ListView01);
			g_email.setScrollingCacheEnabled(false);
			g_email.setCacheColorHint(0);
		}
		String recive = change_tag(A_Plist.getString(dc,"recive"));
		String sent = change_tag(A_Plist.getString(dc,"sent"));
		String flg = A_Plist.getString(dc,"skip");

		ArrayList<String> pare = new ArrayList<String>();
    	pare.add(recive);
    	pare.add(sent);
		g_mail_list.add(pare);
		set_email_item();
		adapter.notifyDataSetChanged();
		g_email.setSelection(g_mail_list.size()-1);
		if(flg.equals("true")){
			g_scenario_count++;
			scenario();
		}
	}
	
	public void s_end_email_service(){}

	/*--------------------------------------	//アイテムセット
	-----------------------------------------*/
	private MailListItemAdapter adapter;
	
	/**
	 * Builds a new adapter from the whole list on every call.
	 */
	public void set_email_item(){
		List<MailListItem> list = new ArrayList<MailListItem>();
	    	
	    for (int i = 0; i < g_mail_list.size(); i++){
	    	MailListItem item = new MailListItem();
	    	ArrayList mail = g_mail_list.get(i);
	    	item.recive = (String) mail.get(0);
	    	item.sent = (String) mail.get(1);
	    	list.add(item);
	    }

        adapter = new MailListItemAdapter(this, 0, list);
        g_email.setAdapter(adapter);
	}

	/******************************************************************
	Sensorに関するやつら
	*******************************************************************/
	
	private SensorManager g_sensor_manager;
	private Boolean g_is_sensor;
	
	@SuppressWarnings("deprecation")
	private void init_sensor(){
		g_sensor_manager = (SensorManager)this.getSystemService(Context.SENSOR_SERVICE);
		List<Sensor> sensors;
		
		ArrayList<List<Sensor>> sl = new ArrayList<List<Sensor>>();
		
		sl.add(g_sensor_manager.getSensorList(Sensor.TYPE_ACCELEROMETER));
		sl.add(g_sensor_manager.getSensorList(Sensor.TYPE_PROXIMITY));
		
		for(Iterator itr = sl.iterator(); itr.hasNext();){
			sensors = (List)itr.next();
        	if(sensors.size() > 0){
        		g_sensor = sensors.get(0);
        		g_is_sensor = g_sensor_manager.registerListener((SensorEventListener) this, g_sensor, SensorManager.SENSOR_DELAY_NORMAL);
        	}
		}
	}
	
	
	
	@Override
	public void onStart(){
		super.onStart();
		
		if(g_is_sensor){
			init_sensor();
		}
		
	}
	
	protected void onStop(){
		super.onStop();
		// Sensors are unregistered and the wake lock and keyguard released whenever the activity
		// stops; onStart registers sensors again, but the wake lock is only taken in onCreate.
		if(g_sensor_manager != null){
			g_sensor_manager.unregisterListener(this);
		}
		release_alarm_mode();
	}
	
	protected void onDestroy(){
		// Players and loops are stopped before the superclass tears down, then views are unbound
		// for memory.
		stopall();
		super.onDestroy();
		
		//メモリ解放
		A_PointSystem.unbindDrawables(getWindow().getDecorView());
		System.gc();
	}
	
	public void onPause(){
	    super.onPause();
	    // Pauses the render thread and stores Now_Traning as false; onResume reverses both.
	    mThread.pauseThread();
	    A_Data.saveBooleanData(this, "Now_Traning",false);
	}
	
	
	@SuppressWarnings("static-access")
	public void onResume(){
		// On return from the tutorial, a 10-tick wait advances past the TUTLIAL command.
		if(intent_flg){
			g_wait_time = 10;
			g_wait_flg = true;
			g_wait_count = 0;
			g_interval = 0;
			intent_flg = false;
		}
	    mThread.resumeThread();
	    super.onResume();
	    A_Data.saveBooleanData(this, "Now_Traning",true);
	}
	
	
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Sensor input counts only while taps are counted. Proximity readings below
		// g_sensor_level+1 act as taps once g_interval exceeds 7 ticks, so level 0 needs a reading
		// below 1.
		if(g_tap_flg){
			//スクワットは加速度センサー、それ以外は近接センサーでタップ扱い
			if(g_traning_type==2){
				if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
					check_sqwat(event);
				}
			}else{
				if(event.sensor.getType() == Sensor.TYPE_PROXIMITY){
					if(event.values[0] < g_sensor_level+1 && g_interval>7){
						click_main();
					}
				}
			}
		}
	}
	
	
	@SuppressWarnings("unchecked")
	private void s_traning_dialog(Map dc){
		// Looks up difficultyinformation entry [hard or soft][scene][index], where profile level 1
		// means soft, and loads its clock (seconds*100) and count. Unless visible is "false",
		// these become the session totals and are displayed.
		int index = A_Plist.getInteger(dc,"index");
		int mode = Integer.parseInt(A_NenshoUtil.load_profile(this, "dificult_level", "0"));
		String str = "hard";
		if(mode==1){
			str = "soft";
		}
		
		ArrayList plist = (ArrayList)g_dificult_plist.get(str);
		ArrayList stage_arr = (ArrayList)plist.get(g_scene);
		Map arr = (Map)stage_arr.get(index);
		String words = A_Plist.getString(arr, "msg");
		String voice = A_Plist.getString(arr, "path");
		g_clock_time = A_Plist.getInteger(arr, "time")*100;
		g_tap_count = A_Plist.getInteger(arr, "count");
		
		try {
			if(g_language_no!=0 && g_language_no!=2){
				words = A_Plist.getString(arr,"sub");
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		
		if (words == null){words = A_Plist.getString(arr,"msg");}
		
		String type = A_Plist.getString(arr, "type");
		String visible = A_Plist.getString(arr, "visible");
		if(visible == null || !visible.equals("false")){
			g_total_time = g_clock_time;
			g_total_count = g_tap_count;
	        g_renderer.update_clock(g_clock_time);
	        g_renderer.update_count(g_tap_count);
		}
		
		// Empty text advances at once; otherwise the command waits for a tap.
		if(words.length()<1){
    		g_scenario_count++;
    		scenario();
		}else{
			
			// email entries are also added to the mail list, which EMAIL_LAYOUT or PUSH_EMAIL must
			// have created.
			if(type.equals("email")){
				String mail = A_Plist.getString(arr, "mail");
				ArrayList<String> pare = new ArrayList<String>();
		    	pare.add(mail);
		    	pare.add("");
		    	g_mail_list.add(pare);
		    	set_email_item();
		    	adapter.notifyDataSetChanged();
		    	g_email.setSelection(g_mail_list.size()-1);
			}
			
			ScrollView scroll_view  = (ScrollView)findViewById(R.id.scroll_view);
		    scroll_view.setVisibility(View.VISIBLE);
			
			TextView textview  = (TextView)findViewById(R.id.textview);
			
			textview_text(textview,words);

			g_renderer.speak_flg(false);
			
			g_next_flg = false;
			
			String pronunciation = A_Plist.getString(arr, "pronunciation");
			//再生時間を基準にするかどうか
			int voicetime = 2000;
			// Lip sync runs for the voice time, or 2000 ms without a voice, and only when a
			// pronunciation is given.
			if(voice.length()>0){
				voicetime = speak_voice(voice); //再生待ち	
			}
			
			if(pronunciation.length()>0){
				g_renderer.speakstart(voicetime,pronunciation);
				
				g_renderer.speak_flg(true);
			}
			
		}
	}
	
	
	/**************************SNS関連*********************/
	private CommonsHttpOAuthConsumer g_consumer;
	
	/**
	 * Builds the post text with the total: twitter = floor(point*0.5), kinzoku =
	 * floor(point*bonus), purchase = floor(point) when check_advertise_appear is false, total =
	 * floor(point+purchase)+kinzoku+twitter. Point 40.7, bonus 0.2 and purchase 0 give 40+8+20 =
	 * 68. Without a consumer it goes straight to the point dialog with no posting share.
	 */
	private void s_show_traning_twitter() {
		g_alart_mode = true;
		float repeart_bonus = A_PointSystem.get_day_traning_point(this,"traning_day");
		int twitter_pt = (int) Math.floor(g_traning_point * g_twitter_point);
		int kinzoku_pt =(int) Math.floor(g_traning_point * repeart_bonus);
		
		int purchase_pt = 0;
		if(!A_DB.check_advertise_appear(this)){
			purchase_pt = (int)Math.floor(g_traning_point);
		}
		
		int total_pt = (int)Math.floor(g_traning_point + purchase_pt)
				+  (int)Math.floor(kinzoku_pt + twitter_pt);
		
		String str = getString(R.string.google_japan_url);
		if (A_PointSystem.check_application_type(this).equals("amazon")) {
			str = getString(R.string.amazon_url);
		}else if(A_PointSystem.check_application_type(this).equals("us")){
			str = getString(R.string.google_eng_url);
		}
		
		g_consumer = A_Twitter.doOauth(this,false);
		if (g_consumer != null) {
			String msg = A_PointSystem.use_twitter(this,(g_total_time - g_clock_time)/100,g_total_count - g_tap_count,g_scene,g_scenario_mode + "_" + g_scene,total_pt);
			msg = msg.replace("####", str);
			show_twitter_dialog(msg);
		} else {
			push_twitter_cancel();
		}
	}
	
	/**
	 * Posting and declining both lead to the point dialog; declining zeroes the posting share
	 * first.
	 */
	private void show_twitter_dialog(String msg){
		LayoutInflater factory = LayoutInflater.from(this);
		final View inputView = factory.inflate(R.layout.twitter_dialog_edit, null);
		final EditText edit_text = (EditText) inputView.findViewById(R.id.twitter_edittext);
		
		AlertDialog alertDialog = new AlertDialog.Builder(this)
			.setIcon(R.drawable.icon)
			.setTitle(R.string.twitter_title)
			.setView(inputView)
			.setCancelable(false)
			.setPositiveButton(getText(R.string.yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					String str = edit_text.getText().toString().trim();
					g_alart_mode = false;
					push_twitter_send(str);
				}
			}) 
			.setNeutralButton(getText(R.string.no), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					g_alart_mode = false;
					push_twitter_cancel();
				}
			}) 
			.create();
		edit_text.setText(msg);
		A_Util.set_dialog_font(this,alertDialog).show();
	}
	
	public void push_twitter_send(String text){
		A_Twitter.updateStatus(g_consumer, text);
		s_show_point_dialog();
	}
	public void push_twitter_cancel(){
		g_twitter_point = 0;
		s_show_point_dialog();
	}
	
	/**
	 * Recomputes the shares (after a decline the posting share is 0), adds the total to the stored
	 * balance for the scene's range and writes it back. Scenes 100 to 199 use balance 2, 200 and
	 * up use 3, and others use 0.
	 */
	@SuppressWarnings("static-access")
	private void s_show_point_dialog(){
		
		LayoutInflater factory = LayoutInflater.from(this);
		final View inputView = factory.inflate(R.layout.twitter_textview, null);

		TextView kakutoku_point  = (TextView)inputView.findViewById(R.id.kakutoku_point);
		TextView tweet_point  = (TextView)inputView.findViewById(R.id.tweet_point);
		TextView kinzoku_point  = (TextView)inputView.findViewById(R.id.kinzoku_point);
		TextView total_point = (TextView)inputView.findViewById(R.id.total_point);
		TextView all_point  = (TextView)inputView.findViewById(R.id.all_point);
		TextView purchase_point  = (TextView)inputView.findViewById(R.id.purchase_point);

		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setIcon(R.drawable.icon)
				.setTitle(R.string.point_title)
				.setView(inputView)
				.setCancelable(false)
				.setPositiveButton(getText(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								push_ok();
							}
						}).create();

		float repeart_bonus = A_PointSystem.get_day_traning_point(this,"traning_day");
		int twitter_pt = (int) Math.floor(g_traning_point * g_twitter_point);
		int kinzoku_pt =(int) Math.floor(g_traning_point * repeart_bonus);
		
		int purchase_pt = 0;
		if(!A_DB.check_advertise_appear(this)){
			purchase_pt = (int)Math.floor(g_traning_point);
		}
		
		kakutoku_point.setText((int)g_traning_point + "Pt");
		tweet_point.setText(twitter_pt + "Pt");
		kinzoku_point.setText(kinzoku_pt + "Pt");
		purchase_point.setText(purchase_pt + "Pt");
		
		int total_pt = (int)Math.floor(g_traning_point + purchase_pt)
				+  (int)Math.floor(kinzoku_pt + twitter_pt);
		
		int type = 0;
		if(g_scene > 99 && g_scene < 200){
			type = 2;
		}else if(g_scene > 199){
			type = 3;
		}
		
		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
		Cursor tp = db.query("point_system",new String[] {"point"}, 
				"point_system = " + type, null, null, null, null);
		tp.moveToFirst();

		int all_pt = 0;
		if (!tp.isAfterLast()) {
			all_pt = tp.getInt(0);
		}
		tp.close();
		db.close();		
		all_pt += total_pt;
		
		total_point.setText(total_pt + "Pt");
		all_point.setText(all_pt + "Pt");
		
		// insert or replace keeps one row per balance type.
		A_DB.execute_sql(this, "insert or replace into point_system (point_system,point) values (" + type + "," + all_pt +")");

		A_Util.set_dialog_font(this, alertDialog).show();

	}
	
	/*---------------------------------------	*
	//ロックの有無を判定する
	-----------------------------------------*/
	private void s_check_lock(){
		// Finds the active episode (slot 8 defers to the slot for this scene's range) and compares
		// the stored balance with its point cost. An episode whose point_lock is not -1, or a
		// balance below the cost, just advances; otherwise the episode is unlocked and a dialog
		// whose OK advances names it.
		int active_no = A_PointSystem.get_active_senario_no(this,0);
		int type = 0;
		if(active_no == 8){
			if(g_scene < 100){
				type = 1;
			}else if(g_scene < 200){
				type = 2;
			}else{
				type = 3;
			}
			active_no = A_PointSystem.get_active_senario_no(this,type);
		}
		
		Log.v("Comment","active_no" + active_no);
		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();	
		Cursor c = db.query("episode",new String[] {"point","point_lock"}, 
				"total_index = " + active_no, null, null, null, null);
		c.moveToFirst();

		int free = 0;
		int lock = -1;
		if (!c.isAfterLast()) {
			free = c.getInt(0);
			lock = c.getInt(1);
		}
		
		int total = 0; 
		// Range type 1 reads balance 0, the same row s_show_point_dialog writes for scenes below
		// 100.
		if(type == 1){
			type = 0;
		}
		Cursor tp = db.query("point_system",new String[] {"point"}, "point_system = " + type, null, null, null, null);
		tp.moveToFirst();

		if (!tp.isAfterLast()) {
			total = tp.getInt(0);
		}
		c.close();
		tp.close();
		db.close();
		
		Log.v("Comment","total_point" + total + " lock" + lock + " free" + free);
		if(lock!=-1){
			g_scenario_count++;
			scenario();
		}else{
			if(total < free){
				g_scenario_count++;
				scenario();
			}else{
				String title = A_PointSystem.get_title(this, active_no);
				tiny_alert_dialog(getString(R.string.lock_free_title), title);
				A_DB.execute_sql(this, "update episode set point_lock = 0 where total_index = " +  active_no);				
			}
		}
	}
	
	
	public void push_ok() {
		g_scenario_count++;
		scenario();
	}
	/**
	 * Overload taking a View, for onClick handlers set in a layout.
	 */
	public void push_ok(View v) {
		g_scenario_count++;
		scenario();
	}

	
	/******************************************************************
	スキップに関するやつ
	*******************************************************************/

	private void skip_story(){
		// Jumps to the next traning_point, restoring the text box and clearing the title;
		// languages other than 0 and 2 also reset the character name to the sub_heroine string.
		int scenario = check_traning_point();
		if(scenario > -1){
			ScrollView scroll_view  = (ScrollView)findViewById(R.id.scroll_view);
			scroll_view.setVisibility(View.VISIBLE);
			view_appear(scroll_view,0);
			
			TextView appearview  = (TextView)findViewById(R.id.appearview);
			
			textview_text(appearview,"");

			if(g_language_no!=0 && g_language_no!=2){
				g_chara_name = getString(R.string.sub_heroine);
			}
			
			g_scenario_count = scenario;
			scenario();
		}
	}

	
	@SuppressWarnings({ "unchecked", "static-access" })
	private int check_traning_point(){
		// Searches from the current command up to index g_scenario_max-2 for traning_point. The
		// marker's optional bgm starts on channel 0 only if nothing plays there, at volume 0.1 by
		// default. Returns -1 when skipping is off or no marker remains.
		if(g_skip_mode){
			for(int i = g_scenario_count; i < g_scenario_max-1;i++){
				Map dc = (Map)g_scenario.get(i);
				if(((String)dc.get("command")).equals("traning_point")){
					String bgm = (String)dc.get("bgm");
					String vol = (String)dc.get("volume");
					float volume = 0.1f;
					if(vol!=null){
						volume = Float.parseFloat(vol);
					}
					if(bgm!=null && !g_bgm_player[0].isPlaying()){
						bgm_play(bgm,volume,true,0);
					}
					return i;
				}
			}
		}
		return -1;
	}

	
	/******************************************************************
	スクワット系
	*******************************************************************/
	private boolean isSitting = false;
	/**
	 * Low-pass gravity estimate and the remaining linear acceleration, kept between sensor events.
	 */
	private float[] currentOrientationValues = { 0, 0, 0 };
	private float[] currentAccelerationValues = { 0, 0, 0 };
	private boolean isDecelerationStarted = false;
	/**
	 * Field initialisers run at construction, before onCreate reads the profile, so g_sensor_level
	 * is 0 here and the threshold is 1.5.
	 */
	private double kUserAccelerationThreshold = 1.5 + g_sensor_level * 0.5;
	/**
	 * Motion must stay past the threshold this long (200 ms) before squatHandler runs.
	 */
	private long kDecelerationTime = 200;
	private Handler g_squat_handler = new Handler();


	/**
	 * Starts standing, ignores the first detected move and marks deceleration as started.
	 */
	private void start_squat_counting() {
		// スクワット判定の初期化
		isSitting = false;
		g_is_first = true;
		isDecelerationStarted = true;
	}
	
	private void stop_squat_counting(){
		//スクワットカウント停止
		if(g_squat_runnable!=null){
			g_squat_handler.removeCallbacks(g_squat_runnable);
			g_squat_runnable=null;
		}
		isDecelerationStarted = false;
	}


	/**
	 * With alpha 0.1 each reading moves the gravity estimate a tenth of the way, so 9.8 from 0
	 * gives 0.98; the difference from the reading is treated as motion.
	 */
	private void check_sqwat(SensorEvent event) {
	    // ローパスフィルターで重力成分を求め、残りを加速度とする
	    final float alpha = (float) 0.1;
	    currentOrientationValues[0] = alpha * event.values[0] + (1 - alpha)
	    * currentOrientationValues[0];
	    currentOrientationValues[1] = alpha * event.values[1] + (1 - alpha)
	    * currentOrientationValues[1];
	    currentOrientationValues[2] = alpha * event.values[2] + (1 - alpha)
	    * currentOrientationValues[2];
	    currentAccelerationValues[0] = (event.values[0]
	        - currentOrientationValues[0]);
	    currentAccelerationValues[1] = (event.values[1]
	        - currentOrientationValues[1]);
	    currentAccelerationValues[2] = (event.values[2]
	        - currentOrientationValues[2]);
	    

	    double grav = gravityDirectionMagnitudeForMotion(
	        currentAccelerationValues[0], currentAccelerationValues[1],
	        currentAccelerationValues[2], currentOrientationValues[0],
	        currentOrientationValues[1], currentOrientationValues[2]);
	    
	    validateGravityDirectionMagnitude(grav);
  }

	/**
	 * Signed size of the motion along gravity: |a|*cos(theta) equals a·g/|g|, rounded to two
	 * decimals; positive means along the estimated gravity.
	 */
	private double gravityDirectionMagnitudeForMotion(double x, double y,
	      double z, double gx, double gy, double gz) {
		
		double magnitude = Math.sqrt(Math.pow(x, 2.0) + Math.pow(y, 2.0)
				+ Math.pow(z, 2.0));
		double cosT = (x * gx + y * gy + z * gz)
		/ Math.sqrt((Math.pow(x, 2.0) + Math.pow(y, 2.0) + Math.pow(z,
				2.0))
				* (Math.pow(gx, 2.0) + Math.pow(gy, 2.0) + Math.pow(gz,
						2.0)));
		double gravityDirectionMagnitude = Math.round(magnitude * cosT * 100) / 100.0;
		return gravityDirectionMagnitude;

	}

	/**
	 * With a squat pending, it is cancelled if the motion falls back: below the threshold while
	 * standing, or above minus the threshold while sitting. With none pending, motion of at least
	 * the threshold either way schedules squatHandler after 200 ms.
	 */
	private void validateGravityDirectionMagnitude(double magnitude) {
		
		if (g_squat_runnable != null) {
			if ((isSitting && isDecelerationStarted
					&& magnitude > -kUserAccelerationThreshold)
					|| (!isSitting && isDecelerationStarted
							&& magnitude < kUserAccelerationThreshold)) {
				
				g_squat_handler.removeCallbacks(g_squat_runnable);
				g_squat_runnable = null;
			}
		} else {
			// value must over acceleration threshold
			if (!(Math.abs(magnitude) < kUserAccelerationThreshold)) {

			if (isSitting) {
				g_squat_runnable = new Runnable() {
					@Override
					public void run() {
						squatHandler();
					}
				};
				isDecelerationStarted = true;
				g_squat_handler.postDelayed(g_squat_runnable, kDecelerationTime);
			} else {
				if (!isSitting) {
					g_squat_runnable = new Runnable() {
						@Override
						public void run() {
							squatHandler();
						}
					};
					isDecelerationStarted = true;
					g_squat_handler.postDelayed(g_squat_runnable, kDecelerationTime);
					}
				}
			}
		}
	}


	/**
	 * Toggles posture: sitting down only moves the sprite down, while standing up counts a tap
	 * through click_main and moves it up. The first call after starting only clears g_is_first.
	 */
	private void squatHandler() {

    // 開始直後の最初の判定は無視する
    if (g_is_first) {
      g_is_first = false;
    } else {
      	if (isSitting) {
				isSitting = false;
				click_main();
				s_move_squat(-1,false);
			} else {
				isSitting = true;
				s_move_squat(1,false);
			}
			isDecelerationStarted = false;
			g_squat_handler.removeCallbacks(g_squat_runnable);
			g_squat_runnable = null;
		}
	}
	
	/**
	 * orient +1 or -1 gives a 400-unit travel at speed 60 in that direction.
	 */
	public void s_move_squat(int orient,boolean flg){
		int move_y_max = orient*400;
		int move_speed = orient*60;
		g_renderer.move_squat(move_speed,move_y_max,flg);
		g_renderer.move_timer();
	}
	
	/**
	 * Turns the heartbeat effect in speak_count on or off, then advances.
	 */
	@SuppressWarnings("unchecked")
	private void s_squat_effect_mode(Map mp){
		boolean mode = A_Plist.getBoolean(mp,"mode");
		g_squat_effect_mode = mode;
		g_scenario_count++;
		scenario();
	}
	
	
	/******************************************************************
	alarm call
	*******************************************************************/
	
	private void s_alarm_play(){
		// After 1 s and then every 10 s, vibrates and speaks a random line of type wait, scenario,
		// end or success. It does not advance, and ALARMCLOSE stops the loop.
		final Random rnd = new Random();
		g_alarm_runnable = new Runnable() {
		   @Override
		   public void run() {
			vibration(0L);
			int no = rnd.nextInt(4);
    		switch(no){	
    			case 0: traning_message("wait");break;
    			case 1: traning_message("scenario");break;
    			case 2: traning_message("end");break;
    			default: traning_message("success");break;
    		}
			g_alarm_handler.postDelayed(g_alarm_runnable,10000);
		   }
		};
		g_alarm_handler.postDelayed(g_alarm_runnable,1000); 
	} 
	
	/**
	 * Cancels the alarm loop and continues the script.
	 */
	private void s_alarm_close(){
		g_alarm_handler.removeCallbacks(g_alarm_runnable);
		g_scenario_count++;
		scenario();
	}
}
