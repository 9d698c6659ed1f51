/*
 * Base for the app's activities. It calls A_DB.check_db on both create and resume, and offers
 * helpers: day differences between dates, a once-per-day episode unlock tied to a training log, a
 * one-time SQL story import guarded by a flag, and message dialogs with a single OK button.
 */
package jp.torbetra.nensho_fg;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.initUI;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BaseActivity extends FragmentActivity{
	
	//Activity共通の初期処理
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// DBの存在をチェックする
		A_DB.check_db(this);

		// 各画面でutilを起動する
		new initUI(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// DBの存在をチェックする
		A_DB.check_db(this);
	}
	
	//日付のステータスを返す
	public int differenceDays(String date1, String date2) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd",Locale.US);
			
			// Both strings must be yyyy/MM/dd. A parse failure prints the trace and returns 0, the
			// same result as two equal dates.
			Date target = sdf.parse(date1);
			Date base = sdf.parse(date2);
			return differenceDays(target, base);
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}
	public int differenceDays(Date target, Date base) {
		long t = target.getTime();
		long b = base.getTime();
		// The millisecond gap is divided by 86,400,000 and truncated toward zero, so 1.5 days
		// gives 1 and -1.5 gives -1. A 23-hour daylight-saving day between the dates counts as 0.
		return (int) ((t - b) / (1000*60*60*24));
	}	
	
    //エピソード１のチェック
	public String check_episode_s01()
	{
		//言語設定がJPか確認する　日本語以外の場合は表示しない
		int language_no = Integer.parseInt(A_NenshoUtil.load_profile(getApplicationContext(), "language_mode", "0"));
		// Only language_mode 0 continues. A stored value that is not a number makes parseInt
		// throw.
		if(language_no >0) return null;
		
		
    	String sendmsg = null;
    	String last_index = null;
    	
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",Locale.US);	         
    	// The key carries today's yyyyMMdd, so at most one unlock happens per day.
    	String key = "check_episode_s01_" + sdf.format(d);
    	
    	boolean already = A_Data.loadBooleanData(this, key, false);
		if (already) return null;

		//今日分のトレーニングログを取得する
		String last_log = A_DB.return_sql_result(this, 
				"traning_timestamp","traning_cal",
				"traning_mode = 24609 and time_group = '" + sdf.format(d) +"';");
		// Continues only when a traning_cal row with mode 24609 exists for today's time_group.
		if(last_log == null) return null;
    	
    	//次に解放するエピソードの番号を取得する
    	last_index = A_DB.return_sql_result(this, 
    			"episode","min(total_index)",
    			"point_lock <> 0 and category = 1000 and enabled = 0 ;");
    	
    	Log.v("Comment", "next_release:"+ last_index);
    	
		// last_index is the smallest total_index among locked, disabled episodes in category 1000.
		// For total_index 1004, the message shows episode 5 while save_point_system receives 4.
		if (last_index != null) {

			sendmsg = "継続応援エピソード1\n第"+ (Integer.parseInt(last_index)+1 - 1000)+"話\n\n「"+

			A_DB.return_sql_result(this, 
					"episode","title",
					"total_index="+last_index+";") +"」";
			
			//TOTALポイントの解放確認フラグを0にする
			A_NenshoUtil.save_episode(this, "point_lock", ""+ last_index, "0");
			
			//ポイントを加える
			A_NenshoUtil.save_point_system(this , "1000", "" + (Integer.parseInt(last_index) - 1000));

			//トータルリストを更新する。
			A_NenshoUtil.update_episode(this, last_index);
			A_NenshoUtil.update_point_system(this);
			
			// 今日分のログ取得済み
			A_Data.saveBooleanData(this, key, true);
		}	
    	
    	// Null whenever nothing was unlocked. The daily flag is set only after a successful
    	// unlock, so a day with no episode left can be checked again.
    	return sendmsg;
	}
	
	
	//S01のストーリーを追加する。
	public void add_s01_story(){
		
		//既に更新済みの場合は何もしない
		if(A_Data.loadBooleanData(this, "s01_update", false)){
			return;
		}
			
		// s01_update is saved only after execFileSql succeeds, so an IOException leaves it false
		// and the import is retried on the next call.
		try {
			A_DB.execFileSql(this,"db_sql/add_story_s01.sql");
			A_Data.saveBooleanData(this, "s01_update", true);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		 
	}

	//		OKのみのメッセージダイアログを表示する
	public void purchase_message(String title, String message){
		// Differs from purchase_message3 only in message alignment, center_vertical here versus
		// center. The OK button dismisses the dialog, and the second button and its listener are
		// left null.
		Map<String, String> placeholderData = new HashMap<String, String>();
		placeholderData.put("type", "0.5");	
		placeholderData.put("message_text_align", "center_vertical");	
		final A_DialogAlert g_dialog = new A_DialogAlert(this);
		
		g_dialog.dialog_message(this, title, message, "OK", null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (g_dialog != null) g_dialog.dismiss();
			}
		},null,placeholderData);		
	}
	
	//		OKのみのメッセージダイアログを表示する
	public void purchase_message3(String title, String message){
		Map<String, String> placeholderData = new HashMap<String, String>();
		placeholderData.put("type", "0.5");	
		placeholderData.put("message_text_align", "center");	
		final A_DialogAlert g_dialog = new A_DialogAlert(this);
		
		g_dialog.dialog_message(this, title, message, "OK", null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (g_dialog != null) g_dialog.dismiss();
			}
		},null,placeholderData);		
	}	

}
