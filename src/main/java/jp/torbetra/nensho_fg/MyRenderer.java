/*
 * Draws a layered 2D scene with OpenGL ES 1.x: a background, an optional second background, a
 * character, a middle layer, a clock, a repetition counter, a staff roll, sparkles and a front
 * overlay. onSurfaceCreated must run before the other methods touch the layers. It loads every
 * texture, derives the scale g_per and the centring offsets, builds the MyTarget layers in
 * init_data and starts the main timer. Public setters and several Handler-driven timers change
 * shared fields such as texture indexes, alphas and positions. renderMain reads those fields each
 * frame while holding the monitor of mThread, and the main timer drives movement, vibration and
 * some frame animations through skip counters.
 */
package jp.torbetra.nensho_fg;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MyRenderer implements GLSurfaceView.Renderer {
	
	private MyThread mThread;
	private Context g_context;
	/**
	 * Horizontal and vertical offsets that centre the reference-sized layout on the display,
	 * computed in onSurfaceCreated from g_per.
	 */
	private float g_vx;
	private float g_vy;
	private MyCharacter g_character;
	private MyTarget g_frontend;
	private MyTarget g_background;
	private MyTarget g_background_second;
	/**
	 * Display size in pixels, static so other classes can read it; onDrawFrame also uses it for
	 * the viewport and the orthographic projection.
	 */
	public  static int g_width;
	public  static int g_height;
	private MyTarget g_middle;
	private int[] g_background_texture;
	private int[] g_time_texture;
	private int[] g_frontend_texture;
	private int[] g_staff_texture;
	private int[] g_shine_texture;
	
	private int[] g_count_texture;
	private int[] g_ato_texture;
	private int[] g_cheat_texture;

	private ArrayList<String> g_shinearr;
	private ArrayList<Integer> g_texture_number = null;
	
	private int[] g_base_texture;
	private int[] g_mouth_texture;
	private int[] g_eye_exture;
	private int[] g_cheek_texture;
	private int[] g_mayu_texture;
	
	private ArrayList g_backarr;
	private ArrayList g_basearr;
	private ArrayList g_mayuarr;
	private ArrayList g_eyearr;
	private ArrayList g_moutharr;
	private ArrayList g_cheekarr;
	private ArrayList g_frontarr;
	private ArrayList g_timearr;
	private ArrayList g_countarr;
	private ArrayList g_atoarr;


	private ArrayList g_staffarr;
	private int[] g_mayu_add;
	private int[] g_eye_add;
	private int[] g_cheek_add;
	private int[] g_mouth_add;

	/**
	 * Eight clock slots: six digits plus two separators, which renderMain draws with
	 * g_time_texture[10] at slots 2 and 5.
	 */
	private MyTarget[] g_timer_targets = new MyTarget[8];
	private MyTarget[] g_count_targets = new MyTarget[4];
	private MyTarget[] g_ato_targets = new MyTarget[1];
	private MyTarget[] g_cheat_targets = new MyTarget[1];
	private MyShine[] g_shine = new MyShine[8];
	/**
	 * Clock digits as indexes into g_time_texture, in order minute tens, minute units, second
	 * tens, second units, hundredths tens, hundredths units.
	 */
	private int[] g_timer = new int[6];
	/**
	 * Counter digits as indexes into g_count_texture; only entries 0 to 2 are drawn, and the value
	 * 11 marks an empty leading position.
	 */
	private int[] g_count = new int[5];
	
	private Runnable g_main_runnable;
	/**
	 * Handlers created in field initializers bind to the Looper of the thread that constructs the
	 * renderer, so every posted runnable runs on that thread, not on the GL thread.
	 */
	private Handler g_main_handler = new Handler();
	/**
	 * Tick length in milliseconds of the main timer; the skip counters below are measured in these
	 * ticks.
	 */
	private int g_main_interval = 50;
	
	
	/**
	 * Each lp_ group gates one action in main_interval_process: while the flag is set, the action
	 * runs when the counter is 0, and the counter wraps modulo the skip value. A skip of 10 at 50
	 * ms therefore means once every 500 ms, and a skip of 1 means every tick.
	 */
	private boolean lp_middle_flg = false;
	private int lp_middle_skip = 10;
	private int lp_middle_count = 0;
	private boolean lp_bgs_flg = false;
	private int lp_bgs_skip = 1;
	private int lp_bgs_count = 0;
	private boolean lp_bg_flg = false;
	private int lp_bg_skip = 1;
	private int lp_bg_count = 0;
	
	private boolean g_zoom_flg = false;
	
	private boolean lp_move_flg = false;
	private int lp_move_skip = 1;
	private int lp_move_count = 0;
	
	private boolean lp_vib_flg = false;
	private int lp_vib_skip = 1;
	private int lp_vib_count = 0;
	private int g_vib_count = 0;
	private int g_vib_repeat = 0;

	private Handler g_staff_handler = new Handler();
	private Runnable g_staff_runnable = null;
	private Handler g_background_second_handler = new Handler();
	private Runnable g_background_second_runnable = null;
	private int g_background_second_interval = 50;
	private Handler g_middle_handler = new Handler();
	private Runnable g_middle_runnable = null;
	private int g_middle_interval = 100;
	
	private int g_now_background = 0;
	private int g_now_background_second = -1;
	private int g_now_middle = -1;
	private int g_now_frontend = 0;
	private float g_fade_speed = 0.0f;
	private float g_per = 0.0f;
	private boolean g_ato = true;
	
	private MyTarget[] g_staff_targets = new MyTarget[30];
	private boolean g_staff_roll = false;
	private int g_staff_interval = 100;
	
	/**
	 * Squat offset state: g_squat_pos moves by g_squat_speed per move() call and is clamped to
	 * 0..g_squat_max; with g_squat_rebound set, the motion reverses once at the top instead of
	 * stopping.
	 */
	private int g_squat_max = 400;
	private int g_squat_speed = 4;
	public 	int g_squat_pos = 0;
	private boolean g_squat_rebound = false;		// 跳ね返り処理

	private int[] g_middle_anime_texture = null;
	private int g_middle_anime_index = 0;
	private float g_middle_fade_speed = 0.0f;

	private int[] g_background_anime_texture = null;
	private int g_background_anime_index = 0;
	private float g_background_fade_speed = 0.0f;
	
	private Handler g_background_handler = new Handler();
	private Runnable g_background_runnable = null;

	private int[] g_background_second_anime_texture = null;
	private int g_background_second_anime_index = 0;
	private float g_background_second_fade_speed = 0.0f;
	
	private int g_background_interval = 50;
	
	private int g_background_second_position = 0;

	private boolean g_sync_squat = false;
	private int g_cheat_count = 0;
	
	/**
	 * Only stores the asset name lists and the add arrays; no GL work happens here because no GL
	 * context exists yet, and textures are loaded later in onSurfaceCreated.
	 */
	@SuppressWarnings("unchecked")
	public MyRenderer(Context context,MyThread thread, ArrayList back_arr, ArrayList base_arr,
			ArrayList mayu_arr, ArrayList eye_arr, ArrayList mouth_arr, ArrayList cheek_arr, ArrayList front_arr,
			ArrayList time_arr, ArrayList count_arr, ArrayList ato_arr, ArrayList staff_arr,
			int[] mayu_add, int[] eye_add, int[] cheek_add, int[] mouth_add) {
		g_character = new MyCharacter();
		g_context = context;
		mThread = thread;
		g_backarr = back_arr;
		g_basearr = base_arr;
		g_mayuarr = mayu_arr;
		g_eyearr = eye_arr;
		g_moutharr = mouth_arr;
		g_cheekarr = cheek_arr;
		g_frontarr = front_arr;
		g_timearr = time_arr;
		g_countarr = count_arr;
		g_atoarr = ato_arr;
		g_staffarr = staff_arr;
		g_mayu_add = mayu_add;
		g_eye_add = eye_add;
		g_cheek_add = cheek_add;
		g_mouth_add = mouth_add;
	}

	public void main_timer() {
		// Drops any chain still pending from an earlier call, so a repeated onSurfaceCreated does
		// not leave two ticking chains.
		g_main_handler.removeCallbacks(g_main_runnable);
		g_main_runnable = new Runnable() {
	        public void run() {
	        	
	        	main_interval_process();

	        	// Re-posts itself after each run, so the chain keeps going until finish_loop
	        	// removes it.
	        	g_main_handler.postDelayed(g_main_runnable, g_main_interval);
	        }
	    };
    	g_main_handler.postDelayed(g_main_runnable, g_main_interval);
	}
	
	/**
	 * Runs once per main tick. Each block fires only when its flag is set and its counter is 0,
	 * and then advances the counter modulo its skip value.
	 */
	private void main_interval_process() {
		if(lp_middle_flg) {
			if(lp_middle_count == 0) {
				change_middle_animation();
			}
			lp_middle_count = ( lp_middle_count + 1 ) % lp_middle_skip;
		}
		if(lp_bgs_flg) {
			if(lp_bgs_count == 0) {
				change_background_second_animation();
			}
			lp_bgs_count = ( lp_bgs_count + 1 ) % lp_bgs_skip;
		}
		if(lp_bg_flg) {
			if(lp_bg_count == 0) {
				change_background_animation();
			}
			lp_bg_count = ( lp_bg_count + 1 ) % lp_bg_skip;
		}
		if(lp_move_flg) {
			if(lp_move_count == 0) {
				move();
			}
			lp_move_count = ( lp_move_count + 1 ) % lp_move_skip;
		}
		if(lp_vib_flg) {
			if(lp_vib_count == 0) {
				vibrate();
			}
			lp_vib_count = ( lp_vib_count + 1 ) % lp_vib_skip;
		}

		
	}
	public void speakstart(int voicetime, String voicetext) {
		g_character.speakstart(voicetime, voicetext);
	}
	public void eyetimer(String eyetext) {
		g_character.eyetimer(eyetext);
	}
	public void stopEye()     { g_character.stopEye();     }
	
	/**
	 * Resets the zoom timing of the character, background and middle layers and sets the
	 * character's zoom speed to 1; renderMain then calls zoom() every frame until g_zoom_flg
	 * clears.
	 */
	public void zoom_timer() {
		g_character.init_zoom_time();
		g_background.init_zoom_time();
		g_middle.init_zoom_time();
		g_character.mZoomSpeed = 1.0f;
		g_zoom_flg = true;
	}
	/**
	 * Stops zooming once the character's mZoom has reached 0 or below; otherwise it advances all
	 * three layers together so they stay in step.
	 */
	private void zoom() {
		if( g_character.mZoom <= 0.0f ) {
			g_zoom_flg = false;
		} else {
			g_character.zoom();
			g_background.zoom();
			g_middle.zoom();
		}
	}
	public void stopzoom() {
		g_zoom_flg = false;
	}
	
	public void staff_roll_timer() {
		
		g_staff_runnable = new Runnable() {
			// Start times in seconds for the 21 staff entries; entry i starts scrolling once
			// staff_count passes time[i] * per ticks.
			int [] time = { 0, 4, 6, 8, 10, 14, 16, 20, 24, 28, 30, 34, 38, 42, 44, 50, 54, 56, 62, 70, 78, };
			int staff_count = 0;
			// Ticks per second; with an interval of 100 ms this is 10, so an entry with time 4
			// starts after 41 ticks.
			int per   = 1000 / g_staff_interval;
			// Computed once when the runnable is created, so later changes to g_per or
			// g_staff_interval leave a running roll unchanged. Example with interval 100 and g_per
			// 1.5: speed is -7.5.
			float speed = -5.0f * g_per * g_staff_interval / 100;
			public void run() {
				// Once staff_roll_off clears g_staff_roll, the runnable returns without
				// re-posting, so the roll stops silently without calling staff_roll_end.
				if(g_staff_roll) {
					for(int i = 0; i < 21; i++) {
						// Assigning the speed again on every tick is harmless because the same
						// value is written each time; entries whose start time has not yet passed
						// keep speed 0 from init_data.
						if(time[i] * per < staff_count) { g_staff_targets[i].mSpeed = speed; }
					}

					// The roll finishes when the last entry, index 20, has scrolled above the
					// vertical middle of the screen; that entry is stopped there and the activity
					// is notified.
					if(g_staff_targets[20].mY < g_height / 2) {
						g_staff_targets[20].mSpeed = 0;
						g_staff_handler.removeCallbacks(g_staff_runnable);
						g_staff_runnable = null;
						staff_roll_end();
					} else {
						staff_count ++;
						g_staff_handler.postDelayed(g_staff_runnable, g_staff_interval);
						
					}
				}
			}
		};
		g_staff_handler.postDelayed(g_staff_runnable, g_staff_interval);
	}
	
	public void move_timer() {
		lp_move_flg = true;
	}
	/**
	 * A speed of 0 ends the movement loop. Otherwise the squat offset advances and the result is
	 * spread over the layers as a parallax. Example with max 400, speed 4 and rebound: after 100
	 * calls pos reaches 400, the speed becomes -4, and 100 calls later pos reaches 0 and the speed
	 * becomes 0.
	 */
	private void move() {
		if(g_squat_speed == 0) {
			lp_move_flg = false;
		} else {
			g_squat_pos += g_squat_speed;
			// The top clamp applies only while moving down (positive speed); the bottom clamp at 0
			// applies at any speed and always stops the motion.
			if(g_squat_pos > g_squat_max && g_squat_speed > 0) {
				g_squat_pos = g_squat_max;
				if(g_squat_rebound) {
					g_squat_speed = - g_squat_speed;
					g_squat_rebound = false;
				} else {
					g_squat_speed = 0;
				}
			} else if(g_squat_pos < 0) {
				g_squat_pos = 0;
				g_squat_speed = 0;
			}
			// g_squat_pos is an int, so these divisions truncate: at pos 400 the background shifts
			// by -133 and the second background by -200.
			g_background.margin_y = - g_squat_pos / 3;
			g_background_second.margin_y = - g_squat_pos / 2;
			
			float g_pos = g_squat_pos;
			if(g_sync_squat) {
				// In sync mode the character moves at 1/2.5 of the offset, so pos 400 gives -160
				// instead of -400.
				g_pos = g_squat_pos / 2.5f;
			}
			g_character.margin_y  = - g_pos;
		}
	}
	/**
	 * Sets only the parameters; the motion starts when move_timer sets lp_move_flg.
	 */
	public void move_squat( int speed, int max_y , boolean rebound) {
		g_squat_max = max_y;
		this.g_squat_speed = speed;
		this.g_squat_rebound = rebound;
	}
	public void stopmove() {
		lp_move_flg = false;
	}

	public void nowEye(int index)      { g_character.nowEye(index);      }
	public void nowMouth(int index)    { g_character.nowMouth(index);    }
	public int now_default_mouth()     { return g_character.g_default_mouth;   }
	public void nowMayu(int index)     { g_character.nowMayu(index);     }
	public void nowBase(int index)     { g_character.nowBase(index);     }
	public void nowCheek(int index)    { g_character.nowCheek(index);    }
	/**
	 * Stops blinking, the main timer chain and speaking. The middle, background and staff handlers
	 * are left running.
	 */
	public void finish_loop()          { 
		this.stopEye();
		g_main_handler.removeCallbacks(g_main_runnable);
		g_character.speak_flg(false);
	}
	public void speak_flg(boolean flg) { g_character.speak_flg(flg);     }
	public void default_mouth(int index) { g_character.default_mouth(index);  }
	/**
	 * Resets the background fade speed together with the index, so a fade in progress does not
	 * carry over to the new image.
	 */
	public void background_change(int index) { g_background_fade_speed = 0.0f;  g_now_background = index;  }
	public void frontend_change(int index)   { g_now_frontend = index; }
	public void frontend_appear(int alpha , float speed) {
		g_frontend.mAlpha  = alpha;
		g_frontend.mRDark  = alpha;
		g_frontend.mGDark  = alpha;
		g_frontend.mBDark  = alpha;
		g_fade_speed   = speed;
	}
	public void middle_change(int index)     { g_now_middle = index;     }
	public void middle_alpha( float alpha ) {
		g_middle.mAlpha  = alpha;
		g_middle.mRDark  = alpha;
		g_middle.mGDark  = alpha;
		g_middle.mBDark  = alpha;
	}
	public void middle_appear(float alpha , float speed) {
		g_middle.mAlpha  = alpha;
		g_middle.mRDark  = alpha;
		g_middle.mGDark  = alpha;
		g_middle.mBDark  = alpha;
		g_middle_fade_speed   = speed;
	}
	public void set_middle_animation(int[] arr) {
		g_middle_anime_texture = arr;
	}
	public void switch_middle_animation(boolean flg) {
		if(this.g_middle_anime_texture != null) {
			middle_alpha(flg ? 1.0f : 0.0f);
			if(! flg) {
				stopMiddle();
			} else {
				middletimer(500);
			}
		}
	}
	/**
	 * Advances to the next frame index, wrapping at the end. The array must be non-empty, because
	 * a length of 0 makes the modulo throw ArithmeticException.
	 */
	private void change_middle_animation() {
		g_middle_anime_index = (g_middle_anime_index + 1) % g_middle_anime_texture.length;
		g_now_middle = g_middle_anime_texture[g_middle_anime_index];
	}
	
	/**
	 * Posts the repeating chain and also switches one frame at once, so the first change is
	 * visible immediately rather than after one interval.
	 */
	public void middletimer(int interval) {
		g_middle_runnable = new Runnable() {

		    public void run() {
		    	change_middle_animation();
		    	g_middle_handler.postDelayed(g_middle_runnable, g_middle_interval);
		    }
		};
		g_middle_interval = interval;
    	g_middle_handler.postDelayed(g_middle_runnable, g_middle_interval);
    	// Runs after the post, but because the chain runs on the Handler's thread it cannot start
    	// before this call returns if that is also the calling thread.
    	change_middle_animation();
	}
	public void stopMiddle() {
		g_middle_handler.removeCallbacks(g_middle_runnable);
	}

	public void background_second_alpha( float alpha ) {
		g_background_second.mAlpha  = alpha;
		g_background_second.mRDark  = alpha;
		g_background_second.mGDark  = alpha;
		g_background_second.mBDark  = alpha;
	}
	public void background_second_appear(float alpha , float speed) {
		g_background_second.mAlpha  = alpha;
		g_background_second.mRDark  = alpha;
		g_background_second.mGDark  = alpha;
		g_background_second.mBDark  = alpha;
		
		g_background_second_fade_speed   = speed;
	}
	public void background_second_dark(float alpha , float speed, float dark) {
		g_background_second.mDarkMin = dark;
		g_background_second.mRDark  = alpha;
		g_background_second.mGDark  = alpha;
		g_background_second.mBDark  = alpha;
		
		g_background_second_fade_speed   = speed;
	}
	public void set_background_second_animation(int[] arr) {
		g_background_second_anime_texture = arr;
	}
	public void switch_background_second_animation(boolean flg) {
		if(this.g_background_second_anime_texture != null) {
			background_second_alpha(flg ? 1.0f : 0.0f);
			if(! flg) {
				stopbackground_second();
			} else {
				background_secondtimer(200);
			}
		}
	}
	private void change_background_second_animation() {
		g_background_second_anime_index = (g_background_second_anime_index + 1) % g_background_second_anime_texture.length;
		g_now_background_second = g_background_second_anime_texture[g_background_second_anime_index];
	}
	
	public void set_background_second_position( int mode ) {
		g_background_second_position = mode;
	}
	/**
	 * Values arrive as strings in reference-layout units and are scaled by g_per. The four entries
	 * follow the width, height, left, top order that init_data uses. Parsing throws
	 * NumberFormatException on a non-numeric entry.
	 */
	public void set_background_second_style(ArrayList back_arr) {
		float[] back = new float[4];
		
		for (int i=0; i< 4 ; i++) {
			back[i] = Float.parseFloat((String) back_arr.get(i)) * g_per;
		}
		
		g_background_second_fade_speed = 0.0f;
		g_background_second.set(g_vx, g_vy, back, 1.0f, 1.0f);
	}
	public void background_secondtimer(int interval) {
		
		g_background_second_runnable = new Runnable() {
			
		    public void run() {
		    	change_background_second_animation();
		    	g_background_second_handler.postDelayed(g_background_second_runnable, g_background_second_interval);
		    }
		};
		g_background_second_interval = interval;
    	g_background_second_handler.postDelayed(g_background_second_runnable, g_background_second_interval);
    	change_background_second_animation();
	}
	public void stopbackground_second() {
		g_background_second_handler.removeCallbacks(g_background_second_runnable);
		// Stopping also resets the position mode to 0, so the next animation starts in the default
		// mode.
		g_background_second_position = 0;
	}
	
	public void background_alpha( float alpha ) {
		g_background.mAlpha  = alpha;
		g_background.mRDark  = alpha;
		g_background.mGDark  = alpha;
		g_background.mBDark  = alpha;
	}
	public void background_appear(float alpha , float speed) {
		g_background.mAlpha  = alpha;
		g_background.mRDark  = alpha;
		g_background.mGDark  = alpha;
		g_background.mBDark  = alpha;
		
		g_background_fade_speed   = speed;
	}
	public void background_dark(float alpha , float speed, float dark) {
		g_background.mDarkMin = dark;
		g_background.mRDark  = alpha;
		g_background.mGDark  = alpha;
		g_background.mBDark  = alpha;
		
		g_background_fade_speed   = speed;
	}
	public void set_background_animation(int[] arr) {
		g_background_anime_texture = arr;
	}
	public void switch_background_animation(boolean flg) {
		if(this.g_background_anime_texture != null) {
			background_alpha(flg ? 1.0f : 0.0f);
			if(! flg) {
				stopbackground();
			} else {
				backgroundtimer(200);
			}
		}
	}
	private void change_background_animation() {
		g_background_anime_index = (g_background_anime_index + 1) % g_background_anime_texture.length;
		g_now_background = g_background_anime_texture[g_background_anime_index];
	}
	public void backgroundtimer(int interval) {
		g_background_runnable = new Runnable() {
			
		    public void run() {
		    	change_background_animation();
		    	g_background_handler.postDelayed(g_background_runnable, g_background_interval);
		    }
		};
		g_background_interval = interval;
    	g_background_handler.postDelayed(g_background_runnable, g_background_interval);
    	change_background_animation();
	}
	public void stopbackground() {
		g_background_handler.removeCallbacks(g_background_runnable);
	}

	public void set_ato_flg(boolean flg) { g_ato = flg; }
	
	/**
	 * Shifts the three digit slots right by the width of the suffix slot 3. The shift adds up on
	 * every call, because nothing moves them back.
	 */
	public void hide_kai() {
		g_count_targets[0].vX += g_count_targets[3].mWidth;
		g_count_targets[1].vX += g_count_targets[3].mWidth;
		g_count_targets[2].vX += g_count_targets[3].mWidth;
	}
	
	public void chara_appear(int alpha) {
		g_character.mAlpha  = alpha;
		g_character.mRDark  = alpha;
		g_character.mGDark  = alpha;
		g_character.mBDark  = alpha;
	}
	
	public void clock_appear(int alpha , float speed) {
		for(int i = 0; i < g_timer_targets.length; i++) {
			g_timer_targets[i].mAlpha  = alpha;
			g_timer_targets[i].mRDark  = alpha;
			g_timer_targets[i].mGDark  = alpha;
			g_timer_targets[i].mBDark  = alpha;
		}
	}
	
	/**
	 * The cheat badge is hidden only when alpha is 0; a non-zero alpha leaves it to set_cheat. The
	 * ato slot follows alpha only while g_ato is true.
	 */
	public void count_appear(int alpha , float speed) {
		for(int i = 0; i < g_count_targets.length; i++) {
			g_count_targets[i].mAlpha  = alpha;
			g_count_targets[i].mRDark  = alpha;
			g_count_targets[i].mGDark  = alpha;
			g_count_targets[i].mBDark  = alpha;
		}
		if(alpha == 0) {
			g_cheat_targets[0].mAlpha  = alpha;
			g_cheat_targets[0].mRDark  = alpha;
			g_cheat_targets[0].mGDark  = alpha;
			g_cheat_targets[0].mBDark  = alpha;
		}
		if(!g_ato) { alpha = 0; }
		g_ato_targets[0].mAlpha  = alpha;
		g_ato_targets[0].mRDark  = alpha;
		g_ato_targets[0].mGDark  = alpha;
		g_ato_targets[0].mBDark  = alpha;
	}
	
	/**
	 * time is in hundredths of a second. Example: 12345 gives minute 2, remainder 345, sec 3,
	 * hundredths 45, which is digits 0,2,0,3,4,5. Every digit stays in 0..9 only while time is
	 * below 600000.
	 */
	public void update_clock(int time) {
		int	 minute, z_min, sec, msec;

		minute =  time / 6000;
		z_min  =  time % 6000;
		sec    =  z_min / 100;
		msec   =  z_min % 100;
		
		g_timer[0] =    minute / 10;
		g_timer[1] =    minute % 10;
		g_timer[2] =         sec / 10;
		g_timer[3] =         sec % 10;
		g_timer[4] =        msec / 10;
		g_timer[5] =        msec % 10;
		// Each clock update also counts down the cheat badge, so set_cheat shows it for 10
		// updates; it never goes below 0.
		g_cheat_count--;
		if(g_cheat_count < 0) { g_cheat_count = 0; }
	}
	
	/**
	 * %3d pads with spaces to width 3: 7 becomes "  7", so the digits are 11, 11, 7. Only 0..999
	 * maps to three real digits; a negative value puts "-" where parseInt expects a digit and
	 * throws NumberFormatException.
	 */
	public void update_count(int count) {
		String count_text = String.format("%3d", count);
		String count_text1 = count_text.substring(0,1);
		String count_text2 = count_text.substring(1,2);
		String count_text3 = count_text.substring(2,3);
		int dig1, dig2, dig3;
		// The units position is always a digit for a non-negative count, so only the first two can
		// be blank.
		if(count_text1.equals(" ")) { dig1 = 11; } else { dig1 = Integer.parseInt(count_text1); }
		if(count_text2.equals(" ")) { dig2 = 11; } else { dig2 = Integer.parseInt(count_text2); }
		dig3 = Integer.parseInt(count_text3);
		
		g_count[0] =    dig1;
		g_count[1] =    dig2;
		g_count[2] =    dig3;
	}
	
	/**
	 * Resets the frame count, so a new call restarts the shake even if one is already running.
	 */
	public void vibrate_timer(int repeat) {
		this.g_vib_repeat = repeat;
		lp_vib_flg = true;
		g_vib_count = 0;
	}
	/**
	 * Shakes for g_vib_repeat ticks and restores the rest positions on the next one. With repeat
	 * 3, calls 0, 1 and 2 shake and call 3 resets and clears the flag.
	 */
	private void vibrate() {
		if( g_vib_count > (g_vib_repeat - 1) ) {
			g_character.vX = g_vx;
			g_character.vY = 0;
			g_background.vX = g_vx;
			g_background.vY = 0;
			lp_vib_flg = false;
		} else {
			vibrate_frame();
		}
		g_vib_count++;
	}
	private void vibrate_frame() {
		float vx = randVal(30);
		float vy = randVal(30);
		g_character.vX = g_vx + vx;
		g_character.vY = vy;
		g_background.vX = g_vx + vx;
		g_background.vY = vy;
	}
	/**
	 * nextInt(range*2) gives 0..2*range-1, so the result lies in -range..range-1; for 30 that is
	 * -30..29.
	 */
	private float randVal(int range) {
		Random rnd = new Random();
		float val = rnd.nextInt(range*2);
		return (val - range);
	}
	
	/**
	 * Rebuilds the character layout from five 4-entry string lists scaled by g_per, reusing the
	 * loaded part textures and add arrays.
	 */
	public void style_change(ArrayList base_arr,ArrayList mayu_arr,ArrayList eye_arr,ArrayList cheek_arr,ArrayList mouth_arr){
		float[] base = new float[4];
		float[] mayu = new float[4];
		float[] eye = new float[4];
		float[] cheek = new float[4];
		float[] mouth = new float[4];
		
		for (int i = 0; i < 4; i++){
			base[i] = Float.parseFloat((String) base_arr.get(i)) * g_per;
			mayu[i] = Float.parseFloat((String) mayu_arr.get(i)) * g_per;
			eye[i] = Float.parseFloat((String) eye_arr.get(i)) * g_per;
			cheek[i] = Float.parseFloat((String) cheek_arr.get(i)) * g_per;
			mouth[i] = Float.parseFloat((String) mouth_arr.get(i)) * g_per;
		}
		// The current alpha is passed back into set so that restyling does not change the
		// character's visibility.
		float alpha = g_character.mAlpha;
		g_character.set(g_vx, g_vy, base, mayu, eye, cheek, mouth, g_base_texture, g_mayu_texture, g_eye_exture, g_cheek_texture, g_mouth_texture, g_mayu_add, g_eye_add, g_cheek_add, g_mouth_add, alpha, alpha );
	}
	
	public void set_background_style(ArrayList back_arr) {
		float[] back = new float[4];
		
		for (int i=0; i< 4 ; i++) {
			back[i] = Float.parseFloat((String) back_arr.get(i)) * g_per;
		}
		
		g_background.set(g_vx, g_vy, back, 1.0f, 1.0f);
	}
	public void set_background_second_style(ArrayList back_arr, int index) {
		float[] back = new float[4];
		
		for (int i=0; i< 4 ; i++) {
			back[i] = Float.parseFloat((String) back_arr.get(i)) * g_per;
		}
		
		g_background_second.set(g_vx, g_vy, back, 1.0f, 1.0f);
		g_now_background_second = index;
		g_background_second_fade_speed = 0.0f;
	}
	public void disable_background_second() {
		g_now_background_second = -1;
		
	}
	public void default_zoom(float zoom) {
		g_character.mZoom = zoom;
	}
	public void sync_mode( boolean flg ) {
		g_sync_squat = flg;
	}
	
    public void onDrawFrame(GL10 gl) {
    	// glOrthof with bottom g_height and top 0 puts the origin at the top-left with y growing
    	// downward, matching the pixel coordinates used by the targets.
    	gl.glViewport(0, 0, g_width, g_height);
		gl.glMatrixMode( GL10.GL_PROJECTION );
		gl.glLoadIdentity();
		gl.glOrthof( 0.0f, g_width, g_height, 0.0f, 0.5f, -0.5f );
		
		gl.glMatrixMode( GL10.GL_MODELVIEW );
		gl.glLoadIdentity();
		
		gl.glClearColor( 1.0f, 1.0f, 1.0f, 1.0f );
		gl.glClear( GL10.GL_COLOR_BUFFER_BIT );
		
		renderMain( gl );

    }
	
	public void renderMain(GL10 gl) {
		
		// Every draw and every per-frame state step (zoom, fades, staff movement) runs under the
		// monitor of mThread.
		synchronized( mThread ){
			if(g_zoom_flg) {
				zoom();
			}
			// 背景
			g_background.draw(gl, g_background_texture[g_now_background]);
			g_background.dark(g_background_fade_speed);
			
			// 半透明オブジェクトを有効化
			gl.glEnable( GL10.GL_BLEND );
			// GL_ONE with GL_ONE_MINUS_SRC_ALPHA is the blend for premultiplied alpha, which
			// matches the setters writing the same value into the alpha and the three colour
			// factors.
			gl.glBlendFunc( GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			if(this.g_now_background_second > -1 && g_background_second_position == 0) {
				g_background_second.draw(gl, g_background_texture[g_now_background_second]);
				g_background_second.dark(g_background_second_fade_speed);
			}
			if(this.g_now_background_second > -1 && g_background_second_position != 0) {
				g_background_second.draw(gl, g_background_texture[g_now_background_second]);
				g_background_second.dark(g_background_second_fade_speed);
			}
			
			// キャラクター
			g_character.draw(gl);
			
			// 中間
			if(g_now_middle > -1) {
				g_middle.draw(gl, g_background_texture[g_now_middle]);
				g_middle.fade(g_middle_fade_speed);
			}
			
			// Requires g_time_texture to hold at least 11 loaded entries, the ten digits plus the
			// separator at index 10.
			g_timer_targets[0].draw(gl, g_time_texture[g_timer[0]]);
			g_timer_targets[1].draw(gl, g_time_texture[g_timer[1]]);
			g_timer_targets[2].draw(gl, g_time_texture[10]);
			g_timer_targets[3].draw(gl, g_time_texture[g_timer[2]]);
			g_timer_targets[4].draw(gl, g_time_texture[g_timer[3]]);
			g_timer_targets[5].draw(gl, g_time_texture[10]);
			g_timer_targets[6].draw(gl, g_time_texture[g_timer[4]]);
			g_timer_targets[7].draw(gl, g_time_texture[g_timer[5]]);
			
			// Index 10 of the count textures is drawn after the three digits, and index 11 stands
			// for an empty leading digit, so count_arr needs at least 12 entries.
			g_count_targets[0].draw(gl, g_count_texture[g_count[0]]);
			g_count_targets[1].draw(gl, g_count_texture[g_count[1]]);
			g_count_targets[2].draw(gl, g_count_texture[g_count[2]]);
			g_count_targets[3].draw(gl, g_count_texture[10]);
			
			// スタッフロール
			if(g_staff_roll) {
				g_frontend.draw(gl, g_frontend_texture[g_now_frontend]);
				g_frontend.fade(g_fade_speed);
			}	
			if(g_staffarr != null && g_staff_roll) {

				for (int i = 0; i < g_staffarr.size();i++)
				{
					g_staff_targets[i].draw(gl,g_staff_texture[i]);
					g_staff_targets[i].move();
				}
			}
			// The ato slot is drawn every frame; count_appear controls whether it is visible
			// through its alpha.
			g_ato_targets[0].draw(gl, g_ato_texture[0]);
			if(g_cheat_count > 0) {
				g_cheat_targets[0].draw(gl, g_cheat_texture[0]);
			}
			
			if(!g_staff_roll) {
				g_frontend.draw(gl, g_frontend_texture[g_now_frontend]);
				g_frontend.fade(g_fade_speed);
			}
			
			
			
			// g_shine and g_cheat_targets are created in init_data only when g_staffarr is
			// non-null, so this drawing depends on a staff list having been supplied.
			g_shine[0].draw(gl,g_shine_texture[0]);
			g_shine[1].draw(gl,g_shine_texture[0]);
			g_shine[2].draw(gl,g_shine_texture[1]);
			g_shine[3].draw(gl,g_shine_texture[0]);
			g_shine[4].draw(gl,g_shine_texture[0]);
			g_shine[5].draw(gl,g_shine_texture[0]);
			g_shine[6].draw(gl,g_shine_texture[0]);
			g_shine[7].draw(gl,g_shine_texture[1]);
			
			for( int i=0; i < 8; i++ ) {
				g_shine[i].fade();
			}
			
			gl.glDisable(GL10.GL_BLEND );
		}
	}
	
	/**
	 * Zoom values are percentages with 100 as unscaled, as set by traning_init. The character gets
	 * the full target, while in mode the background and middle layers scale only the part above
	 * 100 by percent. Example: max 150 and percent 0.5 give 125 for those layers.
	 */
	public void traning_zoom( float speed, float max, float center_point, boolean mode , float percent) {
		float zoom_speed = speed * 4;
		g_character.mCenterPointX = g_width / 2.0f;
		g_character.mCenterPointY = (center_point);
		g_character.mZoomSpeed = zoom_speed;
		g_character.mZoomMax = max;
		
		if( mode ) {
			g_background.mCenterPointX = g_width / 2.0f;
			g_background.mCenterPointY = (center_point);
			g_background.mZoomSpeed = zoom_speed * percent;
			g_background.mZoomMax = (max - 100.0f) * percent + 100.0f;
			g_middle.mCenterPointX = g_width / 2.0f;
			g_middle.mCenterPointY = (center_point);
			g_middle.mZoomSpeed = zoom_speed * percent;
			g_middle.mZoomMax = (max - 100.0f) * percent + 100.0f;
		}
	}
	
	public void move_chara( float speed, float max_x, float max_y) {
		g_character.m_move_speed_y = speed;
		g_background.m_move_y_max  = max_y;
		g_character.m_move_y_max   = max_y;
		g_background.m_move_y_max = max_y;
	}
	
	/**
	 * Returns the character, background and middle layers to 100 percent zoom with no movement and
	 * a zoom centre at the top middle of the screen.
	 */
	public void traning_init() {
		// ズーム
		g_character.mCenterPointX = g_width / 2.0f;
		g_background.mCenterPointX = g_width / 2.0f;
		g_character.mCenterPointY = 0.0f;
		g_background.mCenterPointY = 0.0f;
		g_character.mZoomSpeed = 0.0f;
		g_background.mZoomSpeed = 0.0f;
		g_character.mZoom = 100.0f;
		g_background.mZoom = 100.0f;
		
		// 移動
		g_character.m_move_x  = 0.0f;
		g_background.m_move_x = 0.0f;
		g_character.m_move_y  = 0.0f;
		g_background.m_move_y = 0.0f;
		g_character.m_move_speed_x  = 0.0f;
		g_character.m_move_speed_y  = 0.0f;
		g_background.m_move_speed_x = 0.0f;
		g_background.m_move_speed_y = 0.0f;
		
		g_middle.mCenterPointX = g_width / 2.0f;
		g_middle.mCenterPointY = 0.0f;
		g_middle.mZoomSpeed = 0.0f;
		g_middle.mZoom = 100.0f;
		g_middle.m_move_x = 0.0f;
		g_middle.m_move_y = 0.0f;
		g_middle.m_move_speed_y = 0.0f;
		
	}
	
	/**
	 * The middle layer is placed with its top at g_height, just below the screen. Its movement
	 * limit is where the layer's full scaled height has passed above the top edge, adjusted by
	 * g_vy.
	 */
	public void move_middle( float speed, float left, float top, float width, float height  ) {
		float[] roll_size = {width * g_per, height * g_per, left * g_per, g_height};
		g_middle.set(g_vx, g_vy, roll_size, 1.0f, 1.0f);
		g_middle.m_move_speed_y = speed;
		g_middle.m_move_y_max   = - height * g_per - g_vy;
	}
	public void set_middle_style(ArrayList back_arr) {
		float[] back = new float[4];
		
		for (int i=0; i< 4 ; i++) {
			back[i] = Float.parseFloat((String) back_arr.get(i)) * g_per;
		}
		
		g_middle.set(g_vx, g_vy, back, 1.0f, 1.0f);
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// nop
	}
	
	/**
	 * GLSurfaceView calls this again whenever the EGL context is recreated, which discards the old
	 * textures, so everything is reloaded and rebuilt here.
	 */
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Log.v("Comment", "SurfaceCreated");
		// Clearing before replacing the list keeps the STORAGE texture numbering starting from 0
		// on each surface creation.
		if(g_texture_number != null) {
			g_texture_number.clear();
			g_texture_number = null;
		}
		g_texture_number  = new ArrayList<Integer>();
		
		load_textures( gl );

		// g_context must be a NenshoActivity; any other Context makes this cast throw
		// ClassCastException.
		NenshoActivity ato_active = (NenshoActivity) g_context;
		
		g_width = ato_active.g_disp_w;
		g_height = ato_active.g_disp_h;
		
		float w = ato_active.g_disp_w / ato_active.r_width;
		float h = ato_active.g_disp_h / ato_active.r_height;
		// g_per becomes the larger of the two ratios, so the reference layout covers the whole
		// display and may overflow one axis. Example: ratios 1.5 and 1.6 give 1.6.
		if(!(w < h)) { h = w; }
		g_per = h;
		
		// Centres the scaled layout. The overflowing axis gets a negative offset: width 1080,
		// reference width 640 and g_per 1.7 give (1080 - 1088) / 2 = -4.
		g_vx = (g_width - (ato_active.r_width * g_per)) / 2;
		g_vy = (g_height - (ato_active.r_height * g_per)) / 2;
		
		// Must follow the g_per and offset calculation, because every target size and position in
		// init_data is derived from them.
		init_data();
		// アニメーション開始
		main_timer();
		
		// Notifies the activity through reflection once loading is done; any reflection failure is
		// printed and ignored, so the renderer keeps running.
		try {
			Method Argument = NenshoActivity.class.getMethod( "texture_load_complete" );
			Argument.invoke( g_context );
		}catch (SecurityException e){
			e.printStackTrace();
		}catch (NoSuchMethodException e){
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException   e) {
			e.printStackTrace();
		} catch (InvocationTargetException  e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs before g_width, g_height and g_per are set in onSurfaceCreated, so texture loading must
	 * not depend on them.
	 */
	void load_textures(GL10 gl) {
		// Each array has one slot more than its name list. Slots that are never loaded keep the
		// default 0.
		g_background_texture = new int[g_backarr.size() + 1];
		g_frontend_texture = new int[g_frontarr.size() + 1];
		g_base_texture = new int[g_basearr.size() + 1];
		g_eye_exture = new int[g_eyearr.size() + 1];
		g_mouth_texture = new int[g_moutharr.size() + 1];
		g_mayu_texture = new int[g_mayuarr.size() + 1];
		g_cheek_texture = new int[g_cheekarr.size() + 1];
		g_time_texture = new int[g_timearr.size() + 1];
		g_count_texture = new int[g_countarr.size() + 1];
		g_ato_texture = new int[g_atoarr.size() + 1];
		
		load_texture( gl, g_basearr, g_base_texture);
		load_texture( gl, g_mayuarr, g_mayu_texture);
		load_texture( gl, g_backarr, g_background_texture);
		
		load_texture( gl, g_frontarr, g_frontend_texture);
		load_texture( gl, g_eyearr, g_eye_exture);
		load_texture( gl, g_cheekarr, g_cheek_texture);
		load_texture( gl, g_moutharr, g_mouth_texture);
		
		load_texture( gl, g_timearr, g_time_texture);
		load_texture( gl, g_countarr, g_count_texture);
		load_texture( gl, g_atoarr, g_ato_texture);
		
		g_shine_texture = new int[2];
		g_shinearr = new ArrayList<String>();
		g_shinearr.add("effect1");
		g_shinearr.add("effect2");
		load_texture( gl, g_shinearr, g_shine_texture);
		
		if(g_staffarr != null) {
			g_staff_texture = new int[g_staffarr.size() + 1];
			load_texture( gl, g_staffarr, g_staff_texture);
			ArrayList<String> cheatarr = new ArrayList<String>();
			cheatarr.add("t_008");
			g_cheat_texture = new int[cheatarr.size() + 1];
			load_texture( gl, cheatarr, g_cheat_texture);
		}
	}
	/**
	 * Entries starting with "STORAGE:" load from the app's files directory under the remaining
	 * name; all others are looked up as drawable resources.
	 */
	private void load_texture(GL10 gl, ArrayList arr, int[] texture) {
		Resources res = g_context.getResources();
		for (int i=0; i< arr.size(); i++) {
			String str = (String) arr.get(i);
			if(str.startsWith("STORAGE:")) {
				// The texture number passed to GraphicUtil is the count of STORAGE files loaded so
				// far in this surface's lifetime, because each load appends one element.
				int txno = g_texture_number.size();
				texture[i] = GraphicUtil.loadTexture(gl, g_context.getFilesDir() + "/" + str.replace("STORAGE:", ""), txno);
				g_texture_number.add(0);
			} else {
				int charaid = g_context.getResources().getIdentifier(str, "drawable", g_context.getPackageName());
				// getIdentifier returns 0 for an unknown name, so a missing drawable leaves its
				// slot at 0 without an error.
				if(charaid > 0) { texture[i] = GraphicUtil.loadTexture(gl, res, charaid); }
			}
		}
	}
	/**
	 * Builds every drawable target from reference-layout sizes multiplied by g_per, in the width,
	 * height, left, top order used by the style lists.
	 */
	private void init_data() {
		float[] dummy = {0.0f, 0.0f, 0.0f, 0.0f};
		float[] back = {640 * g_per, 1136 * g_per, 0, 0};
		float[] time = {26 * g_per, 34 * g_per, 16 * g_per, 16 * g_per};
		// The counter and ato slots are anchored from the bottom-right corner: 240 reference units
		// from the right edge, 270 and 340 from the bottom.
		float[] count = {48 * g_per, 60 * g_per, g_width - (240 * g_per), g_height - (270 * g_per)};
		float[] ato = {128 * g_per, 48 * g_per, g_width - (240 * g_per), g_height - (340 * g_per)};
		g_background = new MyTarget(g_vx, g_vy        , back , 1.0f, 1.0f      );
		
		g_background_second = new MyTarget(g_vx, g_vy        , dummy, 0.0f, 1.0f  );
		g_frontend = new MyTarget(g_vx, g_vy        , back , 1.0f, 1.0f      );
		g_middle = new MyTarget(g_vx, g_vy        , back , 0.0f, 0.0f      );

		// 時計
		g_timer_targets[0] = new MyTarget(0f                      , 0.0f        , time, 0.0f, 0.0f);
		// Clock slots sit in a row from the top-left corner, each 32 reference units after the
		// previous one.
		g_timer_targets[1] = new MyTarget(g_timer_targets[0].vX + 32 * g_per , 0.0f        , time, 0.0f, 0.0f);
		g_timer_targets[2] = new MyTarget(g_timer_targets[1].vX + 32 * g_per , 0.0f        , time, 0.0f, 0.0f);
		g_timer_targets[3] = new MyTarget(g_timer_targets[2].vX + 32 * g_per , 0.0f        , time, 0.0f, 0.0f);
		g_timer_targets[4] = new MyTarget(g_timer_targets[3].vX + 32 * g_per , 0.0f        , time, 0.0f, 0.0f);
		g_timer_targets[5] = new MyTarget(g_timer_targets[4].vX + 32 * g_per , 0.0f        , time, 0.0f, 0.0f);
		g_timer_targets[6] = new MyTarget(g_timer_targets[5].vX + 32 * g_per , 0.0f        , time, 0.0f, 0.0f);
		g_timer_targets[7] = new MyTarget(g_timer_targets[6].vX + 32 * g_per , 0.0f        , time, 0.0f, 0.0f);
		
		// 回数
		g_count_targets[0] = new MyTarget(g_vx                      , g_vy        , count, 0.0f, 0.0f);
		g_count_targets[1] = new MyTarget(g_count_targets[0].vX + 57 * g_per , g_vy        , count, 0.0f, 0.0f);
		g_count_targets[2] = new MyTarget(g_count_targets[1].vX + 57 * g_per , g_vy        , count, 0.0f, 0.0f);
		g_count_targets[3] = new MyTarget(g_count_targets[2].vX + 57 * g_per , g_vy        , count, 0.0f, 0.0f);
		
		g_ato_targets[0] = new MyTarget(g_vx                   , g_vy               , ato, 0.0f, 0.0f);
		
		g_timer[0] = 0;
		g_timer[1] = 0;
		g_timer[2] = 0;
		g_timer[3] = 0;
		g_timer[4] = 0;
		g_timer[5] = 0;

		g_count[0] = 0;
		g_count[1] = 0;
		g_count[2] = 0;
		g_count[3] = 0;
		
		// スタッフロール
		float[] staff1 = {512 * g_per * 1.5f, 128 * g_per * 1.5f, (g_width - (512 * g_per * 1.5f)) / 2, g_height};
		if (g_staffarr != null)
		{
			// Creates g_staffarr.size() + 1 targets, which must fit the 30-slot array, so the
			// staff list may hold at most 29 names; entries start at the bottom edge, motionless.
			for (int i = 0; i < g_staffarr.size()+1; i++)
			{
				g_staff_targets[i] = new MyTarget(0,0,staff1,1.0f,1.0f);
				g_staff_targets[i].mSpeed = 0.0f;
				g_staff_targets[i].mLimit = - 256.0f;
			}
			// Sparkle positions in reference units, later scaled by g_per and offset by g_vx and
			// g_vy inside MyShine.
			float[] x = {144.5f, 174.5f, 390f, 105f, 85.5f, 262.5f, 546f, 482.5f};
			float[] y = {305, 237.5f, 239.5f, 600, 658, 721, 568.5f, 450};
			for (int i = 0; i < 8; i++)
			{
				float[] size = { 128 * g_per, 128 * g_per, x[i]*g_per, y[i]*g_per };
				g_shine[i] = new MyShine(g_vx,g_vy,size,0.0f);
			}
			// The cheat badge starts invisible with alpha 0 until set_cheat raises it.
			g_cheat_targets[0] = new MyTarget(g_vx, g_vy, new float[]{ 400*g_per, 69*g_per, 120*g_per, 320*g_per }, 0.0f, 0.0f);
		}
	}

	/**
	 * The flag must be set before the timer starts, because the staff runnable does nothing while
	 * g_staff_roll is false.
	 */
	public void start_staff_roll() {
		g_staff_roll = true;
		staff_roll_timer();
	}
	public void staff_roll_off() {
		g_staff_roll = false;
	}
	/**
	 * Calls NenshoActivity.staff_roll_end through reflection on the Handler's thread; failures are
	 * only printed.
	 */
	private void staff_roll_end() {
		try {
			Method Argument = NenshoActivity.class.getMethod( "staff_roll_end" );
			Argument.invoke( g_context );
		}catch (SecurityException e){
			e.printStackTrace();
		}catch (NoSuchMethodException e){
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException   e) {
			e.printStackTrace();
		} catch (InvocationTargetException  e) {
			e.printStackTrace();
		}
	}

	public void shine_start() {
		// Each of the eight sparkles gets its own fade rate, from 0.02 to 0.032.
		float[] shine = { 0.02f, 0.025f, 0.03f, 0.026f, 0.032f, 0.03f, 0.025f, 0.022f};
		for(int i = 0; i < 8; i++) { g_shine[i].init_fade(shine[i]); }
	}
	public void shine_finish() {
		for(int i = 0; i < 8; i++) {
			g_shine[i].finish_fade();
		}
		
	}
	
	/**
	 * Shows the cheat badge at full opacity and lets it stay for the next 10 update_clock calls.
	 */
	public void set_cheat() {
		g_cheat_targets[0].mAlpha = 1.0f;
		g_cheat_targets[0].mRDark = 1.0f;
		g_cheat_targets[0].mGDark = 1.0f;
		g_cheat_targets[0].mBDark = 1.0f;
		g_cheat_count = 10;
	}
}
