/*
 * An Android screen with two views that swap in place: a list of profile settings, and a monthly
 * calendar with a training graph. Profile values are read with A_NenshoUtil.load_profile and
 * written as UPDATE statements on the profile_data table through A_DB.execute_sql. Each settings
 * dialog saves through set_profile_data, which rebuilds the list. The calendar view shares the
 * fields yyyy, MM (zero-based), dd, day_mode and type_mode. make_calendar must set yyyy and MM
 * before set_calendar fills the 6x7 day grid. draw_graph then totals training rows for a window of
 * days ending on dd and hands them to CaloryView.
 */
package jp.torbetra.nensho_fg;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

public class ProfileView extends BaseActivity{
	public static final String USER_ID = "user_id";
	/**
	 * These names serve as profile keys when doOauth loads the stored token pair, and as extra
	 * names when onActivityResult reads the OAuthActivity result.
	 */
	public static final String TOKEN = "token";
	public static final String TOKEN_SECRET = "token_secret";
	public static final String SCREEN_NAME = "screen_name";
	/**
	 * Request code sent with the OAuthActivity launch; onActivityResult saves results only when
	 * this code comes back.
	 */
	public static final int REQUEST = 999;
	private ListView listView = null;
	private ProfileItemAdapter adapter;
	
	private CommonsHttpOAuthConsumer consumer;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Hardware volume keys adjust the music stream while this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    Window window = getWindow();
	    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    setContentView(R.layout.profile_layout);
	    A_Util.overrideFonts(this,window.getDecorView());
	    
	    
	    Button btn = (Button)findViewById(R.id.user_addon);
	    // Without purchase 0, the add-on tab button stops taking clicks and shows a not-purchased
	    // label instead of its text.
	    if( A_DB.check_system_purchase(this, 0) == false ){
	    	btn.setClickable(false);
	    	btn.setText("未購入");
	    }
	    
	    start_profile();
	}
		
	private void start_profile(){
		Button button = (Button) this.findViewById(R.id.HomeReturn);
		// first_start is "0" (also the default when missing) until push_return writes '-1'. On
		// that first run the button reads as a start button and stays disabled until check_data
		// passes.
		if( A_NenshoUtil.load_profile(this, "first_start", "0").equals("0") == true ){
	    	button.setText(R.string.profile_start);
	    	button.setEnabled(false);
	    	button.setClickable(false);
	    }else{
	    	button.setText(R.string.list_return);
	    }
		
		makelistView();
	    // Enables the button only once name, age and weight all hold valid values, so a first run
	    // cannot leave without them.
	    if( check_data() == true ){
	    	button.setEnabled(true);
	    	button.setClickable(true);
	    }
		
	}
	
	/**
	 * On a first run this marks first_start as '-1' and opens EpisodeView; later runs go back to
	 * TitleActivity. Both paths finish this activity.
	 */
	public void push_return(View v){
		if( A_NenshoUtil.load_profile(this, "first_start", "0").equals("0") == true ){
			A_DB.execute_sql(this, "update profile_data set profile_value = '-1' where profile_name = 'first_start';");
			goto_episode();
		}else{
			return_title();
		}
	}
	
	/**
	 * The view tag holds the setting's profile_index: 4 is the alarm, 6 is the sensor. A checked
	 * toggle stores 0 and an unchecked one stores -1, matching the equals("0") tests in
	 * readListItem.
	 */
	public void toggle_push(View v){
		int value = 0;
		ToggleButton tg_bt = (ToggleButton)v ;
		
		String tg = (String)v.getTag();
		int index = Integer.parseInt(tg);
		if( index == 4 ){
			A_DB.execute_sql(this, "update profile_data set profile_value = '"+ (tg_bt.isChecked() == true ? value : -1) +"' where profile_name = 'alarm_flg';");
			if( tg_bt.isChecked() == true ){
				// Alarm scheduling follows the toggle at once, not only after the stored flag is
				// read again.
				A_Alarm.timer_set(this);
			}else{
				A_Alarm.cancel_alerm(this);
			}
		}else if( index == 6 ){
			A_DB.execute_sql(this, "update profile_data set profile_value = '"+ (tg_bt.isChecked() == true ? value : -1) +"' where profile_name = 'sensor_flg';");
		}

	}
	
	
	
	/**
	 * Loads every current setting, then walks each row of the profile table and builds one
	 * ProfileItem per row. The row's profile_index column decides which setting it shows. Finally
	 * it swaps a new adapter into the list.
	 */
	public void readListItem() {
		List<ProfileItem> list = new ArrayList<ProfileItem>();

		String name_str = A_NenshoUtil.load_profile(this, "user_name", "");
		int age_val = Integer.parseInt(A_NenshoUtil.load_profile(this, "user_age", "0"));
		float weight_val = Float.parseFloat(A_NenshoUtil.load_profile(this, "user_weight", "0"));
		
		String twitter_id = A_NenshoUtil.load_profile(this, "twitter_id", "");
		
		// The defaults differ: a missing alarm_flg counts as off ("-1"), while a missing
		// sensor_flg counts as on ("0").
		boolean alarm_flg = A_NenshoUtil.load_profile(this, "alarm_flg", "-1").equals("0");
		String alarm_time = A_NenshoUtil.load_profile(this, "alarm_time", "");
		
		int dificult_level = Integer.parseInt(A_NenshoUtil.load_profile(this, "dificult_level", "0"));
		
		boolean sensor_flg = A_NenshoUtil.load_profile(this, "sensor_flg", "0").equals("0");
		int sensor_level = Integer.parseInt(A_NenshoUtil.load_profile(this, "sensor_level", "0"));
		
		int language_mode = Integer.parseInt(A_NenshoUtil.load_profile(this, "language_mode", "0"));
		
		
		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
		Cursor c = db.query("profile",new String[] {"profile_name","switch","next","profile_index"}, 
				null, null, null, null, null);
				
		c.moveToFirst();
		int index = 0;
		while (c.isAfterLast() == false) {
			ProfileItem item = new ProfileItem();
			String name = c.getString(0);
			// In both the switch and next columns, a stored 0 means true.
			boolean switch_flg = c.getInt(1) == 0 ? true:false; 
			boolean next_flg = c.getInt(2) == 0 ? true:false;
			
			item.title = name;
			item.switch_flg = switch_flg;
			item.next_flg = next_flg;
		    
			index = c.getInt(3);
			switch( index ){
			case 0:
				item.title += " " + getString(R.string.required);
				item.label_data = name_str;
				item.on_pff = null;
				break;
			
			case 1:
				item.title += " " + getString(R.string.required);
				// An unset age (0) shows an empty label rather than "0".
				if( age_val > 0 ){
					item.label_data = "" + age_val;
					item.on_pff = null;
				}else{
					item.label_data = "";
				}
				break;
			
			case 2:
				Locale locale = Locale.getDefault();
		        String lng = locale.getLanguage();
		        // Only the unit shown in the title depends on device language ("en" gives [lb],
		        // any other gives [kg]). The stored weight is displayed as entered, with no
		        // conversion.
		        if( lng.equals("en") ){
		        	item.title += "[lb] " + getString(R.string.required);
		        }else{
		        	item.title += "[kg] " + getString(R.string.required);
		        }
				if( weight_val > 0 ){
					item.label_data = "" + weight_val;
					item.on_pff = null;
				}else{
					item.label_data = "";
				}
				break;
			
			case 3:
				item.label_data = twitter_id;
				item.on_pff = null;
				break;
			
			case 4:
				// alarm_person 0 to 2 picks a character name, added after two spaces. For example,
				// time "07:30" with person 1 shows "07:30" plus two spaces plus the maizono
				// string. Any other value leaves only the spaces.
				int person = A_Data.loadIntData(this, "alarm_person", 0);
				String person_name = "  ";
				switch( person ){
				case 0:
					person_name += getString(R.string.katuragi);
					break;
				case 1:
					person_name += getString(R.string.maizono);
					break;
				case 2:
					person_name += getString(R.string.siba);
					break;
				}
				item.label_data = alarm_time + person_name ;
				item.on_pff = "alarm_flg";
				break;
				
			case 5:
				// 0 shows "Hard" and any other value "Soft", matching level_dialog, where item 0
				// is the hard option.
				item.label_data = (dificult_level == 0 ? "Hard" : "Soft" );
				item.on_pff = null;
				break;	
				
			case 6:
				// sensor_level is stored zero-based and shown one higher. A stored 2 displays as
				// the level string followed by 3.
				item.label_data = getString(R.string.level) + (sensor_level+1);
				item.on_pff = "sensor_flg";
				break;

			case 7:
				// A language_mode outside 0 to 2 leaves label_data unset. Each read also writes
				// the current value back to profile_data.
				switch( language_mode ){
				case 0:
					item.label_data = getString(R.string.language1);
					break;
				case 1:
					item.label_data = getString(R.string.language2);
					break;
				case 2:
					item.label_data = getString(R.string.language3);
					break;
				}
				A_DB.execute_sql(this,"update profile_data set profile_value = '"+ language_mode +"' where profile_name = 'language_mode';");
				break;
			}
			
			// Items whose label_data is still null after the switch are left out of the list.
			if( item.label_data != null ){
				list.add(item);
			}
			c.moveToNext();
		}
		c.close();
		db.close();
		
		// A fresh adapter replaces the old one on every call, so callers that then call
		// notifyDataSetChanged are notifying this new adapter.
		adapter = new ProfileItemAdapter(this, 0, list);
		listView.setAdapter(adapter);
	}
	

	/**
	 * Sets up the list's touch and focus behavior, then fills it through readListItem.
	 */
	public void makelistView() {
		listView = (ListView)this.findViewById(R.id.profile_view);

		listView.setScrollingCacheEnabled(false);
		listView.setCacheColorHint(0x00000000);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	
		listView.setClickable(true);
	    listView.setFocusable(true);
		listView.setFocusableInTouchMode(true);
		listView.setSoundEffectsEnabled(false);
		listView.setItemsCanFocus(true);
		

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked list position becomes the dialog id in onCreateDialog: 0 to 2 text
				// input, 3 Twitter, 4 alarm, 5 level, 6 sensor. This lines up only while list rows
				// come in profile_index order with none dropped. Because showDialog keeps one
				// created dialog per id, each builder runs only the first time its id is shown.
				showDialog(position);
		 	}
		});
		
		readListItem();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			
			// Swallows the back key on press, so the screen can only be left through push_return.
			case KeyEvent.KEYCODE_BACK:
				return true;						
	
			}
		}
		return super.dispatchKeyEvent(event);
	}	
	
	private void  return_title(){
		Intent intent = new Intent(this, TitleActivity.class);
		startActivity(intent);
		finish();
	}

	private void  goto_episode(){
		Intent intent = new Intent(this, EpisodeView.class);
		startActivity(intent);
		finish();
	}
		
	
	/**
	 * Opens OAuthActivity for a result when setup is requested or either stored token is empty.
	 * onCreateDialog always passes true, so it opens whenever a network is available. With no
	 * active network it only shows a toast, and any exception is shown as a toast with its
	 * message.
	 */
	private void doOauth(boolean setup){
		try {
			final String CALLBACKURL = "http://callback.example";
			consumer = new CommonsHttpOAuthConsumer(getString(R.string.consumer_key), getString(R.string.consumer_secret));
	
			String token = A_NenshoUtil.load_profile(this, TOKEN, "");
			String tokenSecret = A_NenshoUtil.load_profile(this, TOKEN_SECRET, "");
			//認証を行う
			if( setup || token.length()<=0 || tokenSecret.length()<=0){
				ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo ni = cm.getActiveNetworkInfo();	        
				if(ni != null){
			        //インターネット接続されている場合の処理
					Intent intent = new Intent(this, OAuthActivity.class);
					intent.putExtra("consumer_key",  getString(R.string.consumer_key));
					intent.putExtra("consumer_secret", getString(R.string.consumer_secret));
					intent.putExtra("callback", CALLBACKURL);
					startActivityForResult(intent, REQUEST);
					
				}
				else{
				    //インターネットに接続されてない場合
					Toast toast = Toast.makeText(this, R.string.netrowktrouble, Toast.LENGTH_LONG);
					toast.show();
				}
			}

		} catch (Exception e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Saves the returned token, secret and screen name into profile_data, then rebuilds the
		// list so the Twitter row shows the new name.
		if( requestCode == REQUEST && resultCode == RESULT_OK){
			String token = data.getStringExtra(ProfileView.TOKEN);
			String token_secret = data.getStringExtra(ProfileView.TOKEN_SECRET);
			String twitter_id = data.getStringExtra(ProfileView.SCREEN_NAME);

			A_DB.execute_sql(this, "update profile_data set profile_value = '"+ token +"' where profile_name = 'token';");
			A_DB.execute_sql(this, "update profile_data set profile_value = '"+ token_secret +"'  where profile_name = 'token_secret';");
			A_DB.execute_sql(this, "update profile_data set profile_value = '"+ twitter_id +"'  where profile_name = 'twitter_id';");

			readListItem();
			adapter.notifyDataSetChanged();
		}
	}
	
				
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Ids 0 to 2 share one text-input builder. Id 3 starts authorization and returns no
		// dialog, and ids above 6 also return null.
		if( id < 3 ){
			// 名前||年齢|体重
			dialog = name_age_weight_dialog(id); 
		}else if( id == 3 ){
			// Twitter
			doOauth(true);

		}else if( id == 4 ){
			// タイマー
			dialog = alarm_dialog();
		}else if( id == 5 ){	
			// レベル
			dialog = level_dialog();
		}else if( id == 6 ){
			// センサー
			dialog = sensor_dialog();	
		}

		return dialog;
	}
		
	private Dialog name_age_weight_dialog(int id){
		// Both lookup arrays are indexed by dialog id. Slot 3 is left at 0, so only ids 0 to 2 can
		// be passed in here.
		int[] layout_type = new int[5]; 
		layout_type[0] = R.layout.dialog_text_edit;
		layout_type[1] = R.layout.dialog_num_edit;
		layout_type[2] = R.layout.dialog_num_decimal_edit;
		layout_type[4] = R.layout.dialog_time_edit;

		int[] title_text = new int[5]; 
		title_text[0] = R.string.profile_name;
		title_text[1] = R.string.profile_age;
		title_text[2] = R.string.profile_weight;
		title_text[4] = R.string.profile_time;
		
		LayoutInflater factory = LayoutInflater.from(this);
		final View inputView = factory.inflate(layout_type[id], null);
		// The id is stored on the view so the positive-button handler can recover it.
		inputView.setTag("" + id);
		final EditText edit_text = (EditText)inputView.findViewById(R.id.dialog_edittext);

		final AlertDialog alertDialog = new AlertDialog.Builder(this)
		.setIcon(R.drawable.icon)
		.setTitle(title_text[id])
		.setView(inputView)
		.create();
		
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.yes), new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int whichButton) {
	    		int id = Integer.parseInt((String)inputView.getTag()); 
	    		// Only ids 0 to 2 save. The trimmed text goes to set_profile_data, which ignores
	    		// empty input.
	    		if( id <3  ){
	    			String text_data = edit_text.getText().toString().trim();
	    		    set_profile_data( text_data, id);
	    		}
	    	}
	    });

		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getText(R.string.no), new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int whichButton) {
               /* User clicked Cancel */
           }
        });
		
		// Asks the dialog window to show the soft keyboard once the field gains focus.
		edit_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			 @Override
			 public void onFocusChange(View v, boolean hasFocus) {
				  if (hasFocus) {
					  alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				  }
			 }
		});
		
	    return A_Util.set_dialog_font(this,alertDialog);
	}
	
	private Dialog alarm_dialog(){
		LayoutInflater factory = LayoutInflater.from(this);
		final View inputView = factory.inflate(R.layout.dialog_time_edit, null);
		final TimePicker time = (TimePicker)inputView.findViewById(R.id.dialog_timer);
		
      	// The picker starts at the current time in 24-hour mode. A stored alarm_time such as
      	// "07:05" then replaces it with hour 7 and minute 5.
      	time.setIs24HourView(true);
      	Calendar calendar_alarm = Calendar.getInstance();
      	calendar_alarm.setTimeInMillis( System.currentTimeMillis() );
      	int hour = calendar_alarm.get(Calendar.HOUR_OF_DAY);
      	int min_time = calendar_alarm.get(Calendar.MINUTE);
      	time.setCurrentHour(hour);
      	time.setCurrentMinute(min_time);
      	
      	// 設定時間を読み込む
		String time_str = A_NenshoUtil.load_profile(this, "alarm_time", "").trim();
		if( time_str.length() > 0 ){
			time.setCurrentHour(Integer.parseInt(time_str.split(":")[0]));
			time.setCurrentMinute(Integer.parseInt(time_str.split(":")[1]));
		}
		
		final RadioGroup rg = (RadioGroup)inputView.findViewById(R.id.radioGroup1);
		final RadioButton rd1 = (RadioButton)rg.findViewById(R.id.radio1);
		final RadioButton rd2 = (RadioButton)rg.findViewById(R.id.radio2);
		
		// Voices 1 and 2 each need their own add-on purchase (4 and 5). Unpurchased ones are
		// disabled and relabeled.
		if( A_DB.check_addon_1_purchase(this, 4) == false ){
			rd1.setEnabled(false);
			rd1.setText("未購入");
		}
		if( A_DB.check_addon_1_purchase(this, 5) == false ){
			rd2.setEnabled(false);
			rd2.setText("未購入");
		}
		
		int person = A_Data.loadIntData(this, "alarm_person", 0);
		// alarm_person indexes the three radio ids. A value outside 0 to 2 throws
		// ArrayIndexOutOfBoundsException.
		rg.check( new int[]{ R.id.radio0, R.id.radio1, R.id.radio2 }[person] );
		
		
		  final AlertDialog alertDialog = new AlertDialog.Builder(this)
	        .setIcon(R.drawable.icon)
	        .setTitle(R.string.profile_time)
	        .setView(inputView)
	        .setPositiveButton(getText(R.string.yes), new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
					int hour = time.getCurrentHour();
					int minute = time.getCurrentMinute();
					int select = rg.getCheckedRadioButtonId();
					
					// Maps the checked radio id back to the 0 to 2 voice index stored as
					// alarm_person.
					switch( select ){
					case R.id.radio0:
						select = 0;
						break;
					case R.id.radio1:
						select = 1;
						break;
					case R.id.radio2:
						select = 2;
						break;
					}
	            	
					// Zero-pads the time, so 7 and 5 become "07:05", the form that the parser
					// above and the list label expect.
					set_timer(String.format("%02d:%02d", hour , minute ),select);
	            }
	        })
	        .setNegativeButton(getText(R.string.no), new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
	            }
	    	})
	    	.create();
		
		
	    return A_Util.set_dialog_font(this,alertDialog);
	}
	
	/**
	 * Stores the voice first and reschedules if the alarm is on. That timer_set runs before the
	 * new time is written. Case 4 of set_profile_data then cancels and sets the alarm again after
	 * the write.
	 */
	private void set_timer(String time, int select ){
		A_Data.saveIntData(this, "alarm_person", select);
		if( A_NenshoUtil.load_profile(this, "alarm_flg", "-1").equals("0") == true ){
			A_Alarm.timer_set(this);
		}		
		
		set_profile_data( time, 4);
	}
	
	
	private Dialog level_dialog(){
		String[] str_items = {
				getString(R.string.profile_hard), 
				getString(R.string.profile_soft)};

		AlertDialog alertDialog = new AlertDialog.Builder(this)
	    .setIcon(R.drawable.icon)
	    .setTitle(R.string.profile_level)
	    .setItems( str_items, new DialogInterface.OnClickListener(){
	        public void onClick(DialogInterface dialog, int which){
	        	// which 0 (hard) or 1 (soft) is stored as the text "0" or "1".
	        	set_profile_data( ""+which, 5);
	        }
	    }).create();
		
	    return A_Util.set_dialog_font(this,alertDialog);
	}
	
	private Dialog language_dialog(){
		String[] str_items = {
			getString(R.string.language1),
			getString(R.string.language2),
			getString(R.string.language3)};

		AlertDialog alertDialog = new AlertDialog.Builder(this)
	    .setIcon(R.drawable.icon)
	    .setTitle(R.string.language)
	    .setItems( str_items, new DialogInterface.OnClickListener(){
	        public void onClick(DialogInterface dialog, int which){
	        	// Stores 0 to 2. Case 7 of set_profile_data then restarts this screen.
	        	set_profile_data( ""+which, 7);
	        }
	    }).create();
		
	    return A_Util.set_dialog_font(this,alertDialog);
	}
	
	private Dialog sensor_dialog(){
		String[] str_items = {
				getString(R.string.level) + 1, 
				getString(R.string.level) + 2, 
				getString(R.string.level) + 3, 
				getString(R.string.level) + 4, 
				getString(R.string.level) + 5};

		AlertDialog alertDialog = new AlertDialog.Builder(this)
	    .setIcon(R.drawable.icon)
	    .setTitle( R.string.sensor_level)
	    .setItems( str_items, new DialogInterface.OnClickListener(){
	        public void onClick(DialogInterface dialog, int which){
	        	// Stores the zero-based choice 0 to 4; readListItem shows it one higher.
	        	set_profile_data( ""+ which, 6);
	        }
	    }).create();
		
	    return A_Util.set_dialog_font(this,alertDialog);
	}

	

	/**
	 * Empty text is ignored: nothing is saved and the list is not rebuilt. Otherwise single quotes
	 * are doubled so the value fits inside an SQL string literal; for example O'Neil becomes
	 * O''Neil.
	 */
	private void set_profile_data(String text_data, int id){
		if( text_data.length() >= 1 ){
			// SQL 文字列リテラル用にシングルクォートをエスケープ
			text_data = text_data.replace("'", "''");
			switch( id ){
			case 0:
				// 名前
				A_DB.execute_sql(this, "update profile_data set profile_value = '"+ text_data +"' where profile_name = 'user_name';");
				break;
			case 1:
				// 年齢
				A_DB.execute_sql(this, "update profile_data set profile_value = '"+ text_data +"' where profile_name = 'user_age';");
				break;	
			case 2:
				// 体重
				A_DB.execute_sql(this, "update profile_data set profile_value = '"+ text_data +"' where profile_name = 'user_weight';");
				break;		
				
			case 4:
				// アラーム
				A_DB.execute_sql(this, "update profile_data set profile_value = '"+ text_data +"' where profile_name = 'alarm_time';");
				// A running alarm is cancelled and set again so it picks up the time just written.
				boolean flg = A_NenshoUtil.load_profile(this, "alarm_flg", "-1").equals("0");
				if( flg == true ){
					A_Alarm.cancel_alerm(this);
					A_Alarm.timer_set(this);
				}				
				break;
				
			case 5:
				A_DB.execute_sql(this, "update profile_data set profile_value = '"+ text_data +"' where profile_name = 'dificult_level'; ");
				break;
				
			case 6:
				// センサー
				A_DB.execute_sql(this, "update profile_data set profile_value = '"+ text_data +"' where profile_name = 'sensor_level';");
				break;
			case 7:
				// 言語設定
				A_DB.execute_sql(this, "update profile_data set profile_value = '"+ text_data +"' where profile_name = 'language_mode';");
				// Updates the point system's language, starts a fresh ProfileView and finishes
				// this one. The code after the switch still runs on this finishing instance.
				A_PointSystem.change_language_mode(this);
				Intent intent = new Intent(this, ProfileView.class);
				startActivity(intent);
				finish();
				
				break;
			}
			
			// Lets the return/start button unlock as soon as the last required value is filled in.
			if( check_data() == true ){
				Button button = (Button) this.findViewById(R.id.HomeReturn);
		    	button.setEnabled(true);
		    	button.setClickable(true);
			}
			
			readListItem();
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * True only when name is non-empty, age is at least 1 and weight is at least 1. For example,
	 * weight "0.5" gives false. A non-numeric age or weight throws from parseInt or parseFloat.
	 */
	private boolean check_data(){
		boolean result = false;
		
		if( A_NenshoUtil.load_profile(this, "user_name", "").length() >= 1 ){
			int age = Integer.parseInt(A_NenshoUtil.load_profile(this, "user_age", "0"));
			if( age >= 1 ){
				if( !(Float.parseFloat(A_NenshoUtil.load_profile(this, "user_weight", "0")) < 1) ){
					result = true;
				}
			}
		}
		
		return result;
	}
	
	
	/**
	 * Switches back to the profile view: re-inflates its layout and reruns start_profile, which
	 * reapplies the first-run button rules and rebuilds the list.
	 */
	public void click_user(View v){
		// ユーザ画面に遷移
		Button cl_bt = (Button)v;
		cl_bt.setEnabled(false);
		cl_bt.setTextColor(Color.WHITE);
		
		Button btn = (Button)findViewById(R.id.user_addon);
		btn.setEnabled(true);
		btn.setTextColor(Color.rgb(10,123,255));
		
		setContentView(R.layout.profile_layout);
	    start_profile();
	}
	
	public void click_addon(View v){
		// アドオン画面に遷移
		Button cl_bt = (Button)v;
		cl_bt.setEnabled(false);
		cl_bt.setTextColor(Color.WHITE);
		
		Button btn = (Button)findViewById(R.id.user_prof);
		btn.setEnabled(true);
		btn.setTextColor(Color.rgb(10,123,255));
		
		// Loads the calendar layout and takes today's year, month and day. make_calendar must run
		// before draw_graph, because draw_graph builds its end date from yyyy, MM and dd.
		setContentView(R.layout.calendar_layout);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
	    SimpleDateFormat ddf = new SimpleDateFormat("dd");
		Calendar calendar = Calendar.getInstance();
		String timegroup = sdf.format(calendar.getTime());
		dd = Integer.parseInt(ddf.format(calendar.getTime()));

		make_calendar(timegroup);
		draw_graph();
	}
	
	

	/**
	 * Re-enables all five range buttons and disables the pressed one. Its tag (0 to 4) becomes
	 * day_mode, which indexes day_max and the range labels.
	 */
	public void click_day(View v){
		int[] btn_dt = new int[]{(R.id.day0), (R.id.day1),(R.id.day2),(R.id.day3), (R.id.day4) };
		for(int i=0 ; i<btn_dt.length ; i++){
			Button btn = (Button)findViewById(btn_dt[i]);
			btn.setEnabled(true);
			btn.setTextColor(Color.rgb(10,123,255));
		}
		
		Button cl_bt = (Button)v;
		cl_bt.setEnabled(false);
		cl_bt.setTextColor(Color.WHITE);
		day_mode = Integer.parseInt(v.getTag().toString());
		draw_graph();
	}
	
	/**
	 * Mode 0 starts the graph on a 5-day range; type_mode is passed through to CaloryView
	 * unchanged.
	 */
	int day_mode = 0;
	int type_mode = 0;
	
	/**
	 * Draws a window of day_max[day_mode] days ending on the selected date, inclusive. The date is
	 * moved back N days and then advanced one day per loop. With N = 5 and day 10 selected, the
	 * dates are days 6 through 10.
	 */
	public void draw_graph(){
		Calendar calendar;
		calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set( yyyy,MM,dd);
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		if( day_mode == 4 ){
			Calendar before_calendar;
			before_calendar = Calendar.getInstance();
			before_calendar.clear();
			// For the one-year mode, the day count is the gap between the same date a year earlier
			// and the selected date (365 or 366). It is written into day_max[4] and stays there.
			before_calendar.set( yyyy-1, MM, dd);
			
			long diff = (calendar.getTimeInMillis() - before_calendar.getTimeInMillis()) / 1000 / 60 / 60 / 24;
			day_max[day_mode] = (int)diff;
			calendar.add(Calendar.DATE, -day_max[day_mode]);
		}else{
			calendar.add(Calendar.DATE, -day_max[day_mode]);			
		}

		
		String[] dates = new String[day_max[day_mode]];
		int[] calories = new int[day_max[day_mode]];
		int[] kaisu = new int[day_max[day_mode]];
		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
		for( int i = 0; i < dates.length ; i++){
			calendar.add(Calendar.DATE, 1);
			dates[i] = sdf.format(calendar.getTime());
			// Groups traning_timestamp by time_group with a HAVING filter on one date, so at most
			// one row comes back, holding summed counts and calories.
			Cursor c = db.query(
					"traning_timestamp",new String[] {"time_group","sum(traning_count)","sum(traning_cal)"} , 
					null, null,
					"time_group",
					"time_group = '"+ dates[i] +"'" ,null
			);
					
			c.moveToFirst();
			calories[i] = 0;
			kaisu[i] = 0;
			if( !c.isAfterLast() ){
				// Calories are truncated to int for the graph. Days with no row keep 0 for both
				// values.
				calories[i] = (int)c.getFloat(2);
				kaisu[i] = c.getInt(1);
				String[] day = new String[]{
						"5日", "10日" , "30日", "180日", "1年"
				};
				
				// These labels are set for each date that has records, so after the loop they show
				// the totals of the latest such day in the window.
				TextView kaisu_txt = (TextView)findViewById(R.id.shosai_kaisu);
				kaisu_txt.setText(c.getString(1) + getString(R.string.kaisu) + "/" + day[day_mode]);
				TextView cal_txt = (TextView)findViewById(R.id.shosai_cal);
				String cal = String.format("%.1f",c.getFloat(2));
				cal_txt.setText(cal + getString(R.string.kcal) + "/" + day[day_mode]);
			}

			c.close();
		}
		db.close();
		
		CaloryView calory = (CaloryView)findViewById(R.id.caloryview);
		calory.drawgraph(dates, calories, kaisu,type_mode);
	}
	
	/**
	 * Same button handling as click_day. The pressed tag becomes type_mode, and the graph is
	 * redrawn.
	 */
	public void click_type(View v){
		int[] btn_dt = new int[]{(R.id.type0), (R.id.type1),(R.id.type2),(R.id.type3), (R.id.type4) };
		for(int i=0 ; i<btn_dt.length ; i++){
			Button btn = (Button)findViewById(btn_dt[i]);
			btn.setEnabled(true);
			btn.setTextColor(Color.rgb(10,123,255));
		}
		
		Button cl_bt = (Button)v;
		cl_bt.setEnabled(false);
		cl_bt.setTextColor(Color.WHITE);
		type_mode = Integer.parseInt(v.getTag().toString());
		draw_graph();
	}
	
	
	/**
	 * Steps from the first of the month so the year rolls over: MM 11 becomes MM 0 of the next
	 * year. dd and the graph are left unchanged.
	 */
	public void right_click(View v){
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(yyyy,MM,1);
		calendar.add(Calendar.MONTH, 1);
		yyyy = calendar.get(Calendar.YEAR);
		MM = calendar.get(Calendar.MONTH) ;
		set_calendar();
	}
	
	public void left_click(View v){
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(yyyy,MM,1);
		calendar.add(Calendar.MONTH, -1);
		yyyy = calendar.get(Calendar.YEAR);
		MM = calendar.get(Calendar.MONTH) ;
		set_calendar();
	}
	
	
	/**
	 * Blank grid cells carry the tag "-1" and are ignored. Any other cell sets dd and redraws the
	 * graph.
	 */
	public void cal_click(View v){
		String tag =  v.getTag().toString() ;
		int day = Integer.parseInt(tag);
		if( day != -1 ){
			Log.v("Comment", ""+ yyyy  + (MM+1) + String.format("%02d",day));
			dd = day;
			draw_graph();
		}
	}
	
	
	/**
	 * MM is zero-based like Calendar.MONTH; set_calendar adds 1 when displaying it.
	 */
	int yyyy, MM ,dd;
	String[] month_of_year = new String[]{ "January", "February","March","April","May","June","July","August","September","October","November","December" };
	/**
	 * set_calendar fills only rows 0 to 5 of this grid.
	 */
	String[][] day_map = new String[7][7];
	
    /**
     * Expects a "yyyyMM" string: four digits of year, then two of month, stored as a zero-based
     * month.
     */
    public void make_calendar(String month_of_year ){
    	yyyy = Integer.parseInt(month_of_year.substring(0,4));
    	MM = Integer.parseInt(month_of_year.substring(4,6))-1; 
    	set_calendar();
    }

    /**
     * Window lengths in days for day_mode 0 to 4. draw_graph recomputes the last entry.
     */
    int[] day_max = new int[]{ 5, 10, 30, 180, 1 };
    /**
     * Days 1 to 28 are drawn without a check; day 29 and later are drawn only if
     * A_PointSystem.checkDate accepts them.
     */
    int MAX_date = 29;
    
    /**
     * True when traning_timestamp has any row for the given yyyyMMdd date; it decides the marker
     * on a calendar cell.
     */
    private boolean check_hanamaru(String yyyyMMdd){
		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
		Cursor c = db.query(
				"traning_timestamp",new String[] {"time_group","traning_count","traning_cal"} , 
				null, null,
				"time_group",
				"time_group = '"+ yyyyMMdd +"'" ,null
		);
				
		c.moveToFirst();
		if(!c.isAfterLast() == true ){
			c.close();
			db.close();
			return true;
		}
			
		c.close();
		db.close();
    	return false;
    }
    

    
    /**
     * Toggles the detail panel and switches the pressed view's background to match.
     */
    public void shosai_click(View v){
		View view = (View)findViewById(R.id.shosai);
		if( view.getVisibility() == View.GONE ){
    		view.setVisibility(View.VISIBLE);
    		v.setBackgroundResource(R.drawable.p_010);
    	}else{
    		view.setVisibility(View.GONE);
    		v.setBackgroundResource(R.drawable.p_010_1);
    	}
    }
    
    
    private void set_calendar(){
    	Log.v("Comment", "calendar");
    	Calendar calendar = Calendar.getInstance();
    	calendar.clear();
    	calendar.set(yyyy,MM,1);
    	
    	TextView year = (TextView)findViewById(R.id.year);
    	year.setText(""+yyyy);
    	
    	TextView month = (TextView)findViewById(R.id.month);
    	month.setText(""+(MM+1));
    	
    	// 英語表記
    	TextView month_eng = (TextView)findViewById(R.id.month_eng);
    	month_eng.setText(month_of_year[MM]);

    	// 曜日計算
    	int week_day = calendar.get(Calendar.DAY_OF_WEEK);
		
		// 何日に表示するかの開始位置を決定
		int start = week_day-2; // 週の始まり月曜始まり-1月の始まりが０   
		// week_day == 1; //1(日曜)
		// week_day == 2; //2(月曜)
		// week_day == 3; //3(火曜)
		// week_day == 4; //4(水曜)
		// week_day == 5; //5(木曜)
		// week_day == 6; //6(金曜)
		// week_day == 7; //7(土曜)
		if( start == -1 ){
			start = 6;
		}
		
		int count = 1;
		String day = "";
		for (int j = 0; j < 6; j++) {//縦（行）は6週分
			for (int i = 0; i < 7; i++) {//横（列）は1週7日分
				day_map[j][i] = "";
				// The 42 cells are found by resource name, "cal0" through "cal41".
				HanaButton bt = (HanaButton)findViewById(this.getResources().getIdentifier( "cal" + ( (j*7)+i ) , "id",this.getPackageName()));
				bt.setText("");
				if( (j*7)+i >= start ){		
					day = String.format("%04d%02d%02d",yyyy,MM+1,count);
					// count keeps rising past the month's end. Cells whose date fails checkDate
					// get the tag "-1" and no marker, like the leading cells before day 1.
					if( count > 0 && count < MAX_date ){
						// どの月にもある日付
						day_map[j][i] = String.format("%2d", count );
						bt.setText(""+count);
						bt.setTag(""+count);
						bt.set_hanamaru(check_hanamaru(day));
					}else if( A_PointSystem.checkDate( day ) == true ){
						day_map[j][i] = String.format("%2d", count );
						bt.setText(""+count);
						bt.setTag(""+count);
						bt.set_hanamaru(check_hanamaru(day));
					}else{
						bt.setTag("-1");
						bt.set_hanamaru(false);
					}
					count++;
		    	}else{
		    		bt.setTag("-1");
		    		bt.set_hanamaru(false);
		    	}
			}
		}
    }
}
