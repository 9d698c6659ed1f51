/*
 * Builds the result screen after a training session. It reads the session values from intent
 * extras, falling back to stored data, and records the session count and timestamp. It then
 * computes calories and draws the count and calories as digit images. Each tap on the front view
 * advances push_display, which shows the share dialog, then the point or medal dialog, then a
 * review prompt or a return to the title screen. g_dialog holds whichever dialog is showing. The
 * @Icicle fields survive recreation, and g_recreated keeps the count and the database insert from
 * running twice.
 */
package jp.torbetra.nensho_fg;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import icepick.Icepick;
import icepick.Icicle;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ResultActivity extends Activity {

	/**
	 * Profile values from load_user_profile, which overwrites them on every view_did_load.
	 */
	@Icicle public int g_user_age = 0;
	@Icicle public float g_user_weight = 0;
	@Icicle public int g_scene = 0;
	@Icicle public int g_time = 0;
	@Icicle public String g_type = "";
	@Icicle public int g_point = 0;
	@Icicle public int g_traning_type = 0;
	/**
	 * Share-bonus multiplier on g_point and g_medal_count: with 0.5 and g_point 10 the bonus is
	 * floor(5.0) = 5; push_twitter_cancel sets it to 0 for non-scenario types.
	 */
	@Icicle public float g_twitter_point = 0.5f;
	@Icicle public int g_medal_count = 0;
	@Icicle public int g_medal_all = 0;

	/**
	 * Tap step for push_display: 0 share, 1 points, 2 review or title; saved so a rotation does
	 * not restart the sequence.
	 */
	@Icicle public int touch_counter = 0;
	/**
	 * Cleared before the review dialog opens, so the prompt appears at most once per activity
	 * state.
	 */
	@Icicle public boolean review_flg = true;


	@Icicle public float g_cal;
	@Icicle public int g_count;

	private ImageButton facebook = null;
	private ImageButton line = null;

	/**
	 * Enabled state of the LINE and Facebook buttons in the share dialog; line_enabled is
	 * recomputed each time that dialog is built.
	 */
	@Icicle public boolean line_enabled = false;
	@Icicle public boolean facebook_enabled = true;
	private EditText edit_text = null;


	/**
	 * Replaced by each new dialog; the button handlers and push_* methods dismiss through it, so
	 * it must refer to the dialog currently shown.
	 */
	private A_DialogAlert g_dialog;

	/**
	 * True when onCreate received a saved Bundle, meaning the activity is being recreated rather
	 * than opened fresh.
	 */
	private boolean g_recreated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        A_PointSystem.change_language_mode(this);
        setContentView(R.layout.result_small);
        // Extras may be null; each getter below then falls back to the stored value through
        // A_Data.
        Bundle extras = getIntent().getExtras();
        g_scene=get_extras_int(extras, "g_scene");
        g_type=get_extras(extras, "g_type");
        g_point=get_extras_int(extras, "g_point");
        g_traning_type=get_extras_int(extras, "g_traning_type");
        g_medal_count=get_extras_int(extras, "g_medal_count");
        g_medal_all=get_extras_int(extras, "g_medal_all");
        g_count=get_extras_int(extras, "g_count");

        g_time=get_extras_int(extras, "g_time");
        g_recreated = savedInstanceState != null;
        view_did_load();
        // Restore runs after view_did_load, so saved fields such as touch_counter and
        // g_twitter_point override the values just set up. The setup in view_did_load runs again
        // on every recreation, but the count and the database insert are skipped then.
        Icepick.restoreInstanceState(this, savedInstanceState);
    }

	/**
	 * Returns the extra if the key is present, otherwise the stored value, for both a missing key
	 * and a null Bundle.
	 */
	private String get_extras(Bundle extras,String value){
		String tmp="";
		if(extras!=null){
			if(extras.containsKey(value)){
				tmp=extras.getString(value);
			}else{
				tmp=A_Data.load_intent(this, value);
			}
		}else{
			tmp=A_Data.load_intent(this, value);
		}
		return tmp;
	}

	/**
	 * Integer variant with the same fallback order as get_extras.
	 */
	private int get_extras_int(Bundle extras,String value){
		int tmp=0;
		if(extras!=null){
			if(extras.containsKey(value)){
				tmp=extras.getInt(value);
			}else{
				tmp=A_Data.load_intent_int(this, value);
			}
		}else{
			tmp=A_Data.load_intent_int(this, value);
		}
		return tmp;
	}


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes all @Icicle fields so onCreate can restore them after view_did_load.
        Icepick.saveInstanceState(this, outState);
    }


    @Override
    public void onResume(){
    	A_PointSystem.change_language_mode(this);
    	super.onResume();
    }


	private void view_did_load() {
		// Scenario types mark their scene as cleared; all other types call serialDatecheck with 5
		// instead.
		if(g_type.startsWith("scenario")){
			scenario_clear_set();
		}else{
			A_Util.serialDatecheck(this,5);
		}
		// With no braces, this condition covers only the switch; types 1 and 2 swap to slots 2 and
		// 1, and values outside 0–3 record nothing.
		if(!g_recreated)
		switch(g_traning_type){
		case 0:
			A_Util.traningCountSet(this, 0,g_count);
			break;
		case 1:
			A_Util.traningCountSet(this, 2,g_count);
			break;
		case 2:
			A_Util.traningCountSet(this, 1,g_count);
			break;
		case 3:
			A_Util.traningCountSet(this, 3,g_count);
			break;

		}

		// The profile must load before calc, which reads g_user_age and g_user_weight.
		load_user_profile();
		g_cal=calc(g_time, g_user_age, g_user_weight);

		ImageView[] kaisu_view = new ImageView[3];

		kaisu_view[0] = (ImageView) findViewById(R.id.kaisu_0);
		kaisu_view[1] = (ImageView) findViewById(R.id.kaisu_1);
		kaisu_view[2] = (ImageView) findViewById(R.id.kaisu_2);

		// Pads to width three, so 7 becomes "  7"; spaces show the blank image t_009_011 and
		// digits show t_009_00 followed by that digit.
		String kaisu = String.format("%3d", g_count);
		for (int i = 0; i < 3; i++) {
			String num = kaisu.substring(i, i + 1);
			if (num.equals(" ")) {
				kaisu_view[i].setImageResource(R.drawable.t_009_011);
			} else {
				MyLog.show(this, "t_009_00" + num);
				kaisu_view[i].setImageResource(getResources().getIdentifier(
						"t_009_00" + num, "drawable", getPackageName()));
			}
		}

		// Both formats use the current local time: a 14-digit timestamp and an 8-digit date used
		// as time_group.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		SimpleDateFormat dle = new SimpleDateFormat("yyyyMMdd");
		Calendar c1 = Calendar.getInstance();
		String save = df.format(c1.getTime());
		String date_serial=dle.format(c1.getTime());

		// Comma-separated values in the column order of the insert below; numbers are placed
		// unquoted straight into the VALUES list.
		String value=""+date_serial+ "," + save + "," + g_traning_type
				+ "," + g_time + "," + g_count + "," + g_cal;

		String sql="insert or replace into traning_timestamp(time_group,timestamp,traning_mode,traning_time,traning_count,traning_cal)"
				+ " values("
				+ value
				+ ");";

		MyLog.show(this, sql);
		// Only a fresh start saves the record, so recreating the activity does not store the same
		// session twice.
		if(!g_recreated){
			A_NenshoUtil.save_traning_timestamp(this,save,value);
			A_DB.execute_sql(this, sql);
		}

		ImageView[] cal_view = new ImageView[4];

		cal_view[0] = (ImageView) findViewById(R.id.cal_0);
		cal_view[1] = (ImageView) findViewById(R.id.cal_1);
		cal_view[2] = (ImageView) findViewById(R.id.cal_2);
		cal_view[3] = (ImageView) findViewById(R.id.cal_3);

		// Capped so the value fits the four calorie images.
		if (g_cal > 999) {
			g_cal = 999;
		}
		// Example: 12.34 formats as "12.3", pads to "  12.3", keeps the last five chars " 12.3",
		// and drops the dot to " 123", giving blank,1,2,3; 999 gives "9990". The last image is
		// always the tenths digit.
		kaisu = "  " + String.format(Locale.US, "%3.1f", g_cal);
		int len = kaisu.length();

		kaisu = kaisu.substring(len - 5);
		kaisu = kaisu.replace(".", "");

		for (int i = 0; i < 4; i++) {
			String num = kaisu.substring(i, i + 1);
			if (num.equals(" ")) {
				cal_view[i].setImageResource(R.drawable.t_009_011);
			} else {
				cal_view[i].setImageResource(getResources().getIdentifier(
						"t_009_00" + num, "drawable", getPackageName()));
			}
		}

		// Every tap on the front view advances the sequence in push_display.
		TextView background=(TextView)findViewById(R.id.front);
		background.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				push_display();
			}
		});
	}

	private void load_user_profile() {
		// Stored strings default to "0", so a missing profile yields age 0 and weight 0, which
		// makes the calories 0.
		g_user_age = Integer.parseInt(A_NenshoUtil.load_profile(this,
				"user_age", "0"));
		g_user_weight = Float.parseFloat(A_NenshoUtil.load_profile(this,
				"user_weight", "0"));

		Locale locale = Locale.getDefault();

		String lang = locale.getLanguage();
		// When the device language is English the stored weight is treated as pounds: 150 × 0.4536
		// ≈ 68.04 kg.
		if(lang.equals("en")){//lbs→kg
			g_user_weight=g_user_weight*0.4536f;
		}

	}

	// burned calories from body weight, age factor and training minutes
	private float calc(int time, int user_age, float user_weight) {
		// Example: 30 min at age 35 and 60 kg gives 0.5 h × 0.96 × 0.1485 × 60 ≈ 4.28.
		float hour = (float) time / (float) 60;
		float param = getTrainingParam(user_age);
		return user_weight * param * 0.1485f * hour;
	}


	private float getTrainingParam(int user_age) {

		// Age brackets: up to 29 gives 1.0, 30–39 gives 0.96, 40–49 gives 0.94, 50 and over gives
		// 0.92; the default age 0 lands in the first bracket.
		float param=1;
		if(user_age<=29){
			param=(float) 1.0;
		}else if(user_age<=39){
			param=(float) 0.96;
		}else if(user_age<=49){
			param=(float) 0.94;
		}else{
			param=(float) 0.92;
		}

		return param;
	}

	private void scenario_clear_set() {
		// Saves the episode row for g_scene with "clear" set to "0", then updates that episode.
		A_NenshoUtil.save_episode(this, "clear", ""
				+ g_scene, "0");
		A_NenshoUtil.update_episode(this, "" + g_scene);
	}

	private void return_title() {
		// Finishing after the start removes this screen from the back stack.
		System.gc();
		Intent intent = null;
		intent = new Intent(ResultActivity.this, TitleActivity.class);
		startActivity(intent);
		finish();
	}

	private void select_review_dialog(){//show_review_dialogに分岐

		// Only scenes 8, 11, 15 and 19 can prompt; every other case, including a repeat tap after
		// the prompt, goes to the title.
		if(review_flg&&(g_scene==8||g_scene==11||g_scene==15||g_scene==19)){
			review_flg=false;
			show_review_dialog();
		}else{
			return_title();
		}

	}

	private void show_review_dialog(){//レビュー

    	A_VoiceController.init_voice(this, "cv_m_review", null);
		String button=getString(R.string.google_review);
		// The "amazon" flag picks both the button label here and the URL in push_google.
		Boolean amazon=A_Data.loadBooleanData(this, "amazon");
		if(amazon){
			button=getString(R.string.amazon_review);
		}
		// The string resource uses "####" as the placeholder for the button label and "#n" for a
		// line break.
		String message=getString(R.string.review_message).replace("####", button).replace("#n", "\n");

		Map<String,String> dialog_options=new HashMap<>();
		dialog_options.put("type","1.0");
		dialog_options.put("message_text_align","center");
		g_dialog = new A_DialogAlert(ResultActivity.this);
		// The positive button opens the store page but stays on this screen; touch_counter is
		// still 2, so the next tap goes through select_review_dialog to the title now that
		// review_flg is false.
		g_dialog.dialog_message(this, getString(R.string.review_title),message,button,
				getString(R.string.dialog_no),
				new View.OnClickListener() {
					public void onClick(View v) {
						g_dialog.dismiss();
						push_google();

					}
				},new View.OnClickListener() {
					public void onClick(View v) {
						g_dialog.dismiss();
						return_title();

					}
				},dialog_options
		);



	}

	public void push_google(){//レビュー

		String url=getString(R.string.google_url);
		Boolean amazon=A_Data.loadBooleanData(this, "amazon");
		if(amazon){
			 url=getString(R.string.amazon_url);
		}

	    Uri uri = Uri.parse(url);
	    startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	/**
	 * Example: g_point 10, multiplier 0.5, day point 0.2, and no ad shown gives advertise 10, so
	 * total = 10 + 10 + 5 + 2 = 27.
	 */
	private void s_show_traning_twitter(){
		float day_traning_point=A_PointSystem.get_day_traning_point(this,"traning_day");
		int bonus= (int)Math.floor(g_point*g_twitter_point);
		int traning_bonus=(int)Math.floor(g_point*day_traning_point);
		int advertise=0;
		if(!A_NenshoUtil.check_advertise_appear(this)){
			advertise=(int)Math.floor(g_point);
		}
		int total=(int)Math.floor(g_point+advertise)+(int)Math.floor(bonus+traning_bonus);

		String share_url=getString(R.string.google_url);
		Boolean amazon=A_Data.loadBooleanData(this, "amazon");
		if(amazon){
			 share_url = getString(R.string.amazon_url);
		}
		// When share_flg is anything other than "0", no dialog appears and the share bonus is
		// handled as a cancel.
		if(A_NenshoUtil.load_profile(this,"share_flg", "0").equals("0")){
			String message=(""+A_PointSystem.use_twitter(this,g_time,g_count,g_scene,g_type,total));
			show_twitter_dialog(message+" "+share_url);
		}else{
			push_twitter_cancel();
		}
	}

	private void show_twitter_dialog(String message){

		// LINE sharing is enabled from the result of this package check.
		line_enabled=A_Util.check_and_write_addon_flg(this, "jp.naver.line.android");



		LayoutInflater inflater=LayoutInflater.from(this);
		View view=inflater.inflate(R.layout.twitter_dialog_edit, null);
		edit_text=(EditText)view.findViewById(R.id.twitter_edittext);
		edit_text.setText(message);
		facebook=(ImageButton)view.findViewById(R.id.fb);
		facebook.setEnabled(facebook_enabled);
		line=(ImageButton)view.findViewById(R.id.line);
		line.setEnabled(line_enabled);

		Map<String,String> dialog_options=new HashMap<>();
		dialog_options.put("type","0.85");
		dialog_options.put("message_text_align","center");
		g_dialog = new A_DialogAlert(ResultActivity.this);
		// No labels or listeners are passed; the push_*_button methods below read edit_text and
		// dismiss g_dialog, so they depend on this dialog having been built first.
		g_dialog.dialog_message(this, getString(R.string.twitter_title),view,
				null,
				null,
				null,null,dialog_options
		);
	}


	public void push_twitter_send_button(View view){
		// Trims the edited text before posting it.
		String message=edit_text.getText().toString().trim();
		g_dialog.dismiss();
		PostMessageSNS.message2Twitter(message, " ", this);
	}
	public void push_twitter_cancel_button(View view){
		MyLog.show(this, "cancel");
		g_dialog.dismiss();
		push_twitter_cancel();
	}
	public void push_line_send_button(View view){
		String message=edit_text.getText().toString().trim();
		g_dialog.dismiss();
		PostMessageSNS.message2LINE(message, " ", this);
	}


	public void push_twitter_cancel() {

		// Scenario types keep their share bonus even when sharing is cancelled.
		if (g_type.startsWith("scenario")) {
			// no refrection
		} else {
			// Zeroing here makes bonus 0 in s_show_point_dialog and s_show_medal_dialog.
			g_twitter_point = 0;
		}
	}
	private void s_show_point_dialog(){
		// Free types without the AU_PASSPORT flag get the medal dialog instead, skipping the point
		// save and s_check_lock.
		if(g_type.startsWith("free")){
			if(!A_Data.loadBooleanData(this, "AU_PASSPORT",false)){
				s_show_medal_dialog();
				return;
			}
		}

		LayoutInflater inflater=LayoutInflater.from(this);
		View view= inflater.inflate(R.layout.twitter_textview, null);
		TextView kakutoku_view=(TextView)view.findViewById(R.id.kakutoku_point);
		TextView tweet_view=(TextView)view.findViewById(R.id.tweet_point);
		TextView kinzoku_view=(TextView)view.findViewById(R.id.kinzoku_point);
		TextView total_view=(TextView)view.findViewById(R.id.total_point);
		TextView all_view=(TextView)view.findViewById(R.id.all_point);
		TextView purchase_view=(TextView)view.findViewById(R.id.purchase_point);
		float day_traning_point=A_PointSystem.get_day_traning_point(this,"traning_day");
		int bonus= (int)Math.floor(g_point*g_twitter_point);
		int traning_bonus=(int)Math.floor(g_point*day_traning_point);
		int advertise=0;
		if(!A_NenshoUtil.check_advertise_appear(this)){
			advertise=(int)Math.floor(g_point);
		}
		kakutoku_view.setText(g_point+"Pt");
		tweet_view.setText(bonus+"Pt");
		kinzoku_view.setText(traning_bonus+"Pt");
		purchase_view.setText(advertise+"Pt");

		if(A_NenshoUtil.load_profile(this,"share_flg", "0").equals("1")){
			TextView daily_label=(TextView)view.findViewById(R.id.tweet_label);
			daily_label.setVisibility(View.INVISIBLE);
			tweet_view.setVisibility(View.INVISIBLE);
		}

		// Same total as in s_show_traning_twitter, so the dialog matches the shared figure.
		int total_pt=(int)Math.floor(g_point+advertise)+(int)Math.floor(bonus+traning_bonus);

		// Training type 0 keeps row 0 and any other type n uses row n+1; type 2, for example,
		// reads row 3.
		int point_system=g_traning_type;
		if(point_system==0)point_system=0;
		else point_system=point_system+1;

		// Reads only the first matching row; the loop breaks at once, and with no row
		// analyze_point stays 0.
		SQLiteDatabase db =A_DB.mDbHelper.getWritableDatabase();
		String[] mColumns={"point"};
		Cursor c=db.query("point_system",mColumns,"point_system = "+point_system, null, null, null, null);
		c.moveToFirst();
		int analyze_point=0;

		while(!c.isAfterLast()){
			analyze_point=c.getInt(0);
			break;
		}
		c.close();
		db.close();

		// The running total is the stored points plus this session, written back to the same row
		// below.
		int all_pt=(analyze_point+total_pt);

		total_view.setText(total_pt+"Pt");
		all_view.setText(all_pt+"Pt");

		A_NenshoUtil.save_point_system(this,""+point_system,""+all_pt);
		A_NenshoUtil.update_point_system(this);

		Map<String,String> dialog_options=new HashMap<>();
		dialog_options.put("type","1.2");
		dialog_options.put("message_text_align","center");
		g_dialog = new A_DialogAlert(ResultActivity.this);
		g_dialog.dialog_message(this, getString(R.string.point_title),view,
				getString(R.string.ok),
				null,
				new View.OnClickListener() {
					public void onClick(View v) {
						g_dialog.dismiss();
						// OK leads on to s_check_lock, which reads the total just saved.
						s_check_lock();
					}
				},null,dialog_options
		);

	}
	/**
	 * The amazon case returns before the medal total is saved. Example: 4 medals with multiplier
	 * 0.5 and day point 0.25 gives 4 + 2 + 1 = 7 MP; advertise stays 0 here.
	 */
	private void s_show_medal_dialog() {
		Boolean amazon = A_Data.loadBooleanData(this, "amazon");
		if (amazon) {
			return;
		}

		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.twitter_medal_textview, null);
		TextView kakutoku_view = (TextView) view.findViewById(R.id.kakutoku_point);
		TextView tweet_view = (TextView) view.findViewById(R.id.tweet_point);
		TextView kinzoku_view = (TextView) view.findViewById(R.id.kinzoku_point);
		TextView total_view = (TextView) view.findViewById(R.id.total_point);
		TextView all_view = (TextView) view.findViewById(R.id.all_point);
		float day_traning_point = A_PointSystem.get_day_traning_point(this,
				"traning_day");
		int bonus = (int) Math.floor(g_medal_count * g_twitter_point);
		int traning_bonus = (int) Math.floor(g_medal_count * day_traning_point);
		int advertise = 0;

		kakutoku_view.setText((g_medal_count)+"MP");
		tweet_view.setText(bonus+"MP");
		kinzoku_view.setText(traning_bonus+"MP");

		int total_pt = (int) Math.floor(g_medal_count + advertise)+ (int) Math.floor(bonus + traning_bonus);
		int all_pt = total_pt + g_medal_all;

		total_view.setText(total_pt + "MP");
		all_view.setText(all_pt + "MP");

		// Stores the new medal total in the profile.
		A_NenshoUtil.save_profile(this,"medal",""+all_pt);

		Map<String, String> dialog_options = new HashMap<>();
		dialog_options.put("type", "1.0");
		dialog_options.put("message_text_align", "center");
		g_dialog = new A_DialogAlert(ResultActivity.this);
		g_dialog.dialog_message(this, getString(R.string.medal_title),
				view, getString(R.string.ok), null,
				new View.OnClickListener() {
					public void onClick(View v) {
						g_dialog.dismiss();
					}
				}, null, dialog_options);

	}



	/**
	 * Unlocks the next episode once the saved point total reaches its cost. Type 0 with active
	 * scenario 8 uses row 1 for the scenario lookup, then folds back to 0 for the point query.
	 */
	private void s_check_lock(){
		int total_pt=0;
		int active=A_PointSystem.get_active_senario_no(this,0);
		MyLog.show(this,"active"+active);
		int point_system=g_traning_type;
		if(point_system==0&&active==8)point_system=1;
		else if(point_system==0)point_system=0;
		else point_system=point_system+1;
		active=A_PointSystem.get_active_senario_no(this,point_system);
		MyLog.show(this,"active"+active+" "+point_system);
		int free_pt=0;
		int lock=0;
		SQLiteDatabase db =A_DB.mDbHelper.getWritableDatabase();
		String[] mColumns={"point","point_lock"};
		// Takes the first episode at the active index with a positive cost; with no row, lock
		// stays 0 and nothing is unlocked.
		Cursor c=db.query("episode", mColumns, "total_index = "+active+" and point > 0 ", null, null, null, null);
		c.moveToFirst();
		while(!c.isAfterLast()){
			free_pt=c.getInt(0);
			lock=c.getInt(1);
			break;
		}
		c.close();
		// Row 1 is read back as 0 so the total matches the row s_show_point_dialog writes for type
		// 0.
		if(point_system==1)point_system=0;
		c=db.query("point_system",new String[]{"point"},"point_system = "+point_system, null, null, null, null);
		c.moveToFirst();
		while(!c.isAfterLast()){
			total_pt=c.getInt(0);
			break;
		}
		c.close();
		db.close();
		Log.v("Comment","total_point"+total_pt+" lock"+lock+" free"+free_pt);
		// Only lock -1 is handled; unlocking shows the title dialog and sets point_lock to "0" for
		// that episode.
		if(lock==-1){
			if(total_pt>=free_pt){
				String str=A_PointSystem.get_title(this,active);
				Map<String,String> dialog_options=new HashMap<>();
				dialog_options.put("type","0.6");
				dialog_options.put("message_text_align","center");
				g_dialog = new A_DialogAlert(ResultActivity.this);
				g_dialog.dialog_message(this, getString(R.string.lock_free_title),str,
						getString(R.string.ok),
						null,
						null,
						null,dialog_options
				);
				A_NenshoUtil.save_episode(this,"point_lock",""+active,"0");
				A_NenshoUtil.update_episode(this, ""+active);
			}else{
				// Otherwise only the method name is logged.
				MyLog.show(this,""+new Exception().getStackTrace()[0].getMethodName());
			}

		}
	}



	private void push_display(){
		// Scenario types add 2 at step 0, which skips the point dialog. Values above 2 do nothing.
		switch(touch_counter){
		case 0:
			s_show_traning_twitter();
			if(g_type.startsWith("scenario")){
				touch_counter++;
			}
			touch_counter++;
			break;

		case 1:
			s_show_point_dialog();
			touch_counter++;
			break;

		case 2:
			select_review_dialog();
			break;

		}
		Log.v("Comment","push");
	}


	/**
	 * BACK key-down events are consumed here; all other keys and actions go to the default
	 * dispatch.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN:
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				return true;
			}
			break;

		}
		return super.dispatchKeyEvent(event);
	}

}
