/*
 * Lets the user choose a repetition count and a time before training, drawn as digit images, and
 * saves both when start is tapped. On each resume it reads the difficulty and scenario to look up
 * the count and time for the level in a plist. It then applies fixed limits, restores the values
 * last saved for g_select_cateogry, and draws them. Holding one of four arrow buttons steps a
 * value by 5, first once every 10 ticks of 20 ms and, after about a second, faster until it steps
 * on every tick. The count, time and repeat fields are shared by the touch handler, the Handler
 * loop and the drawing methods.
 */
package jp.torbetra.nensho_fg;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Map;

public class TraningSetFragment extends Fragment {

    private View my_view              = null;
    /**
     * Category whose values are restored and saved, as the suffix of the keys traning_count_<n>
     * and traning_time_<n>; it also selects the scenario track in view_did_load.
     */
    public int   g_select_cateogry    = 0; //選択カテゴリ

    private TitleActivity context= null;

    /**
     * Current time and count, changed in steps of 5 by the arrow buttons and capped by g_max_time
     * and g_max_count whenever they are drawn.
     */
    public int g_time   = 0; //時間
    public int g_count  = 0;//回数
    private int g_max_count  = 120;//最大回数
    private int g_max_time = 180;//最大時間
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        this.context = (TitleActivity)getActivity();

        my_view = inflater.inflate(R.layout.traning_setting, container, false);
        return my_view;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
    public void onStop(){
        super.onStop();
    }


    private void view_did_load(){

        button_enabled(true);
        set_touch();


        // A profile value of 1 selects the "soft" table, and anything else, including the default
        // "0", selects "hard"; a non-numeric value makes parseInt throw.
        String status_mode = A_NenshoUtil.load_profile(context,"dificult_level","0");
        status_mode = Integer.parseInt(status_mode) == 1 ? "soft" : "hard"; //ステータスレベルの取得

        //現在のプレイモードでのシナリオNoを取得する
        int what = g_select_cateogry;
        int active_no =  A_PointSystem.get_active_senario_no(context,0);

        // Picks the scenario track. Category 0 uses track 1 when track 0's active scenario is 8,
        // and track 0 otherwise; category n uses track n+1, so category 2 reads track 3.
        if(g_select_cateogry == 0){
            what = active_no == 8 ? 1 : 0; //初期値を入れる
        }else{
            what += (0 +1);
        }

        active_no =  A_PointSystem.get_active_senario_no(context,what);
        // The cap keeps the index at most 23 when it selects an entry from the difficulty list
        // below.
        active_no =  active_no > 23 ? 23 : active_no;//最大23に制限

        A_NenshoUtil.use_head(getActivity()); //ステータス上限値を入れる

        ArrayList base_setting = (ArrayList)A_Plist.read_plist_xml(getActivity(), "ja", "ja_p_difficultyinformation.plist", false).get(status_mode);
        ArrayList setting = (ArrayList)(base_setting.get(active_no));

        MyLog.show(this,"active_no"+active_no+"  g_select_cateogry"+g_select_cateogry);

        // The first map of the chosen level holds the count and time entries, each either a string
        // or a list whose item 0 is used.
        Map set = (Map)(setting.get(0));

        g_max_count = Integer.parseInt(arr_or_str(set, "count", 0));
        g_max_time  = Integer.parseInt(arr_or_str(set, "time", 0));

        // 規定回数変更する
        g_max_count = 100; 
        g_max_time  = 600; //10分

        // The current field value is the fallback for a missing key. On the first resume g_count
        // is 0, so with nothing saved the test below falls back to the maximum of 100; on a later
        // resume the value already held is kept.
        int save_count  = A_Data.loadIntData(context, "traning_count_"+g_select_cateogry, g_count); //暗記用
        int save_time   = A_Data.loadIntData(context, "traning_time_"+g_select_cateogry, g_time); //暗記用
        //フラグ
        g_count = save_count > 0 ? save_count: g_max_count;
        g_time  = save_time > 0 ? save_time: g_max_time;

        set_time(); //時間セット
        set_count();//回数セット

    }

    //項目チェックが必要数が配列の場合
    private String arr_or_str(Map hash, String param,int arr_no){
        // Tells a plain string from a list by its runtime class name; any non-String value is cast
        // to ArrayList and its arr_no item is returned, and a missing key leaves obj null so
        // getClass throws.
        Object obj = hash.get(param);
        MyLog.show(this,  obj.getClass().getSimpleName());

        String type = obj.getClass().getSimpleName();
        if(type.equals("String")){
            return (String)obj;
        }else{ //ArrayList
            ArrayList arr = (ArrayList)obj;
            return (String)(arr.get(arr_no));
        }
    }


    /**
     * Both buttons share one listener that dispatches on the tag in click_button; false clears
     * them.
     */
    private void button_enabled(boolean flag){
        int button_ids[] = {
            R.id.start_button,
            R.id.cancel_button
        };
        for(int i = 0; button_ids.length > i; i++){
            ImageButton button = (ImageButton)my_view.findViewById(button_ids[i]);
            if(flag){
                button.setOnClickListener(new ImageButton.OnClickListener(){
                    public void onClick(View v) {
                        TraningSetFragment.this.click_button(v);
                    }
                });
            } else {
                button.setOnClickListener(null);
            }
        }
    }


    private void click_button(View v){
        MyLog.show(this, "  tag"+v.getTag());
        // Tags are compared as strings, so the buttons must carry exactly start_button or
        // cancel_button; a button without a tag makes getTag null and equals throw.
        if(v.getTag().equals("start_button")){
            // The listeners are removed first, so a second tap cannot save and start training
            // twice.
            button_enabled(false);

            // The per-category keys are the ones view_did_load restores on the next visit; the
            // same values are also written under the plain traning_count and traning_time keys.
            A_Data.saveIntData(context, "traning_count_"+g_select_cateogry,g_count);
            A_Data.saveIntData(context, "traning_time_"+g_select_cateogry,g_time);

            A_Data.saveIntData(context, "traning_count",g_count);
            A_Data.saveIntData(context, "traning_time",g_time);

            context.traning_start(0);

        }else
        if(v.getTag().equals("cancel_button")){
            getFragmentManager().popBackStack();
        }
    }

    //タッチ変更
    private void set_touch(){

        int set_ids[] = {
             R.id.count_left,
             R.id.count_right,
             R.id.time_left,
             R.id.time_right
        };

        for(int i =0; set_ids.length > i; i++){
            ImageButton i_button = (ImageButton) my_view.findViewById(set_ids[i]);
            i_button.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    // A press starts the repeating step, and a release or cancel stops it.
                    // Returning true consumes the whole gesture, so the up event is delivered
                    // here.
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        push_enter(view);
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP
                            || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                        push_leave(view);
                    }
                    return true;
                }

            });
        }
    }


    /**
     * Repeat machinery for held arrows. The runnable reposts itself every 20 ms until push_leave
     * removes it. g_interval_skip is the number of ticks between steps, g_interval_skip_count
     * counts those ticks, and g_interval_count counts ticks up to INTERVAL_DATA before the skip
     * starts shrinking.
     */
    private Handler count_handler = new Handler();
    private Runnable count_runnable = null;
    private int g_interval_skip = 10;
    private final int SKIP_DATA = 10;
    private final int INTERVAL_DATA = 50;
    private void push_enter(final View v){
        // Cancels any loop still pending, so a new press never runs two loops at once.
        if(count_runnable != null){
            count_handler.removeCallbacks(count_runnable);
        }
        count_runnable = new Runnable() {
            @Override
            public void run() {
                //押している間カウントを進める
                TraningSetFragment.this.count_up(v);
                // Reposts through the field, so once push_leave removes the callbacks and nulls
                // the field, the loop ends.
                count_handler.postDelayed(count_runnable, 20);

            }
        };
        count_handler.postDelayed(count_runnable, 20);
    }

    private int g_interval_skip_count = 0;

    //カウントが上がっていく速度 //インターバルをつける
    private int g_interval_count = 0;

    private void push_leave(View v){
        if(count_runnable != null){
            count_handler.removeCallbacks(count_runnable);
            count_runnable = null;
        }
        // Resetting here makes every press start slow again. Setting the skip counter to skip-1
        // makes the first tick of the next press step at once, since (9+1) % 10 is 0; before any
        // release the counter is 0, so the very first press waits until the tenth tick.
        g_interval_count = 0;

        //戻す
        g_interval_skip = SKIP_DATA;
        g_interval_skip_count = g_interval_skip - 1;
    }

    private void count_up(View v){
        //最大間隔まで行った場合はカウントが加速していく
        if(g_interval_count == INTERVAL_DATA){
            if(g_interval_skip > 1)
            g_interval_skip-- ;
        }else{
            if(g_interval_skip > 2) {
                g_interval_count = (g_interval_count +1) %(INTERVAL_DATA+1);
            }
        }

        // A step happens only when the counter wraps to 0, that is, once every g_interval_skip
        // ticks.
        g_interval_skip_count =(g_interval_skip_count +1)%g_interval_skip;
        if(g_interval_skip_count > 0)return;

        if(v.getId() == R.id.count_left){
            // count_left raises and count_right lowers the count by 5, stopping at 200 and 5;
            // set_count then clamps the result to g_max_count.
            g_count = g_count  < 200?  g_count + 5: g_count;
            set_count();
        }else
        if(v.getId() == R.id.count_right){
            g_count = g_count  > 5?  g_count - 5: g_count;
            set_count();
        }else
        if(v.getId() == R.id.time_left){
            // Time moves by 5 the same way and is then clamped by set_time to g_max_time, so with
            // the limit of 600 the 9990 bound is not reached.
            g_time = g_time  < 9990?  g_time  + 5: g_time ;
            set_time();
        }else
        if(v.getId() == R.id.time_right){
            g_time = g_time  > 5?  g_time  - 5: g_time ;
            set_time();
        }
    }

    private void set_time(){
        // Clamps to g_max_time, and a negative value becomes 5.
        g_time = g_time > g_max_time  ? g_max_time: g_time;
        g_time = g_time < 0  ? 5: g_time;

        //実時間　あれば数字に置き換える
        int set_ids[] = {
            R.id.time_3,
            R.id.time_2,
            R.id.time_1,
            R.id.time_0
        };

        int set_images[] = {
            R.drawable.t_004_000,
            R.drawable.t_004_001,
            R.drawable.t_004_002,
            R.drawable.t_004_003,
            R.drawable.t_004_004,
            R.drawable.t_004_005,
            R.drawable.t_004_006,
            R.drawable.t_004_007,
            R.drawable.t_004_008,
            R.drawable.t_004_009,
            R.drawable.t_004_010, //ブランク
            R.drawable.t_004_010  //ブランク

        };
        // Right-aligns the value in four characters so each character maps to one ImageView, most
        // significant first. A blank maps to index 10, the blank image; for example, 180 becomes "
        // 180" and draws blank, 1, 8, 0.
        String time_set = str_right(""+g_time, 4); //桁をそろえる
        for(int i = 0; 4 > i; i++){
            String num_str = time_set.substring(i,i+1);
            int num_data = (num_str.equals(" ")) ? 10: Integer.parseInt(num_str);
            ImageView image = (ImageView)my_view.findViewById(set_ids[i]);
            image.setImageResource(set_images[num_data]);
        }
    }

    private void set_count(){

        // Same clamping and digit drawing as set_time but over three places: 100 becomes "100" and
        // 45 becomes " 45".
        g_count = g_count > g_max_count  ? g_max_count: g_count;
        g_count = g_count < 0  ? 5: g_count;

        //実回数　あれば数字に置き換える
        int set_ids[] = {
            R.id.count_2,
            R.id.count_1,
            R.id.count_0
        };

        int set_images[] = {
            R.drawable.t_004_000,
            R.drawable.t_004_001,
            R.drawable.t_004_002,
            R.drawable.t_004_003,
            R.drawable.t_004_004,
            R.drawable.t_004_005,
            R.drawable.t_004_006,
            R.drawable.t_004_007,
            R.drawable.t_004_008,
            R.drawable.t_004_009,
            R.drawable.t_004_010, //ブランク
            R.drawable.t_004_010  //ブランク

        };
        String time_set = str_right(""+g_count, 3); //桁をそろえる
        for(int i = 0; 3 > i; i++){
            String num_str = time_set.substring(i,i+1);
            int num_data = (num_str.equals(" ")) ? 10: Integer.parseInt(num_str);
            ImageView image = (ImageView)my_view.findViewById(set_ids[i]);
            image.setImageResource(set_images[num_data]);
        }
    }

    //空白で埋めて右寄せで桁をそろえる
    private String str_right(String input_str, int len){
        // Prefixes len spaces and keeps the last len characters. Shorter input is padded on the
        // left, and longer input loses its leading characters, so ("1234", 3) gives "234".
        String str  = "";
        for(int i = 0; len > i; i++){
            str += " ";
        }
        str = str+input_str;
        str = str.substring(str.length() - len, str.length());
        return str;
    }

}
