/*
 * Drives one ListView through two levels: categories from episode_category, then the episodes of a
 * chosen category. g_category_mode records the current level, and both the click listener and
 * push_return read it. Tapping a playable episode opens a dialog that compares the points stored
 * in point_system with the points the episode needs. With enough points the player can start
 * NenshoActivity on that episode's total_index. A neutral button leads to the add-on screen
 * whenever the voice purchase check fails. The Back key is swallowed and the screen is kept on
 * while this activity lives.
 */
package jp.torbetra.nensho_fg;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class EpisodeView extends BaseActivity {
	private ListView listView = null;
	/**
	 * total_index of the last tapped episode. nensho_start sends it as the "scenario" extra.
	 */
	private int g_listposition = 0;

	public float disp_w,disp_h;
	
	
	/**
	 * True while the list shows categories, false while it shows episodes.
	 */
	private boolean g_category_mode = true;
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// タイトルなし  
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// 全画面表示 
		Window wnd = getWindow();
		wnd.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
 
        WindowManager wm = wnd.getWindowManager();
        Display disp = wm.getDefaultDisplay();
        
        disp_w = disp.getWidth();
        disp_h = disp.getHeight();

		// タイトル表示
		setContentView(R.layout.episode_layout);

		A_Util.overrideFonts(this,wnd.getDecorView());	
        
        makelistView();
        
        //スクリーンロック禁止
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	}

	/*
	 * 終了処理
	 */
	@Override
	public void onDestroy(){
		super.onDestroy();
		
		//スクリーンロック許可
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}


//******************************************************************
	// リンク動作
	public void push_return(View view){
		// Moves up one level: from episodes back to categories, or from categories to the title
		// screen.
		if(! g_category_mode){
			read_category_item();
		}else{
			//タイトルへ戻る
			return_title();
		}
	}

//******************************************************************

	public void read_category_item(){
		// Set before the adapter is installed, so the next tap is read as a category.
		g_category_mode = true;

		List<CategoryItem> list = new ArrayList<CategoryItem>();

		// DBから項目を呼び出す
		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();

		Cursor c = db.query("episode_category",
				new String[]{"category","category_index","addon"},
				null,
				null,
				null,
				null,
				null);
		c.moveToFirst();
		
		while(c.isAfterLast() == false){

			CategoryItem  item = new CategoryItem();
			item.title = c.getString(0);
			item.no = c.getInt(1);
			// A nonzero addon column turns on the row's key image.
			item.key_img = (c.getInt(2) != 0);
			
			list.add(item);
			c.moveToNext();

		}

		c.close();
		db.close();			
		CategoryItemAdapter adapter = new CategoryItemAdapter(this, 0, list);
		listView.setAdapter(adapter);


	}
	
//******************************************************************
	public void readListItem(int category_no){
		g_category_mode = false;
		
		List<EpisodeItem> list = new ArrayList<EpisodeItem>();

		// DBから項目を呼び出す
		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();

		// Loads every episode in the category, in table order because no ordering is given.
		Cursor c = db.query("episode",
				new String[]{"title","descriptions","total_index","enabled","clear","new"},
				"category = " + category_no,
				null,
				null,
				null,
				null);
		c.moveToFirst();
		
		while(c.isAfterLast() == false){
			EpisodeItem  item = new EpisodeItem();
			item.key_img = false;
			item.new_img = (c.getInt(5) == 0);
			item.title = c.getString(0);
			item.episode = c.getString(1);
			item.no = c.getInt(2);		
			// An episode is playable only when its enabled column reads "0". new = 0 marks it as
			// new.
			item.play_ok = c.getString(3).equals("0");
			
			list.add(item);
			c.moveToNext();

		}

		c.close();
		db.close();			
		EpisodeItemAdapter adapter = new EpisodeItemAdapter(this, 0, list);
		listView.setAdapter(adapter);
	}

//******************************************************************
	
	public void makelistView(){
		listView = (ListView)this.findViewById(R.id.episode_view);
    	listView.setScrollingCacheEnabled(false);
    	listView.setCacheColorHint(0);
    	listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    	listView.setClickable(true);
    	listView.setFocusable(true);
    	listView.setFocusableInTouchMode(true);
    	listView.setSoundEffectsEnabled(false);
    	listView.setItemsCanFocus(true);
    				
    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    					
    				// The level flag decides how the tapped item is cast. Episodes that are not
    				// playable ignore the tap.
    				if(g_category_mode){
    					CategoryItem item = (CategoryItem)listView.getItemAtPosition(position);
    					readListItem(item.no);

    				}else{
    					EpisodeItem item = (EpisodeItem)listView.getItemAtPosition(position);
    					// Stored in a field because nensho_start runs later, from the dialog
    					// button.
    					g_listposition = item.no;
    					if(item.play_ok) showAlert(item.title,item.episode,g_listposition,item);

    				}
    			}
    		});
    	
    	read_category_item();
	}
	
//******************************************************************

	public void showAlert(String title,String message,int scenario_id,final EpisodeItem item){
        final AlertDialog.Builder ad = new AlertDialog.Builder(this);

        
    	SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();

    	int point = 0;
    	
    	int category = 0;
    	int ok_point = 0;
    	
    	// Reads the episode's category and required points. Category 1 is mapped to 0, so
    	// categories 0 and 1 share point_system row 0.
    	Cursor tp = db.query("episode",
    			new String[]{"category","point"},
    			"total_index = " + String.valueOf(scenario_id),
    			null,
    			null,
    			null,
    			null);
		tp.moveToFirst();
		
		if(tp.isAfterLast() == false){
			category = tp.getInt(0);
			ok_point = tp.getInt(1);	
			if(category == 1) category = 0;
		}
		tp.close();
    	
    	//ポイント取得
		Cursor pt = db.query("point_system",
				new String[]{"point"},
				"point_system = " + category,
				null,
				null,
				null,
				null);
		pt.moveToFirst();
		if(pt.isAfterLast() == false){
			point = pt.getInt(0);
		}
		pt.close();
		
		// The first episode shows the first-guide text in place of its description until at least
		// 1 point is held. point stays 0 when no point_system row exists.
		if((scenario_id == 1) && (point < 1)){
			message = getString(R.string.first_guide).replace("#n","\n");
		}
	
		// The new mark is cleared in saved data, in the table and in the item as soon as the
		// dialog opens, whatever the player then chooses.
		A_Data.saveBooleanData(this, "episode_new_" + item.no, false);
    	
    	//new画像OFF
    	A_DB.execute_sql(this, "update episode set new = -1 where total_index = " + scenario_id);
    	
    	item.new_img = false;
    	
      	//ダイアログレイアウト呼び出し
      	ViewGroup root = (ViewGroup)findViewById(R.id.episode_aleart_layout);

    	View v_message =getLayoutInflater().inflate(R.layout.episode_alert,root);
      	
    	TextView episode_message = (TextView)v_message.findViewById(R.id.episode_message);
    	TextView episode_appendix1 = (TextView)v_message.findViewById(R.id.episode_appendix1);
    	TextView episode_appendix2 = (TextView)v_message.findViewById(R.id.episode_appendix2);
  
		Typeface typeface = A_PointSystem.get_language_font(this);
    	episode_message.setTypeface(typeface);
    	episode_appendix1.setTypeface(typeface);
    	episode_appendix2.setTypeface(typeface);
    	
		//改行設定
		message = message.replace("#n", "\n");

        db.close();
        
        String key_str = (String)getText(R.string.episode_dialog_yes);
        boolean flg = A_DB.check_voice_purchase(this, item.no);
       
		// With enough points, the start button is offered. An unpurchased episode numbered above 1
		// shows a note that the full voice needs an extra purchase. Episode 1 counts as purchased,
		// so it gets no add-on button.
		if(point >= ok_point){
			
			episode_message.setText(message);
			if(flg){
				episode_appendix1.setText("");
				episode_appendix2.setText("");
			}else if(item.no > 1){
				episode_appendix1.setText("※享受全语音");
				episode_appendix2.setText("需额外购买。");
			}else{
				flg = true;
				episode_appendix1.setText("");
				episode_appendix2.setText("");
			}
			
		}else{
			// An empty key_str removes the start button. The appendix shows the missing points:
			// with ok_point 30 and point 12, it shows 18.
			key_str = "";
			episode_message.setText(message);
			episode_appendix1.setText(getText(R.string.episode_start));
			episode_appendix2.setText(getText(R.string.episode_ato).toString() + String.valueOf(ok_point - point) + getText(R.string.episode_point).toString());
		}
		
        AlertDialog alert = ad.create();
        alert.setIcon(R.drawable.icon);
        alert.setTitle(title);
        alert.setView(v_message);
	    // Not cancelable, so only a button closes the dialog.
	    alert.setCancelable(false);
	    
    	if(! key_str.equals("")){
	    	alert.setButton(DialogInterface.BUTTON_POSITIVE, key_str,
		    new DialogInterface.OnClickListener()
		    {
			    public void onClick(DialogInterface dialog, int which)
			    {
		    		dialog.dismiss();
		    		nensho_start();
			    }
		    });
    	}

    	alert.setButton(DialogInterface.BUTTON_NEGATIVE,getText(R.string.episode_dialog_no),
	    new DialogInterface.OnClickListener()
	    {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
	    });
    	
    	
		// Shown whenever the purchase check failed, including when the player lacks points.
		if (! flg) {
			alert.setButton(DialogInterface.BUTTON_NEUTRAL, getText(R.string.episode_dialog_addon),
				new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					addon_view();
				}
			});
		}
		A_Util.set_dialog_font(getApplicationContext(), alert).show();
	}

    private void addon_view(){
		// Opens the add-on screen and finishes this one.
		Intent intent = new Intent(this, AddonView.class);
	    startActivity(intent);
	    finish();
    }
    
    public void nensho_start(){	    	
    	// Disables the list so no more taps are handled while this activity finishes.
    	listView.setClickable(false);
    	listView.setEnabled(false);
       
    	Intent intent = new Intent(this, NenshoActivity.class);
    	intent.putExtra("scenario_mode", "scenario");
    	intent.putExtra("scenario", g_listposition);
    	startActivity(intent);
    	finish();
	}

//******************************************************************
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Consumes Back key presses. Leaving goes through push_return or the menu dialog.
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
	 * Confirmation dialog. Yes returns to the title screen.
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
		// Opens the title screen and finishes this activity.
		Intent intent = new Intent(this, TitleActivity.class);
		startActivity(intent);
		finish();

	}

//******************************************************************

}
