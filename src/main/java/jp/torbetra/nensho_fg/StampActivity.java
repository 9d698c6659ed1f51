/*
 * Shows the stamp collection screen. On create it sets up a full-screen window that keeps the
 * screen on, with the volume keys bound to music, and loads the layout. On each resume it rewires
 * the four buttons and rebuilds the list, grouping the names from a string array three to a
 * GallaryItem row for StampAdapter. Every button starts another screen with a fade and finishes
 * this one. Home and Back key presses are swallowed, so the screen is left only through those
 * buttons.
 */
package jp.torbetra.nensho_fg;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stamps of the collection, three per row, loaded by StampAdapter. Its buttons switch to the
 * other collection screens and finish this one.
 */
public class StampActivity extends BaseActivity {
	private ListView listView = null;
	private StampAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window win = getWindow();
		win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		A_Util.getDisplaySize(this);
		A_PointSystem.change_language_mode(this);
		setContentView(R.layout.stamp_layout);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the listeners and the adapter are created again each time the
		// screen comes back.
		view_did_load();
	}

	private void view_did_load() {
		Button home_button = (Button) findViewById(R.id.HomeReturn);
		home_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish_collection();
			}
		});
		Button voice_button = (Button) findViewById(R.id.voice);
		voice_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				click_voicelist(v);
			}
		});
		Button gallary_button = (Button) findViewById(R.id.gallary);
		gallary_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gallary_fragment();
			}
		});
		Button past_button = (Button) findViewById(R.id.past);
		past_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				past_fragment();
			}
		});

		makelistView();
	}

	//スタンプを3つずつ並べる
	public void makelistView() {
		listView = (ListView) findViewById(R.id.stamp_view);
		String[] stamps = getResources().getStringArray(R.array.stamp_files);
		List<GallaryItem> items = new ArrayList<GallaryItem>();
		// With 7 stamps, rows start at i = 0, 3 and 6. The last row fills only slot 0 with index
		// 6, and its other two slots keep the GallaryItem defaults.
		for (int i = 0; i < stamps.length; i += 3) {
			GallaryItem item = new GallaryItem();
			for (int n = 0; n < 3 && i + n < stamps.length; n++) {
				item.filename[n] = stamps[i + n];
				// no holds the stamp's position in the whole array, not its place within the row.
				item.no[n] = i + n;
			}
			items.add(item);
		}
		adapter = new StampAdapter(this, 0, items);
		listView.setAdapter(adapter);
	}

	private void finish_collection() {
		Intent intent = new Intent(this, TitleActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		finish();
	}

	private void click_voicelist(View v) {
		Intent intent = new Intent(this, CollectionActivity.class);
		// The tag is passed as text, so a view without a tag sends the string "null".
		intent.putExtra("key", "" + v.getTag());
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		finish();
	}

	private void gallary_fragment() {
		Intent intent = new Intent(this, GallaryActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		finish();
	}

	private void past_fragment() {
		Intent intent = new Intent(this, PastActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down of Home or Back is consumed. Their key-up and every other key go to
		// the default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_HOME:
				case KeyEvent.KEYCODE_BACK:
					return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
