/*
 * Splash screen that settles the language mode, prepares the local database off the UI thread,
 * then plays a timed fade sequence before opening TitleActivity. onCreate stores a language mode
 * on first run, builds a fullscreen window and starts an AsyncTask. That task runs convert_data in
 * the background and calls start_app when it completes. From then on, each finished animation
 * re-enters onAnimationEnd, which uses g_animation_no to choose the next step, so the screen
 * advances only through that callback.
 */
package jp.torbetra.nensho_fg;

import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.storage.OnObbStateChangeListener;
import android.os.storage.StorageManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.Locale;

public class LogoActivity extends BaseActivity  implements Animation.AnimationListener {

    /**
     * Step counter read by onAnimationEnd: 0 while start_app's fade-out runs, up by one per
     * finished animation; at 4 or more the title screen opens.
     */
    int g_animation_no = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String custom_speaker = A_NenshoUtil.load_profile(this, "language_mode", null);
        MyLog.show(this, "language" + custom_speaker);
        // Runs only when no mode is stored yet, so a saved choice is never overwritten here. The
        // resource string wins over the locale: if tb_title is "title" the mode is 0 whatever the
        // device language. Otherwise a zh_TW locale lowercases to "zh_tw", matches "zh_" and
        // stores "3", and a locale matching no prefix stores "2". Lowercasing with Locale.US keeps
        // the prefix checks free of the device's own casing rules.
        if(custom_speaker == null){
            String title = getString(R.string.tb_title);
            String country = Locale.getDefault().toString().toLowerCase(Locale.US) ;
            if(title.equals("title")){
                A_NenshoUtil.save_profile(this, "language_mode", "0");//日本
            }else if(title.equals("title_tw") || country.startsWith("zh_") ){
                A_NenshoUtil.save_profile(this, "language_mode", "3");//台湾語
            }else if(title.equals("title_es") || country.startsWith("es_")){
                A_NenshoUtil.save_profile(this, "language_mode", "4");//スペイン語
            }else if(title.equals("title_kr") || country.startsWith("ko_")){
                A_NenshoUtil.save_profile(this, "language_mode", "5");//韓国語
            }else{
                A_NenshoUtil.save_profile(this, "language_mode", "2");//英語
            }
        }

        A_PointSystem.change_language_mode(this);

        //音量キーでメディア音量を操作
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Window features must be requested before setContentView, so this precedes the layout
        // call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.logo);
        System.gc();
        // start_app is reached only from the task's completion, so the fade sequence never starts
        // before the database work ends.
        Ansync_readFile();

    }

    private void Ansync_readFile() {

        // doInBackground runs on a worker thread and onPostExecute on the UI thread, which is why
        // the data work and the view changes are split between them.
        AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... params) {
                convert_data();
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                start_app();
            }

        };

        // The key is passed to execute, but doInBackground ignores its params.
        String key1 = "async_convert";
        task.execute(key1);

    }


    /**
     * Three stored flags decide the work, and each reads as true when absent. On a fresh install
     * first_convert2 runs the full conversion and clears itself and re_convert.
     * db_version_up_convert_v6 is still at its default then, so the rebuild below also runs in the
     * same pass. Once every flag is false, a launch only calls setDatabase and checks the add-on
     * row.
     */
    private void convert_data() {

        if(A_Data.loadBooleanData(this,"first_convert2",true)){
            A_ConvertData.convert_data(this);
            A_Data.saveBooleanData(this, "first_convert2", false);
            A_Data.saveBooleanData(this, "re_convert", false);

        }else if(A_Data.loadBooleanData(this,"re_convert",true)) {
            // Reached only after the first conversion; setting db_version_up_convert_v6 afterwards
            // makes the rebuild below follow in this same call.
            A_ConvertData.reconvert(this);
            A_Data.saveBooleanData(this, "re_convert", false);
            A_Data.saveBooleanData(this,"db_version_up_convert_v6",true);
        }

        if(A_Data.loadBooleanData(this,"db_version_up_convert_v6",true)){
            //DBを上書き
            File write_file = new File(getFilesDir(), "nensho_for_girl.db");
            // The stored nensho_for_girl.db file is removed before setDatabase, and the update
            // calls for episodes, points, timestamps, add-on codes 0 to 3 and voice collections 0
            // to 3 follow it.
            write_file.delete();
            A_DB.setDatabase(this);

            A_NenshoUtil.update_episode(this);
            A_NenshoUtil.update_point_system(this);//pt初期化
            A_NenshoUtil.update_timestamp(this);//timestamp初期化

            //アドオンコードを更新
            A_NenshoUtil.update_addon_code(this, 0);
            A_NenshoUtil.update_addon_code(this, 1);
            A_NenshoUtil.update_addon_code(this, 2);
            A_NenshoUtil.update_addon_code(this, 3);

            //ボイス収録を更新
            A_NenshoUtil.update_voice_collection(this, "0");
            A_NenshoUtil.update_voice_collection(this, "1");
            A_NenshoUtil.update_voice_collection(this, "2");
            A_NenshoUtil.update_voice_collection(this, "3");

            // The flag is cleared once all updates have run, so a completed rebuild is not
            // repeated on the next launch.
            A_Data.saveBooleanData(this, "db_version_up_convert_v6", false);
            A_DB.setDatabase(this);
        }else{
            A_DB.setDatabase(this);
        }

        //広告全削除広告アドオンがなければ追加
        String res = A_DB.return_sql_result(this, "addon_2", "enabled", " addon_code_android = 'remove_all_ads'");
        // A null result means no row with addon_code_android 'remove_all_ads' was found, so the
        // row is inserted. INSERT or IGNORE leaves the table unchanged if a conflicting row
        // already exists.
        if(res == null){
            A_DB.execute_sql(
                    this,
                    "INSERT or IGNORE INTO 'addon_2' VALUES ("
                            + "'広告全削除アドオン', "
                            + "'すべての広告を削除します。', "
                            + "'Remove All Ads', "
                            + "'Remove all of the ads.', "
                            + "'删除所有广告', "
                            + "'它不会显示所有广告。', "
                            + "1"
                            + ", "
                            + "null"
                            + ", "
                            + "'Remove_All_Ads'"
                            + ", "
                            + "-1"
                            + ", "
                            + "-1"
                            + ", "
                            + "2"
                            + ", "
                            + "0"
                            + ", "
                            + "1"
                            + ", "
                            + "null"
                            + ", "
                            + "'remove_all_ads'"
                            + ", "
                            + "'Eliminar todos los anuncios'"
                            + ", "
                            + "'Es un add-on para eliminar todos los anuncios.'"
                            + ");"
            );
        }

    }

    /**
     * Hides the loading bar and fades the front text from opaque to clear over one second; its end
     * enters onAnimationEnd at step 0.
     */
    private void start_app(){
        ProgressBar progress_bar = (ProgressBar)findViewById(R.id.progressBar);
        progress_bar.setVisibility(View.GONE);
        
        TextView tv = (TextView) findViewById(R.id.front);

        final AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(1000); //アニメーションの持続時間をミリ秒単位で指定
        animation.setFillAfter(true);//終了状態のまま維持
        animation.setAnimationListener(this);
        tv.startAnimation(animation);
    }

    /**
     * Plays the start-up voice and runs an alpha 0-to-0 animation that only keeps the front view
     * hidden for time milliseconds, acting as a timer.
     */
    private void wait_animation(int time){

        A_VoiceController.init_voice(this, "cv_k_sys_00_001",null);

        TextView tv = (TextView) findViewById(R.id.front);
        final AlphaAnimation animation = new AlphaAnimation(0.0f, 0.0f);
        animation.setDuration(time); //アニメーションの持続時間をミリ秒単位で指定
        animation.setFillAfter(true);//終了状態のまま維持
        animation.setAnimationListener(this);
        tv.startAnimation(animation);
    }

    private void title_activity(){
        TextView tv = (TextView) findViewById(R.id.front);
        final AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(1000); //アニメーションの持続時間をミリ秒単位で指定
        animation.setFillAfter(true);//終了状態のまま維持
        animation.setAnimationListener(this);
        tv.startAnimation(animation);
     }

     private void disappear_activity(){
        TextView tv = (TextView) findViewById(R.id.front);
        final AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(1000); //アニメーションの持続時間をミリ秒単位で指定
        animation.setFillAfter(true);//終了状態のまま維持
        animation.setAnimationListener(this);
        tv.startAnimation(animation);
     }

    /**
     * With the fixed durations the sequence runs: fade-out 1 s, hold with voice 1 s, fade-in 1 s,
     * swap to logo2 and fade-out 1 s, fade-in 1 s, then the title screen, about five seconds in
     * all.
     */
    @Override
    public void onAnimationEnd(Animation animation) {

        if(g_animation_no == 0){
            wait_animation(1000);
            g_animation_no++;
        }else if(g_animation_no == 1){
            title_activity();
            g_animation_no++;
        }else if(g_animation_no == 2){
            // Replacing the layout discards the old views, so the next steps find R.id.front in
            // logo2; that layout must contain a view with this id.
            setContentView(R.layout.logo2);
            disappear_activity();
            g_animation_no++;
        }else if(g_animation_no == 3){
            title_activity();
            g_animation_no++;
        }else{
            // The title screen gets the boolean extra "title" set to true, and finish removes the
            // splash from the back stack.
            Intent intent = new Intent(this,TitleActivity.class);
            intent.putExtra("title", true);

            startActivity(intent);
            finish();
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    private void check_drive() {

        //ファイルを展開
        File base_path = Environment.getExternalStorageDirectory();
        String path = base_path.getAbsolutePath() + "/Android/obb/" + this.getPackageName() + "/";

        StorageManager sm = (StorageManager)getSystemService(STORAGE_SERVICE);
        String obbfilepath = "main.40.jp.torbetra.nensho_fg.obb";
        String passwd = "OBB_KEY_PLACEHOLDER";

        sm.mountObb(obbfilepath, passwd, new OnObbStateChangeListener() {
            @Override
            public void onObbStateChange(String path, int state) {
                super.onObbStateChange(path, state);

                //ステータス受け取り
                if(state == OnObbStateChangeListener.MOUNTED){
                    StorageManager sm2 = (StorageManager)getSystemService(STORAGE_SERVICE);

                    //マウントされたOBBのパスを取得
                    path = sm2.getMountedObbPath(path);
                }

            }
        });

    }
}
