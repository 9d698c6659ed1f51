/*
 * Builds and drives a layered full-screen story stage: backgrounds, a character assembled from
 * body, eyebrow, eye, cheek and mouth sprites, event images, particles, a training counter panel
 * and a frontend overlay. `init()` stacks the layers in this drawing order: back, second back,
 * character, second-back front, transparent, shine particles, bubbles, training, event, frontend.
 * Scenario commands replace tagged children on those layers, mostly from the engine update thread.
 * Many of them then broadcast `next_scenario` to the `main_activity` receiver so the caller issues
 * the next step. Layer offsets, scales and running modifiers are shared state, so the shake,
 * squat, haikin and zoom effects all move the same layer objects.
 */
package jp.torbetra.nensho_fg;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveByModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.modifier.IModifier;

/**
 * Each visual slot is found again by its tag within a fixed parent layer, so every replace,
 * animate or remove call depends on the layer and tag pairs set here.
 */
public class StoryScene extends KeyListenScene {
	/**
	 * Full-screen containers sized to the camera; scenario content is attached to them as tagged
	 * children, and effects move or scale the container so all of its children follow.
	 */
	private Sprite back_layer = null;
	private Sprite back_second_layer = null;
	private Sprite back_second_layer_front = null;
	private Sprite event_layer = null;
	private Sprite chara_layer = null;
	private Sprite chara_body_layer = null;
	private Sprite chara_eye_layer = null;
	private Sprite chara_cheek_layer = null;
	private Sprite chara_mouth_layer = null;
	private Sprite chara_eyebrow_layer = null;
	private Sprite traning_layer = null;
	private Sprite transparent_layer = null;
	private Sprite particle_layer = null;
	private Sprite particle_bubble_layer = null;
	/**
	 * Repeating timer that re-launches the small bubbles; it is kept so that `set_bubble` can
	 * unregister it before registering a new one.
	 */
	private TimerHandler bubble_handler;


	/**
	 * Child tags used with `getChildByTag`; consecutive ranges are used for digit rows, e.g.
	 * `DF_TRANING_CLOCK+0` to `+7` for the eight clock sprites.
	 */
	private final int DF_FRONTEND = 10000;
	private final int DF_EVENT = 11000;
	private final int DF_BACKGROUND = 30000;
	private final int DF_BACKGROUND_SECOND = 31000;
	private final int DF_BACKGROUND_SECOND_EFFECT = 31100;
	private final int DF_PARTICLE = 31200;
	private final int DF_PARTICLE_BUBBLE = 31201;
	private final int DF_BUBBLE_PARTICLE =31300;
	private final int DF_SMALL_BUBBLE_PARTICLE = 31400;
	private final int DF_TRANSPARE = 32000;

	/**
	 * `DF_TRANING_COUNT` (50000..50002) and `DF_CHARA_BODY` (50001..) overlap numerically, but
	 * they are only looked up under different parents (`traning_layer` and the character part
	 * layers).
	 */
	private final int DF_STAFFROLL = 20000;
	private final int DF_TRANING_COUNT = 50000;
	private final int DF_TRANING_MEDAL_COUNT = 50100;

	private final int DF_TRANING_CLOCK = 51000;
	private final int DF_TRANING_ATO = 52000;
	private final int DF_ITEM = 60000;
	/**
	 * Last eye code passed to `startEyeAnimating`; -1 means none, so the next call always restarts
	 * the eye animation.
	 */
	private int g_eye_mode = -1;
	/**
	 * Scale from the 640x1136 design space to the camera, set in `init()`; all design-unit sizes
	 * and offsets are multiplied by it.
	 */
	private float base_per = 0;

	/**
	 * Nine frame durations in ms, matching the nine-frame blink sequence in `startEyeAnimating`;
	 * one cycle totals 7400 ms.
	 */
	private long[] eye_duration = {200,200,200,200,2000,200,200,200,4000};
	private int g_default_eye = 0;
	private int g_default_mouth = 0;
	/**
	 * Two 100 ms frames for the one-shot mouth flap in `startMouthAnimating`.
	 */
	final long[] mouth_duration = {100,100};
	/**
	 * True while bubbles are enabled; `squat_back` checks it through `is_bubble()` to play the
	 * water sound and launch big bubbles.
	 */
	private boolean g_small_bubble_enable = false;
	/**
	 * Set by `push_haikin` and cleared only when `push_haikin_back`'s move finishes; exposed
	 * through `not_ready_hakin()`.
	 */
	private boolean g_haikin_now = false;
	/**
	 * Last staff-roll image kept on screen when completion is off; the public `staff_roll_end()`
	 * detaches it later.
	 */
	private Sprite remove_sprite = null;

	/**
	 * When true, `set_medal_count` makes the hidden total-medal digits visible.
	 */
	private boolean free_mode_flg = false;

	/**
	 * Sign (+1 or -1) applied to each shake offset and flipped every frame, so consecutive frames
	 * jump to opposite sides.
	 */
	private int vibrate_flg = 1;

	/**
	 * The activity is cast to `MainActivity`, so this scene works only with that activity type.
	 */
	public StoryScene(MultiSceneActivity activity) {
		super(activity);
	    g_activity = (MainActivity)activity;
		init();
	}
	/**
	 * Shared generator, seeded with the current time; only `add_bubble` uses it for start heights.
	 */
	public Random g_rand = new Random(System.currentTimeMillis());

	private boolean g_bubble_enable = false;
	private int g_bubble_counter = 0;
	private MainActivity g_activity;

	/**
	 * Tags of the character parts, each looked up within its own part layer under `chara_layer`.
	 */
	final int DF_CHARA_BODY = 50001;
	final int DF_CHARA_EYEBROW = 50002;
	final int DF_CHARA_EYE = 50003;
	final int DF_CHARA_CHEEK = 50004;
	final int DF_CHARA_MOUTH = 50005;

	/**
	 * Computes `base_per`, builds every layer in drawing order, then schedules the ready broadcast
	 * and detaches this scene. Later `attachChild` calls draw on top, so the init_* order fixes
	 * the z order.
	 */
	@Override
	public void init(){
		// Ratios of camera to design size; with a 1080x1920 camera they are 1.6875 and about
		// 1.690.
		float d_w = MainActivity.camera_width/640f;
		float d_h = MainActivity.camera_height/1136f;

		// The larger ratio is kept (about 1.690 in that example), so design-sized content covers
		// the whole screen and may overflow on the other axis.
		base_per = (d_w > d_h) ? d_w: d_h;

		// `init_background` and `init_chara_layer` run before the second-back front layer, so the
		// character is drawn between the two second-background layers.
		init_background();
		init_chara_layer();

		init_background_second_front();
		init_transparent_layer();
		init_particle_layer();
		init_traning_layer();
		init_event_layer();
		init_frontend();

		// One-shot in effect: after 0.5 s the handler unregisters itself and tells the activity
		// with `ready_scene` that the scene exists.
		this.registerUpdateHandler(new TimerHandler(0.5f, true,   new ITimerCallback() {
			  @Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				StoryScene.this.unregisterUpdateHandler(pTimerHandler);
				Intent intent = new Intent("main_activity");            //  インテントに何らかの識別名
	        	intent.putExtra("command","ready_scene");
	        	LocalBroadcastManager.getInstance(getBaseActivity()).sendBroadcast(intent);
			}
			}));


		// Queued on the update thread so the scene is removed from its parent outside the current
		// frame's traversal.
		g_activity.getEngine().runOnUpdateThread(new Runnable() {
   	        @Override
            public void run(){
			    detachSelf();
        }});
	}
	/**
	 * Creates two full-screen containers: one for the main background and one for the second
	 * background drawn behind the character.
	 */
	private void init_background(){
		back_layer = getBaseActivity().getResourceUtil().getSprite("trans.png");
		back_layer.setWidth(MainActivity.camera_width);
		back_layer.setHeight(MainActivity.camera_height);
		this.attachChild(back_layer);

		back_second_layer = getBaseActivity().getResourceUtil().getSprite("trans.png");
		back_second_layer.setWidth(MainActivity.camera_width);
		back_second_layer.setHeight(MainActivity.camera_height);
		this.attachChild(back_second_layer);
	}
	/**
	 * Second-background container drawn in front of the character; `set_background_second(...,
	 * front=true, ...)` chooses it.
	 */
	private void init_background_second_front(){
		back_second_layer_front = getBaseActivity().getResourceUtil().getSprite("trans.png");
		back_second_layer_front.setWidth(MainActivity.camera_width);
		back_second_layer_front.setHeight(MainActivity.camera_height);
		this.attachChild(back_second_layer_front);
	}

	/**
	 * Full-screen overlay with two tiles, attached last so it covers everything else;
	 * `frontend_change` switches its tile and fades it, and the staff roll attaches its images
	 * here.
	 */
	private void init_frontend(){
		AnimatedSprite frontend = getBaseActivity().getResourceUtil().getAnimatedSprite("frontend.png", 1, 2);
		frontend.setWidth(MainActivity.camera_width);
		frontend.setHeight(MainActivity.camera_height);
		frontend.setTag(DF_FRONTEND);
		this.attachChild(frontend);
	}
	private void init_event_layer(){
		event_layer = getBaseActivity().getResourceUtil().getSprite("trans.png");
		event_layer.setWidth(MainActivity.camera_width);
		event_layer.setHeight(MainActivity.camera_height);
		this.attachChild(event_layer);
	}
	/**
	 * `chara_layer` holds one full-screen layer per face part, attached in drawing order: body,
	 * eye, eyebrow, cheek, mouth. Moving or scaling `chara_layer` moves the whole character.
	 */
	private void init_chara_layer(){
		chara_layer = getBaseActivity().getResourceUtil().getSprite("trans.png");
		chara_layer.setWidth(MainActivity.camera_width);
		chara_layer.setHeight(MainActivity.camera_height);
		this.attachChild(chara_layer);

		chara_body_layer = getBaseActivity().getResourceUtil().getSprite("trans.png");
		chara_body_layer.setWidth(MainActivity.camera_width);
		chara_body_layer.setHeight(MainActivity.camera_height);
		chara_layer.attachChild(chara_body_layer);

		chara_eye_layer = getBaseActivity().getResourceUtil().getSprite("trans.png");
		chara_eye_layer.setWidth(MainActivity.camera_width);
		chara_eye_layer.setHeight(MainActivity.camera_height);
		chara_layer.attachChild(chara_eye_layer);

		chara_eyebrow_layer = getBaseActivity().getResourceUtil().getSprite("trans.png");
		chara_eyebrow_layer.setWidth(MainActivity.camera_width);
		chara_eyebrow_layer.setHeight(MainActivity.camera_height);
		chara_layer.attachChild(chara_eyebrow_layer);

		chara_cheek_layer = getBaseActivity().getResourceUtil().getSprite("trans.png");
		chara_cheek_layer.setWidth(MainActivity.camera_width);
		chara_cheek_layer.setHeight(MainActivity.camera_height);
		chara_layer.attachChild(chara_cheek_layer);

		chara_mouth_layer = getBaseActivity().getResourceUtil().getSprite("trans.png");
		chara_mouth_layer.setWidth(MainActivity.camera_width);
		chara_mouth_layer.setHeight(MainActivity.camera_height);
		chara_layer.attachChild(chara_mouth_layer);
	}

	/**
	 * Holds the half-transparent background copy made by `transparent`; an empty placeholder
	 * carries the `DF_TRANSPARE` tag until it is first replaced.
	 */
	private void init_transparent_layer(){
		transparent_layer = getBaseActivity().getResourceUtil().getSprite("trans.png");
		transparent_layer.setWidth(MainActivity.camera_width);
		transparent_layer.setHeight(MainActivity.camera_height);
		this.attachChild(transparent_layer);

		Sprite back = getBaseActivity().getResourceUtil().getSprite("trans.png");
		back.setWidth(MainActivity.camera_width);
		back.setHeight(MainActivity.camera_height);
		back.setTag(DF_TRANSPARE);
		transparent_layer.attachChild(back);
	}

	/**
	 * Shine sparkles are created right away on a hidden layer; the bubble layer starts empty until
	 * `set_bubble` fills it.
	 */
	private void init_particle_layer(){
		particle_layer = getBaseActivity().getResourceUtil().getSprite("trans.png");
		particle_layer.setWidth(MainActivity.camera_width);
		particle_layer.setHeight(MainActivity.camera_height);
		this.attachChild(particle_layer);

		shine_set();

		particle_bubble_layer = getBaseActivity().getResourceUtil().getSprite("trans.png");
		particle_bubble_layer.setWidth(MainActivity.camera_width);
		particle_bubble_layer.setHeight(MainActivity.camera_height);
		this.attachChild(particle_bubble_layer);
	}

	/**
	 * Builds the hidden training panel: a clock row, a medal counter, a hidden total-medal row, a
	 * localized title and the label placed by `set_ato`; `appear_traning` shows or hides it.
	 */
	private void init_traning_layer(){
		traning_layer = getBaseActivity().getResourceUtil().getSprite("trans.png");
		traning_layer.setWidth(MainActivity.camera_width);
		traning_layer.setHeight(MainActivity.camera_height);
		traning_layer.setVisible(false);
		this.attachChild(traning_layer);

		// Eight clock tiles; positions 2 and 5 start on tile 10 and are never changed by
		// `set_timer`, which only writes positions 0, 1, 3, 4, 6 and 7.
		int[] count_arry = {0,0,10,0,0,10,0,0};
		for(int i=0;i<count_arry.length;i++){
			AnimatedSprite count_top = getBaseActivity().getResourceUtil().getAnimatedSprite("parts/t_001.png", 4, 3);
			count_top.setWidth(count_top.getWidth() * base_per);
			count_top.setHeight(count_top.getHeight() * base_per);
			// Tiles are placed side by side from the left edge at their scaled width.
			count_top.setX(count_top.getWidth() * i);
			count_top.setCurrentTileIndex(count_arry[i]);
			count_top.setTag(DF_TRANING_CLOCK+i);
			traning_layer.attachChild(count_top);
		}

		// The stored profile value falls back to the system-derived language mode; the result
		// indexes six-element file arrays, so it has to be between 0 and 5.
		int language_mode = Integer.parseInt(A_NenshoUtil.load_profile(g_activity, "language_mode", ""+A_PointSystem.get_language_mode(g_activity)));


		int[] medal_arry = {0,0,0};
		for(int i=0;i<medal_arry.length;i++){
			AnimatedSprite medal_count = getBaseActivity().getResourceUtil().getAnimatedSprite("parts/t_004.png", 4, 3);

			medal_count.setWidth(medal_count.getWidth() * base_per);
			medal_count.setHeight(medal_count.getHeight() * base_per);
			// The three digits are right-aligned; language modes 0, 3 and 5 leave one more
			// tile-width gap at the right. E.g. with tile width w, digit 0 sits at `camera_width -
			// 4w` in those modes and at `camera_width - 3w` otherwise.
			medal_count.setX(MainActivity.camera_width - (medal_arry.length + (language_mode == 0||language_mode == 3||language_mode == 5 ?1:0) - i) * medal_count.getWidth());
			// Bottom edge sits 4*base_per above the text window, whose height comes from the
			// activity.
			medal_count.setY(MainActivity.camera_height - g_activity.g_text_window_height - medal_count.getHeight() - base_per * 4.0f);


			medal_count.setCurrentTileIndex(medal_arry[i]);
			medal_count.setTag(DF_TRANING_COUNT+i);
			traning_layer.attachChild(medal_count);
			if(i == 0){
				set_ato(medal_count.getX(), medal_count.getY());
			}
		}

		// Six total-medal tiles starting with tile 10; all start fully transparent and
		// `set_medal_count` reveals them only in free mode.
		int[] medal_count_arry = {10,0,0,0,0,0};
		for(int i=0;i<medal_count_arry.length;i++){
			AnimatedSprite medal_total_count = getBaseActivity().getResourceUtil().getAnimatedSprite("parts/t_010.png", 4, 3);
			medal_total_count.setWidth(medal_total_count.getWidth() * base_per);
			medal_total_count.setHeight(medal_total_count.getHeight() * base_per);
			medal_total_count.setX(medal_total_count.getWidth() * i);
			medal_total_count.setY(MainActivity.camera_height - g_activity.g_text_window_height - medal_total_count.getHeight() - base_per * 4.0f);
			medal_total_count.setCurrentTileIndex(medal_count_arry[i]);
			medal_total_count.setTag(DF_TRANING_MEDAL_COUNT+i);
			// Alpha 0 rather than invisible: `set_medal_count` tests for alpha 0 when deciding
			// whether to reveal them.
			medal_total_count.setAlpha(0f);
			traning_layer.attachChild(medal_total_count);
		}

   	   // Indexed by language mode; the same file is used for modes 1 and 2.
   	   String[] title_telop = {"parts/t_003.png","parts/en_t_003.png","parts/en_t_003.png","parts/tw_t_003.png","parts/es_t_003.png","parts/kr_t_003.png"};
    	Sprite title = getBaseActivity().getResourceUtil().getSprite(title_telop[language_mode]);
     	title.setWidth(title.getWidth() * base_per);
     	title.setHeight(title.getHeight() * base_per);
     	title.setX(MainActivity.camera_width - title.getWidth());
        	title.setY(MainActivity.camera_height - g_activity.g_text_window_height - title.getHeight() - base_per * 4.0f);
     	traning_layer.attachChild(title);
	}

	/**
	 * Shows or hides the whole training panel, including the clock, counters and labels.
	 */
	public void appear_traning(boolean flg){
		traning_layer.setVisible(flg);
	}

	/**
	 * Places the localized label above the medal digits; x, y are the first medal digit's
	 * position.
	 */
	private void set_ato(float x, float y){
        int language_mode = Integer.parseInt(A_NenshoUtil.load_profile(g_activity, "language_mode", ""+A_PointSystem.get_language_mode(g_activity)));
	    String[] ato_str = {"parts/t_005.png","parts/en_t_005.png","parts/en_t_005.png","parts/tw_t_005.png","parts/es_t_005.png","parts/kr_t_005.png"};
		Sprite ato_sp = getBaseActivity().getResourceUtil().getSprite(ato_str[language_mode]);
		ato_sp.setWidth(ato_sp.getWidth() * base_per);
		ato_sp.setHeight(ato_sp.getHeight() * base_per);
		// Modes 0, 3 and 5 align the label with the first medal digit; other modes right-align it
		// to the screen edge.
		ato_sp.setX((language_mode == 0||language_mode == 3||language_mode == 5 ? x:MainActivity.camera_width - ato_sp.getWidth()));
		ato_sp.setY(y- ato_sp.getHeight() - base_per * 4.0f);
		ato_sp.setTag(DF_TRANING_ATO);
		traning_layer.attachChild(ato_sp);
	}

	/**
	 * Shows a 0-999 count on the three medal sprites, using tile 10 for leading places; e.g. 42
	 * gives tiles 10, 4, 2, and 7 gives 10, 10, 7.
	 */
	public void set_count(int count){
		// Negative or too-large values display as 999, not 0.
		if(count > 999 || count < 0){
			count = 999;
		}
		int hundred = count / 100;
		int ten = count % 100 / 10;
		int three = count % 10;

		// Tile 10 replaces a leading zero; tile 0 is still used for an inner zero such as the
		// middle digit of 105.
		int hundred_tile = (count < 100 ? 10:hundred);
		int ten_tile = (count < 10 ? 10:ten);

		AnimatedSprite count_top = (AnimatedSprite)traning_layer.getChildByTag(DF_TRANING_COUNT);
		AnimatedSprite count_ten = (AnimatedSprite)traning_layer.getChildByTag(DF_TRANING_COUNT+1);
		AnimatedSprite count_three = (AnimatedSprite)traning_layer.getChildByTag(DF_TRANING_COUNT+2);

		count_top.setCurrentTileIndex(hundred_tile);
		count_ten.setCurrentTileIndex(ten_tile);
		count_three.setCurrentTileIndex(three);

	}

	/**
	 * Takes hundredths of a second (6000 per minute), not milliseconds. E.g. 12345 gives 2 min, 3
	 * s, 45 and displays 02, 03, 45.
	 */
	public void set_timer(int msec){
		if(msec < 0){
			msec = 0;
		}
		// Minutes are not capped: 100 minutes or more put a tile index above 9 into the tens
		// place.
		int min =  msec / 6000;
		msec = msec % 6000;
		int sec = (msec) / 100;
		msec = msec % 100;
		AnimatedSprite min_tx = (AnimatedSprite)traning_layer.getChildByTag(DF_TRANING_CLOCK+1);
		AnimatedSprite min_bx = (AnimatedSprite)traning_layer.getChildByTag(DF_TRANING_CLOCK);
		AnimatedSprite sec_tx = (AnimatedSprite)traning_layer.getChildByTag(DF_TRANING_CLOCK+4);
		AnimatedSprite sec_bx = (AnimatedSprite)traning_layer.getChildByTag(DF_TRANING_CLOCK+3);
		AnimatedSprite msec_tx = (AnimatedSprite)traning_layer.getChildByTag(DF_TRANING_CLOCK+7);
		AnimatedSprite msec_bx = (AnimatedSprite)traning_layer.getChildByTag(DF_TRANING_CLOCK+6);

		min_bx.setCurrentTileIndex(min / 10);
		min_tx.setCurrentTileIndex(min % 10);
		sec_bx.setCurrentTileIndex(sec / 10);
		sec_tx.setCurrentTileIndex(sec % 10);
		msec_bx.setCurrentTileIndex(msec / 10);
		msec_tx.setCurrentTileIndex(msec % 10);
	}

	/**
	 * Writes a five-digit medal total to sprites +1..+5; sprite +0 keeps its initial tile. E.g.
	 * 12345 gives tiles 1, 2, 3, 4, 5, and 7 gives 0, 0, 0, 0, 7.
	 */
	public void set_medal_count(int count){
		if(count < 0){
			count = 0;
		}
		// Values of 100000 or more are shown as 99999.
		if(count >= 100000){
			count = 99999;
		}
		int thousand = count / 10000;
		int hundred = ((count % 10000) / 1000);
		int ten = ((count % 1000) / 100);
		int three = ((count % 100) / 10);
		int four = count % 10;

		AnimatedSprite count_top = (AnimatedSprite)traning_layer.getChildByTag(DF_TRANING_MEDAL_COUNT);
		AnimatedSprite count_one = (AnimatedSprite)traning_layer.getChildByTag(DF_TRANING_MEDAL_COUNT+1);
		AnimatedSprite count_two = (AnimatedSprite)traning_layer.getChildByTag(DF_TRANING_MEDAL_COUNT+2);
		AnimatedSprite count_three = (AnimatedSprite)traning_layer.getChildByTag(DF_TRANING_MEDAL_COUNT+3);
		AnimatedSprite count_four= (AnimatedSprite)traning_layer.getChildByTag(DF_TRANING_MEDAL_COUNT+4);
		AnimatedSprite count_five = (AnimatedSprite)traning_layer.getChildByTag(DF_TRANING_MEDAL_COUNT+5);

		count_one.setCurrentTileIndex(thousand);
		count_two.setCurrentTileIndex(hundred);
		count_three.setCurrentTileIndex(ten);
		count_four.setCurrentTileIndex(three);
		count_five.setCurrentTileIndex(four);
		// Outside free mode the digits are updated but stay at alpha 0; in free mode every fully
		// transparent digit, including the leading one, is made opaque.
		if(free_mode_flg == true){
			if(count_top.getAlpha() == 0){
				count_top.setAlpha(1);
			}
			if(count_one.getAlpha() == 0){
				count_one.setAlpha(1);
			}
			if(count_two.getAlpha() == 0){
				count_two.setAlpha(1);
			}
			if(count_three.getAlpha() == 0){
				count_three.setAlpha(1);
			}
			if(count_four.getAlpha() == 0){
				count_four.setAlpha(1);
			}
			if(count_five.getAlpha() == 0){
				count_five.setAlpha(1);
			}

		}
	}

	/**
	 * Sets the frontend overlay to tile `mode` and fades it from `start` to `end` over `time`
	 * seconds. When `mess_send` is true, `next_scenario` is sent after the fade, or at once when
	 * the fade is skipped.
	 */
	public void frontend_change(final int mode, float time, float start, float end, final boolean mess_send){
		final AnimatedSprite frontend = (AnimatedSprite)this.getChildByTag(DF_FRONTEND);
		// A time of 0 applies the tile and the start alpha immediately, and never sends the
		// message.
		if(time == 0){
			frontend.setCurrentTileIndex(mode);
			frontend.setAlpha(start);
		}
		else{
			// A start of 0 means "from the current alpha" when the overlay is already partly
			// visible, so a fade-in does not first flash to transparent.
			if(start == 0 && frontend.getAlpha() > 0){
				start = frontend.getAlpha();
			}
			// A requested 1-to-0 fade while the overlay is already fully transparent is skipped,
			// but the scenario can still advance.
			if(end == 0 && start == 1 && frontend.getAlpha() == 0){
				if(mess_send == true){

					 next_scenario_send();
				}
				return;
			}
			// The tile is switched in `onModifierStarted`, so a fade-in changes its image only
			// when the fade actually begins.
			frontend.registerEntityModifier(new AlphaModifier(time, start, end, new IEntityModifierListener(){

				@Override
				public void onModifierStarted(IModifier<IEntity> arg0,
						IEntity arg1) {
					// Setting the tile here rather than before registering keeps the old tile in
					// place until this fade takes over.
					frontend.setCurrentTileIndex(mode);
				}

				@Override
				public void onModifierFinished(IModifier<IEntity> arg0,
						IEntity arg1) {
					if(mess_send == true){
						next_scenario_send();
					}
				}

		}));
		}
	}


	/**
	 * Replaces the main background with a sprite sheet split into x columns by y rows. Without a
	 * size it is fitted to 640x1136; otherwise size holds design width and height. Runs on the
	 * update thread and always ends with `next_scenario`.
	 */
	public void set_background(final String image, final ArrayList<String> size, final int x, final int y, final boolean type){
		// Detaching and attaching on the update thread avoids changing the scene graph while the
		// engine is drawing or updating it.
		getBaseActivity().runOnUpdateThread(new Runnable(){
			@Override
			public void run() {
				AnimatedSprite olds = (AnimatedSprite)back_layer.getChildByTag(DF_BACKGROUND);
				if(olds != null){
					olds.detachSelf();
				}
				AnimatedSprite back_img = getBaseActivity().getResourceUtil().getAnimatedSprite(image, x, y);
				// A null size means fit-to-cover through `set_per`, centred on the camera.
				if(size == null){
					set_per(back_img,640,1136);
				}
				else{
					back_img.setWidth(Float.parseFloat(size.get(0)) * base_per);
					back_img.setHeight(Float.parseFloat(size.get(1)) * base_per);
				}
				back_img.setCurrentTileIndex(0);
				back_img.setTag(DF_BACKGROUND);
				back_layer.attachChild(back_img);
				// `type` true starts a looping two-tile animation (tiles 0 and 1, 500 ms each).
				if(type == true){
					startBackgroundAnimating(new long[]{500, 500},0,1);
				}
				next_scenario_send();
			}});

	}
	/**
	 * Scales sp uniformly so that it covers width x height design units, then multiplies by
	 * `base_per` and centres it. E.g. a 320x568 image for 640x1136 gets per = 2, becoming
	 * 640*base_per by 1136*base_per.
	 */
	private void set_per(Sprite sp, float width, float height){
   		float player_width = sp.getWidth();
		float player_height = sp.getHeight();
		float per_x = (width / player_width);
		float per_y = (height / player_height);

		// The larger of the two ratios wins, so the image covers the area and may be cropped on
		// one axis instead of leaving bars.
		float per = (per_x > per_y ? per_x:per_y);
		sp.setWidth(sp.getWidth() * per * base_per);
		sp.setHeight(sp.getHeight() * per * base_per);
		sp.setX((MainActivity.camera_width - sp.getWidth()) * 0.5f);
		sp.setY((MainActivity.camera_height - sp.getHeight()) * 0.5f);
	}

	/**
	 * Animates the tagged main background between tiles x and y with the given per-frame
	 * durations, looping; does nothing when there is no background.
	 */
	private void startBackgroundAnimating(long[] frame,int x,int y) {
		AnimatedSprite bk = (AnimatedSprite)back_layer.getChildByTag(DF_BACKGROUND);
		if(bk == null){
			return;
		}
        // A running animation is left alone, so repeated calls do not restart it from frame 0.
        if (bk.isAnimationRunning()) {
            return;
        }
        bk.animate(frame, x, y, true);
    }

	/**
	 * Stops the main background animation and shows tile 0, then advances the scenario; it expects
	 * a background to be present.
	 */
	public void stop_background(){
        AnimatedSprite bk = (AnimatedSprite)back_layer.getChildByTag(DF_BACKGROUND);
        bk.stopAnimation();
        bk.setCurrentTileIndex(0);
		next_scenario_send();
	}

	/**
	 * Like `set_background` for the second background, but size is required and front chooses the
	 * layer in front of or behind the character.
	 */
	public void set_background_second(final String image, final ArrayList<String> size, final boolean front, final int x,final int y,final boolean is_animated){

			getBaseActivity().runOnUpdateThread(new Runnable(){
				@Override
				public void run() {
					// Each of the two layers holds its own `DF_BACKGROUND_SECOND` child; only the
					// chosen one has its previous image removed.
					Sprite back = (front == true ? back_second_layer_front:back_second_layer);
					AnimatedSprite olds = (AnimatedSprite)back.getChildByTag(DF_BACKGROUND_SECOND);
					if(olds != null){
						olds.detachSelf();
					}
					AnimatedSprite back_img = getBaseActivity().getResourceUtil().getAnimatedSprite(image,x,y);
					back_img.setWidth(Float.parseFloat(size.get(0)) * base_per);
					back_img.setHeight(Float.parseFloat(size.get(1)) * base_per);
					back_img.setTag(DF_BACKGROUND_SECOND);
					back.attachChild(back_img);
					if(is_animated == true){
						startBackgroundSecondAnimating(new long[]{500, 500},0,1);
					}
					next_scenario_send();
				}});
	}
	/**
	 * Prefers the second background behind the character and falls back to the one in front.
	 */
	private void startBackgroundSecondAnimating(long[] frame,int x,int y) {
		AnimatedSprite bk = (AnimatedSprite)back_second_layer.getChildByTag(DF_BACKGROUND_SECOND);
		if(bk == null){
			bk = (AnimatedSprite)back_second_layer_front.getChildByTag(DF_BACKGROUND_SECOND);
		}
		if(bk == null){
			return;
		}
        if (bk.isAnimationRunning()) {
            return;
        }
        bk.animate(frame, x, y, true);
    }

	/**
	 * Stops and removes one second background (the rear layer first, then the front), along with
	 * an effect child tagged on either layer. The scenario advances even when nothing was found.
	 */
	public void stop_background_second(){
		getBaseActivity().runOnUpdateThread(new Runnable(){
			@Override
			public void run() {
		        AnimatedSprite bk = (AnimatedSprite)back_second_layer.getChildByTag(DF_BACKGROUND_SECOND);
		        if(bk == null){
					bk = (AnimatedSprite)back_second_layer_front.getChildByTag(DF_BACKGROUND_SECOND);
				}
		        if(bk != null){
			        bk.stopAnimation();
					bk.detachSelf();

					// This lookup runs only when a second background was found.
					Sprite fx = (Sprite)back_second_layer.getChildByTag(DF_BACKGROUND_SECOND_EFFECT);
					if(fx == null){
						fx = (Sprite)back_second_layer_front.getChildByTag(DF_BACKGROUND_SECOND_EFFECT);
					}
					if(fx != null){
						fx.detachSelf();
					}
		        }
				next_scenario_send();
		}});
	}

	/**
	 * Replaces the event image; size gives design width and height, and null fits it to 640x1136
	 * through `set_per`. Unlike most setters it sends no `next_scenario`.
	 */
	public void set_event(final String image,final ArrayList<String> size){
		getBaseActivity().runOnUpdateThread(new Runnable(){
			@Override
			public void run() {
				Sprite olds = (Sprite)event_layer.getChildByTag(DF_EVENT);
				if(olds != null){
					olds.detachSelf();
				}
				Sprite event_icon = getBaseActivity().getResourceUtil().getSprite(image);
				// `size.get(0)` and `size.get(1)` are parsed as floats, so each has to be a
				// numeric string.
				if(size != null){
					float size_x = Float.parseFloat(size.get(0));
					float size_y = Float.parseFloat(size.get(1));
					event_icon.setWidth(size_x * base_per);
					event_icon.setHeight(size_y * base_per);
					// The x offset is applied only for images taller than 1136 design units.
					if(size_y > 1136){
						float base_sizex = size_x * (640f/size_x);
						float half = (640f-base_sizex) * 0.5f;
						event_icon.setX(half);
					}
				}
				else{
					set_per(event_icon, 640, 1136);
				}
				event_icon.setTag(DF_EVENT);
				event_layer.attachChild(event_icon);
		}});
	}
	/**
	 * Removes the current event image if present, without advancing the scenario.
	 */
	public void remove_event(){
		getBaseActivity().runOnUpdateThread(new Runnable(){
			@Override
			public void run() {
				Sprite olds = (Sprite)event_layer.getChildByTag(DF_EVENT);
				if(olds != null){
					olds.detachSelf();
				}
		}});
	}

	/**
	 * Moves the current event image by (vx, vy) design units over time milliseconds, then
	 * broadcasts `wait_end` instead of `next_scenario`. It expects an event image to be present.
	 */
	public void move_iImg(Map data){
		float vx = A_Plist.getFloat(data, "vx",0) * base_per;
		// vy is negated, so a positive value in the data moves the image up the screen.
		float vy = -A_Plist.getFloat(data, "vy",0) * base_per;
		// Time is given in ms and defaults to 1000, i.e. one second.
		float time = A_Plist.getFloat(data, "time",1000) * 0.001f;
    	Sprite img = (Sprite)event_layer.getChildByTag(DF_EVENT);

    	MoveByModifier move_mod = new MoveByModifier(time,vx,vy, new IEntityModifierListener(){

			@Override
			public void onModifierStarted(IModifier<IEntity> arg0,
					IEntity arg1) {
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> arg0,
					IEntity arg1) {
			    	// Fired only after the full move completes.
			    	wait_end_send();
			}});
    	img.registerEntityModifier(move_mod);
	}

	/**
	 * Rebuilds the character from five parts. Each info list holds width, height, x and y in
	 * design units, and the path is resolved under `chara/`. Part sheets are split 4x2 (eyebrow),
	 * 4x4 (eye), 3x1 (cheek) and 4x2 (mouth). The scenario advances when done.
	 */
	public void set_chara_frame(final ArrayList<String> base, final String base_path, final ArrayList<String> eyeb, final String eyebrow_path, final ArrayList<String> eye, final String eye_path, final ArrayList<String> cheek, final String cheek_path,final ArrayList<String> mouth, final String mouth_path){
		// Reset before the rebuild so the `startEyeAnimating(0)` call below does not return early
		// after matching the previous mode.
		g_eye_mode = -1;
		getBaseActivity().runOnUpdateThread(new Runnable(){
			@Override
			public void run() {
				Sprite base_sp = (Sprite)chara_body_layer.getChildByTag(DF_CHARA_BODY);
				if(base_sp != null){
					base_sp.detachSelf();
				}
				Sprite new_base = set_sprite(base,"chara/"+base_path);
				new_base.setTag(DF_CHARA_BODY);
				chara_body_layer.attachChild(new_base);

				AnimatedSprite old_eyebrow = (AnimatedSprite)chara_eyebrow_layer.getChildByTag(DF_CHARA_EYEBROW);
				if(old_eyebrow != null){
					old_eyebrow.detachSelf();
				}
				// New parts start on tile 0; `set_eyebrow`, `set_cheek` and the mouth methods
				// change tiles later.
				AnimatedSprite eyebrow = set_animated_sprite(eyeb,"chara/"+eyebrow_path,4,2);
				eyebrow.setTag(DF_CHARA_EYEBROW);
				chara_eyebrow_layer.attachChild(eyebrow);

				AnimatedSprite old_eye = (AnimatedSprite)chara_eye_layer.getChildByTag(DF_CHARA_EYE);
				if(old_eye != null){
					old_eye.stopAnimation();
					old_eye.detachSelf();
				}
				AnimatedSprite new_eye = set_animated_sprite(eye, "chara/"+eye_path,4,4);
				new_eye.setTag(DF_CHARA_EYE);
				chara_eye_layer.attachChild(new_eye);
				// Starts blinking with eye code 0 and records 0 as the default eye.
				startEyeAnimating(0);
				AnimatedSprite old_cheek = (AnimatedSprite)chara_cheek_layer.getChildByTag(DF_CHARA_CHEEK);
				if(old_cheek != null){
					old_cheek.detachSelf();
				}
				AnimatedSprite chara_cheek_sp = set_animated_sprite(cheek, "chara/"+cheek_path, 3,1);
				chara_cheek_sp.setTag(DF_CHARA_CHEEK);
				chara_cheek_layer.attachChild(chara_cheek_sp);

				AnimatedSprite old_mouth = (AnimatedSprite)chara_mouth_layer.getChildByTag(DF_CHARA_MOUTH);
				if(old_mouth != null){
					old_mouth.detachSelf();
				}
				AnimatedSprite chara_mouth_sp = set_animated_sprite(mouth, "chara/"+mouth_path, 4,2);
				chara_mouth_sp.setTag(DF_CHARA_MOUTH);
				chara_mouth_layer.attachChild(chara_mouth_sp);
				next_scenario_send();
			}});
	}
	/**
	 * Stops the eye and mouth animations, detaches the character parts, then advances the
	 * scenario.
	 */
	public void remove_chara(){
		getBaseActivity().runOnUpdateThread(new Runnable(){
			@Override
			public void run() {
				AnimatedSprite eyebrow = (AnimatedSprite)chara_mouth_layer.getChildByTag(DF_CHARA_MOUTH);
				AnimatedSprite chara_cheek_sp = (AnimatedSprite)chara_cheek_layer.getChildByTag(DF_CHARA_CHEEK);
				AnimatedSprite eye = (AnimatedSprite)chara_eye_layer.getChildByTag(DF_CHARA_EYE);
				AnimatedSprite eyebrow_sp = (AnimatedSprite)chara_eyebrow_layer.getChildByTag(DF_CHARA_EYEBROW);
				Sprite base_sp = (Sprite)chara_body_layer.getChildByTag(DF_CHARA_BODY);
		        // The animations are stopped while the sprites are still attached, because
		        // `stop_eye` and `stop_mouth` find them by tag.
		        stop_eye();
		        stop_mouth();
				if(eyebrow != null){
					eyebrow.detachSelf();
				}
				if(base_sp != null){
					base_sp.detachSelf();
				}
				if(eyebrow_sp != null){
					eyebrow_sp.detachSelf();
				}
				if(eye != null){
					eye.detachSelf();
				}
				if(chara_cheek_sp != null){
					chara_cheek_sp.detachSelf();
				}
				next_scenario_send();
			}});
	}

	/**
	 * Packs width, height, x and y as strings, the same order that `set_sprite` and
	 * `set_animated_sprite` read back; returns null for a null sprite.
	 */
	private ArrayList<String> get_size(Sprite base){
		if(base == null){
			return null;
		}
		ArrayList<String> base_size = new ArrayList<String>();
		base_size.add(base.getWidth() + "");
		base_size.add(base.getHeight() + "");
		base_size.add(base.getX() + "");
		base_size.add(base.getY() + "");
		return base_size;
	}

	/**
	 * Overloads default the scale to `base_per`.
	 */
	private Sprite set_sprite(ArrayList<String> info, String image){
		return set_sprite(info,image,base_per);
	}
	/**
	 * The info list needs at least four numeric strings: width, height, x, y. Each is multiplied
	 * by `per`, so a 100-unit width becomes `100*per` pixels.
	 */
	private Sprite set_sprite(ArrayList<String> info, String image, float per){
		Sprite img = getBaseActivity().getResourceUtil().getSprite(image);
		img.setBlendingEnabled(true);
		img.setWidth(Float.parseFloat(info.get(0)) * per);
		img.setHeight(Float.parseFloat(info.get(1)) * per);
		img.setX(Float.parseFloat(info.get(2)) * per);
		img.setY(Float.parseFloat(info.get(3)) * per);
		return img;
	}
	/**
	 * The same as `set_sprite`, for a sheet split into w columns by h rows.
	 */
	private AnimatedSprite set_animated_sprite(ArrayList<String> info, String image, int w, int h){
		return set_animated_sprite(info,image,w,h,base_per);
	}
	private AnimatedSprite set_animated_sprite(ArrayList<String> info, String image, int w, int h, float per){
		AnimatedSprite img = getBaseActivity().getResourceUtil().getAnimatedSprite(image, w, h);
		img.setBlendingEnabled(true);
		img.setWidth(Float.parseFloat(info.get(0)) * per);
		img.setHeight(Float.parseFloat(info.get(1)) * per);
		img.setX(Float.parseFloat(info.get(2)) * per);
		img.setY(Float.parseFloat(info.get(3)) * per);
		return img;
	}

	/**
	 * Shows eyebrow tile `tile`; ignored when no character is loaded.
	 */
	public void set_eyebrow(int tile){
		AnimatedSprite eyebrow = (AnimatedSprite)chara_eyebrow_layer.getChildByTag(DF_CHARA_EYEBROW);
		if(eyebrow != null){
			eyebrow.setCurrentTileIndex(tile);
		}
	}

	/**
	 * Shows cheek tile `tile`; ignored when no character is loaded.
	 */
	public void set_cheek(int tile){
		AnimatedSprite chara_cheek = (AnimatedSprite)chara_cheek_layer.getChildByTag(DF_CHARA_CHEEK);
		if(chara_cheek != null){
			chara_cheek.setCurrentTileIndex(tile);
		}
	}

	/**
	 * Switches the eye to code and, for codes 0, 5 and 8, plays a blink over code, code+1 and
	 * code+2. The code is always stored as the default eye, even when the call returns early.
	 */
	public void startEyeAnimating(int code) {
		g_default_eye = code;
		AnimatedSprite eye = (AnimatedSprite)chara_eye_layer.getChildByTag(DF_CHARA_EYE);
		// Repeating the current code is a no-op, so an ongoing blink is not restarted.
		if(g_eye_mode == code){
			return;
		}
		g_eye_mode = code;

		if(eye == null){
			return;
		}
		eye.stopAnimation();
		eye.setCurrentTileIndex(code);


        // Only 0, 5 and 8 start a blink, e.g. code 5 cycles tiles 5,6,7,6,5,7,5,7,5 with
        // `eye_duration`; other codes stay on a still tile.
        if(code == 0 || code ==5 || code == 8){
        	eye.animate(eye_duration,new int[]{code+0,code+1,code+2,code+1,code+0,code+2,code+0,code+2,code+0});
        }
    }

	/**
	 * Returns the last eye code requested through `startEyeAnimating`.
	 */
	public int get_default_eye(){
		return g_default_eye;
	}
	public void stop_eye(){
		AnimatedSprite eye = (AnimatedSprite)chara_eye_layer.getChildByTag(DF_CHARA_EYE);
		if(eye != null){
	        eye.stopAnimation();
		}

	}
	/**
	 * Changes the mouth's base tile and immediately stops any flap, showing that tile.
	 */
	public void set_default_mouth(int mode){
		g_default_mouth = mode;
		stop_mouth();
	}
	public int get_default_mouth(){
		return g_default_mouth;
	}

	/**
	 * Plays one flap, base tile + 1 then base tile, 100 ms each; it does not restart a flap
	 * already in progress.
	 */
	public void startMouthAnimating() {
		AnimatedSprite mouth = (AnimatedSprite)chara_mouth_layer.getChildByTag(DF_CHARA_MOUTH);
		if(mouth == null){
			return;
		}
        if (!mouth.isAnimationRunning()) {
        	mouth.setCurrentTileIndex(g_default_mouth);
        	// The sheet has to contain the tile after the default, e.g. default 2 flaps to tile 3
        	// and back.
        	int[] mouth_index = {g_default_mouth + 1,g_default_mouth + 0};
            mouth.animate(mouth_duration,mouth_index,false);
        }
    }
    /**
     * Loops the flap at 100 ms per frame until `stop_mouth` is called.
     */
    public void startMouthAnimatingLoop() {
    	startMouthAnimatingLoop(new long[]{100,100});
	}
	/**
	 * Looping version with caller-supplied frame durations; the array needs two entries, one per
	 * frame.
	 */
	public void startMouthAnimatingLoop(long[] duration) {
    	AnimatedSprite mouth = (AnimatedSprite)chara_mouth_layer.getChildByTag(DF_CHARA_MOUTH);
		if(mouth == null){
			return;
		}
        if (!mouth.isAnimationRunning()) {
        	mouth.setCurrentTileIndex(g_default_mouth);
        	int[] mouth_index = {g_default_mouth + 1,g_default_mouth + 0};
            mouth.animate(duration,mouth_index,true);
        }
    }
	/**
	 * Halts the mouth animation and returns it to the default mouth tile.
	 */
	public void stop_mouth(){
    	AnimatedSprite mouth = (AnimatedSprite)chara_mouth_layer.getChildByTag(DF_CHARA_MOUTH);
    	if(mouth != null){
            mouth.stopAnimation();
            mouth.setCurrentTileIndex(g_default_mouth);
    	}
	}

	/**
	 * A quick punch zoom about the screen centre: the character goes to 1.6x and the background
	 * and transparent layers to 1.2x over 0.25 s, then each returns to 1x over another 0.25 s.
	 */
	public void push_zoom(){
		// Chaining the return scale in `onModifierFinished` makes the zoom-in and zoom-out run one
		// after the other rather than at once.
		chara_layer.setScaleCenter(chara_layer.getWidth() * 0.5f, chara_layer.getHeight() * 0.5f);
		chara_layer.registerEntityModifier(new ScaleModifier(0.25f, 1f, 1.6f, new IEntityModifierListener(){
		@Override
		public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1)
		{}

		@Override
		public void onModifierFinished(IModifier<IEntity> arg0, IEntity arg1)
			{
			chara_layer.registerEntityModifier(new ScaleModifier(0.25f, 1.6f, 1f));
			}
		}));

  		back_layer.setScaleCenter(back_layer.getWidth() * 0.5f, back_layer.getHeight() * 0.5f);
  		back_layer.registerEntityModifier(new ScaleModifier(0.25f, 1f, 1.2f, new IEntityModifierListener(){
  		@Override
  		public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1)
  		{}

  		@Override
  		public void onModifierFinished(IModifier<IEntity> arg0, IEntity arg1)
  			{
  			back_layer.registerEntityModifier(new ScaleModifier(0.25f, 1.2f, 1f));
  			}
  		}));

		transparent_layer.setScaleCenter(transparent_layer.getWidth() * 0.5f, transparent_layer.getHeight() * 0.5f);
     	transparent_layer.registerEntityModifier(new ScaleModifier(0.25f, 1f, 1.2f, new IEntityModifierListener(){
     		@Override
     		public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1)
     		{}

     		@Override
     		public void onModifierFinished(IModifier<IEntity> arg0, IEntity arg1)
     			{
     			transparent_layer.registerEntityModifier(new ScaleModifier(0.25f, 1.2f, 1f));
     			}
     		}));
	}

	/**
	 * Zooms the character, background and transparent layers to 1.6x around a point 20% down the
	 * screen. Without `effect_mode` each returns over 0.25 s. With `effect_mode` each layer then
	 * rises 200*base_per while growing to 3.2x over 2 s, and snaps back in 0.1 s.
	 */
	public void push_udetate_zoom(final boolean effect_mode){
		// A scale centre at 20% of the height keeps the upper part of the screen in place while
		// the rest grows.
		chara_layer.setScaleCenter(chara_layer.getWidth() * 0.5f, chara_layer.getHeight() * 0.2f);
		chara_layer.registerEntityModifier(new ScaleModifier(0.25f, 1f, 1.6f, new IEntityModifierListener(){
		@Override
		public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1)
		{}

		@Override
		public void onModifierFinished(IModifier<IEntity> arg0, IEntity arg1)
			{
			// In effect mode all three layer listeners hide the training panel and start a
			// 2-second fade of frontend tile 1, so these calls happen three times in a row.
			if(effect_mode == false){
				chara_layer.registerEntityModifier(new ScaleModifier(0.25f, 1.6f, 1f));
			}
			else{
				appear_traning(false);
				frontend_change(1, 2.0f, 0.0f, 1.0f, false);
				chara_layer.registerEntityModifier(new MoveByModifier(2.0f,0f,-200 * base_per));
				chara_layer.registerEntityModifier(new ScaleModifier(2.0f, 1.6f, 3.2f, new IEntityModifierListener(){
				@Override
				public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1)
				{}

				@Override
				public void onModifierFinished(IModifier<IEntity> arg0, IEntity arg1)
					{
					chara_layer.registerEntityModifier(new ScaleModifier(0.1f, 3.2f, 1f));
					chara_layer.registerEntityModifier(new MoveByModifier(0.1f,0f,200 * base_per));
					}
				}));
			}
			}
		}));


  		// The background follows the same zoom and move as the character so the layers stay lined
  		// up.
  		back_layer.setScaleCenter(back_layer.getWidth() * 0.5f, back_layer.getHeight() * 0.2f);
  		back_layer.registerEntityModifier(new ScaleModifier(0.25f, 1f, 1.6f, new IEntityModifierListener(){
  		@Override
  		public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1)
  		{}

  		@Override
  		public void onModifierFinished(IModifier<IEntity> arg0, IEntity arg1)
  			{
  			if(effect_mode == false){
  				back_layer.registerEntityModifier(new ScaleModifier(0.25f, 1.6f, 1f));
  			}
  			else{
  				appear_traning(false);
  				frontend_change(1, 2.0f, 0.0f, 1.0f, false);
  				back_layer.registerEntityModifier(new MoveByModifier(2.0f,0f,-200 * base_per));
  				back_layer.registerEntityModifier(new ScaleModifier(2.0f, 1.6f, 3.2f, new IEntityModifierListener(){
  				@Override
  				public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1)
  				{}

  				@Override
  				public void onModifierFinished(IModifier<IEntity> arg0, IEntity arg1)
  					{
  					back_layer.registerEntityModifier(new ScaleModifier(0.1f, 3.2f, 1f));
  	  				back_layer.registerEntityModifier(new MoveByModifier(0.1f,0f,200 * base_per));
  					}
  				}));
  			}
  			}}));

		// The transparent overlay is scaled the same way so that the half-alpha background copy
		// stays over the background.
		transparent_layer.setScaleCenter(transparent_layer.getWidth() * 0.5f, transparent_layer.getHeight() * 0.2f);
     	transparent_layer.registerEntityModifier(new ScaleModifier(0.25f, 1f, 1.6f, new IEntityModifierListener(){
     		@Override
     		public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1)
     		{}

     		@Override
     		public void onModifierFinished(IModifier<IEntity> arg0, IEntity arg1)
     			{
     			if(effect_mode == false){
     				transparent_layer.registerEntityModifier(new ScaleModifier(0.25f, 1.6f, 1f));
     			}
     			else{
     				appear_traning(false);
     				frontend_change(1, 2.0f, 0.0f, 1.0f, false);
     				transparent_layer.registerEntityModifier(new MoveByModifier(2.0f,0f,-200 * base_per));
     				transparent_layer.registerEntityModifier(new ScaleModifier(2.0f, 1.6f, 3.2f, new IEntityModifierListener(){
     				@Override
     				public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1)
     				{}

     				@Override
     				public void onModifierFinished(IModifier<IEntity> arg0, IEntity arg1)
     					{
     					transparent_layer.registerEntityModifier(new ScaleModifier(0.1f, 3.2f, 1f));
     					transparent_layer.registerEntityModifier(new MoveByModifier(0.1f,0f,200 * base_per));
     					}
     				}));
     			}
     			}
     		}));

	}

	/**
	 * Drops the character and backgrounds by differing fractions of `base_y` over 0.5 s for a
	 * parallax squat. `push_sq` chains `squat_back` to return. A second background has to be
	 * attached, because its height sets the depth.
	 */
	public void push_squat(final boolean sync, final boolean push_sq){
		Sprite back_second = (Sprite)back_second_layer.getChildByTag(DF_BACKGROUND_SECOND);
		if(back_second == null){
			back_second = (Sprite)back_second_layer_front.getChildByTag(DF_BACKGROUND_SECOND);
		}
		// `base_y` is negative when the second background is taller than the camera. E.g. a
		// 1300-high image on a 1136 camera gives -164, so the layers move up by up to 164.
		float base_y = MainActivity.camera_height - back_second.getHeight();
		// The character moves by the full `base_y`, or by 0.7 of it with sync so it keeps pace
		// with the second background; the back and transparent layers move 0.5 and the second
		// backgrounds 0.7.
		chara_layer.registerEntityModifier(new MoveYModifier(0.5f,0,base_y * (sync == true ? 0.7f:1f),new IEntityModifierListener(){
			@Override
			public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1)
			{}

			@Override
			public void onModifierFinished(IModifier<IEntity> arg0, IEntity arg1)
				{
				// The return step is chained off the character's move, which is the longest-lived
				// of the five.
				if(push_sq == true){
					squat_back(sync);
				}
				}
			}));
		// These modifiers start from y = 0, so a squat begun while the layers are offset jumps
		// them back to 0 first.
		back_layer.registerEntityModifier(new MoveYModifier(0.5f,0,base_y * 0.5f));
		transparent_layer.registerEntityModifier(new MoveYModifier(0.5f,0,base_y * 0.5f));
		back_second_layer.registerEntityModifier(new MoveYModifier(0.5f,0,base_y * 0.7f));
		back_second_layer_front.registerEntityModifier(new MoveYModifier(0.5f,0,base_y * 0.7f));
	}
	/**
	 * Returns every squat layer from its squat offset to y = 0 in 0.2 s, mirroring `push_squat`'s
	 * fractions, and when bubbles are on plays the water sound and launches the big bubbles.
	 */
	public void squat_back(final boolean sync){
		Sprite back_second = (Sprite)back_second_layer.getChildByTag(DF_BACKGROUND_SECOND);
		if(back_second == null){
			back_second = (Sprite)back_second_layer_front.getChildByTag(DF_BACKGROUND_SECOND);
		}
		float base_y = MainActivity.camera_height - back_second.getHeight();
		chara_layer.registerEntityModifier(new MoveYModifier(0.2f,base_y* (sync == true ? 0.7f:1f),0));
		back_layer.registerEntityModifier(new MoveYModifier(0.2f,base_y * 0.5f,0));
		transparent_layer.registerEntityModifier(new MoveYModifier(0.2f,base_y * 0.5f,0));
		back_second_layer.registerEntityModifier(new MoveYModifier(0.2f,base_y * 0.7f,0));
		back_second_layer_front.registerEntityModifier(new MoveYModifier(0.2f,base_y * 0.7f,0));
		// The sound is requested from the activity through the same `main_activity` broadcast
		// channel, using the `se_play` command.
		if(is_bubble() == true){
			 Intent intent = new Intent("main_activity");            //  インテントに何らかの識別名
			 intent.putExtra("command","se_play");
			 intent.putExtra("file", "water_bokoboko");
			 LocalBroadcastManager.getInstance(getBaseActivity()).sendBroadcast(intent);
			bubble_position();
		}
	}

	/**
	 * Snaps all squat-affected layers back to the origin, e.g. after an interrupted squat; it does
	 * not cancel running modifiers.
	 */
	public void squat_init(){
		chara_layer.setX(0);
		chara_layer.setY(0);
		chara_layer.setX(0);
		chara_layer.setY(0);
		back_layer.setX(0);
		back_layer.setY(0);
		back_second_layer.setX(0);
		back_second_layer.setY(0);
		transparent_layer.setX(0);
		transparent_layer.setY(0);
		back_second_layer_front.setX(0);
		back_second_layer_front.setY(0);
	}

	/**
	 * Shows the bubble layer, creates both bubble sets the first time, and starts or stops the
	 * 4-second small-bubble timer according to `small_bubble_enable`.
	 */
	public void set_bubble(boolean small_bubble_enable){
		g_small_bubble_enable = small_bubble_enable;
		particle_bubble_layer.setVisible(true);
		add_bubble();
		add_small_bubble();
		// Any earlier timer is unregistered first, so repeated enabling never leaves two timers
		// firing.
		if(small_bubble_enable == true){
			if(bubble_handler != null){
				this.unregisterUpdateHandler(bubble_handler);
			}
			// Every 4 s the four small bubbles are repositioned and set rising again.
			bubble_handler = new TimerHandler(4.0f, true, new ITimerCallback(){

				@Override
				public void onTimePassed(TimerHandler arg0) {
					small_bubble_position();
			    }});
			this.registerUpdateHandler(bubble_handler);
		}
		else{
			if(bubble_handler != null){
				this.unregisterUpdateHandler(bubble_handler);
				bubble_handler = null;
			}
		}
	}
	/**
	 * True while bubbles are enabled; `squat_back` uses it to launch the big bubbles and play the
	 * water sound.
	 */
	public boolean is_bubble(){
		return g_small_bubble_enable;
	}
	/**
	 * Overlays a fixed image on the current second background, sized to it, and fades it in from 0
	 * to 1 over 10 seconds.
	 */
	public void set_squat_effect(){
		Sprite back_second = (Sprite)back_second_layer.getChildByTag(DF_BACKGROUND_SECOND);
		if(back_second == null){
			back_second = (Sprite)back_second_layer_front.getChildByTag(DF_BACKGROUND_SECOND);
		}

		Sprite add = getBaseActivity().getResourceUtil().getSprite("bg/bg_014_1_c.png");
		add.setWidth(back_second.getWidth());
		add.setHeight(back_second.getHeight());
		add.setX(back_second.getX());
		add.setY(back_second.getY());
		add.setTag(DF_BACKGROUND_SECOND_EFFECT);
		add.setAlpha(0f);
		back_second.attachChild(add);
		// The overlay is a child of the second background, so it is detached along with it.
		add.registerEntityModifier(new AlphaModifier(10, 0, 1));
	}

	/**
	 * Raises the character from `base_y` to 0 over 0.5 s, with the background from 0.9 of
	 * `base_y`, and marks the haikin motion as in progress. `back_next` chains the return move; a
	 * body sprite is required.
	 */
	public void push_haikin(final boolean back_next){
		g_haikin_now = true;
		Sprite base = (Sprite)chara_body_layer.getChildByTag(DF_CHARA_BODY);
		// `base_y` is the gap between the camera height and the body height, e.g. a 1000-high body
		// on a 1136 camera gives 136, so the character starts 136 lower.
		float base_y = MainActivity.camera_height - base.getHeight();
		chara_layer.registerEntityModifier(new MoveYModifier(0.5f,base_y,0, new IEntityModifierListener(){
			@Override
			public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1)
			{}

			@Override
			public void onModifierFinished(IModifier<IEntity> arg0, IEntity arg1)
				{
				if(back_next == true){
					push_haikin_back();
				}
				}
			}));
		back_layer.registerEntityModifier(new MoveYModifier(0.5f,base_y * 0.9f,0));
	}
	/**
	 * Lowers the character back to `base_y` in 0.2 s; only when that move finishes does
	 * `not_ready_hakin()` report false again.
	 */
	public void push_haikin_back(){
		Sprite base = (Sprite)chara_body_layer.getChildByTag(DF_CHARA_BODY);
		float base_y = MainActivity.camera_height - base.getHeight();
		chara_layer.registerEntityModifier(new MoveYModifier(0.2f,0,base_y,new IEntityModifierListener(){
			@Override
			public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1)
			{}

			@Override
			public void onModifierFinished(IModifier<IEntity> arg0, IEntity arg1)
				{
				g_haikin_now = false;
				}
			}));
		back_layer.registerEntityModifier(new MoveYModifier(0.2f,0,base_y * 0.9f));
	}
	/**
	 * True from the start of `push_haikin` until the return move ends, so callers can refuse a new
	 * push while one is playing.
	 */
	public boolean not_ready_hakin(){
		return g_haikin_now;
	}

	/**
	 * Brings the character from `base_y` and the background from half of it up to 0 in 0.2 s,
	 * without touching the haikin flag.
	 */
	public void haikin_end(){
		Sprite base = (Sprite)chara_body_layer.getChildByTag(DF_CHARA_BODY);
		float base_y = MainActivity.camera_height - base.getHeight();
		chara_layer.registerEntityModifier(new MoveYModifier(0.2f,base_y,0,new IEntityModifierListener(){
			@Override
			public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1)
			{}

			@Override
			public void onModifierFinished(IModifier<IEntity> arg0, IEntity arg1)
				{
				}
			}));
		back_layer.registerEntityModifier(new MoveYModifier(0.2f,base_y * 0.5f,0));
	}

	/**
	 * Replaces the held item with `chara/` plus item, sized and placed exactly like the body
	 * sprite so it lines up with the body, then advances the scenario. A body has to be loaded.
	 */
	public void set_item(final String item){
		getBaseActivity().runOnUpdateThread(new Runnable(){
			@Override
			public void run() {
				Sprite olds = (Sprite)chara_layer.getChildByTag(DF_ITEM);
				Sprite base = (Sprite)chara_body_layer.getChildByTag(DF_CHARA_BODY);
				if(olds != null){
					olds.detachSelf();
				}
				Sprite event_icon = getBaseActivity().getResourceUtil().getSprite("chara/"+item);
				// The item is attached to `chara_layer` after the part layers, so it draws above
				// the face parts and moves with the character.
				event_icon.setWidth(base.getWidth());
				event_icon.setHeight(base.getHeight());
				event_icon.setX(base.getX());
				event_icon.setY(base.getY());
				event_icon.setTag(DF_ITEM);
				chara_layer.attachChild(event_icon);
                next_scenario_send();
		}});
	}
	/**
	 * Removes the item and advances the scenario.
	 */
	public void remove_item(){
		remove_item(true);
	}
	/**
	 * `type` false removes the item without sending `next_scenario`.
	 */
	public void remove_item(final boolean type){
		getBaseActivity().runOnUpdateThread(new Runnable(){
			@Override
			public void run() {
				Sprite olds = (Sprite)chara_layer.getChildByTag(DF_ITEM);
				if(olds != null){
					olds.detachSelf();
				}
				if(type == true){
					next_scenario_send();
				}
			}});
	}

	/**
	 * Shows a cut-in image scaled by `base_per` and centred horizontally and vertically in the
	 * area above a strip `camera_width*0.3656` high at the bottom. It replaces any event image,
	 * fades in over 0.5 s and then advances the scenario.
	 */
	public void set_icutin(final String image){
	    	getBaseActivity().runOnUpdateThread(new Runnable(){
				@Override
				public void run() {
					Sprite olds = (Sprite)event_layer.getChildByTag(DF_EVENT);
					if(olds != null){
						olds.detachSelf();
					}
					Sprite event_icon = getBaseActivity().getResourceUtil().getSprite(""+image);
					float base_x = event_icon.getWidth();
					float base_y = event_icon.getHeight();
					// The offsets use the size before scaling times `base_per`, which equals the
					// size the sprite is given on the next lines.
					float half_x = (MainActivity.camera_width - base_x * base_per) * 0.5f;
					// E.g. on a 640x1136 camera with `base_per` 1 and a 400-high image: (1136 -
					// 234 - 400) * 0.5 ≈ 251.
					float half_y = (MainActivity.camera_height - MainActivity.camera_width * 0.3656f - base_y * base_per) * 0.5f;
					event_icon.setWidth(event_icon.getWidth() * base_per);
					event_icon.setHeight(event_icon.getHeight() * base_per);
					event_icon.setX(half_x);
					event_icon.setY(half_y);
					event_icon.setTag(DF_EVENT);
					event_icon.setAlpha(0f);
					event_layer.attachChild(event_icon);
					// `next_scenario` is sent only after the fade-in completes, so the scenario
					// waits for the cut-in to appear.
					event_icon.registerEntityModifier(new AlphaModifier(0.5f,0,1,new IEntityModifierListener(){
						@Override
						public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1)
						{}

						@Override
						public void onModifierFinished(IModifier<IEntity> arg0, IEntity arg1)
							{
							next_scenario_send();
							}
						}));
			}});
	}
	public void remove_icutin(){
		remove_icutin(true);
	}
	/**
	 * Fades the event or cut-in image out over 0.5 s and then detaches it; `mess` controls the
	 * follow-up message.
	 */
	public void remove_icutin(final boolean mess){
		getBaseActivity().runOnUpdateThread(new Runnable(){
			@Override
			public void run() {
				final Sprite imgs = (Sprite)event_layer.getChildByTag(DF_EVENT);
				// When no image is present nothing is faded and no `next_scenario` is sent, even
				// if `mess` is true.
				if(imgs != null){
					imgs.registerEntityModifier(new AlphaModifier(0.5f,1,0,new IEntityModifierListener(){
						@Override
						public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1)
						{}

						@Override
						public void onModifierFinished(IModifier<IEntity> arg0, IEntity arg1)
							{
							imgs.detachSelf();
							if(mess == true){
								next_scenario_send();
							}
							}
						}));
				}
			}});
	}

	/**
	 * Removes the overlay copy, and with `type` true adds a copy of the main background at 50%
	 * alpha on the transparent layer above the character; a main background has to be present.
	 */
	public void transparent(final boolean type){
		getBaseActivity().runOnUpdateThread(new Runnable(){
			@Override
			public void run() {
				Sprite base = (Sprite)back_layer.getChildByTag(DF_BACKGROUND);
				Sprite event_icon = (Sprite)transparent_layer.getChildByTag(DF_TRANSPARE);
				if(event_icon != null){
					event_icon.detachSelf();
				}
				if(type == true){
					// A new sprite over a copy of the background's texture region reproduces its
					// current image in another layer.
					Sprite transparent = new Sprite(0, 0, base.getTextureRegion().deepCopy(), g_activity.getVertexBufferObjectManager());
					transparent.setX(base.getX());
					transparent.setY(base.getY());
					transparent.setWidth(base.getWidth());
					transparent.setHeight(base.getHeight());
					transparent.setTag(DF_TRANSPARE);
					transparent.setAlpha(0.5f);
					transparent_layer.attachChild(transparent);
				}
		}});
	}

	/**
	 * Runs the staff roll: fades frontend tile 0 to 0.8 alpha, stacks every listed image below the
	 * screen, then every `delay` seconds sends the next one scrolling up over `time` seconds. The
	 * last image stops in the centre instead.
	 */
	public void s_staff_roll(final Map mess){
		frontend_change(0,1,0,0.8f,false);
		final ArrayList rollArry = A_Plist.getArray(mess, "staff");
		final float time = A_Plist.getFloat(mess, "time", 4f);
		// `time` and `delay` are read from the same `time` key, both defaulting to 4 s.
		final float delay = A_Plist.getFloat(mess, "time", 4f);
		final boolean completion = A_Plist.getString(mess, "completion","1").equals("1");
		// Index of the last image that scrolls through; the final image, at index size-1, is
		// handled by `add_creative_freaks`. E.g. 5 images: indices 0 to 3 scroll and index 4
		// centres.
		final int max_count = rollArry.size() - 2;
		final AnimatedSprite frontend = (AnimatedSprite)this.getChildByTag(DF_FRONTEND);
		// Names have any `.png` removed before it is appended again, so both `a` and `a.png` load
		// `staffroll/a.png`.
		for(int i=0;i<rollArry.size();i++){
	    	Sprite role_img = getBaseActivity().getResourceUtil().getSprite("staffroll/"+((String)rollArry.get(i)).replace(".png", "")+".png");
	    	role_img.setScaleCenter(0, 0);
	    	role_img.setScale(base_per);
	    	role_img.setX((MainActivity.camera_width - role_img.getWidthScaled())/2f);
	    	role_img.setY(MainActivity.camera_height);
	    	role_img.setTag(DF_STAFFROLL + i);
			frontend.attachChild(role_img);
		}

		// The counter lives in the anonymous callback, so each roll starts at 0 independently.
		this.registerUpdateHandler(new TimerHandler(delay, true,new ITimerCallback(){
		int count = 0;
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				// When the counter passes `max_count` it equals the last index; the timer stops
				// and the final image is started.
				if(count > max_count){
					StoryScene.this.unregisterUpdateHandler(pTimerHandler);
					add_creative_freaks(count,time,delay,completion);
				}
				else{
					add_staff(count,time,delay);
					count++;
				}
		}}));
	}

	/**
	 * Scrolls image `count` from its start below the screen until its bottom reaches y = 0, over
	 * `time` seconds.
	 */
	private void add_staff(int count, final float time, final float delay){
		final AnimatedSprite frontend = (AnimatedSprite)this.getChildByTag(DF_FRONTEND);
		Sprite role_img = (Sprite)frontend.getChildByTag(DF_STAFFROLL + count);
		// Only y changes; the end value -height puts the image just above the top edge.
		role_img.registerEntityModifier(new MoveModifier(time, role_img.getX(), role_img.getX(), role_img.getY(), -role_img.getHeightScaled()));
	}

	/**
	 * Waits `delay` seconds, then moves the final image up to the vertical centre in `time*0.5`
	 * seconds, and ends the roll according to `completion`.
	 */
	private void add_creative_freaks(int count, final float time, final float delay, final boolean completion){
		final AnimatedSprite frontend = (AnimatedSprite)this.getChildByTag(DF_FRONTEND);
		final Sprite role_img = (Sprite)frontend.getChildByTag(DF_STAFFROLL + count);
		// The `DelayModifier` in the sequence keeps the final image below the screen while the
		// previous image scrolls off.
		role_img.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(delay),new MoveModifier(time*0.5f, role_img.getX(), role_img.getX(), role_img.getY(), (MainActivity.camera_height - role_img.getHeightScaled())/2f,new IEntityModifierListener(){

			@Override
			public void onModifierStarted(IModifier<IEntity> arg0,
					IEntity arg1) {

			}

			@Override
			public void onModifierFinished(IModifier<IEntity> arg0,
					IEntity arg1) {
			    // With `completion` the image is removed after `time` more seconds and the
			    // scenario advances; without it the image stays until `staff_roll_end()` is
			    // called.
			    if(completion == true){
					staff_roll_end(role_img,time);
				}
				else{
					staff_roll_end(role_img);
				}

			}
		}
		)));
	}

	/**
	 * Keeps the final image on screen and only records it for the public `staff_roll_end()`; no
	 * message is sent.
	 */
	private void staff_roll_end(final Sprite sprite){
		remove_sprite = sprite;
	}
	/**
	 * Detaches the image kept by the one-argument overload, on the update thread; the field keeps
	 * its reference afterwards.
	 */
	public void  staff_roll_end(){
		g_activity.runOnUpdateThread(new Runnable(){
			@Override
			public void run() {
				if(remove_sprite != null){
					remove_sprite.detachSelf();
				}
			}
		});
	}
	/**
	 * After `time` seconds, detaches the final image on the update thread and advances the
	 * scenario.
	 */
	private void staff_roll_end(final Sprite sprite, final float time){
		this.registerUpdateHandler(new TimerHandler(time, false,new ITimerCallback(){
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				StoryScene.this.unregisterUpdateHandler(pTimerHandler);
				getBaseActivity().runOnUpdateThread(new Runnable(){
					@Override
					public void run() {
						sprite.detachSelf();
					}
					});
                next_scenario_send();
        }}));
	}

	/**
	 * Vibrates the device and shakes the layers for `vibrate_time` ms (default 500); the scenario
	 * advances right away.
	 */
	public void s_start_vibration(final Map mess){
		long vibrate_time = A_Plist.getInteger(mess, "vibrate_time", 500);
		vibration(vibrate_time);
		vibrate_frame(vibrate_time);
	}

	/**
	 * Advances the scenario after `wait_time` seconds.
	 */
	public void s_wait(float wait_time){
		this.registerUpdateHandler(new TimerHandler(wait_time, false,new ITimerCallback(){
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				StoryScene.this.unregisterUpdateHandler(pTimerHandler);
                next_scenario_send();
        }}));
	}

	/**
	 * Sets free mode, which lets `set_medal_count` reveal the totals, and shows or hides the `ato`
	 * label when it exists.
	 */
	public void free_mode(boolean free, boolean visible){
		free_mode_flg = free;
		Sprite add = (Sprite)traning_layer.getChildByTag(DF_TRANING_ATO);
		if(add != null){
			add.setVisible(visible);
		}
	}

	/**
	 * Builds a vibration pattern for the Android `Vibrator`, alternating 10 ms and 90 ms entries
	 * to give one short pulse per 100 ms of time.
	 */
	private void vibration(long time){
	    Vibrator vibrator = (Vibrator)this.getBaseActivity().getSystemService(Context.VIBRATOR_SERVICE);
	    long[] times = {10,90};
	    // Two entries per 100 ms: 500 ms gives 5 pairs, i.e. 10 entries. Times under 100 ms give
	    // an empty pattern.
	    long[] sync_times =new long[(int)(time * 0.01f)*2];
	    int chge = 0;
	    for(int i=0;i<sync_times.length;i++){
	    	sync_times[i] = times[chge];
	    	chge++;
	    	chge %= 2;
	    }
	    // A repeat index of -1 plays the pattern once without repeating.
	    vibrator.vibrate(sync_times,-1);
	}

	/**
	 * Shakes the layers every 0.1 s, `time/100` times, then resets them. E.g. 500 ms gives 5 shake
	 * ticks and a reset on the sixth tick.
	 */
	private void vibrate_frame(long time){
		// The tick count is truncated, so 250 ms gives 2 shakes.
		final int max_count = (int)(time * 0.01f);
		TimerHandler handl = new TimerHandler(0.1f, true,new ITimerCallback(){
			int count = 0;
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				count ++;
				if(count > max_count){
					StoryScene.this.unregisterUpdateHandler(pTimerHandler);
					vibrate_finish();
				}
				else{
					vibrate_frame();
				}
		}});
		this.registerUpdateHandler(handl);
		// Sent immediately, not after the shake, so the scenario keeps running while the layers
		// shake.
		next_scenario_send();
	}

	/**
	 * Moves the character, background, second background, event and frontend layers to one random
	 * offset in design units, with a sign that alternates on every call.
	 */
	private void vibrate_frame(){
		// `randVal(40)` is -40..39, so each offset is -25..54 before scaling and sign flipping.
		float move_x = randVal(40)+15;
		float move_y = randVal(40)+15;
		move_x *= base_per * vibrate_flg;
		move_y *= base_per * vibrate_flg;
		// Flipping the sign each frame makes consecutive offsets tend to alternate sides.
		vibrate_flg = (vibrate_flg > 0 ? -1:1);
		chara_layer.setX(move_x);
		chara_layer.setY(move_y);
		back_layer.setX(move_x);
		back_layer.setY(move_y);
		back_second_layer.setX(move_x);
		back_second_layer.setY(move_y);
		event_layer.setX(move_x);
		event_layer.setY(move_y);
		AnimatedSprite frontend = (AnimatedSprite)this.getChildByTag(DF_FRONTEND);
		frontend.setX(move_x);
		frontend.setY(move_y);
	}

	/**
	 * Returns every shaken layer to the origin; the transparent and second-back front layers are
	 * not moved by the shake and are not touched here.
	 */
	private void vibrate_finish(){
		chara_layer.setX(0);
		chara_layer.setY(0);
		back_layer.setX(0);
		back_layer.setY(0);
		back_second_layer.setX(0);
		back_second_layer.setY(0);
		event_layer.setX(0);
		event_layer.setY(0);
		AnimatedSprite frontend = (AnimatedSprite)this.getChildByTag(DF_FRONTEND);
		frontend.setX(0);
		frontend.setY(0);
	}
	/**
	 * A random integer in [-val, val), e.g. -40 to 39 for val = 40.
	 */
	private float randVal(int val){
		return (float)(new Random().nextInt(val * 2) - val);
	}

	/**
	 * Returns false so that this scene handles no key events itself.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		return false;
	}

	@Override
	public void prepareSoundAndMusic() {

	}

	/**
	 * Tells the activity, through the `main_activity` local broadcast, to run the next scenario
	 * step; most scenario commands here finish with it.
	 */
	private void next_scenario_send(){
		Intent intent = new Intent("main_activity");            //  インテントに何らかの識別名
    	intent.putExtra("command","next_scenario");
    	LocalBroadcastManager.getInstance(getBaseActivity()).sendBroadcast(intent);
	}
	/**
	 * Tells the activity that a timed move such as `move_iImg` has ended.
	 */
	private void wait_end_send(){
		Intent intent = new Intent("main_activity");            //  インテントに何らかの識別名
    	intent.putExtra("command","wait_end");
    	LocalBroadcastManager.getInstance(getBaseActivity()).sendBroadcast(intent);
	}

	/**
	 * キラキラパーティクルセット
	 */

	private void shine_set(){
		// Starts hidden; `shine_on_off(true)` shows it.
		particle_layer.setVisible(false);
		// Eight fixed sparkle positions; they are not multiplied by `base_per`.
		float[] shine_x = {144.5f,174.5f,390.0f,105.0f,85.5f,262.5f,546.0f,482.5f};
		float[] shine_y = {305.0f,237.5f,239.5f,600.0f,658.0f,721.0f,568.5f,450.0f};
		Sprite sp = (Sprite)particle_layer.getChildByTag(DF_PARTICLE);
		if(sp != null){
			return;
		}
		for(int i=0;i<shine_x.length;i++){
			sp = getBaseActivity().getResourceUtil().getSprite("effect/effect"+(i % 2 + 1)+".png");
			sp.setWidth(sp.getWidth() * base_per);
		    sp.setHeight(sp.getHeight() * base_per);
			sp.setTag(DF_PARTICLE);
			sp.setX(shine_x[i]);
			sp.setY(shine_y[i]);

			// Each sparkle gets its own speed: `nextInt(10)-5` is -5..4, so each phase lasts 0.5
			// to 1.4 s.
			float duration = 1.0f + ((float)(new Random().nextInt(10) - 5) * 0.1f);
			// Endless cycle: fade in, hold, fade out, hold, each phase lasting `duration`.
			sp.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new AlphaModifier(duration,0,1),new DelayModifier(duration),new AlphaModifier(duration,1,0),new DelayModifier(duration))));
			particle_layer.attachChild(sp);
		}
	}
	/**
	 * Shows or hides the sparkles without stopping their looping fades.
	 */
	public void shine_on_off(boolean type){
		particle_layer.setVisible(type);
	}


	/**
	 * 透明パーティクルセット
	 */

	private void add_bubble(){
		// Creates the 16 big bubbles below the screen only once; the first bubble's tag shows the
		// set already exists.
		Sprite sp = (Sprite)particle_bubble_layer.getChildByTag(DF_BUBBLE_PARTICLE);
		if(sp != null){
			return;
		}
		// Tags `DF_BUBBLE_PARTICLE+0` to `+15` are what `bubble_position` looks up.
		for(int i=0;i < 16;i++){
			sp = getBaseActivity().getResourceUtil().getSprite("effect/bubble.png");
			sp.setWidth(sp.getWidth() * base_per);
		    sp.setHeight(sp.getHeight() * base_per);
			sp.setTag(DF_BUBBLE_PARTICLE+i);
			sp.setX(0);
			sp.setY((float)(MainActivity.camera_height + g_rand.nextInt(50)));
			particle_bubble_layer.attachChild(sp);
		}
	}
	/**
	 * Creates the four small bubbles once, just below the screen, tagged
	 * `DF_SMALL_BUBBLE_PARTICLE+0` to `+3`.
	 */
	private void add_small_bubble(){
		Sprite sp = (Sprite)particle_bubble_layer.getChildByTag(DF_SMALL_BUBBLE_PARTICLE);
		if(sp != null){
			return;
		}
		for(int i=0;i<4;i++){
			sp = getBaseActivity().getResourceUtil().getSprite("effect/bubble.png");
			sp.setWidth(sp.getWidth() * base_per);
		    sp.setHeight(sp.getHeight() * base_per);
			sp.setTag(DF_SMALL_BUBBLE_PARTICLE+i);
			sp.setX(0);
			sp.setY((float)(MainActivity.camera_height + 50));
			particle_bubble_layer.attachChild(sp);
		}
	}

	/**
	 * Puts each small bubble at a random x below the screen with a random size, then makes it rise
	 * and fade over 1 second.
	 */
	private void small_bubble_position(){
		Random rand = new Random();
		for(int i=0;i < 4;i++){
			float x = rand.nextFloat() * MainActivity.camera_width;
			float y = (rand.nextFloat() * 64f) + MainActivity.camera_height;
			// Size is 0.2 to 1.2 times 32 design units, i.e. 6.4 to 38.4 before `base_per`.
			float scale = (rand.nextFloat() + 0.2f) * 32f * base_per;
			float vx = (rand.nextFloat() - 0.5f) * 0.01f * MainActivity.camera_width * 0.5f;
			// Over 100 steps the total rise is 1 to 2 times the start y. E.g. y = 1150 gives -11.5
			// to -23 per step, a rise of 1150 to 2300 that passes the top.
			float vy = -(rand.nextFloat() + 1.0f) * 0.02f * y * 0.5f;
			Sprite bubble_img = (Sprite)particle_bubble_layer.getChildByTag(DF_SMALL_BUBBLE_PARTICLE+i);
			bubble_img.setX(x);
			bubble_img.setY(y);
			bubble_img.setWidth(scale);
			bubble_img.setHeight(scale);
			// 100 moves of 0.01 s take about one second, matching the 1-second fade, so each
			// bubble vanishes as it rises.
			bubble_img.registerEntityModifier(new ParallelEntityModifier(
					new AlphaModifier(1f,1f,0f),
					new LoopEntityModifier(new MoveByModifier(0.01f,vx,vy,new IEntityModifierListener(){

				@Override
				public void onModifierStarted(IModifier<IEntity> arg0,
						IEntity arg1) {

				}

				@Override
				public void onModifierFinished(IModifier<IEntity> arg0,
						IEntity arg1) {
				}
			}),100)));

		}
	}

	/**
	 * Same as `small_bubble_position` for the 16 big bubbles, which start in the middle half of
	 * the screen width and are larger.
	 */
	private void bubble_position(){
		Random rand = new Random();
		for(int i=0;i < 16;i++){

			// x is between a quarter and three quarters of the camera width.
			float x = ((rand.nextFloat() * MainActivity.camera_width * 0.5f) + MainActivity.camera_width * 0.25f);
			float y = (rand.nextFloat() * 64f) + MainActivity.camera_height;
			float scale = (rand.nextFloat() + 0.1f) * 72f * base_per;
			float vx = (rand.nextFloat() - 0.5f) * 0.01f * MainActivity.camera_width * 0.5f;
			float vy = -(rand.nextFloat() + 1.0f) * 0.02f * y * 0.5f;
			Sprite bubble_img = (Sprite)particle_bubble_layer.getChildByTag(DF_BUBBLE_PARTICLE+i);
			bubble_img.setX(x);
			bubble_img.setY(y);
			bubble_img.setWidth(scale);
			bubble_img.setHeight(scale);
			bubble_img.registerEntityModifier(new ParallelEntityModifier(
					new AlphaModifier(1f,1f,0f),
					new LoopEntityModifier(new MoveByModifier(0.01f,vx,vy,new IEntityModifierListener(){

				@Override
				public void onModifierStarted(IModifier<IEntity> arg0,
						IEntity arg1) {

				}

				@Override
				public void onModifierFinished(IModifier<IEntity> arg0,
						IEntity arg1) {
				}
			}),100)));

		}
	}
	/**
	 * Scales the character and the sparkle layer together to `power` about a point 30% down the
	 * screen; a value of 1 restores normal size.
	 */
	public void s_ichange_chara_power(float power){
		chara_layer.setScaleCenter(chara_layer.getWidth() * 0.5f, chara_layer.getHeight() * 0.3f);
		chara_layer.setScale(power);
		particle_layer.setScaleCenter(chara_layer.getWidth() * 0.5f, chara_layer.getHeight() * 0.3f);
		particle_layer.setScale(power);
	}

}
