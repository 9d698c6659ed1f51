/*
 * Shows a per-character list of collected voice lines read from the SQLite database, lets the user
 * pick a character tab, play a line, and switch a line's on/off flag, and links to the title,
 * gallery, stamp and past screens. onResume runs view_did_load, which wires the buttons, locks
 * tabs whose addon is not enabled, and builds the list through click_voicelist and makelistView.
 * read_list_item fills the shared list from table voice_collection_<g_mode> and attaches a new
 * CollectionItemAdapter. Row clicks play a voice file through g_voice_player, and toggle clicks
 * rewrite on_off; both then re-read the data. The player exists only between onResume and onPause.
 */
package jp.torbetra.nensho_fg;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CollectionActivity extends Activity{

	
	private CollectionItemAdapter adapter;
	
	private ListView listView = null;
	/**
	 * Backing list handed to each new CollectionItemAdapter; read_list_item clears and refills it
	 * in place.
	 */
	List<CollectionItem> list = new ArrayList<CollectionItem>();
	
	/**
	 * Created in view_did_load and released in onPause, so speak_voice and voice_stop may only run
	 * while the activity is resumed.
	 */
	private MediaPlayer g_voice_player = null;
	/**
	 * Index of the selected character tab; it picks the table voice_collection_<g_mode>, the
	 * highlighted tab and the voice folder traning/<g_mode>.
	 */
	private int g_mode = 0;
	
	/**
	 * These four arrays are parallel: index i of each describes the same tab, so they must keep
	 * the same length and order.
	 */
	private final int[] voice_tab = { R.id.voice0,R.id.voice1,R.id.voice2,R.id.voice3,R.id.voice4 };
	private final String[] voice_addon = { "","Cos_10_Touma","Cos_20_Ryuji", "Cos_40_Shinobu" , "cos_manato_0"};
	private final int[] voice_name = { R.string.kei, R.string.toma, R.string.ryuji, R.string.shinobu,R.string.manato };
	private final boolean[] tab_gone = { false,false,false,false,false };

	private String g_lang = "ja";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Volume keys then adjust the music stream, which MediaPlayer uses by default.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        A_Util.getDisplaySize(CollectionActivity.this);
        //言語切り替え
		A_PointSystem.change_language_mode(CollectionActivity.this);

		setContentView(R.layout.collection_layout);

		Intent intent = getIntent();
		if(intent != null){
			String param = intent.getStringExtra("key");
			if(param != null){
				// The extra "key" must be a decimal string such as "2"; any other text makes
				// parseInt throw and the activity fails to start.
				g_mode = Integer.parseInt(param);
			}			
		}
	}

	

	@Override
	public void onResume() {
		// The whole screen is rebuilt on every resume, which also recreates the player released in
		// onPause.
		super.onResume();
		MyLog.show(this, "onRsume");
		view_did_load();
	}
	@Override
	public void onPause() {
		super.onPause();
		if (g_voice_player != null) {
			g_voice_player.release();
			g_voice_player = null;
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
		
	private void view_did_load() {
	
		
		//言語型取得
		g_lang = A_NenshoUtil.use_head(CollectionActivity.this);

		Button HomeReturn = (Button)findViewById(R.id.HomeReturn);
		HomeReturn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish_collection();
			}
		});



		// A fresh player is needed here because onPause released and nulled the previous one.
		g_voice_player = new MediaPlayer();

		//タブのボタンの処理
		for(int i=0;i<voice_tab.length;i++){
			Button tmp_button = (Button) findViewById(voice_tab[i]);
			final String find_addon =voice_addon[i];
			// Reads addon_1.enabled for this tab's addon code; in that column "0" means the addon
			// is available.
			String tmp_value = A_DB.return_sql_result(this, "addon_1", "enabled", "addon_code = '" + find_addon + "'");
			// The last tab counts as unlocked if any of its four addon codes matches, so its
			// single voice_addon entry is not used for the lookup.
			if(i==voice_tab.length-1) tmp_value = A_DB.return_sql_result(this, "addon_1", "enabled", "addon_code = 'cos_manato_0' or addon_code = 'cos_manato_1' or addon_code = 'cos_manato_2' or addon_code = 'cos_manato_3';");
			// Tab 0 is always usable; any other tab needs enabled equal to "0", and a missing row
			// (null) locks it.
			if(i == 0 || (tmp_value != null && tmp_value.equals("0"))){
				tmp_button.setTextColor(Color.rgb(255, 255, 255));
				tmp_button.setEnabled(true);
				tmp_button.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						click_voicelist(v);
					}
				});
				tmp_button.setText(voice_name[i]);
			}else{
				// A locked tab is either hidden or shown greyed with the not-purchased label and
				// no listener.
				if(tab_gone[i]){
					tmp_button.setVisibility(View.GONE);
				}else{
				tmp_button.setTextColor(Color.rgb(221, 221, 221));
				tmp_button.setOnClickListener(null);
				tmp_button.setEnabled(false);
				tmp_button.setText(R.string.not_purchase);
				}
			}
		}
		final Button gallary = (Button) findViewById(R.id.gallary);
		gallary.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gallary_fragment();
			}
		});
		
		final Button stamp = (Button) findViewById(R.id.stamp);
		stamp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stamp_fragment();
			}
		});
		
		final Button past = (Button) findViewById(R.id.past);
		past.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				past_fragment();
			}
		});
		//声のリストボタン
		click_voicelist();
		
		makelistView();

	}

	private void finish_collection(){
		// Returns to the title screen and finishes, so this activity is not left on the back
		// stack.
		Intent intent = new Intent(this,TitleActivity.class);
		startActivity(intent);
	    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		finish();
	}

	/**
	 * Shared by every row's toggle button; the adapter attaches it only to rows that may be
	 * toggled.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
	     public void onClick(View v) {
	          toggle_push(v);
	     }
	};

	//ボイスセレクトのボタン処理
	android.widget.AdapterView.OnItemClickListener list_listener= new AdapterView.OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Locked rows ignore clicks. Otherwise the current voice stops, the row's voice name
			// is looked up by total_index, and the file plays.
			CollectionItem item = (CollectionItem) listView.getItemAtPosition(position);
			if(!item.enabled) return;
			voice_stop();
			SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
	        Cursor cursor = db.query("voice_collection_"+g_mode, new String[] { "voice" }, "total_index = " + item.voice_total_num , null, null, null, null);
		    cursor.moveToFirst();
		    if (!cursor.isAfterLast()) {
			    MyLog.show(this,"traning/"+g_mode+"/"+ g_lang+"_"  + cursor.getString(0).toLowerCase(Locale.US));	
		    	// Example: with g_mode 2, g_lang "ja" and voice "Abc", the path is
		    	// traning/2/ja_abc; speak_voice then adds the folder and the .ogg extension.
		    	speak_voice("traning/"+g_mode+"/"+ g_lang+"_"  + cursor.getString(0).toLowerCase(Locale.US));
				//既読をつける
			    item.new_img = false;
			    A_NenshoUtil.save_voice_collection(CollectionActivity.this,g_mode +"", "new", item.voice_total_num + "", "-1");
				A_NenshoUtil.update_voice_collection(CollectionActivity.this,g_mode +"" );
	    		adapter.notifyDataSetChanged();
			}
		    cursor.close();
			db.close();
		}
	};

	/**
	 * The button's tag holds the row's total_index as a string, set by the adapter.
	 */
	public void toggle_push(View v){

		int total_num = Integer.parseInt((String) v.getTag());

		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
        Cursor cursor = db.query("voice_collection_"+g_mode, new String[] { "on_off" }, "total_index = " + total_num , null, null, null, null);
	    cursor.moveToFirst();
	    if (!cursor.isAfterLast()) {
			// Flips the stored flag. A stored 0 becomes 1, and "-1" is saved. Any nonzero value
			// becomes 0, and "0" is saved. read_list_item shows the toggle as checked when the
			// stored value is 0.
			int on_off =  (cursor.getInt(0)!=0) ? 0:1;
			// The database is closed before the save helpers run, so only one connection is open
			// at a time.
			cursor.close();
			db.close();
			
			A_NenshoUtil.save_voice_collection(CollectionActivity.this,g_mode+"", "on_off", total_num+"", (on_off != 0) ?   "-1" : "0");
			A_NenshoUtil.update_voice_collection(CollectionActivity.this,g_mode+"");
	    }else{
	    	cursor.close();
			db.close();
		}
	    // Keeps the scroll position across the rebuild: it records the first visible index and its
	    // pixel offset, then restores both. A toggle can only be clicked from a visible row, so
	    // child 0 exists.
	    int index = listView.getFirstVisiblePosition();
	    int y =listView.getChildAt(0).getTop();
	    read_list_item();
	    adapter.notifyDataSetChanged();
	    listView.setSelectionFromTop(index, y);
		
	}
	
	
	/**
	 * Rebuilds list from the database and sets a new adapter. Clicks and toggles call it again so
	 * the rows match the stored data.
	 */
	public void read_list_item(){

		//リストクリア
		list.clear();

		
		//ユーザーネーム
		String user_name = A_NenshoUtil.load_profile(CollectionActivity.this, "user_name", "");

		//言語
		int language_mode = Integer.parseInt(A_NenshoUtil.load_profile(this, "language_mode", A_PointSystem.get_language_mode(this) + "" ));
		
		//セレクトするカラム
		String select_column =  this.getString(R.string.tb_serifu);
		
		//トリガーのaddon一覧を取得　without_enabledに含まれていればenabled = 0
		Map<String,String> without_enabled = new HashMap<String,String>();
		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
		// Collects every addon code whose enabled value is 0, meaning owned, for the product check
		// below.
		Cursor cur = db.rawQuery("select addon_code from addon_1 where enabled = 0 and addon_code is not null ;", null);
		for(cur.moveToFirst();!cur.isAfterLast();cur.moveToNext()){
			String product_id = cur.getString(cur.getColumnIndex("addon_code"));
			without_enabled.put(product_id,"0");
		}
		cur.close();
		
		// The left join adds the episode clear value by level. Rows with level 99 or above, or
		// voice_index 999 or above, are skipped, and rows are sorted by total_index.
		Cursor cursor = db.rawQuery("select vc.* ,ep.clear from voice_collection_" + g_mode + " as vc left join episode as ep on vc.level = ep.total_index where level < 99 and  vc.voice_index < 999 order by total_index", null);
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			CollectionItem item = new CollectionItem();

			item.voice_num = cursor.getInt(cursor.getColumnIndex("voice_index"));
			
			// The text column name comes from a string resource, so each locale can read its own
			// column. Any "$$$$" in it is replaced by the stored user name.
			item.title = (cursor.getString(cursor.getColumnIndex(select_column))).replace("$$$$",user_name);
			item.type = cursor.getString(cursor.getColumnIndex("voice"));
			item.voice_total_num = cursor.getInt(cursor.getColumnIndex("total_index"));
			String product_id = cursor.getString(cursor.getColumnIndex("product_id"));

			
			// An unlocked row needs clear 0 and enabled 0. If it also has a product_id, that
			// product must be among the owned addons.
			if(product_id !=null && !product_id.equals("")){
				item.enabled = without_enabled.get(product_id) != null && without_enabled.get(product_id).equals("0") && cursor.getInt(cursor.getColumnIndex("clear")) ==0 && cursor.getInt(cursor.getColumnIndex("enabled")) == 0;
			}else{
				item.enabled = cursor.getInt(cursor.getColumnIndex("clear"))==0 && cursor.getInt(cursor.getColumnIndex("enabled")) == 0;
			}

			// Stored 0 in new means an unread line, and 0 in on_off means switched on.
			item.new_img = (cursor.getInt(cursor.getColumnIndex("new"))==0);
			item.on_off = (cursor.getInt(cursor.getColumnIndex("on_off"))==0);
			item.listener = listener;
			list.add(item);
			cursor.moveToNext();
		}
		cursor.close();
		db.close();

		// A new adapter is attached each time, so notifyDataSetChanged on an older adapter no
		// longer affects the list.
		adapter = new CollectionItemAdapter(CollectionActivity.this, 0, list);
		listView.setAdapter(adapter);
	}

	/**
	 * Sets up the list view and its row listener, then loads the rows. click_voicelist calls it on
	 * every tab change.
	 */
	public void makelistView(){
		listView = (ListView) findViewById(R.id.collection_view);
		listView.setScrollingCacheEnabled(false);
		listView.setCacheColorHint(Color.TRANSPARENT);		
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setClickable(true);
		listView.setFocusable(true);
		listView.setFocusableInTouchMode(true);
		listView.setSoundEffectsEnabled(false);
		listView.setItemsCanFocus(true);
		listView.setOnItemClickListener(list_listener);
		
		read_list_item();
	}
	
	
	
	
	/**
	 * Plays filesDir/voice/<head>/<name>.ogg, where the head comes from use_head and the name is
	 * lower-cased. Any failure, such as a missing file, is caught, and nothing plays.
	 */
	private void speak_voice(String voice){
		try {

			g_voice_player.reset();

			String file_name = voice.toLowerCase(Locale.US);

			String file_path = this.getFilesDir().getPath() + "/voice/" + A_NenshoUtil.use_head(CollectionActivity.this) +"/";

			String file = "";
			
			file = file_path + file_name + ".ogg";
			
			MyLog.show(this,file);
			// 声再生
			FileInputStream fis = new FileInputStream(file);
			g_voice_player.reset();
			g_voice_player.setDataSource(fis.getFD());
			// prepare is synchronous, so the stream can be closed once the player holds the
			// descriptor.
			g_voice_player.prepare();
			fis.close();
			g_voice_player.seekTo(0);
			g_voice_player.setVolume(1.0f, 1.0f);
			g_voice_player.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * Needs g_voice_player to be non-null, which holds between onResume and onPause.
	 */
	private void voice_stop() {

		if (g_voice_player.isPlaying()) {
			g_voice_player.stop();
			g_voice_player.setOnCompletionListener(null);
		}
	}
	
	/**
	 * Each tab button's tag holds its mode index as a decimal string.
	 */
	public void click_voicelist(View v){
		g_mode = Integer.parseInt(v.getTag().toString());
		click_voicelist();
	}
	
	//声リストの処理
		public void click_voicelist(){
			// All five tabs are first enabled and greyed, except those tagged "999", which keep
			// their colour. The tab for g_mode is then made white and disabled to mark it as
			// selected.
			final String pre = A_NenshoUtil.get_language_head(this) + "_traning_" + g_mode;

			
			final Button voice0 = (Button) findViewById(R.id.voice0);
			final Button voice1 = (Button) findViewById(R.id.voice1);
			final Button voice2 = (Button) findViewById(R.id.voice2);
			final Button voice3 = (Button) findViewById(R.id.voice3);
			final Button voice4 = (Button) findViewById(R.id.voice4);
			voice0.setEnabled(true);
			if(!voice0.getTag().equals("999")) voice0.setTextColor(Color.rgb(221, 221, 221));
			voice1.setEnabled(true);
			if(!voice1.getTag().equals("999")) voice1.setTextColor(Color.rgb(221, 221, 221));
			voice2.setEnabled(true);
			if(!voice2.getTag().equals("999")) voice2.setTextColor(Color.rgb(221, 221, 221));
			voice3.setEnabled(true);
			if(!voice3.getTag().equals("999")) voice3.setTextColor(Color.rgb(221, 221, 221));
			voice4.setEnabled(true);
			if(!voice4.getTag().equals("999")) voice4.setTextColor(Color.rgb(221, 221, 221));

			// A g_mode outside 0–4 leaves every tab in the reset state.
			switch (g_mode) {

			case 0:
				voice0.setTextColor(Color.WHITE);
				voice0.setEnabled(false);
				break;
			case 1:
				voice1.setTextColor(Color.WHITE);
				voice1.setEnabled(false);
				break;
			case 2:
				voice2.setTextColor(Color.WHITE);
				voice2.setEnabled(false);
				break;
			case 3:
				voice3.setTextColor(Color.WHITE);
				voice3.setEnabled(false);
				break;
			case 4:
				voice4.setTextColor(Color.WHITE);
				voice4.setEnabled(false);
				break;
			default:
				break;
			}

			//ListViewの処理

			makelistView();
			// adapter here is the new one that read_list_item just created.
			adapter.notifyDataSetChanged();
			
		}
		
		//-----------------------------画面遷移--------------------------------------//
		private void gallary_fragment(){
			// Each navigation method starts its target with a fade and finishes this screen.
			Intent intent = new Intent(CollectionActivity.this,GallaryActivity.class);
			startActivity(intent);
		    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			finish();
		}
		private void stamp_fragment(){
			Intent intent = new Intent(CollectionActivity.this,StampActivity.class);
			startActivity(intent);
		    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			finish();
		}
		private void past_fragment(){
			Intent intent = new Intent(CollectionActivity.this,PastActivity.class);
			startActivity(intent);
		    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			finish();
		}
}
