/*
 * Backs up and restores the app's saved data through a remote service wrapped by KZBackup. Sending
 * fetches a uuid from the service and splits its Base32 form into an 18-character secret id and an
 * 8-character password. It then writes the preference files to text, zips them with the database
 * into an encrypted archive, uploads it, and shows the id and password as text or a QR code.
 * Receiving takes the same pair, typed or scanned, rebuilds the uuid, then downloads, unzips and
 * restores the data. The steps are chained through AsyncTask callbacks and share g_file_path,
 * g_send_file_name and g_dialog.
 */
package jp.torbetra.nensho_fg;

import KozoUtil.KZBackup;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.lingala.zip4j.exception.ZipException;

import org.json.JSONException;
import org.json.JSONObject;

public class KZBackupActivity extends AppCompatActivity {
    /**
     * The dialog created most recently; each alert method replaces it, so every dismiss listener
     * closes whichever dialog was created last.
     */
    private A_DialogAlert g_dialog;

    /**
     * The app's internal files directory with a trailing slash, set in onCreate; every archive
     * path is built by appending to it, so it must be set before any send or receive starts.
     */
    private String g_file_path;
    /**
     * Base name of the archive (g_file_path + this + ".dat"), also passed as the name argument to
     * every KZBackup upload, check and complete call.
     */
    private String g_send_file_name = "nensho_fg";
    /**
     * Set only in do_send_data and read by remove_cancel_data; before a send both stay null. The
     * password is kept lower-cased.
     */
    private String g_uuid = null;
    private String g_password = null;

    /**
     * Loads the main layout, fixes the files directory path and hides the front view until work
     * starts.
     */
    @Override
    //＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊ ライフサイクル ＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊//
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kzbackup_layout);

        g_file_path = getFilesDir()+"/";

        front_end_appear(false);
    }

//＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊//

    public void on_click_send(View view) {
        // The front view is shown before the async chain begins; each outcome ends in alert,
        // upload_alert or success_alert, and all three hide it again.
        front_end_appear(true);
        init_send_data();
    }

    /**
     * Uses GONE rather than INVISIBLE so the hidden view takes no layout space. It is called right
     * after each setContentView here, so every layout this screen sets must contain R.id.front.
     */
    private void front_end_appear(boolean flag) {
        findViewById(R.id.front).setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    /**
     * Replaces the whole content view with the password form, so the listeners for its buttons are
     * wired here in code; on_click_cancel switches back to the main layout.
     */
    public void on_click_recieve(View view) {

        setContentView(R.layout.kzbackup_pass_layout);

        front_end_appear(false);

        Button btnInput = (Button)findViewById(R.id.input_button);
        Button btnQR = (Button)findViewById(R.id.qrcode_button);

        btnInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                on_click_input();
            }
        });

        btnQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The scanner is reached only through the camera permission check, never directly
                // from this button.
                permission();
            }
        });
    }

    /**
     * Request code 1000 is the value onActivityResult matches to read the scanned text.
     */
    private void QR() {
        Intent if_Intent = new Intent(this, QRController.class);
        startActivityForResult(if_Intent, 1000);
    }

    /**
     * 送信データ初期化
     */
    private void init_send_data() {

        // Fetches a uuid in the background. A null response or a missing "uuid" key both yield the
        // sentinel "failed", so a uuid equal to that text would also be treated as failure. On
        // success the uuid is handed to do_send_data on the UI thread.
        new AsyncTask<String, Void, String>(){
            @Override
            protected String doInBackground(String... args){

                JSONObject obj = KZBackup.get_uuid();

                if (obj == null){
                    return "failed";
                } else {
                    String status = "failed";
                    try {
                        status = obj.getString("uuid");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return status;
                }
            }
            @Override
            protected void onPostExecute(String status){

                if (status.equals("failed")) {

                    alert(getString(R.string.backup_init));

                } else {

                    do_send_data(status);
                }
            }
        }.execute("async_convert");
    }


    /**
     * Closes the database before make_data reads the .db file into the archive, then uploads the
     * archive and reports the outcome.
     */
    private void do_send_data(final String uuid) {

        //close database
        A_DB.close_db();

        // The Base32 form of the uuid is split into characters 0–17 as the secret id and 18–25 as
        // the password, so it must be at least 26 characters long. For example,
        // "ABCDEFGHIJKLMNOPQRSTUVWXYZ" gives id "ABCDEFGHIJKLMNOPQR" and password "STUVWXYZ".
        // on_click_input joins the pair again in the same order.
        String uuid_parts = KZBackup.uuidToBase32(uuid).substring(0 , 18);
        String password = KZBackup.uuidToBase32(uuid).substring(18 , 26);

        g_uuid = uuid;
        // Lower-cased with Locale.US so it matches the key used for the zip and the upload; the
        // restore side lower-cases typed input the same way.
        g_password = password.toLowerCase(Locale.US);

        // Runs synchronously on the UI thread before the upload task is created, so the archive
        // file already exists when doInBackground reads it. make_data lower-cases the password
        // itself.
        make_data(password);

        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... args) {

                // The service receives the full uuid, not the 18-character id. The result counts
                // as success only when the response's "status" equals "success".
                JSONObject obj = KZBackup.uploadZIP(g_file_path + g_send_file_name + ".dat",
                                                    g_send_file_name,
                                                    uuid,
                                                    password.toLowerCase(Locale.US) );

                if (obj == null) {
                    return "failed";
                } else {
                    String status = "failed";
                    try {
                        status = obj.getString("status");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return status;
                }
            }
            @Override
            protected void onPostExecute(String status) {
                if (status.equals("success")) {
                    // Receives the 18-character id and the password in their original case for
                    // display.
                    upload_alert(uuid_parts, password);

                } else {
                    alert(getString(R.string.backup_upload_fail));
                }
            }
        }.execute("async_convert");
    }

    /**
     * Shows the id and password with every "I" replaced by "8" and every "O" by "9". The Base32
     * alphabet (A–Z, 2–7) contains neither digit, so on_click_input can undo the mapping exactly.
     * For example, "AIOB" is shown as "A89B". The second button opens the same pair as a QR code.
     */
    private void upload_alert(final String uuid, final String password) {
        front_end_appear(false);

        Map<String, String> option = new HashMap();
        option.put("type", "1.2");
        option.put("message_text_align", "center_vertical");

        g_dialog = new A_DialogAlert(this);

        g_dialog.dialog_message(
                this,
                getString(R.string.attention),
                getString(R.string.backup_scecret) + "\n【 " +
                        uuid.replace("I", "8").replace("O", "9") + " 】\n\n" +
                        getString(R.string.backup_pass) + "\n【 " +
                        password.replace("I", "8").replace("O", "9") + " 】\n\n" +
                        getString(R.string.backup_message),
                getString(R.string.backup_send_ok),
                "QCODE",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        g_dialog.dismiss();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        g_dialog.dismiss();
                        // The QR payload is "nenshofg#<id>#<password>" in the displayed 8/9 form.
                        // onActivityResult splits it on '#' and needs the first part to start with
                        // "nenshofg".
                        onClickQRCodeCreate("nenshofg#"+uuid.replace("I", "8").replace("O", "9")+"#"+password.replace("I", "8").replace("O", "9"));
                    }
                },
                option);
    }

    /**
     * Reports completion for the pair stored by the last send. It relies on do_send_data having
     * set g_uuid and g_password, and it does not act on the returned status.
     */
    private void remove_cancel_data() {

        Log.v("Comment", "remove_cancel_data");

        new AsyncTask<String, Void, String>(){
            @Override
            protected String doInBackground(String... args){

                JSONObject obj = KZBackup.complete_download(g_send_file_name, g_uuid, g_password);

                if (obj == null){
                    return "failed";
                } else {
                    String status = "failed";
                    try {
                        status = obj.getString("status");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return status;
                }
            }
            @Override
            protected void onPostExecute(String status){
            }
        }.execute("async_convert");
    }

    /**
     * A single-button notice used for every failure message; it also hides the front view so the
     * screen is usable again.
     */
    private void alert(String message) {
        front_end_appear(false);

        Map<String, String> option = new HashMap();
        option.put("type", "0.5");
        option.put("message_text_align", "center_vertical");

        g_dialog = new A_DialogAlert(this);

        g_dialog.dialog_message(
                this,
                "お知らせ",
                message,
                getString(R.string.yes),
                null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        g_dialog.dismiss();
                    }
                },
                null,
                option);
    }

    /**
     * Writes each preference file to a text file, then zips those files with the database into
     * g_send_file_name.dat, encrypted with the lower-cased password.
     */
    public void make_data(String password){

        String targetPath = g_file_path + g_send_file_name + ".dat";

        //=============== 保存するPlistリスト ============================//
        ArrayList list = new ArrayList();
        // The empty entry stands for the base preference file "jp.torbetra.nensho_fg" with no
        // suffix. Every other entry becomes "jp.torbetra.nensho_fg_<entry>"; for example,
        // "profile.plist" maps to the file "jp.torbetra.nensho_fg_profile.plist.txt".
        list.add("");
        list.add("addon_0.plist");
        list.add("addon_1.plist");
        list.add("addon_2.plist");
        list.add("addon_3.plist");
        list.add("episode_clear.plist");
        list.add("episode_enabled.plist");
        list.add("episode_new.plist");
        list.add("episode_point_lock.plist");
        list.add("point_system.plist");
        list.add("profile.plist");
        list.add("traning_timestamp.plist");
        list.add("voicecollection_0_on_off.plist");
        list.add("voicecollection_0_sp_open.plist");
        list.add("voicecollection_0_new.plist");
        list.add("voicecollection_1_on_off.plist");
        list.add("voicecollection_1_sp_open.plist");
        list.add("voicecollection_1_new.plist");
        list.add("voicecollection_2_on_off.plist");
        list.add("voicecollection_2_sp_open.plist");
        list.add("voicecollection_2_new.plist");
        list.add("voicecollection_3_on_off.plist");
        list.add("voicecollection_3_sp_open.plist");
        // This list has 24 entries and must match the copy in restore_data; an entry present on
        // only one side is either never backed up or never restored.
        list.add("voicecollection_3_new.plist");
        //=============== 保存するPlistリスト ============================//


        // preferences を csv として保存
        for (Object l : list) {

            String path2 = "jp.torbetra.nensho_fg_" + l;
            if (l.equals("")) path2 = "jp.torbetra.nensho_fg";

            // list2_1 below rebuilds these same names inside the files directory, so the archive
            // picks up the text files only if they are written there.
            A_NenshoUtil.read_and_save_all_preferences(this,
                                                   getSharedPreferences(path2, MODE_PRIVATE),
                                                   path2 + ".txt");
        }


        //ファイル名の対応を作成
        ArrayList list2_1 = new ArrayList();
        for (Object l : list) {
            if (l.equals("")){
                list2_1.add(getApplicationContext().getFilesDir().getPath() + "/jp.torbetra.nensho_fg.txt");
            }else{
                list2_1.add(getApplicationContext().getFilesDir().getPath() + "/jp.torbetra.nensho_fg_" + l + ".txt");
            }
        }
        // The database file is added last, giving 24 text files plus the database, 25 entries in
        // all.
        list2_1.add(getApplicationContext().getFilesDir().getPath() + "/nensho_for_girl.db");

        // ## 複数のファイルをzipにまとめる ##
        try {
            (new File(targetPath)).delete();
            // The old archive is deleted first so the zip starts fresh. Zip errors are only
            // printed, so do_send_data still goes on to upload whatever file is at the path.
            A_NenshoUtil.zip(list2_1, targetPath, password.toLowerCase(Locale.US) ,"UTF8");
        } catch (ZipException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the typed id and password and maps "8" back to "I" and "9" back to "O", reversing the
     * display form. After the checks, it joins the pair into the Base32 string and decodes the
     * uuid.
     */
    private void on_click_input(){


        EditText edtId   = (EditText)findViewById(R.id.secret_id);
        EditText edtPass = (EditText)findViewById(R.id.password);

        String s_id   = edtId.getText().toString().replace("8", "I").replace("9", "O");
        String s_pass = edtPass.getText().toString().replace("8", "I").replace("9", "O");

        // Empty or short fields fail here. Longer input passes this check and reaches the alphabet
        // test.
        if (s_id.length()< 18 || s_pass.length() < 8) {
            alert(getString(R.string.backup_pass_fail));
            return;
        }

        // Both checks run on upper-cased copies, so lower-case input is accepted, while "0", "1"
        // and any other character outside A–Z and 2–7 is rejected.
        if (!s_id.toUpperCase(Locale.US).matches("^[ABCDEFGHIJKLMNOPQRSTUVWXYZ234567]+$") ||
            !s_pass.toUpperCase(Locale.US).matches("^[ABCDEFGHIJKLMNOPQRSTUVWXYZ234567]+$")){
            alert(getString(R.string.backup_pass_fail));
            return;
        }

        // id + password gives back the 26-character string that do_send_data split at position 18.
        String uuid = KZBackup.uuidFromBase32(s_id+s_pass.toLowerCase(Locale.US));

        // The lower-cased password is the key the archive was zipped with.
        do_get_data(uuid, s_pass.toLowerCase(Locale.US));

    }

    /**
     * Restores the main layout; the listeners wired for the password form are dropped along with
     * its views.
     */
    public void on_click_cancel(View view) {

        setContentView(R.layout.kzbackup_layout);

        front_end_appear(false);
    }

    /**
     * Deletes any old archive and closes the database, then asks the service for the backup. If
     * the status is "success", it downloads to the archive path, unzips with the password and
     * calls restore_data, all inside doInBackground, off the UI thread.
     */
    private void do_get_data(final String uuid, final String password) {

        front_end_appear(true);

        //ダウンロードzipファイル削除
        (new File(g_file_path + g_send_file_name + ".dat")).delete();

        //close database
        A_DB.close_db();

        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... args) {

                // A null response is reported as "file_not_found", which onPostExecute shows as a
                // missing-backup message rather than a download failure.
                JSONObject obj = KZBackup.check_download(g_send_file_name, uuid, password);

                if (obj == null) {
                    return "file_not_found";

                } else {
                    String status = "failed";
                    try {
                        status = obj.getString("status");
                        String s_path = obj.getString("path");

                        if (status.equals("success")) {
                            boolean flag = KZBackup.start_download(g_file_path + g_send_file_name + ".dat", s_path);

                            if (flag) {

                                //データ復元
                                String zipFileName = g_file_path + g_send_file_name + ".dat";
                                String destinationPath = g_file_path;

                                try {
                                    // Extracts into g_file_path, the directory make_data read
                                    // from, so restore_data finds the text files under the names
                                    // it expects. A ZipException turns the status into "failed".
                                    A_NenshoUtil.unzip(zipFileName, destinationPath, password);

                                    restore_data();

                                } catch (ZipException e) {
                                    e.printStackTrace();
                                    status = "failed";
                                }

                            } else status = "failed";
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return status;
                }
            }
            @Override
            protected void onPostExecute(String status){
                // Only "success" moves on to dl_complete. "file_not_found" shows the
                // missing-backup message, and any other value shows the download-failure message.
                if (status.equals("success")) {

                    dl_complete(uuid, password);

                } else {
                    if (status.equals("file_not_found")){

                        alert(getString(R.string.backup_nothing));

                    } else {

                        alert(getString(R.string.backup_download_fail));
                    }
                }
            }
        }.execute("async_convert");
    }

    /**
     * Clears the base preferences with a synchronous commit and deletes the database file. It then
     * restores every preference file from its text file, sets two flags to false, runs the update
     * routines and sets up the database again. The preference restore must come before the update
     * calls, which read the restored values.
     */
    private void restore_data() {

        //close database
        A_DB.close_db();

        // ClearPrefarance
        SharedPreferences prefs = getSharedPreferences("jp.torbetra.nensho_fg", MODE_PRIVATE);

        prefs.edit().clear().commit();

        // delete database data
        File dbfile = new File(getFilesDir(), "nensho_for_girl.db");
        dbfile.delete();

        // setDatabase is called twice: once right after the file is deleted and again at the end,
        // after all update calls.
        A_DB.setDatabase(this);

        //=============== 保存するPlistリスト ============================//
        ArrayList list = new ArrayList();
        list.add("");
        list.add("addon_0.plist");
        list.add("addon_1.plist");
        list.add("addon_2.plist");
        list.add("addon_3.plist");
        list.add("episode_clear.plist");
        list.add("episode_enabled.plist");
        list.add("episode_new.plist");
        list.add("episode_point_lock.plist");
        list.add("point_system.plist");
        list.add("profile.plist");
        list.add("traning_timestamp.plist");
        list.add("voicecollection_0_on_off.plist");
        list.add("voicecollection_0_sp_open.plist");
        list.add("voicecollection_0_new.plist");
        list.add("voicecollection_1_on_off.plist");
        list.add("voicecollection_1_sp_open.plist");
        list.add("voicecollection_1_new.plist");
        list.add("voicecollection_2_on_off.plist");
        list.add("voicecollection_2_sp_open.plist");
        list.add("voicecollection_2_new.plist");
        list.add("voicecollection_3_on_off.plist");
        list.add("voicecollection_3_sp_open.plist");
        list.add("voicecollection_3_new.plist");
        //=============== 保存するPlistリスト ============================//

        // csvファイルから preferences 復元
        for(Object l: list){
            String path = "jp.torbetra.nensho_fg_"+l;
            if(l.equals("")) {
                path = "jp.torbetra.nensho_fg";
            }
            // The stored name is passed without the "jp.torbetra.nensho_fg_" prefix. For the
            // base file this is the empty string, while the .txt name carries the full prefix.
            A_NenshoUtil.restore_preference_from_csv(this, l.toString(), path+".txt");
        }

        // These two flags are forced to false whatever the restored files contain.
        A_Data.saveBooleanData(this, "amazon", false);
        A_Data.saveBooleanData(this, "passport", false);

        A_NenshoUtil.update_episode(this);
        A_NenshoUtil.update_point_system(this);
        A_NenshoUtil.update_timestamp(this);

        // Indexes 0–3 match the addon_0 to addon_3 and voicecollection_0 to voicecollection_3
        // entries in the list above.
        A_NenshoUtil.update_addon_code(this, 0);
        A_NenshoUtil.update_addon_code(this, 1);
        A_NenshoUtil.update_addon_code(this, 2);
        A_NenshoUtil.update_addon_code(this, 3);

        A_NenshoUtil.update_voice_collection(this, "0");
        A_NenshoUtil.update_voice_collection(this, "1");
        A_NenshoUtil.update_voice_collection(this, "2");
        A_NenshoUtil.update_voice_collection(this, "3");

        // データベース読み込み
        A_DB.setDatabase(this);
    }

    /**
     * Tells the service the download has finished. By this point the local data has already been
     * restored, so a failure here shows the download-failure alert even though the restore itself
     * succeeded.
     */
    private void dl_complete(final String uuid, final String password){
        new AsyncTask<String, Void, String>(){
            @Override
            protected String doInBackground(String... args){

                JSONObject obj = KZBackup.complete_download(g_send_file_name, uuid, password);

                if (obj == null){
                    return "failed";
                } else {
                    String status = "failed";
                    try {
                        status = obj.getString("status");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return status;
                }
            }
            @Override
            protected void onPostExecute(String status){

                if (status.equals("success")) {

                    success_alert();
                } else {
                    alert(getString(R.string.backup_download_fail));
                }
            }
        }.execute("async_convert");
    }

    /**
     * Opens the title screen and finishes this activity, so Back does not return here. The View
     * argument is not read, which lets success_alert pass null.
     */
    public void push_return(View view) {
        Intent intent = new Intent(this, TitleActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * The only success path of a restore; its OK button both closes the dialog and leaves for the
     * title screen.
     */
    private void success_alert(){
        front_end_appear(false);

        Map<String, String> option = new HashMap();
        option.put("type", "0.5");
        option.put("message_text_align", "center_vertical");

        g_dialog = new A_DialogAlert(this);

        g_dialog.dialog_message(
                this,
                getString(R.string.attention),
                getString(R.string.backup_complete),
                getString(R.string.ok),
                null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        g_dialog.dismiss();
                        push_return(null);
                    }
                },
                null,
                option);
    }


    //＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊//
    //   キー入力
    //＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊//

    public void keyboard_click(View view){

        Button btn = (Button)view;
    }

    void permission(){
        // Without camera permission, access is requested with code 0, and
        // onRequestPermissionsResult opens the scanner if granted. Otherwise the scanner opens directly.
        if( PermissionChecker.checkSelfPermission(this, "android.permission.CAMERA") == PermissionChecker.PERMISSION_DENIED ){
            //許可されていないので許可ダイアログを表示する
            ActivityCompat.requestPermissions(this, new String[]{ "android.permission.CAMERA" }, 0);
        } else {
            //許可されている
            QR();
        }
    }


    //結果の受け取り
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 0 is the camera request from permission(). It opens the scanner only when
        // access was granted.
        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PermissionChecker.PERMISSION_GRANTED) {
                QR();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    //戻り
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Handles only request code 1000 from QR() and does not check resultCode. A scanned text
        // needs at least three '#'-separated parts and a first part starting with "nenshofg";
        // parts after the third are ignored.
        if (requestCode == 1000) {
            Log.v("Comment", "kitayo");
            if (data != null) {
                if (data.getExtras() != null) {
                    String s = data.getExtras().getString("BarCode");
                    Log.v("Comment", "barcode received");
                    String[] sp = s.split("#");
                    if(sp.length > 2){
                        if(sp[0].startsWith("nenshofg")) {
                            EditText edtId = (EditText) findViewById(R.id.secret_id);
                            EditText edtPass = (EditText) findViewById(R.id.password);

                            // The fields get the displayed 8/9 form unchanged, and the user still
                            // has to press the input button, whose handler maps it back.
                            edtId.setText(sp[1]);
                            edtPass.setText(sp[2]);
                        }
                    }

                }
            }
        }

        // super is called for every request code, including 1000.
        super.onActivityResult( requestCode, resultCode, data );
    }


    /**
     * QRコード作成
     */
    private Bitmap createQRCode(String s){

        // Encoding errors show a toast and return null. A pixel-fill error shows a toast but still
        // returns the unfilled bitmap, and any other Throwable returns whatever bitmap exists at
        // that point.
        Bitmap bitmap = null;

        try {
            int width = 300;
            BitMatrix bitMatrix;
            try {
                // The matrix is requested at 300×300. createDot lays rows out by the matrix's own
                // width and setPixels reads them with stride 300, so the two line up when the
                // matrix has the requested size.
                bitMatrix = new QRCodeWriter().encode(s, BarcodeFormat.QR_CODE, width, width);
                bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
            } catch (final Exception e) {
                Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                return bitmap;
            }
            try {
                bitmap.setPixels(createDot(bitMatrix), 0, width, 0, 0, width, width);

            } catch (final Exception e) {
                Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
            }
        } catch (Throwable e) {
            return bitmap;
        }

        return bitmap;
    }

    /**
     * Builds a row-major ARGB array with index y * width + x: set modules become opaque black and
     * unset ones opaque white. With width 300, the module at x = 5, y = 2 lands at index 605.
     */
    private int[] createDot(BitMatrix bitMatrix){
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        int[] pixels = new int[width * height];

        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                if (bitMatrix.get(x, y)) {
                    pixels[offset + x] = 0xff000000;
                } else {
                    pixels[offset + x] = 0xffffffff;
                }
            }
        }

        return pixels;
    }

    /**
     * Shows the QR bitmap inside the dialog's custom view. A null bitmap shows nothing, because
     * createQRCode has already displayed the error as a toast.
     */
    public void onClickQRCodeCreate(String param) {
        Bitmap bmp;
        bmp = createQRCode(param);
        Log.v("Comment", "qrcode:" + bmp);
        if(bmp != null) {
            View dialog = getLayoutInflater().inflate(R.layout.image_layout, null);
            ImageView imageView = (ImageView) dialog.findViewById(R.id.imageView);
            imageView.setImageBitmap(bmp);

            g_dialog = new A_DialogAlert(this);

            g_dialog.dialog_message(
                    this,
                    "QRCODE",
                    dialog,
                    "OK",
                    null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            g_dialog.dismiss();
                        }
                    },
                    null,
                    null);

        }
    }
}
