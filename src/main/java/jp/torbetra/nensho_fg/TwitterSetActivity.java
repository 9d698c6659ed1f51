/*
 * Runs the share step after a result: it reads the time, count, scene, type and point values from
 * the launching intent, asks A_Twitter.doOauth for a consumer, and, if one comes back, shows an
 * editable text prefilled from A_PointSystem.use_twitter with "####" replaced by a store URL.
 * Sending posts the text with that consumer; cancelling or lacking a consumer skips posting.
 * Either path fades out the layout, and the fade's end either opens a review prompt for certain
 * scene values or returns to TitleActivity. The review prompt plays a voice clip into g_player,
 * which return_title stops and releases before leaving.
 */
package jp.torbetra.nensho_fg;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;

import java.io.IOException;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

public class TwitterSetActivity extends BaseActivity implements Animation.AnimationListener {
	/**
	 * Null when doOauth fails, in which case no dialog is built and push_send is never reached, so
	 * updateStatus only ever gets a non-null consumer.
	 */
	private CommonsHttpOAuthConsumer g_consumer;

	private int g_time = 0;
	private int g_count = 0;
	/**
	 * Only read again in onAnimationEnd, where it picks between the review prompt and the title
	 * screen.
	 */
	private int g_scene = 0;
	private String g_type = "";
	private int g_point = 0;
	/**
	 * Set only by speak_voice; return_title is the only place it is stopped, released and cleared.
	 */
	private MediaPlayer g_player = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// タイトルバーの非表示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// ステータスバーの非表示
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.no_view);

		A_Util.overrideFonts(this, getWindow().getDecorView());

		g_consumer = A_Twitter.doOauth(this, false);

		Intent intent = getIntent();
		g_time = intent.getIntExtra("time", 0);
		g_count = intent.getIntExtra("count", 0);
		g_scene = intent.getIntExtra("scene", 0);
		// Unlike the int extras, which default to 0, this is null when the extra is absent.
		g_type = intent.getStringExtra("type");
		g_point = intent.getIntExtra("point", 0);

		if (g_consumer != null) {
			String url = getString(R.string.google_japan_url);
			// Type "amazon" picks the Amazon URL, "us" the English Google URL, anything else keeps
			// the Japanese Google URL.
			if(A_PointSystem.check_application_type(this).equals("amazon")){
				url = getString(R.string.amazon_url);
			}else if(A_PointSystem.check_application_type(this).equals("us")){
				url = getString(R.string.google_eng_url);
			}
			
			String msg = A_PointSystem.use_twitter(this, g_time, g_count, g_scene, g_type, g_point).replace("####", url);
			show_dialog(msg);
		} else {
			push_cancel();
		}
	}

	private void show_dialog(String msg) {
		LayoutInflater factory = LayoutInflater.from(this);
		final View inputView = factory.inflate(R.layout.twitter_dialog_edit, null);
		final EditText edit_text = (EditText) inputView.findViewById(R.id.twitter_edittext);

		AlertDialog alertDialog = new AlertDialog.Builder(this).setIcon(R.drawable.icon)
				.setTitle(R.string.twitter_title).setView(inputView).setCancelable(false)

				.setPositiveButton(R.string.nensho_dialog_yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						// Trimmed after the user's edits, so the posted text is whatever is in the
						// field, not the original message.
						String str = edit_text.getText().toString().trim();
						push_send(str);
					}
				})

				.setNeutralButton(R.string.nensho_dialog_no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						push_cancel();
					}
				}).create();

		// Set after create so the message appears prefilled and can still be edited before
		// sending.
		edit_text.setText(msg);
		A_Util.set_dialog_font(this, alertDialog).show();

	}

	public void push_send(String str) {
		// Besides this call, send and cancel do the same thing: fade out the layout.
		A_Twitter.updateStatus(g_consumer, str);

		// レイアウト取得
		View layout = findViewById(R.id.twitter_layout);

		animation_fade(layout);
	}

	public void push_cancel() {
		// レイアウト取得
		View layout = findViewById(R.id.twitter_layout);

		animation_fade(layout);
	}

	private void animation_fade(View v) {

		AlphaAnimation animation_fade = new AlphaAnimation(1.0f, 0.0f);
		animation_fade.setDuration(500);
		// Keeps the layout at zero alpha after the 500 ms fade, so it does not flash back before
		// the next screen appears.
		animation_fade.setFillAfter(true);

		// The activity itself listens, so onAnimationEnd decides what follows the fade.
		animation_fade.setAnimationListener(this);
		v.startAnimation(animation_fade);
	}

	@Override
	public void onAnimationEnd(Animation animation) {

		// Scenes 8, 11, 15 and 19 get the review prompt; every other scene, including the default
		// 0, returns to the title.
		if( g_scene == 8 || g_scene == 11 || g_scene == 15 || g_scene == 19 ){
			show_review_dialog();
		}else{
			return_title();			
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
	
	private void return_title(){
		// stop is guarded because the player may not be in a state that allows stopping, for
		// example when prepare failed in speak_voice.
		if (g_player != null) {
			try {
				g_player.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			g_player.release();
			g_player = null;
		}

		Intent intent = new Intent(this, TitleActivity.class);
		startActivity(intent);	
		// Finishing removes this screen so returning from the title cannot land back here.
		finish();		
	}

	private void show_review_dialog(){
		speak_voice("cv_m_review");
		
		// Only the "amazon" type changes the review URL; "us" and every other type use
		// google_review.
		String url = getString(R.string.google_review);
		if(A_PointSystem.check_application_type(this).equals("amazon")){
			url = getString(R.string.amazon_review);
		}else if(A_PointSystem.check_application_type(this).equals("us")){
			url = getString(R.string.google_review);
		}

		AlertDialog alertDialog = new AlertDialog.Builder(this).setIcon(R.drawable.icon)
				
				.setTitle(R.string.review_title)
				
				.setMessage(getString(R.string.review_message).replace("#n", "\n").replace("####", url))
				
				.setPositiveButton(url, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						push_google();
					}
				})
				
				.setNegativeButton(R.string.episode_dialog_no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						return_title();
					}
				}).create();

		A_Util.set_dialog_font(this, alertDialog).show();		
	}
	
	public void push_google() {
		String url = getString(R.string.google_japan_url);
		if(A_PointSystem.check_application_type(this).equals("amazon")){
			url = getString(R.string.amazon_url);
		}else if(A_PointSystem.check_application_type(this).equals("us")){
			url = getString(R.string.google_eng_url);
		}
		
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// Started for a result so onActivityResult runs when the user comes back, which leads to
		// the title.
		startActivityForResult(intent, 0);
	}	
	
	@Override
	protected void onActivityResult(int request_code, int result_code, Intent intent) {
		// Request and result codes are ignored; any return goes to the title.
		return_title();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back and Home key-downs are consumed, so the user can move on only through the dialog
		// buttons.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_HOME:
			case KeyEvent.KEYCODE_BACK:
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	private void speak_voice(String voice_name){
		// The raw resource name is the use_head prefix, "_" and the voice name, e.g. prefix "a"
		// gives "a_cv_m_review".
		String voice_name2 = A_NenshoUtil.use_head(this) + "_" + voice_name;
		int resid = getResources().getIdentifier(voice_name2, "raw", getPackageName());
		Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + resid);

		try {
			// Assigned before setDataSource and prepare, so even if one of them throws, the player
			// stays in g_player for return_title to release.
			g_player = new MediaPlayer();

			g_player.setDataSource(getApplicationContext(), uri);

			g_player.prepare();
			g_player.seekTo(0);

			//音量を設定
			g_player.setVolume(1.0f, 1.0f);

			g_player.setLooping(false);

			g_player.start();

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
		
}
