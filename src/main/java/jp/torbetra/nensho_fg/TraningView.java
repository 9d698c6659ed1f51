/*
 * Shows a full-screen list of training categories from the "traning_category" table; tapping a
 * playable row opens a start dialog offering practice, free mode and, on row 0 only, a costume
 * change. g_listposition carries the tapped row from the list click into showAlert and
 * traning_start. traning_start turns that row into a scenario number, launches NenshoActivity or
 * TraningSelectView and finishes. The costume dialog lists "addon_1" rows, saves the chosen
 * position as "costume_type" and then reopens the start dialog. onClick changes the saved count
 * and time values in steps of 10, and set_count and set_time draw them as digit images.
 */
package jp.torbetra.nensho_fg;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TraningView extends  A_PurchaseActivity  {
	private TraningItemAdapter adapter;
	private TraningCostumeItemAdapter costume_adapter;
	private ListView listView = null;
	/**
	 * Row last tapped in the category list; traning_start overwrites it with a scenario number
	 * before sending it in an Intent.
	 */
	private int g_listposition=0;
    public float disp_w;
    public float disp_h;
    private ListView costume_list=null;
    private AlertDialog costume_dialog;
    /**
     * Id of the only options-menu entry, matched in onMenuItemSelected.
     */
    private static final int ID_MENUITEM_EXIT   = 100;
    public int g_disp_w;
    public int g_disp_h;
    /**
     * Both values persist under "traning_time" and "traning_count", and onClick saves them before
     * a training run starts.
     */
    public int g_time=0;
    public int g_count=0 ;
    
    @Override
   public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Window features must be requested before setContentView below, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window win = getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager wm = win.getWindowManager(); 
        Display disp = wm.getDefaultDisplay();
        g_disp_w=disp.getWidth();
    	g_disp_h=disp.getHeight();
    	
    	// A stored value of 0 is treated as unset by the checks that follow.
    	g_count=A_Data.loadIntData(this, "traning_count");
    	g_time=A_Data.loadIntData(this, "traning_time");
        
        // Zero falls back to 120 for the count and 180 for the time, so the ±10 steps in onClick
        // begin from a usable value.
        if (g_count ==0) g_count = 120;
        if (g_time ==0 ) g_time  = 180;
        
        setContentView(R.layout.traning_layout);
        A_Util.overrideFonts(TraningView.this,win.getDecorView());
        
    	// Must follow setContentView, because makelistView looks up R.id.traning_view in that
    	// layout.
    	makelistView();
        // Keeps the display awake while training is chosen; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

          
    }
    
    
    
    public void onDestroy() {
    	super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    
    public void push_return(View v){
    	return_title();
    }


    /**
     * Builds one EpisodeItem per category row in query order, so list positions match row order;
     * an "enabled" value of "0" marks a row playable.
     */
    public void readListItem(){
    
    	List<EpisodeItem> list = new ArrayList<EpisodeItem>();
    	SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
    	Cursor c = db.query("traning_category",new  String[] { "title","enabled"}, null, null, null, null, null);
		c.moveToFirst();
		while(c.isAfterLast() == false){
			EpisodeItem item1 = new EpisodeItem();
			
			item1.title = c.getString(0);
			item1.play_ok =  c.getString(1).equals("0") ;
			// TraningItemAdapter shows the key on rows that are not purchased, and needs an icon name.
			item1.purchased = item1.play_ok;
			item1.icon_name = "";
	    	list.add(item1);
			c.moveToNext();
		}
		
		c.close();
	    // The database from the shared helper is closed after each read; read_costume_list and
	    // push_google follow the same pattern.
	    db.close();
	    adapter = new TraningItemAdapter(this, 0, list);    
	    
	    // Replaces any previous adapter; listView must already be assigned by makelistView.
	    listView.setAdapter(adapter);
    }
    
    
    public void makelistView(){

        listView = (ListView) findViewById(R.id.traning_view);
        listView.setScrollingCacheEnabled(false);
        listView.setCacheColorHint(0);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        listView.setClickable(true);
        listView.setFocusable(true);	
        listView.setFocusableInTouchMode(true);
        listView.setSoundEffectsEnabled(false);
        listView.setItemsCanFocus(true);
        
		// Taps on rows whose play_ok is false do nothing; only playable rows open the start
		// dialog.
		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		   		g_listposition = position;				
		   		EpisodeItem item =(EpisodeItem) listView.getItemAtPosition(g_listposition);

		   		if (item.play_ok){
		   			showAlert();
		   		}
			}
		});

		// Runs last because readListItem sets the adapter on the listView assigned above.
		readListItem();

    }
    
    public void showAlert(){
    	
    	// Row 0 gets three choices and every other row gets only the first two, so choice 2
    	// (costume) can come only from row 0.
    	String [] str_items = {getString(R.string.traning_practice),getString(R.string.traning_free),getString(R.string.costume)};
    	if (g_listposition >0){
    		String [] str = {getString(R.string.traning_practice),getString(R.string.traning_free)};
       		str_items=str;
    	} 
    	
    	int icon= R.drawable.icon;
    	
    	 // できる画像、タイトル表示
    	AlertDialog dialog = new AlertDialog.Builder(this)
    	                  .setIcon(icon)
    	                  .setTitle(R.string.traning_title)
    	                  .setNegativeButton(R.string.traning_cancel, null)  
    	                  .setItems(str_items, new DialogInterface.OnClickListener() {     

    	                    public void onClick(DialogInterface dialog, int which) {

    	                    	// Choice 0 (practice) passes free_mode 1, which leads to
    	                    	// TraningSelectView; choice 1 (free) passes 0, which goes straight
    	                    	// to NenshoActivity.
    	                    	if (which == 0) {
    	                    		dialog.dismiss();
	                        		traning_start(1);
    	                    	} else if (which == 1){
    	                    		dialog.dismiss();
	                        		traning_start(0);
    	                    	}else{
    	                    		show_costume_alert();
    	                    		
    	                    	}
    	               }}).create();
    	           
 	 	dialog = A_Util.set_dialog_font(TraningView.this, dialog);
		dialog.show();    	
    	
    }
    
    /**
     * Creates a new ListView each time the dialog opens; the costume_list and costume_dialog
     * fields keep the latest ones so the click listener and refresh can reach them.
     */
    public void show_costume_alert(){

        costume_list = new ListView(this);
        costume_list.setScrollingCacheEnabled(false);
        costume_list.setCacheColorHint(0);
        costume_list.setBackgroundColor(Color.WHITE);
        costume_list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        costume_list.setClickable(true);
        costume_list.setFocusable(true);
        costume_list.setFocusableInTouchMode(true);
        costume_list.setSoundEffectsEnabled(false);
        costume_list.setItemsCanFocus(true);

        costume_list.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		   		// The picker closes before save_costume opens its confirmation dialog.
		   		costume_dialog.dismiss();
		   		TraningCostumeItem item =(TraningCostumeItem) costume_list.getItemAtPosition(position);
		   		save_costume(position,item.enabled,item.title,item.image_no);
			}
		});
        
        read_costume_list();
        
       	costume_dialog =  new AlertDialog.Builder(this).setNegativeButton(R.string.traning_cancel, null).setView(costume_list).create();
       	costume_dialog = A_Util.set_dialog_font(TraningView.this, costume_dialog);
     	costume_dialog.show();
    }
    
	/**
	 * Fills costume_list from the addon_1 rows; a row's position i, not its total_index, is the
	 * costume index that save_costume stores.
	 */
	public void read_costume_list(){

		List<TraningCostumeItem> list = new ArrayList<TraningCostumeItem>();
	
		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
		Cursor c = db.query("addon_1",new  String[] {"title", "description","icon","enabled","total_index","addon_code","addon_type"}, null, null, null, null, null);
		c.moveToFirst();
		int i=0;
		// The current costume index, 0 when none has been saved.
		int costume= A_Data.loadIntData(this, "costume_type",0);
		
		
		while(c.isAfterLast() == false){
			final TraningCostumeItem item1 = new TraningCostumeItem();
			
			
			item1.title = c.getString(0);
			item1.subtitle= c.getString(1);
			item1.image_no  =getResources().getIdentifier( c.getString(2), "drawable", getPackageName());
			// Unlock state is derived from the row's enabled, total_index and addon_code columns
			// together.
			item1.enabled = A_DB.decode_boolean(c.getString(3),c.getInt(4),c.getString(5));
			item1.addon_type = c.getInt(6);
			item1.addon_code = c.getString(5);
			// The position test below overwrites this flag, so in the end only the row with i ==
			// costume is selected; with costume 2, only the third row is marked.
			item1.selected = (costume == c.getInt(4));
			
	         // The extra note appears only on locked rows from the fifth onward (i > 3); the first
	         // four rows never get it.
	         if ((item1.enabled == false) && (i>3)) {
	        	item1.etc="※可欣赏附加的全语音。";
	         }else{
	        	 item1.etc="";
	         }
	         
    		if(i==costume){
    			item1.selected = true;
    			
    		}else{
    			item1.selected = false;
    		}
    		
    		i++;
    		
	    	list.add(item1);
			c.moveToNext();
			
		}
		c.close();
	    db.close();
		costume_adapter= new TraningCostumeItemAdapter(this, 0, list);    
	    costume_list.setAdapter(costume_adapter);


	}	
   
  
    /**
     * A view with no tag goes to push_google; a tagged view passes its tag text to
     * on_app_purchase.
     */
    public void on_click(View v){
    	if (v.getTag() == null){
    		push_google();
    	}else{
    	    on_app_purchase(v.getTag().toString());
    	}
    }
	
	
	/**
	 * After the parent handles the result, the costume rows are reloaded so unlock changes appear;
	 * this needs costume_list to have been created by show_costume_alert.
	 */
	public void refresh(int result) {
		super.refresh(result);
		read_costume_list();
		costume_adapter.notifyDataSetChanged();
		
	}

	
	/**
	 * Results are not handled here, including those from request codes 0 and 1 used by push_google
	 * and on_click_that.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
	

	
	/**
	 * The saved list position is what traning_start later reads for row 0.
	 */
	private void save_costume(int index,boolean flg,final String title,int icon){
		
		A_Data.saveIntData(this, "costume_type", index);
		show_select_alert(index,title,icon);
	}
	
	/**
	 * Shows a confirmation that cannot be cancelled, with the costume icon and the costume_mes
	 * text where "#" is replaced by the title; OK reopens the start dialog for the same
	 * g_listposition.
	 */
	private void show_select_alert(final int index, final String title, int icon) {

		View costume_view= LayoutInflater.from(this).inflate(R.layout.traning_costume_change, null);
		costume_view.setBackgroundResource(R.drawable.pinkback2);
		ImageView img= (ImageView) costume_view.findViewById(R.id.image);
		
		TextView  main_title    = (TextView ) costume_view.findViewById(R.id.title);
		TextView  sub_title    = (TextView ) costume_view.findViewById(R.id.sub_title);
		
		img.setBackgroundResource(icon);
		
		main_title.setText(R.string.costume_change);
		sub_title.setText(getString(R.string.costume_mes).replace("#", title));
		
		    AlertDialog dialog = new AlertDialog.Builder(this)
		    .setView(costume_view)
			.setCancelable(false)
		    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
		        public void onClick(final DialogInterface dialog, final int whichButton) {
		            dialog.dismiss();
		            showAlert();
		        }})
		    .create();

		    dialog = A_Util.set_dialog_font(TraningView.this, dialog);
		    dialog.show();    
		
	}
	
    public void traning_start(int free_mode){
		// The list is disabled first so another tap cannot start a second launch before finish
		// takes effect.
		listView.setClickable(false);
		listView.setEnabled(false);
		
		Intent intent; 

		// Maps the row to a scenario number: row 0 becomes the saved costume index (default 0),
		// row 1 becomes 100, row 2 becomes 200, and higher rows pass through unchanged, so row 4
		// sends 4.
		switch(g_listposition ){
		case 0:
		   g_listposition = A_Data.loadIntData(this, "costume_type", 0);
		   break;
		case 1:
			g_listposition = 100;
			break;
		case 2:
			g_listposition = 200;
			break;
		default:
			break;	
		}
		
		if(free_mode==0){
			 intent = new Intent(this, NenshoActivity.class);
			 intent.putExtra("scenario_mode","free_mode" );
			 intent.putExtra("scenario",g_listposition);
			 startActivity(intent);
             finish();
		}else{

			 intent = new Intent(this, TraningSelectView.class);
			 intent.putExtra("type",g_listposition );
			 startActivity(intent);
			 finish();
		}

	}
	
	
    public boolean dispatchKeyEvent(KeyEvent ev) {
    	            // Back is consumed on key down, so it never leaves this screen; other keys go
    	            // to the default handling.
    	            if (ev.getAction() == KeyEvent.ACTION_DOWN) {
               	   switch (ev.getKeyCode()) {
    	 
    	                case KeyEvent.KEYCODE_BACK:
    	                    return true;
    	            }
    	        }
    	        return super.dispatchKeyEvent(ev);	
    	    	
    }

    
	/**
	 * Adds the single exit entry and returns true so the menu is shown.
	 */
	public boolean onCreateOptionsMenu(final Menu menu) {
	    super.onCreateOptionsMenu(menu);
	    menu.add(Menu.NONE, ID_MENUITEM_EXIT,   Menu.NONE,   R.string.menu_end).setIcon(R.drawable.cross);
	  
	    return true;
	}
	
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		switch (item.getItemId()){
 		case ID_MENUITEM_EXIT:
			show_dialog();
	        break;//終了
		
	    }
		
        // Returns true for every item id, so no selection is passed on to the parent.
        return true;			
	} 
	
	
	/**
	 * Asks for confirmation before leaving; only "yes" goes back to the title screen.
	 */
	private void show_dialog(){
		
		AlertDialog dialog = new AlertDialog.Builder(this)
						.setTitle(R.string.traning_select_activity_kakunin)
						.setMessage(R.string.traning_select_activity_dialog_title_return)//定型
						.setPositiveButton(R.string.traning_select_activity_yes,new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog,int whichButton){
								dialog.dismiss();
								return_title();

							}
						})
						.setNegativeButton(R.string.traning_select_activity_no,new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog,int whichButton){
								dialog.dismiss();
							}
						})
						.create();
						
 	  dialog = A_Util.set_dialog_font(this, dialog);					
	  dialog.show();

	}
    
    /**
     * Finishing after the start keeps this screen off the back stack.
     */
    private void return_title(){
		 Intent intent = new Intent(this, TitleActivity.class);
		 startActivity(intent);
		 finish();
    }
    

    /**
     * Dispatches on the clicked view's tag, so each view routed here must carry a tag; the tags
     * choose start, cancel or one of four ±10 steps.
     */
    public void onClick(View v){
   
    
    	if (v.getTag().equals("first_button")){
    		// Disabling the button keeps a second tap from launching another run.
    		v.setClickable(false); 
    		// Saved before launching so the next visit loads the adjusted values.
    		A_Data.saveIntData(this,  "traning_count",		g_count);
    		A_Data.saveIntData(this,  "traning_time",			g_time);
    		
    		Intent intent = new Intent(this, NenshoActivity.class);
    		intent.putExtra("scenario_mode","traning" );
    		intent.putExtra("scenario",g_listposition);
    		startActivity(intent);
    		finish();
    	} else if (v.getTag().equals("cancel_button")){
    		 return_title();
    	} else if (v.getTag().equals("count_left")){
    		// The check comes before the add, so a press at 190 gives 200 and a further press
    		// leaves 200; the lower bound at 10 works the same way.
    		if (g_count < 200){
    			g_count += 10;
    		}
    		set_count();
    	} else if (v.getTag().equals("count_right")){
    		if (g_count > 10){
    			g_count -= 10;
    		}
    		set_count();
    	} else if (v.getTag().equals("time_left")){
    		// The 9990 cap keeps the time inside the four digits that set_time draws.
    		if (g_time < 9990){
    			g_time += 10;
    		}
    		set_time();
    	} else if (v.getTag().equals("time_right")){
    		if (g_time > 10){
    			g_time -= 10;
    		}
    		set_time();
    	}
    }

    /**
     * Right-aligns g_time to four characters and gives each digit the drawable t_004_0NN, with a
     * leading space using index 10; character i goes to view time_(3-i). For 180, " 180" sets
     * time_3 to 10, time_2 to 1, time_1 to 8 and time_0 to 0.
     */
    private void set_time() {
    	String str = str_right(""+g_time,4);
		for (int i=0;i<4;i++){
			String str_num = str.substring(i, i+1);
			int num ;
			if (str_num.equals(" ")){
				num = 10;
			}else{
				num = Integer.parseInt(str_num);
			}
			
			int time_resource = getResources().
			getIdentifier(String.format("t_004_0%02d",num), "drawable", getPackageName());
			TextView time_count = (TextView) findViewById(getResources().
					getIdentifier(String.format("time_%d", (3-i)), "id", getPackageName()));
			
			time_count.setBackgroundResource(time_resource);
			
		}
		
	}

	/**
	 * Works like set_time with three digits and views count_(2-i); for 90, " 90" sets count_2 to
	 * 10, count_1 to 9 and count_0 to 0.
	 */
	private void set_count() {
    	String str = str_right(""+g_count,3);
		for (int i=0;i<3;i++){
			String str_num = str.substring(i, i+1);
			int num ;
			if (str_num.equals(" ")){
				num = 10;
			}else{
				num = Integer.parseInt(str_num);
			}
			
			int num_resource = getResources().
			getIdentifier(String.format("t_004_0%02d",num), "drawable", getPackageName());
			TextView count = (TextView) findViewById(getResources().
					getIdentifier(String.format("count_%d", (2-i)), "id", getPackageName()));
			
			count.setBackgroundResource(num_resource);
			
		}
		
	}
    
    /**
     * Pads on the left with len spaces and keeps the last len characters, so short values are
     * right-aligned and long ones lose their leading digits: ("95",3) gives " 95" and ("1234",3)
     * gives "234".
     */
    private  String str_right(String str,int len) {
        String space =  "";
        
            for (int i=0;i< len;i++){
                space += " ";
            }
   
        String s = space + str;
        return s.substring(s.length() - len, s.length());
    }
    
    /**
     * Unlocks the addon_1 row with total_index 1 if one exists, reloads the costume and category
     * lists, then opens the google_japan_url address in a viewer.
     */
    public void push_google(){
		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
		Cursor c = db.query("addon_1",new  String[] {"addon_code"}, "total_index = 1", null, null, null, null);
		c.moveToFirst();
		// Updates only when a row with total_index = 1 exists, and marks it enabled with "0", the
		// flag that A_DB.check_addon_1_purchase and the other reward unlocks use.
		if(c.isAfterLast() == false){
			 A_DB.execute_sql(TraningView.this,"update addon_1 set enabled = '0' where total_index = 1");
		}
		
		c.close();
		db.close();
    	read_costume_list();
    	adapter.notifyDataSetChanged();

		String str = getString(R.string.google_japan_url);
    	Uri uri = Uri.parse(str);
 
    	Intent i = new Intent(Intent.ACTION_VIEW, uri);
    	startActivityForResult(i,0);    	
    }
    
    /**
     * Opens the address held in the "that" string resource, with request code 1.
     */
    public void on_click_that(View v){
		String str = getString(R.string.that);
    	Uri uri = Uri.parse(str);
     	Intent i = new Intent(Intent.ACTION_VIEW, uri);
    	startActivityForResult(i,1);
    	
    }
    
}
