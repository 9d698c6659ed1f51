/*
 * Shows the voice lines stored in the voice_collection table for one of three modes, chosen with
 * the voice0–voice2 buttons. A tap on an unlocked row plays its voice through one shared
 * MediaPlayer and clears its new mark, and toggle_push flips a row's on_off flag. Which rows are
 * unlocked depends on g_clear_level, which onCreate reads once from the episode table before the
 * list is first built. g_mode is static, so the chosen mode carries over to the next time this
 * screen opens. Leaving for the title or gallery screen releases the player and finishes the
 * activity.
 */
package jp.torbetra.nensho_fg;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnCompletionListener so that speak_voice can register this activity to stop the
 * player when a voice ends.
 */
public class CollectionView extends BaseActivity implements MediaPlayer.OnCompletionListener {
	private ListView listView = null;
	private CollectionItemAdapter adapter;
	private MediaPlayer g_voice_player = null;
	/**
	 * Highest cleared total_index. While it stays -1, no row whose level is 0 or higher is
	 * enabled.
	 */
	private int g_clear_level = -1;
	public float disp_w,disp_h;

	/**
	 * Static, so the mode survives finish() and is shared by every instance. The values 0, 1 and 2
	 * match buttons voice0, voice1 and voice2.
	 */
	public static int g_mode = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// タイトルなし  
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
 
		// 全画面表示 
		Window wnd = getWindow();
		wnd.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        WindowManager wm = wnd.getWindowManager();
        Display disp = wm.getDefaultDisplay();
        
        disp_w = disp.getWidth();
        disp_h = disp.getHeight(); 

		// タイトル表示
		setContentView(R.layout.collection_layout);	

		Button voice = (Button)this.findViewById(R.id.voice1);
		// Add-on checks 4 and 5 gate the second and third mode buttons. A failed check makes the
		// button unclickable and labels it "未購入" (not purchased).
		if(! A_DB.check_addon_1_purchase(this, 4)){
			voice.setClickable(false);
			voice.setText("未購入");
		}
		voice = (Button)this.findViewById(R.id.voice2);
		if(! A_DB.check_addon_1_purchase(this, 5)){
			voice.setClickable(false);
			voice.setText("未購入");
		}
		
		A_Util.overrideFonts(this,wnd.getDecorView());
		
		g_voice_player = new MediaPlayer();

		//クリア済みレベル最大値取得
		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
		
		// Sorting by total_index descending puts the highest index among rows with clear = 0
		// first. If no row matches, g_clear_level keeps -1.
		Cursor c = db.query("episode",
				new String[]{"total_index"},
				"clear = 0",
				null,
				null,
				null,
				"total_index desc ");
		c.moveToFirst();
		if(c.isAfterLast() == false){
			g_clear_level = c.getInt(0);
		}
		c.close();
		
		db.close();

		// Runs after g_clear_level is set, because it builds the list and read_list_item compares
		// each row's level against that value.
		click_voicelist();
		

		makelistView();
		
	}

//******************************************************************
	// リンク動作
	public void push_return(View view){
		//タイトルへ戻る
		return_title();
	}

//******************************************************************
	public void toggle_push(View view){
		// The view tag holds the row's total_index as a decimal string.
		String keyString = (String)view.getTag();
		int total_index = Integer.parseInt(keyString);

		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();

		Cursor c = db.query("voice_collection",
			new String[]{"on_off"},
			"total_index = " + total_index + " and mode = " + g_mode,
			null,
			null,
			null,
			null);
		c.moveToFirst();
		if(c.isAfterLast() == false){
			// A stored 0 becomes -1 and any other value becomes 0. read_list_item treats 0 as on.
			String sql = "update voice_collection " +
				"set on_off = " + ((c.getInt(0) == 0) ? -1 : 0) + " " + 
				"where total_index = " + total_index + " and mode = " + g_mode;
			db.execSQL(sql);
		}
		c.close();
		db.close();


		//選択行保存
		int topPosition = listView.getFirstVisiblePosition();
		// The first visible row's position and pixel offset are saved because read_list_item
		// installs a new adapter, which would otherwise reset the scroll.
		int topPositionY = listView.getChildAt(0).getTop();

		read_list_item();//リストを作り直す
		adapter.notifyDataSetChanged();

		//選択行を元に戻す
		listView.setSelectionFromTop(topPosition , topPositionY);

	}

//******************************************************************
	public void read_list_item(){
		List<CollectionItem> list = new ArrayList<CollectionItem>();

		//名前抽出
		String user_name = A_NenshoUtil.load_profile(this, "user_name", "");

		// DBから項目を呼び出す
		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();

		// Takes only rows of the current mode whose level is below 12. The column indices used
		// below follow this array, from 0 (serifu) to 7 (on_off).
		Cursor c = db.query("voice_collection",
				new String[]{"serifu","voice","type","voice_index","total_index","level","new","on_off"},
				"level < 12 and mode = " + g_mode,
				null,
				null,
				null,
				null);
		c.moveToFirst();

		while(c.isAfterLast() == false){

			CollectionItem item = new CollectionItem();
			item.voice_num = Integer.valueOf(c.getInt(3));
			// "$$$$" in the line text is replaced by the user_name saved in the profile.
			item.title = c.getString(0).replace("$$$$", user_name);
			item.type = c.getString(2);
			item.voice_total_num = Integer.valueOf(c.getInt(4));
			// A row unlocks when its level is at most g_clear_level. With g_clear_level 5, level 5
			// is enabled and level 6 is not.
			item.enabled = c.getInt(5) <= g_clear_level;
			// In the new and on_off columns, 0 means true. This screen writes -1 for false.
			item.new_img = (c.getInt(6) == 0);
			item.on_off = (c.getInt(7) == 0);
			list.add(item);
			c.moveToNext();

		}
		c.close();

		db.close();

		// Every call replaces the adapter field, so later notifyDataSetChanged calls reach the
		// newest list.
		adapter = new CollectionItemAdapter(this, 0, list);
		
		listView.setAdapter(adapter);
				
	}

//******************************************************************
	
	public void makelistView(){
		listView = (ListView)this.findViewById(R.id.collection_view);
    	listView.setScrollingCacheEnabled(false);
    	listView.setCacheColorHint(0);
    	listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    	listView.setClickable(true);
    	listView.setFocusable(true);
    	listView.setFocusableInTouchMode(true);
    	listView.setSoundEffectsEnabled(false);
    	listView.setItemsCanFocus(true);
    				
    	// Each call to makelistView installs a new listener, which replaces the previous one.
    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    					
    				CollectionItem item = (CollectionItem)listView.getItemAtPosition(position);
    					
    				if(! item.enabled){
    					//何もしない
    				}else{

	    				//voice停止
	    				voice_stop();
	    					
	    				// DBから項目を呼び出す
	    				SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();

	    				Cursor c = db.query("voice_collection",
	    								new String[]{"voice"},
	    								"total_index = " + String.valueOf(item.voice_total_num) + " and mode = " + g_mode,
	    								null,
	    								null,
	    								null,
	    								null);
	    				c.moveToFirst();
	    				if(c.isAfterLast() == false){
	    					//voice再生
	    					String voice_name = c.getString(0);
	    					// The name is lowercased before lookup. With a "STORAGE:" prefix, only
	    					// the part after it is lowercased, so "STORAGE:Abc" becomes
	    					// "STORAGE:abc" and speak_voice still sees the prefix.
	    					speak_voice(voice_name.startsWith("STORAGE:") ? "STORAGE:" + voice_name.substring("STORAGE:".length()).toLowerCase() : voice_name.toLowerCase());
		    					
	    					//new画像OFF
	    					item.new_img = false;
	    						
	    					// Writing new = -1 keeps the row marked as seen after the list is
	    					// rebuilt. This runs even when speak_voice failed and only logged the
	    					// error.
	    					String sql = "update voice_collection " +
							"set new = -1 " + 
							"where total_index = " + String.valueOf(item.voice_total_num) + " and mode = " + g_mode;
	    					db.execSQL(sql);
	    					adapter.notifyDataSetChanged();
	    				}
	    				c.close();

	    				db.close();
    				}
    			}
    		});
    				
    	read_list_item();
	}
		
//******************************************************************
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Consumes Back key presses, so the screen is left only through push_return, click_event
		// or the menu dialog.
		if(event.getAction() == KeyEvent.ACTION_DOWN) {
			switch(event.getKeyCode()) {
				case KeyEvent.KEYCODE_BACK:
					return true;
			}
		}

		return super.dispatchKeyEvent(event);
	}

	/*
	* メニュー関連
	*/
	private static final int ID_MENUITEM_EXIT		= 100;		// 終了

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		menu.add(0, ID_MENUITEM_EXIT, 0, R.string.menu_end).setIcon(R.drawable.cross);

		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId())
		{
			case ID_MENUITEM_EXIT:
				show_dialog();
				break;
		}

		return true;
	}

	/**
	 * Asks for confirmation. Yes goes to the title screen and No only closes the dialog.
	 */
	private void show_dialog(){
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setTitle(R.string.traning_select_activity_kakunin)                  // ダイアログタイトル
		.setMessage(R.string.traning_select_activity_dialog_title_return)    // 表示メッセージ
		.setPositiveButton(R.string.traning_select_activity_yes,
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					return_title();
				}
			})
			.setNegativeButton(R.string.traning_select_activity_no,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				})
			.create();
		
		A_Util.set_dialog_font(this,dialog).show();
	}

//******************************************************************

	private void return_title(){
		Intent intent = new Intent(this, TitleActivity.class);
		startActivity(intent);
		g_voice_player.release();
		finish();

	}

//******************************************************************
	
	private void speak_voice(String name){
		// language_mode 2 selects the "en_" file prefix. Any other value selects "ja_".
		int select_lng = Integer.parseInt(A_NenshoUtil.load_profile(this, "language_mode", "0"));
		
		try {
			Uri uri = null;
			// Names with "STORAGE:" are files in the app's internal files directory. For example,
			// "STORAGE:abc" with language 2 opens files/en_abc. Other names are looked up as raw
			// resources.
			if(name.startsWith("STORAGE:")){
				name = name.replace("STORAGE:", "");
				name = ((select_lng == 2) ?  "en_" : "ja_") + name;
				
				FileInputStream fin = new FileInputStream(this.getFilesDir() + "/" + name);
				try {
					if(fin != null){
						// reset returns the player to its idle state, because setDataSource is
						// only accepted there, including after an earlier playback.
						g_voice_player.reset();						
						g_voice_player.setDataSource(fin.getFD());
					}
				} finally {
					// The stream is closed once setDataSource has taken its file descriptor.
					fin.close();
				}
			}else{
				name = ((select_lng == 2) ?  "en_" : "ja_") + name;

				// getIdentifier gives 0 when no raw resource has this name.
				int resid = getResources().getIdentifier(name , "raw", getPackageName());
				uri = Uri.parse("android.resource://" + getPackageName() + "/" + resid);
				g_voice_player.reset();							
				g_voice_player.setDataSource(getApplicationContext(), uri);
			}						
			// prepare blocks until the source is ready. start must come after it.
			g_voice_player.prepare();
			g_voice_player.seekTo(0);
			g_voice_player.setVolume(1.0f,1.0f);
			g_voice_player.setLooping(false);
			g_voice_player.setOnCompletionListener(this);
			g_voice_player.start();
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
//******************************************************

	private void voice_stop(){
		// Stops and detaches the listener only while a voice is playing.
		if(g_voice_player.isPlaying()){
			g_voice_player.stop();
			g_voice_player.setOnCompletionListener(null);
		}
	}
	
	/*終了処理*/
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Stops and detaches itself. The next speak_voice resets the player and registers the
		// listener again.
		mp.stop();
		mp.setOnCompletionListener(null);
	}
//******************************************************************
	public void click_voicelist(View view){
		// The button tag holds the mode number as a string.
		String keyString = view.getTag().toString();
		g_mode = Integer.parseInt(keyString);
		
		click_voicelist();
	}
//******************************************************************
	public void click_voicelist(){
		Button v0 = (Button)this.findViewById(R.id.voice0);
		Button v1 = (Button)this.findViewById(R.id.voice1);
		Button v2 = (Button)this.findViewById(R.id.voice2);
		
		// Every button is first reset to enabled and blue. Then the button for g_mode turns white
		// and disabled, so the current mode cannot be picked again. Any other g_mode value leaves
		// all three enabled.
		v0.setEnabled(true);
		v1.setEnabled(true);
		v2.setEnabled(true);
		v0.setTextColor(Color.rgb(10, 123, 255));
		v1.setTextColor(Color.rgb(10, 123, 255));
		v2.setTextColor(Color.rgb(10, 123, 255));
		
		switch(g_mode){
		case 0:
			
			v0.setTextColor(Color.WHITE);
			v0.setEnabled(false);
			break;
		case 1:
			
			v1.setTextColor(Color.WHITE);
			v1.setEnabled(false);
			break;
		case 2:
			
			v2.setTextColor(Color.WHITE);
			v2.setEnabled(false);
			break;
		}
		
		// Rebuilds the list and adapter for the new mode.
		makelistView();
		adapter.notifyDataSetChanged();
	}
//******************************************************************

	public void click_event(View view){
		// Goes to the gallery screen, releasing the player first the same way return_title does.
		Intent intent = new Intent(this, GallaryView.class);
        startActivity(intent);
        g_voice_player.release();
        finish();
	}
//******************************************************************	
	
}
