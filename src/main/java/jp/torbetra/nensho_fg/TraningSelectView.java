/*
 * Lets the user set a target count and time for a training run before it starts. onCreate reads
 * the type from the intent, loads the active level (a per-type level when it is 8) and the
 * difficulty, and takes the count and time limits from the difficulty plist. Saved values are used
 * when positive; otherwise the limits are used. Step buttons change a value by 10, and each change
 * is clamped and redrawn as digit images. The start button saves both values and opens
 * NenshoActivity in training mode.
 */
package jp.torbetra.nensho_fg;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

//    トレーニング設定画面
public class TraningSelectView extends BaseActivity {
	/**
	 * Starting at 0 makes 0 the default passed to loadIntData, so a value that was never saved
	 * falls back to the limit.
	 */
	public int g_time = 0;
	public int g_count = 0;
	private int g_max_count = 120;
	private int g_max_time = 180;
	private int g_type = 0;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setVolumeControlStream(AudioManager.STREAM_MUSIC);               
        // フルスクリーンモード
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 種別
        Bundle extra = this.getIntent().getExtras();
        g_type = extra.getInt("type");

        setContentView(R.layout.traning_setting);
 
        A_Util.overrideFonts(this, getWindow().getDecorView());   
        // 設定ファイルの読込み（難易度）
        String d_dificult = "hard";
        // A stored value of 1 selects the soft table; any other value, including the default "0",
        // selects hard.
        if(Integer.parseInt(A_NenshoUtil.load_profile(this, "dificult_level", "0"))== 1){
        	d_dificult = "soft";
        }
        // 現在のレベルを読込む
        int now_level = A_PointSystem.get_active_senario_no(this,0); 
        // レベル8の場合は種別ごとのレベルを読込む
        if(now_level == 8){
        	// Types below 100 read slot 1, types 100 to 199 read slot 2, and the rest read slot 3,
        	// so type 150 reads slot 2.
        	int a_type = 0;
            if(g_type <100){
            	a_type = 1;
            }else if(g_type < 200){
            	a_type = 2;
            }else{
            	a_type = 3;
            }
            now_level = A_PointSystem.get_active_senario_no(this,a_type);
        }
		Log.v("Comment", "Active" + now_level);
        Map g_dificult_plist = A_Plist.read_plist_xml(this, "ja","difficultyinformation.plist", true);     
        ArrayList array = (ArrayList)g_dificult_plist.get(d_dificult);
        
        // Only the first dict of the level's entry supplies count and time.
        ArrayList mini_array = (ArrayList)array.get(now_level);  // 全体
        Map dict = (Map)mini_array.get(0);          // 最初
        g_max_count = A_Plist.getInteger(dict,"count");
        g_max_time = A_Plist.getInteger(dict,"time");
        
        int c_count = A_Data.loadIntData(this, "traning_count", g_count);
        int c_time = A_Data.loadIntData(this, "traning_time", g_time);

        if(c_count > 0){
        	g_count = c_count;
		}else{
			g_count = g_max_count;
		}
        if(c_time > 0){
        	g_time = c_time;
		}else{
			g_time = g_max_time;
		}

        set_time();
        set_count();
        alpha_animation();
    }

	//  リターンボタン
	public void push_return(View v){
		return_title();
	}
	//画面の最初の設定
	private void alpha_animation() {
		TextView front = (TextView)findViewById(R.id.front);
		AlphaAnimation alpha = new AlphaAnimation(1, 0);
		alpha.setDuration(500);
		alpha.setFillAfter(true);
		front.setAnimation(alpha);
	}

	// 戻るボタンを使用不可にする
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
	    switch (event.getAction()) {
	    case KeyEvent.ACTION_DOWN:
	        switch (event.getKeyCode()) {
	        	case KeyEvent.KEYCODE_BACK:
	        		return true;
	        }
	    }
	 
    	return super.dispatchKeyEvent(event);
    }

	// タイトルへ戻る
	private void return_title() {
		Intent intent = new Intent(this, TitleActivity.class);
		startActivity(intent);	
		finish();
	}

    // ボタン押下処理
    public void onClick(View v){
		if(v.getTag().equals("first_button")){
			// 次画面へ
			v.setClickable(false);
			A_Data.saveIntData(this,  "traning_count", g_count);
			A_Data.saveIntData(this,  "traning_time", g_time);
			Intent intent = new Intent(this,NenshoActivity.class);
	        intent.putExtra("scenario_mode", "traning");
	        intent.putExtra("scenario", g_type);
	        startActivity(intent);
			finish();
		}else if(v.getTag().equals("cancel_button")){
			// タイトル画面へ
			return_title();
		}else if(v.getTag().equals("count_left")){
			// Bounds are checked before the step, so a count of 195 becomes 205 and set_count then
			// clamps it to the level limit.
			if(g_count < 200){
				g_count += 10;
			}
			set_count();	
		}else if(v.getTag().equals("count_right")){
			// Lowering only happens above 10, so a step never takes the value to 0 or below.
			if(g_count > 10){
				g_count -= 10;
			}
			set_count();	
		}else if(v.getTag().equals("time_left")){
			if(g_time < 9990){
				g_time += 10;
			}
			set_time();	
		}else if(v.getTag().equals("time_right")){
			if(g_time > 10){
				g_time -= 10;
			}
			set_time();	
		}
	}

    private void set_time() {
    	int max_time = g_max_time;
    	// 最大値チェック
    	g_time = (g_time>max_time )?max_time:g_time;
    	
    	// Each of four right-aligned characters picks an image t_004_0NN, with a space mapped to
    	// 10, so 180 becomes " 180" and gives 10, 1, 8, 0.
    	String t_time = str_right(""+g_time,4);
    	for(int i=0;i<4;i++){
			int t_count =0;
			String time_str = t_time.substring(i, i+1);
			if(time_str.equals(" ")) {
				t_count = 10;
			}	else	{
				t_count = Integer.parseInt(time_str);
			}
			int image_id	= getResources().getIdentifier(String.format("t_004_0%02d",t_count), "drawable", getPackageName());
			// Views are filled right to left, from time_3 for i=0 down to time_0, so time_0 shows
			// the ones digit.
			int time_id = getResources().getIdentifier(String.format("time_%d",3-i), "id", getPackageName());
			ImageView time_count = ((ImageView)findViewById(time_id));
			time_count.setBackgroundResource(image_id);
		}
	}
	private void set_count() {
		// 最大値チェック
		int max_count = g_max_count;
		g_count = (g_count>max_count )?max_count:g_count;

		// Same scheme with three places: 120 puts its 1 in count_2 and its last 0 in count_0.
		String t_count = str_right(""+g_count,3);
		for(int i=0;i<3;i++){
			int t_list =0;
			String count_str = t_count.substring(i, i+1);
			if(count_str.equals(" ")) {
				t_list = 10;
			}	else	{
				t_list = Integer.parseInt(count_str);
			}
			int image_id	= getResources().getIdentifier(String.format("t_004_0%02d",t_list), "drawable", getPackageName());
			int count_id = getResources().getIdentifier(String.format("count_%d",2-i), "id", getPackageName());
			ImageView page_count = ((ImageView)findViewById(count_id));
			page_count.setBackgroundResource(image_id);
		}

	}
    
    /**
     * Pads with length spaces, then keeps the last length characters, so ("45", 3) gives " 45" and
     * ("1234", 3) keeps only "234".
     */
    private String str_right(String text, int length) {
    	String pre ="";
		for(int i=0;i<length;i++){
			pre += " ";
		}
		pre = pre + text;
    	
	    return pre.substring(pre.length() - length, pre.length());   
    }


}
