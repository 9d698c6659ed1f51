/*
 * Runs the title screen. On create it stores the display size in the static fields and wires every
 * title button to one listener. On a fresh launch with no first_start profile value, it opens the
 * profile fragment first. On each resume it reports newly added episodes and awards medals for
 * past goals reached. Fragments are added over the whole content with the back stack, while the
 * other parts and game starts leave through intents that finish this activity. Review, follow and
 * share all end by unlocking an addon code.
 */
package jp.torbetra.nensho_fg;

import android.content.Intent;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import java.util.HashMap;
import java.util.Map;

/**
 * Title hub. Each part of the app opens from one button: the story, training, profile, shop and
 * medal exchange screens are fragments added over the title with the back stack, the collection,
 * scale and backup parts are activities of their own.
 */
public class TitleActivity extends A_PurchaseActivity {

	/** Display size in px; screens scale from a 640 px design width. */
	public static float g_disp_w, g_disp_h;

	/**
	 * The share dialog and its text field are kept here, because the send and cancel handlers
	 * receive only the pressed view.
	 */
	private A_DialogAlert g_dialog;
	private EditText edit_text;
	/**
	 * The addon code to unlock once a share is sent.
	 */
	private String g_share_code;

	/**
	 * Parallel arrays: title_label[i] is the text for title_button[i], so both must keep the same
	 * order and length.
	 */
	private final int[] title_button = { R.id.title_story, R.id.title_traning, R.id.title_profile,
			R.id.title_shop, R.id.title_medal, R.id.title_collection, R.id.title_healthcare, R.id.title_backup };
	private final int[] title_label = { R.string.episode_title, R.string.traning_title, R.string.profile_title,
			R.string.shop_category_title, R.string.medal_exchange, R.string.title_collection, R.string.healthcare,
			R.string.title_backup };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Point size = A_Util.getDisplaySize(this);
		g_disp_w = size.x;
		g_disp_h = size.y;
		A_PointSystem.change_language_mode(this);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.title_layout);
		for (int id : title_button) {
			// A single listener handles every button and tells them apart by view id.
			findViewById(id).setOnClickListener(title_listener);
		}
		add_s01_story();
		// The date check with 4 runs only when the starting intent carries title = true.
		if (getIntent().getBooleanExtra("title", false)) {
			A_Util.serialDatecheck(this, 4);
		}
		init_purchase();
		// 初回はプロフィール入力から
		if (A_NenshoUtil.load_profile(this, "first_start", null) == null && savedInstanceState == null) {
			add_fragment(new ProfileFragment(), "profile_fragment");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A null message means no episode was added.
		String message = check_episode_s01();
		if (message != null) {
			purchase_message(getString(R.string.add_episode), message);
		}
		check_past_goal();
	}

	// 達成した実績を記録し、そのメダルを加える（実績画面と同じ行を読む）
	private void check_past_goal() {
		StringBuilder message = new StringBuilder();
		for (PastItem item : PastActivity.read_past_items(this)) {
			String key = "goal_type_" + item.type + "_" + item.index;
			// Type 999 rows are never rewarded. The goal_type key is written once per goal, so
			// each medal is paid once even across many resumes.
			if (item.type != 999 && item.count >= item.goal && A_Data.loadStringData(this, key, null) == null) {
				A_Data.saveStringData(this, key, "1");
				// The medal total is stored as text, and a missing value reads as "0". A stored 30
				// plus an item medal of 5 saves "35".
				int medal = Integer.parseInt(A_NenshoUtil.load_profile(this, "medal", "0")) + item.medal;
				A_NenshoUtil.save_profile(this, "medal", "" + medal);
				message.append(item.title).append('\n').append(item.medal).append(getString(R.string.medal_count)).append('\n');
			}
		}
		if (message.length() > 0) {
			// trim drops the newline after the last entry.
			purchase_message(getString(R.string.medal_title), message.toString().trim());
		}
	}

	private final View.OnClickListener title_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.title_story) {
				add_fragment(new EpisodeCategoryFragment(), "episode_category_fragment");
			} else if (id == R.id.title_traning) {
				add_fragment(new TraningCategoryFragment(), "traning_category_fragment");
			} else if (id == R.id.title_profile) {
				add_fragment(new ProfileFragment(), "profile_fragment");
			} else if (id == R.id.title_shop) {
				shop_select_button();
			} else if (id == R.id.title_medal) {
				ShopCategoryFragment fragment = new ShopCategoryFragment();
				// This is the same fragment the shop button opens, but with g_select_buy false,
				// which makes it the medal exchange.
				fragment.g_select_buy = false;
				add_fragment(fragment, "shop_category_fragment");
			} else if (id == R.id.title_collection) {
				open_activity(CollectionActivity.class);
			} else if (id == R.id.title_healthcare) {
				open_activity(TANITA_Memu_Activity.class);
			} else if (id == R.id.title_backup) {
				open_activity(KZBackupActivity.class);
			}
		}
	};

	private void add_fragment(Fragment fragment, String tag) {
		// Added on android.R.id.content so the fragment covers the whole window. The back stack
		// lets Back remove it, and the two animation pairs cover entering and popping.
		getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
				.addToBackStack(null).add(android.R.id.content, fragment, tag).commit();
	}

	private void open_activity(Class<?> target) {
		startActivity(new Intent(this, target));
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		finish();
	}

	/**
	 * Mode and scenario are saved through A_Data as well as put in the extras; then the title
	 * finishes.
	 */
	private void start_main(String mode, int scenario) {
		A_Data.save_intent(this, "scenario_mode", mode);
		A_Data.save_intent(this, "scenario", "" + scenario);
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("scenario_mode", mode);
		intent.putExtra("scenario", scenario);
		startActivity(intent);
		finish();
	}

	public void nensho_start(int scenario) {
		start_main("scenario", scenario);
	}

	/** 0: 回数・時間を決めたトレーニング, 1: フリートレーニング */
	public void traning_start(int kind) {
		String id = A_Data.loadStringData(this, "selected_traning", "0");
		// The default costume is total_index of the first addon_1 row for the selected training
		// type, ordered by order_index. A stored costume_type_ value for that type overrides it.
		// The query result must parse as an int.
		int costume = Integer.parseInt(A_DB.return_sql_result(this, "addon_1", "total_index",
				"traning_type = " + id + " order by order_index "));
		costume = A_Data.loadIntData(this, "costume_type_" + id, costume);
		// Kind 0 starts "traning" and any other value starts "free", with the costume passed as
		// the scenario.
		start_main(kind == 0 ? "traning" : "free", costume);
	}

	public void replace_setting_fragment(int category) {
		TraningSetFragment fragment = new TraningSetFragment();
		fragment.g_select_cateogry = category;
		add_fragment(fragment, "traning_setting_fragment");
	}

	public void shop_select_button() {
		add_fragment(new ShopCategoryFragment(), "shop_category_fragment");
	}

	public void change_language() {
		for (int i = 0; i < title_button.length; i++) {
			((Button) findViewById(title_button[i])).setText(title_label[i]);
		}
	}

	public void push_review(String code) {
		// The amazon flag chooses which store link opens.
		String url = getString(A_Data.loadBooleanData(this, "amazon") ? R.string.amazon_url : R.string.google_url);
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		// The reward is unlocked as soon as the page is opened.
		unlock_reward(code);
	}

	public void push_follow(String code) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.that))));
		unlock_reward(code);
	}

	public void show_twitter_dialog(String code) {
		g_share_code = code;
		View view = LayoutInflater.from(this).inflate(R.layout.twitter_dialog_edit, null);
		edit_text = (EditText) view.findViewById(R.id.twitter_edittext);
		// The default share text is the app name followed by the store link.
		edit_text.setText(getString(R.string.app_name) + " " + getString(R.string.google_url));
		((ImageButton) view.findViewById(R.id.fb)).setEnabled(false);
		((ImageButton) view.findViewById(R.id.line)).setEnabled(A_Util.check_and_write_addon_flg(this, "jp.naver.line.android"));
		// These options, size 0.85 and centred text, are passed to A_DialogAlert.
		Map<String, String> dialog_options = new HashMap<>();
		dialog_options.put("type", "0.85");
		dialog_options.put("message_text_align", "center");
		g_dialog = new A_DialogAlert(this);
		g_dialog.dialog_message(this, getString(R.string.twitter_title), view, null, null, null, null, dialog_options);
	}

	public void push_twitter_send_button(View view) {
		// Each send handler dismisses first, then posts, then unlocks with the code saved by
		// show_twitter_dialog.
		g_dialog.dismiss();
		PostMessageSNS.message2Twitter(edit_text.getText().toString().trim(), " ", this);
		unlock_reward(g_share_code);
	}

	public void push_line_send_button(View view) {
		g_dialog.dismiss();
		PostMessageSNS.message2LINE(edit_text.getText().toString().trim(), " ", this);
		unlock_reward(g_share_code);
	}

	public void push_twitter_cancel_button(View view) {
		g_dialog.dismiss();
	}

	// レビュー・フォロー・シェアで衣装を解放する
	private void unlock_reward(String code) {
		// Saves the code in addon group 1 with value "0", updates that group, then refreshes it.
		A_NenshoUtil.save_addon_code(this, 1, code, "0");
		A_NenshoUtil.update_addon_code(this, 1);
		refresh(1);
	}
}
