/*
 * Screen listing past training goals grouped by kind, with buttons that switch to the voice,
 * gallery, stamp or past screens. onCreate only sets up the fullscreen window and layout. onResume
 * calls view_did_load, which wires the buttons and rebuilds the list by reading past_data through
 * read_past_items into a PastAdapter, so the list is reloaded each time the screen resumes. Each
 * navigation starts its target with a fade and finishes this activity.
 */
package jp.torbetra.nensho_fg;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class PastActivity extends BaseActivity {
	private ListView listView = null;
	private PastAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// ヘッダーなくす
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		final Window win = getWindow();
		win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		A_Util.getDisplaySize(this);

		//言語を設定
		A_PointSystem.change_language_mode(this);

		setContentView(R.layout.past_layout);

	}

	@Override
	public void onResume() {
		super.onResume();

		view_did_load();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onStop() {
		super.onStop();

	}



	private void view_did_load() {

		Button return_button = (Button) findViewById(R.id.HomeReturn);
		return_button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish_collection();
			}
		});

		//種類別リストビュー
		makelistView();

		//ボイス
		Button voice_button = (Button) findViewById(R.id.voice);
		voice_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				click_voicelist(v);
			}
		});

		//ギャラリー
		Button gallary_button = (Button) findViewById(R.id.gallary);
		gallary_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gallary_fragment();
			}
		});
		gallary_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				gallary_fragment();
			}
		});

		//スタンプ
		Button stamp_button = (Button) findViewById(R.id.stamp);
		stamp_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				stamp_fragment();
			}
		});

		//過去
		Button past_button = (Button) findViewById(R.id.past);
		past_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				past_fragment();
			}
		});
	}

	private void finish_collection(){

		//ホーム画面へ
		Intent intent = new Intent(this,TitleActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		finish();
	}

	/** The rows of past_data, with a header row (type 999) before each type, in the profile's language. */
	public static List<PastItem> read_past_items(Context context) {
		List<PastItem> items = new ArrayList<>();

		// The A_PointSystem mode is only the default; a stored language_mode profile value takes
		// priority. The mode indexes language_data, so it must be 0 to 5. Modes 1 and 2 both read
		// the en column, and mode 3, for example, reads tw.
		int mode = A_PointSystem.get_language_mode(context);
		mode = Integer.parseInt(A_NenshoUtil.load_profile(context, "language_mode", mode + ""));
		final String[] language_data = { "ja", "en", "en", "tw", "es", "kr" };
		final String data_name = language_data[mode];

		// Starting at -1 guarantees a header before the first row. A header is added whenever type
		// differs from the previous row, so rows must arrive grouped by type. Types 0,0,1 give
		// header(0), row, row, header(1), row, while 0,1,0 would repeat the type 0 header.
		int prev_type = -1;
        // type indexes this array, so it must lie between 0 and 5.
        final String[] string_list = {context.getString(R.string.situp),context.getString(R.string.pushup),context.getString(R.string.squat),context.getString(R.string.backex),context.getString(R.string.past_app_open),context.getString(R.string.past_traning)};
		SQLiteDatabase mDb = A_DB.mDbHelper.getWritableDatabase();
		final Cursor cursor = mDb.query("past_data", new String[]{"past_index", "type", data_name, "goal", "medal"}, null, null, null, null, null );
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {

			final int past_index = cursor.getInt(cursor.getColumnIndex("past_index"));
			final int type= cursor.getInt(cursor.getColumnIndex("type"));
			final int goal = cursor.getInt(cursor.getColumnIndex("goal"));
			final int medal = cursor.getInt(cursor.getColumnIndex("medal"));

			if(prev_type != type){
				prev_type = type;
				PastItem data = new PastItem();
				data.type = 999;
				data.title = string_list[type];
				items.add(data);
			}

			// The localized text is a format string filled with the goal: a pattern containing %d
			// with goal 30 yields that text with 30 in its place.
			String data2 = cursor.getString(cursor.getColumnIndex(data_name));
			final PastItem data3 = new PastItem();
			data3.index=past_index;
			data3.type = type;
			data3.goal = goal;
			data3.medal = medal;
			data3.title = String.format(data2, goal);
			// The running count is stored per type as a string, with "0" when nothing is saved, so
			// every row of one type shows the same count.
			data3.count = Integer.parseInt(A_Data.loadStringData(context, "goal_count_" + type, "0"));
            items.add(data3);
			cursor.moveToNext();
		}

        // Both are closed before returning, so the returned list does not depend on an open
        // cursor.
        cursor.close();
        mDb.close();
		return items;
	}

	public void readPastData() {

		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		List<PastItem> items = read_past_items(this);

		//アダプタ設定
		adapter = new PastAdapter(this, 0, items);
		listView.setAdapter(adapter);
	}

	public void makelistView() {
		listView = (ListView)findViewById(R.id.past_view);


		listView.setScrollingCacheEnabled(false);
		listView.setCacheColorHint(Color.TRANSPARENT); //listviewの背景を透明に
		listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE); //単一選択
		listView.setClickable(false);
		listView.setFocusable(false);
		listView.setFocusableInTouchMode(false);
		listView.setSoundEffectsEnabled(false);
		listView.setItemsCanFocus(true);

		//iconのBitmapを解放
		listView.setRecyclerListener(new AbsListView.RecyclerListener() {
			// A row moving to the scrap heap has any android.R.id.icon image cleared; rows without
			// that view are skipped by the null check.
			@Override
			public void onMovedToScrapHeap(View view){
				ImageView icon = (ImageView)view.findViewById(android.R.id.icon);
				if(icon != null){
					icon.setImageBitmap(null);
					icon.setImageDrawable(null);
				}
			}
		});

		readPastData();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();

		System.gc();
	}

	/**
	 * Back and home presses are consumed on key-down, so leaving the screen goes through the
	 * return or tab buttons.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_HOME:
				case KeyEvent.KEYCODE_BACK:
					return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	private void stamp_fragment(){
		//スタンプ画面へ
		Intent intent = new Intent(this,StampActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		finish();
	}

	private void gallary_fragment(){
		//ギャラリー画面へ
		Intent intent = new Intent(this,GallaryActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		finish();
	}

	/**
	 * Starting this same activity and finishing the current one reloads the list.
	 */
	private void past_fragment(){
		//過去画面へ
		Intent intent = new Intent(this,PastActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		finish();
	}

	/**
	 * The button's tag is passed as the string extra "key"; a missing tag becomes the text "null".
	 */
	private void click_voicelist(View v){
		Intent intent = new Intent(this,CollectionActivity.class);
		intent.putExtra("key", "" + v.getTag());//ボイスタブへ飛ぶタグ
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		finish();
	}
}
