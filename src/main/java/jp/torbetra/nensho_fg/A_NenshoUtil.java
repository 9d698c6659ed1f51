/*
 * Keeps game progress as key-value entries in per-topic SharedPreferences files, copies those
 * values into SQLite tables, backs it all up to a password-protected zip and restores it, and
 * answers purchase and unlock questions from the database. Each topic file is named by the base
 * name jp.torbetra.nensho_fg, an underscore and the topic, such as profile.plist; the save helpers
 * use the base file itself for an empty topic. The save_* helpers write preferences, and the
 * update_* helpers read them back and run UPDATE or INSERT OR REPLACE statements through
 * A_DB.exec_sql, so the database can be rebuilt from the preferences. A backup dumps each listed
 * preference file to a tab-separated text file and zips the texts, optionally with the database
 * files. A restore unzips them, reloads the preferences, then can delete the database file and
 * replay every update_* step on a background task, reporting progress by local broadcast.
 */
package jp.torbetra.nensho_fg;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

/**
 * All members are static, and the remove_all_ad flag near the end is the only state that changes
 * between calls.
 */
public class A_NenshoUtil {
    /**
     * Writes one string and calls commit, which writes to disk before returning, so the value is
     * already stored when the next step runs. The file is plist_name, an underscore and pref_name;
     * for example profile.plist gives jp.torbetra.nensho_fg_profile.plist. An empty pref_name
     * switches to the base file. pref_name must be non-null because equals is called on it.
     */
    static public void saveStringData(Context context, String pref_name, String key,
                                      String data) {
        // SharePreferencesオブジェクトを取得
        SharedPreferences pref=context.getSharedPreferences(plist_name+"_"+pref_name, context.MODE_PRIVATE);
        if (pref_name.equals("")) {
            pref = context.getSharedPreferences(plist_name, context.MODE_PRIVATE);
        }

        // Preferenceにdataを保存する処理
        SharedPreferences.Editor editor=pref.edit();
        editor.putString(key, data);
        editor.commit();
    }
    /**
     * Base preference name used by every helper, by the backup text names and by the restore loop;
     * changing it means data saved under the old name is no longer found.
     */
    private final static String plist_name="jp.torbetra.nensho_fg";
    /**
     * Returns the stored string, or an empty string when the key is absent, and the update_*
     * methods treat that empty result as nothing saved. A null pref_name selects the base file
     * plist_name.
     */
    static public String loadStringData(Context context, String pref_name, String key) {
        // SharePreferencesオブジェクトを取得
        String _pref_name=plist_name+"_"+pref_name;
        if(pref_name==null)_pref_name=plist_name;
        SharedPreferences pref=context.getSharedPreferences(_pref_name, context.MODE_PRIVATE);

        // 保存したデータを取得する処理
        String rtn=pref.getString(key, "");
        return rtn;
    }
    /**
     * Same file lookup as the three-argument form, but returns def_str when the key is absent;
     * getString throws ClassCastException if the key holds a value of another type.
     */
    static public String loadStringData(Context context, String pref_name, String key,
                                        String def_str) {
        // SharePreferencesオブジェクトを取得
        String _pref_name=plist_name+"_"+pref_name;
        if(pref_name==null)_pref_name=plist_name;
        SharedPreferences pref=context.getSharedPreferences(_pref_name, context.MODE_PRIVATE);

        // 保存したデータを取得する処理
        String rtn=pref.getString(key, def_str);
        return rtn;
    }
    /**
     * Profile values live in the profile.plist topic and are all stored as strings, including
     * numeric settings such as language_mode.
     */
    static public void save_profile(Context context, String key, String data){
        String file_name="profile.plist";
        saveStringData(context,file_name,key,data);
    }
    /**
     * def_str is returned only when the key is missing, not when the key holds an empty string.
     */
    static public String load_profile(Context context, String key, String def_str){
        String file_name="profile.plist";
        return loadStringData(context, file_name, key, def_str);
    }
    /**
     * Stores one add-on code's value in addon_<addon_mode>.plist. In mode 0 the set codes v_all_0
     * and v_all_1 also pass their value to each member code in addon_0.plist, so a later
     * update_addon_code(context, 0) writes the same value to every member row. Example: mode 0,
     * code v_all_1, data 1 writes 1 under v_09, v_10, v_11 and then under v_all_1. Any other code,
     * or a set code in another mode, is stored only under its own key.
     */
    static public void save_addon_code(Context context, int addon_mode, String addon_code, String data){
        String file_name="";
        //セットのアドオンコードは個別のアドオンコードにも保存する
        if(addon_mode== 0) {
            if(addon_code.equals("v_all_0")) {
                String addon_code_array[]={"v_02","v_03","v_04","v_05","v_06","v_07","v_08"};
                parts_addon(context,addon_code_array,data);
            }
            else if(addon_code.equals("v_all_1")) {
                String addon_code_array[]={"v_09","v_10","v_11"};
                parts_addon(context,addon_code_array,data);
            }
        }
        // The set code is saved under itself after its members, so the set row gets the same value
        // as its members when the database is rebuilt.
        file_name="addon_"+addon_mode+".plist";
        saveStringData(context,file_name,addon_code,data);
        return;
    }
    /**
     * Writes the same data under each given code, always into addon_0.plist whatever mode the
     * caller works with.
     */
    static private void parts_addon(Context context, String addon_code_array[], String data) {
        String file_name="addon_0.plist";
        for(String addon_code:addon_code_array){
            saveStringData(context,file_name,addon_code,data);
        }
    }
    /**
     * Copies saved add-on values into the enabled column of table addon_<mode>. It first collects
     * every non-null addon_code_android, then runs one update per code whose saved value is
     * non-empty, so codes that were never saved keep the value their row already has. The saved
     * value is inserted without quotes and must therefore be a plain SQL literal such as 0 or 1.
     */
    static public void update_addon_code(Context context, int mode){
        SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
        String query_name="addon_"+mode;
        String query_param[]={"addon_code_android"};
        // Only one column is selected, so column index 0 in the loop below reads
        // addon_code_android.
        Cursor cursor = db.query(query_name, query_param, null, null,null, null, null);
        cursor.moveToFirst();
        ArrayList<String> addon_code_array=new ArrayList<String>();
        while (!cursor.isAfterLast()) {
            String addon_code=cursor.getString(0);
            if(addon_code!=null) {
                addon_code_array.add(addon_code);
            }
            // to next row
            cursor.moveToNext();
        }
        cursor.close();
        // The cursor and database are closed before any update runs, so the read pass is finished
        // and no cursor is open while rows change.
        db.close();
        for(String addon_code:addon_code_array){
            String file_name="addon_"+mode+".plist";
            String enabled=A_NenshoUtil.loadStringData(context,file_name,addon_code);
            if(enabled==null||enabled.equals(""))continue;
            // Example: mode 1 with v_02 saved as 0 gives: update addon_1 set enabled = 0 where
            // addon_code_android = 'v_02';
            String sql="update addon_"+mode+" set enabled = "+enabled+" where addon_code_android = '"+addon_code+"';";
            A_DB.exec_sql(context, sql);
        }
    }
    /**
     * Writes into one file per episode; for example total_index 3 gives the topic episode_3.plist,
     * with key as the entry key.
     */
    static public void save_episode(Context context, String total_index, String key, String data){
        String file_name="episode_"+total_index+".plist";
        saveStringData(context,file_name,key, data);
    }
    /**
     * Rebuilds episode progress from four preference files keyed by total_index: episode_enabled,
     * episode_point_lock, episode_clear and episode_new feed the columns enabled, point_lock,
     * clear and new. Every total_index is collected and the database closed before the updates.
     * Each field is written only when its saved value is non-empty, so a field never saved keeps
     * the table's current value.
     */
    static public void update_episode(Context context){
        SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
        String query_name="episode";
        String query_param[]={"*"};
        Cursor cursor = db.query(query_name, query_param, null, null,null, null, null);
        cursor.moveToFirst();
        ArrayList<String> total_index_array=new ArrayList<String>();
        while (!cursor.isAfterLast()) {
            // All columns are selected, so total_index is found by name rather than by position.
            String total_index=cursor.getString(cursor.getColumnIndex("total_index"));
            if(total_index!=null) {
                total_index_array.add(total_index);
            }
            // to next row
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        for(String total_index:total_index_array){
            String enabled=A_NenshoUtil.loadStringData(context,"episode_enabled.plist",total_index);
            String point_lock=A_NenshoUtil.loadStringData(context,"episode_point_lock.plist",total_index);
            String clear=A_NenshoUtil.loadStringData(context,"episode_clear.plist",total_index);
            String _new=A_NenshoUtil.loadStringData(context,"episode_new.plist",total_index);

            String sql="";
            if(enabled!=null&&!enabled.equals("")) {
                // Example: key 8 holding 0 in episode_clear.plist gives: update episode set clear
                // = 0 where total_index = 8;
                sql = "update episode set enabled = " + enabled + " where total_index = " + total_index + ";";
                A_DB.exec_sql(context, sql);
            }
            if(point_lock!=null&&!point_lock.equals("")) {
                sql = "update episode set point_lock = " + point_lock + " where total_index = " + total_index + ";";
                A_DB.exec_sql(context, sql);
            }
            if(clear!=null&&!clear.equals("")) {
                sql = "update episode set clear = " + clear + " where total_index = " + total_index + ";";
                A_DB.exec_sql(context, sql);
            }
            if(_new!=null&&!_new.equals("")) {
                sql = "update episode set new = " + _new + " where total_index = " + total_index + ";";
                A_DB.exec_sql(context, sql);
            }
        }
    }
    /**
     * Same four field updates for one episode, without reading the table first; a total_index that
     * has no row matches nothing, so nothing changes.
     */
    static public void update_episode(Context context, String total_index){
        String enabled=A_NenshoUtil.loadStringData(context,"episode_enabled.plist",total_index);
        String point_lock=A_NenshoUtil.loadStringData(context,"episode_point_lock.plist",total_index);
        String clear=A_NenshoUtil.loadStringData(context,"episode_clear.plist",total_index);
        String _new=A_NenshoUtil.loadStringData(context,"episode_new.plist",total_index);

        String sql="";
        if(enabled!=null&&!enabled.equals("")) {
            sql = "update episode set enabled = " + enabled + " where total_index = " + total_index + ";";
            A_DB.exec_sql(context, sql);
        }
        if(point_lock!=null&&!point_lock.equals("")) {
            sql = "update episode set point_lock = " + point_lock + " where total_index = " + total_index + ";";
            A_DB.exec_sql(context, sql);
        }
        if(clear!=null&&!clear.equals("")) {
            sql = "update episode set clear = " + clear + " where total_index = " + total_index + ";";
            A_DB.exec_sql(context, sql);
        }
        if(_new!=null&&!_new.equals("")) {
            sql = "update episode set new = " + _new + " where total_index = " + total_index + ";";
            A_DB.exec_sql(context, sql);
        }
    }
    /**
     * The file is voicecollection_<mode>_<key>.plist and sub_key is the entry key.
     * update_voice_collection reads the keys on_off, new and sp_open with a total_index as
     * sub_key; for example mode 2, key new, sub_key 5 writes entry 5 of
     * voicecollection_2_new.plist.
     */
    static public void save_voice_collection(Context context, String mode, String key, String sub_key, String data){
        String file_name="voicecollection_"+mode+"_"+key+".plist";
        saveStringData(context,file_name,sub_key, data);
    }
    /**
     * Same pattern as update_episode for table voice_collection_<mode>. It collects every
     * total_index first, closes the database, then writes the three per-mode files into their
     * columns, skipping empty values.
     */
    static public void update_voice_collection(Context context, String mode){
        SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
        String query_name="voice_collection_"+mode;
        String query_param[]={"*"};
        Cursor cursor = db.query(query_name, query_param, null, null,null, null, null);
        cursor.moveToFirst();
        ArrayList<String> total_index_array=new ArrayList<String>();
        while (!cursor.isAfterLast()) {
            String total_index=cursor.getString(cursor.getColumnIndex("total_index"));
            if(total_index!=null) {
                total_index_array.add(total_index);
            }
            // to next row
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        for(String total_index:total_index_array){
            String on_off=A_NenshoUtil.loadStringData(context,"voicecollection_"+mode+"_on_off.plist",total_index);
            String _new=A_NenshoUtil.loadStringData(context,"voicecollection_"+mode+"_new.plist",total_index);
            String sp_open=A_NenshoUtil.loadStringData(context,"voicecollection_"+mode+"_sp_open.plist",total_index);

            String sql="";
            if(on_off!=null&&!on_off.equals("")) {
                sql = "update voice_collection_" + mode + " set on_off = " + on_off + " where total_index = " + total_index + ";";
                A_DB.exec_sql(context, sql);
            }
            if(_new!=null&&!_new.equals("")) {
                sql = "update voice_collection_" + mode + " set new = " + _new + " where total_index = " + total_index + ";";
                A_DB.exec_sql(context, sql);
            }
            if(sp_open!=null&&!sp_open.equals("")) {
                // The sp_open file feeds the enabled column; there is no column named sp_open in
                // these statements.
                sql = "update voice_collection_" + mode + " set enabled = " + sp_open + " where total_index = " + total_index + ";";
                A_DB.exec_sql(context, sql);
            }
        }
    }
    /**
     * Single-row version of the voice collection update; mode and total_index are put into the
     * table name and condition as given.
     */
    static public void update_voice_collection(Context context, String mode, String total_index ){
        String on_off=A_NenshoUtil.loadStringData(context,"voicecollection_"+mode+"_on_off.plist",total_index);
        String _new=A_NenshoUtil.loadStringData(context,"voicecollection_"+mode+"_new.plist",total_index);
        String sp_open=A_NenshoUtil.loadStringData(context,"voicecollection_"+mode+"_sp_open.plist",total_index);

        String sql="";
        if(on_off!=null&&!on_off.equals("")) {
            sql = "update voice_collection_" + mode + " set on_off = " + on_off + " where total_index = " + total_index + ";";
            A_DB.exec_sql(context, sql);
        }
        if(_new!=null&&!_new.equals("")) {
            sql = "update voice_collection_" + mode + " set new = " + _new + " where total_index = " + total_index + ";";
            A_DB.exec_sql(context, sql);
        }
        if(sp_open!=null&&!sp_open.equals("")) {
            sql = "update voice_collection_" + mode + " set enabled = " + sp_open + " where total_index = " + total_index + ";";
            A_DB.exec_sql(context, sql);
        }
    }
    /**
     * Key and value are later inserted unquoted into an INSERT statement by update_point_system,
     * so both must be plain SQL literals such as numbers.
     */
    static public void save_point_system(Context context,String key,String value){
        String file_name="point_system.plist";
        saveStringData(context,file_name,key, value);
    }
    /**
     * Copies every entry of point_system.plist into the point_system table as a (point_system,
     * point) row. INSERT OR REPLACE overwrites a row that clashes on a unique key instead of
     * failing. The file name is built the same way as in saveStringData for a non-empty topic.
     */
    static public void update_point_system(Context context){
        String file_name="point_system.plist";
        SharedPreferences pref=context.getSharedPreferences(plist_name+"_"+file_name, context.MODE_PRIVATE);

        Map<String, ?> all = pref.getAll();
        Set<? extends Map.Entry<String, ?>> entries = all.entrySet();
        for (Map.Entry<String, ?> entry : entries) {
            String key=entry.getKey();
            // toString lets entries restored as Integer, Long or other types be used as well as
            // strings. Example: key 3 with value 120 gives: insert or replace into point_system
            // (point_system,point) values ( 3 , 120 );
            String value=entry.getValue().toString();
            if(key!=null&&value!=null){
                String sql="insert or replace into point_system (point_system,point) values ( "+key+" , "+value+" )";
                sql+=";";
                A_DB.exec_sql(context, sql);
            }
        }
    }
    static public void save_traning_timestamp(Context context,String key,String value){
        String file_name="traning_timestamp.plist";
        saveStringData(context,file_name,key, value);
    }
    /**
     * Each saved value is either a complete statement beginning with insert, which runs unchanged,
     * or a comma-separated list of the six values time_group, timestamp, traning_mode,
     * traning_time, traning_count and traning_cal, which is wrapped into an INSERT OR REPLACE. The
     * entry key itself is not used in the SQL.
     */
    static public void update_timestamp(Context context)  {
        String file_name="traning_timestamp.plist";
        SharedPreferences pref=context.getSharedPreferences(plist_name+"_"+file_name, context.MODE_PRIVATE);
        Map<String, ?> all = pref.getAll();
        Set<? extends Map.Entry<String, ?>> entries = all.entrySet();
        for (Map.Entry<String, ?> entry : entries) {
            String key = entry.getKey();
            String value = entry.getValue().toString();

            String sql = value;
            if (sql == null) {
                continue;
            }
            // An empty value is not wrapped and reaches exec_sql as an empty string.
            if (!sql.equals("") && !sql.startsWith("insert")) {
                // Example: value 1,2,3,4,5,6 becomes insert or replace into
                // traning_timestamp(time_group,timestamp,traning_mode,traning_time,traning_count,traning_cal)
                // values(1,2,3,4,5,6);
                sql = "insert or replace into traning_timestamp(time_group,timestamp,traning_mode,traning_time,traning_count,traning_cal) values" +
                        "(" + value + ")";
                sql += ";";
            }
            if (key != null && value != null) {
                A_DB.exec_sql(context, sql);
            }
        }
    }
    /**
     * Maps the profile's language_mode to a prefix: 0 and 1 give ja, 2 gives en, and any other
     * number keeps ja. When the profile has no language_mode, the default is
     * A_PointSystem.get_language_mode as text. A stored value that is not an integer makes
     * parseInt throw NumberFormatException.
     */
    public static String use_head(Context context) {
        String head="ja";
        int language_mode=Integer.parseInt(A_NenshoUtil.load_profile(context,"language_mode",""+A_PointSystem.get_language_mode(context)));
        switch(language_mode){
            case 0://日本語（女性）
            case 1://日本語（男性）
                break;
            case 2://海外版
                head="en";

                break;
        }
        return head;

    }
    /**
     * Uses the same language_mode lookup as use_head: mode 0 gives an empty string, and every
     * other value keeps a colon followed by a space.
     */
    public static String use_mark(Context context) {
        String value=": ";
        int language_mode=Integer.parseInt(A_NenshoUtil.load_profile(context,"language_mode",""+A_PointSystem.get_language_mode(context)));
        switch(language_mode){
            case 0://日本語（女性）
                value="";
                break;
            case 1://日本語（男性）
            case 2://海外版
                break;
        }
        return value;
    }
    //バックアップ用
    public static void save_data(Context context, boolean local) {
        // Builds the backup archive files/nenshofg.dat. Each of the 24 listed preference topics,
        // where the empty name stands for the base file, is dumped to a .txt file, and the text
        // paths are collected in the same order. The list must match the one in restore_data,
        // since only listed topics are dumped and reloaded.
        ArrayList<String> pref_array = new ArrayList<>();
        pref_array.add("");
        pref_array.add("addon_0.plist");
        pref_array.add("addon_1.plist");
        pref_array.add("addon_2.plist");
        pref_array.add("addon_3.plist");
        pref_array.add("episode_clear.plist");
        pref_array.add("episode_enabled.plist");
        pref_array.add("episode_new.plist");
        pref_array.add("episode_point_lock.plist");
        pref_array.add("point_system.plist");
        pref_array.add("profile.plist");
        pref_array.add("traning_timestamp.plist");
        pref_array.add("voicecollection_0_on_off.plist");
        pref_array.add("voicecollection_0_sp_open.plist");
        pref_array.add("voicecollection_0_new.plist");
        pref_array.add("voicecollection_1_on_off.plist");
        pref_array.add("voicecollection_1_sp_open.plist");
        pref_array.add("voicecollection_1_new.plist");
        pref_array.add("voicecollection_2_on_off.plist");
        pref_array.add("voicecollection_2_sp_open.plist");
        pref_array.add("voicecollection_2_new.plist");
        pref_array.add("voicecollection_3_on_off.plist");
        pref_array.add("voicecollection_3_sp_open.plist");
        pref_array.add("voicecollection_3_new.plist");
        for (String pref_name : pref_array) {

            // Shadows the static field of the same name; base name, underscore and topic give the
            // same file name saveStringData uses.
            String plist_name = A_NenshoUtil.plist_name;
            if (!pref_name.equals("")) {
                plist_name += "_" + pref_name;
            }
            // SharedPreferencesを取得
            SharedPreferences prefs = context.getSharedPreferences(plist_name, Context.MODE_PRIVATE);
            // The text name is the full preference file name plus .txt, for example
            // jp.torbetra.nensho_fg_profile.plist.txt, and the path list below must rebuild
            // exactly this name.
            read_and_save_all_preferences(context, prefs, plist_name + ".txt");
        }
        String _db_file_name="nensho_for_girl.db";
        // Fixed archive path in the app's private files directory; restore_data reads the same
        // path.
        String target_alz_file = context.getApplicationContext().getFilesDir().getPath() + "/nenshofg.dat";
        ArrayList<String> alz_array = new ArrayList<>();
        for (String pref_name : pref_array) {
            if (pref_name.equals("")) {
                String txt_path = context.getApplicationContext().getFilesDir().getPath() + "/" + A_NenshoUtil.plist_name + ".txt";
                alz_array.add(txt_path);
            } else {
                String txt_path = context.getApplicationContext().getFilesDir().getPath() + "/" + A_NenshoUtil.plist_name + "_" + pref_name + ".txt";
                alz_array.add(txt_path);
            }
        }

        // With local true the database file nensho_for_girl.db is packed too, and nensho_fg.db is
        // added only when A_File.returnFile accepts its path.
        if(local) {
            String alzdb_path = context.getApplicationContext().getFilesDir().getPath() + "/" +_db_file_name;
            alz_array.add(alzdb_path);
            String db_file_path=context.getApplicationContext().getFilesDir().getPath() + "/" +"nensho_fg.db";
            if (A_File.returnFile(db_file_path))
                alz_array.add(db_file_path);
        }
        try {
            File alz_file = new File(target_alz_file);
            // Deleted first so zip starts a new archive instead of adding entries to an older one;
            // delete simply returns false when there is no file.
            alz_file.delete();
            // Failures are only printed and the method returns normally, so callers cannot tell
            // from here whether the archive was written.
            zip(alz_array, target_alz_file, "BACKUP_ZIP_PASSWORD", "UTF8");
        } catch (ZipException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends an in-process broadcast with action DropBoxFragment and the extras command and
     * message. Only receivers registered with LocalBroadcastManager for that action get it; the
     * rebuild uses command progress with a number and command finish.
     */
    public static void dropbox_send_message(Context context, String command, String message){
        Intent intent = new Intent("DropBoxFragment");
        intent.putExtra("command", command);
        intent.putExtra("message", message);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }
    /**
     * Reverses save_data: extracts files/nenshofg.dat into the files directory, then reloads each
     * listed preference topic from its text dump. If extraction throws ZipException, nothing else
     * is done. With dropbox false it then rebuilds the database through update_data; with dropbox
     * true the database is not touched here.
     */
    public static void restore_data(Context context, boolean dropbox) {
        String target_alz_file = context.getApplicationContext().getFilesDir().getPath() + "/nenshofg.dat";
        String target_unzip_folder_path = context.getApplicationContext().getFilesDir().getPath();
        try {
            // ZIPファイル解凍を行う
            unzip(target_alz_file, target_unzip_folder_path, "BACKUP_ZIP_PASSWORD");
        } catch (ZipException e) {
            e.printStackTrace();
            return;
        }
        ArrayList<String> pref_array = new ArrayList<>();
        pref_array.add("");
        pref_array.add("addon_0.plist");
        pref_array.add("addon_1.plist");
        pref_array.add("addon_2.plist");
        pref_array.add("addon_3.plist");
        pref_array.add("episode_clear.plist");
        pref_array.add("episode_enabled.plist");
        pref_array.add("episode_new.plist");
        pref_array.add("episode_point_lock.plist");
        pref_array.add("point_system.plist");
        pref_array.add("profile.plist");
        pref_array.add("traning_timestamp.plist");
        pref_array.add("voicecollection_0_on_off.plist");
        pref_array.add("voicecollection_0_sp_open.plist");
        pref_array.add("voicecollection_0_new.plist");
        pref_array.add("voicecollection_1_on_off.plist");
        pref_array.add("voicecollection_1_sp_open.plist");
        pref_array.add("voicecollection_1_new.plist");
        pref_array.add("voicecollection_2_on_off.plist");
        pref_array.add("voicecollection_2_sp_open.plist");
        pref_array.add("voicecollection_2_new.plist");
        pref_array.add("voicecollection_3_on_off.plist");
        pref_array.add("voicecollection_3_sp_open.plist");
        pref_array.add("voicecollection_3_new.plist");
        for (String pref_name : pref_array) {
            String plist_name = A_NenshoUtil.plist_name;
            if (!pref_name.equals("")) {
                plist_name += "_" + pref_name;
            }
            // Passes the topic name, not the full file name, because the typed save helpers add
            // plist_name themselves; an empty topic therefore restores into the base file. A
            // missing text file makes restore_preference_from_csv return false and the topic is
            // skipped.
            restore_preference_from_csv(context, pref_name, plist_name + ".txt");
            Log.v("Comment","pref_name:"+plist_name);
        }
        if(!dropbox)update_data(context);
    }
    /**
     * Writes every entry of prefs to files/<export_name> as one line per entry: key, value and
     * type name separated by tabs; for example key language_mode with String value 2 gives
     * language_mode, 2 and String on one line. Entries whose value is null or an empty string are
     * left out. A value of a type other than the five checked gets an empty type, which
     * restore_preference_from_csv does not save.
     */
    static public void read_and_save_all_preferences(Context context, SharedPreferences prefs, String export_name) {

        try {
            PrintWriter pw;
            File output_file = new File(context.getApplicationContext().getFilesDir().getPath() + "/" + export_name);
            // The old file is deleted because it is then opened in append mode; without the delete
            // each backup would add its lines to the previous dump.
            output_file.delete();
            FileOutputStream fos_output_file = context.getApplicationContext().openFileOutput(export_name, Context.MODE_APPEND);
            pw = new PrintWriter(new OutputStreamWriter(fos_output_file, "UTF-8"));
            String key, type;
            Map<String, ?> all = prefs.getAll();
            Set<? extends Map.Entry<String, ?>> entries = all.entrySet();
            for (Map.Entry<String, ?> entry : entries) {
                type = "";
                key = entry.getKey();
                Object data = entry.getValue();
                if (data instanceof String) {
                    type = "String";
                } else if (data instanceof Integer) {
                    type = "Integer";
                } else if (data instanceof Float) {
                    type = "Float";
                } else if (data instanceof Boolean) {
                    type = "Boolean";
                } else if (data instanceof Long) {
                    type = "Long";
                }

                if (data != null && !data.equals("")) {

                    // Values are written with their toString form, which the parse calls on
                    // restore read back; for example a Float 1.5 is written as 1.5.
                    pw.append(String.format("%s\t%s\t%s\n", key, data, type));
                }
            }

            // Closing flushes the writer; without it buffered lines might never reach the file. An
            // IOException is only printed.
            pw.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads the dump at files/<import_name> through CsvLoader.getdata and treats the returned
     * array as key, value, type triples, writing each into the pref_name topic with the save
     * helper for its type. Returns false if the file is missing or the loader returns null,
     * otherwise true. Leftover elements after the last full triple are ignored by integer
     * division, so 7 elements give 2 triples. An unknown type is logged but not saved, and a value
     * that fails to parse throws out of the loop.
     */
    static public boolean restore_preference_from_csv(Context context, String pref_name, String import_name) {
        File input_file = new File(context.getApplicationContext().getFilesDir().getPath() + "/" + import_name);
        if (!input_file.exists()) {
            return false;
        }
        String[] data = new CsvLoader().getdata(new File(context.getApplicationContext().getFilesDir().getPath() + "/" + import_name));
        if (data == null) return false;

        for (int i = 0; i < data.length / 3; i++) {
            String key = data[i * 3];
            String value = data[i * 3 + 1];
            String type = data[i * 3 + 2];

            if (type.equals("Integer")) {
                saveIntData(context.getApplicationContext(), pref_name, key, Integer.parseInt(value));
            } else if (type.equals("Boolean")) {
                saveBooleanData(context.getApplicationContext(), pref_name, key, Boolean.parseBoolean(value));
            } else if (type.equals("String")) {
                saveStringData(context.getApplicationContext(), pref_name, key, value);
            } else if (type.equals("Long")) {
                saveLongData(context.getApplicationContext(), pref_name, key, Long.parseLong(value));
            } else if (type.equals("Float")) {
                saveFloatData(context.getApplicationContext(), pref_name, key, Float.parseFloat(value));
            }
            MyLog.show(context, "key:" + key + "  value:" + value + "  type:" + type);
        }

        return true;
    }
    /**
     * Same file choice as saveStringData: an empty pref_name writes to the base file. The typed
     * savers below follow the same rule, and each commits to disk before returning.
     */
    static public void saveIntData(Context context, String pref_name, String key, int data) {
        // SharePreferencesオブジェクトを取得

        SharedPreferences pref = context.getSharedPreferences(plist_name + "_" + pref_name, context.MODE_PRIVATE);
        if (pref_name.equals("")) {
            pref = context.getSharedPreferences(plist_name, context.MODE_PRIVATE);
        }

        // Preferenceにdataを保存する処理
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, data);
        editor.commit();
    }

    static public void saveBooleanData(Context context, String pref_name, String key, boolean data) {
        // SharePreferencesオブジェクトを取得

        SharedPreferences pref = context.getSharedPreferences(plist_name + "_" + pref_name, context.MODE_PRIVATE);
        if (pref_name.isEmpty()) {
            pref = context.getSharedPreferences(plist_name, context.MODE_PRIVATE);
        }

        // Preferenceにdataを保存する処理
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, data);
        editor.commit();
    }

    static public void saveLongData(Context context, String pref_name, String key, long data) {
        // SharePreferencesオブジェクトを取得

        SharedPreferences pref = context.getSharedPreferences(plist_name + "_" + pref_name, context.MODE_PRIVATE);
        if (pref_name.isEmpty()) {
            pref = context.getSharedPreferences(plist_name, context.MODE_PRIVATE);
        }

        // Preferenceにdataを保存する処理
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(key, data);
        editor.commit();
    }

    static public void saveFloatData(Context context, String pref_name, String key, float data) {
        // SharePreferencesオブジェクトを取得

        SharedPreferences pref = context.getSharedPreferences(plist_name + "_" + pref_name, context.MODE_PRIVATE);
        if ("".equals(pref_name)) {
            pref = context.getSharedPreferences(plist_name, context.MODE_PRIVATE);
        }

        // Preferenceにdataを保存する処理
        SharedPreferences.Editor editor = pref.edit();
        editor.putFloat(key, data);
        editor.commit();
    }

    /**
     * Returns data when the key is absent; an empty pref_name reads the base file, as the typed
     * savers do.
     */
    static public int loadIntData(Context context, String pref_name, String key, int data) {
        // SharePreferencesオブジェクトを取得

        SharedPreferences pref = context.getSharedPreferences(plist_name + "_" + pref_name, context.MODE_PRIVATE);
        if (pref_name.isEmpty()) {
            pref = context.getSharedPreferences(plist_name, context.MODE_PRIVATE);
        }
        // 保存したデータを取得する処理
        int rtn = pref.getInt(key, data);
        return rtn;
    }

    /**
     * Float read with getFloat; throws ClassCastException if the key holds another type.
     */
    static public float loadFloatData(Context context, String pref_name, String key, float data) {
        // SharePreferencesオブジェクトを取得

        SharedPreferences pref = context.getSharedPreferences(plist_name + "_" + pref_name, context.MODE_PRIVATE);
        if (pref_name.isEmpty()) {
            pref = context.getSharedPreferences(plist_name, context.MODE_PRIVATE);
        }

        // 保存したデータを取得する処理
        float rtn = pref.getFloat(key, data);
        return rtn;
    }

    /**
     * This loadFloatData overload reads a boolean with getBoolean. Java picks the overload by the
     * type of the default argument: true or false reads a boolean, 0f a float and 0L a long. A
     * plain int literal such as 0 selects the long overload, because int widens to both long and
     * float and long is the more specific type.
     */
    static public boolean loadFloatData(Context context, String pref_name, String key, boolean data) {
        // SharePreferencesオブジェクトを取得

        SharedPreferences pref = context.getSharedPreferences(plist_name + "_" + pref_name, context.MODE_PRIVATE);
        if (pref_name.isEmpty()) {
            pref = context.getSharedPreferences(plist_name, context.MODE_PRIVATE);
        }

        // 保存したデータを取得する処理
        boolean rtn = pref.getBoolean(key, data);
        return rtn;
    }

    /**
     * This overload reads a long with getLong and returns data when the key is absent.
     */
    static public long loadFloatData(Context context, String pref_name, String key, long data) {
        // SharePreferencesオブジェクトを取得

        SharedPreferences pref = context.getSharedPreferences(plist_name + "_" + pref_name, context.MODE_PRIVATE);
        if (pref_name.isEmpty()) {
            pref = context.getSharedPreferences(plist_name, context.MODE_PRIVATE);
        }

        // 保存したデータを取得する処理
        long rtn = pref.getLong(key, data);
        return rtn;
    }

    /**
     * Adds each path in check_file_path to the archive at zip_file_path, deflating at normal level
     * and encrypting every entry with the given password. Directories are added with their
     * contents through createZipFileFromFolder, where false and 0 turn off split archives; plain
     * files go through addFile. An empty charset keeps the library's default file-name charset.
     */
    public static void zip(ArrayList<String> check_file_path, String zip_file_path, String password, String charset) throws ZipException, IOException {
        ZipFile zipFile = new ZipFile(zip_file_path);

        if (!charset.isEmpty()) {
            // Charsetを設定
            zipFile.setFileNameCharset(charset);
        }

        ZipParameters parameters = new ZipParameters();
        // 圧縮方法を設定
        parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
        // 圧縮レベルを設定
        parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);

        // パスワード設定
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
        parameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
        parameters.setPassword(password);

        for (String path : check_file_path) {
            File file = new File(path);
            if (file.isDirectory()) {
                // 指定したフォルダをZipLibraryを使ってZipで圧縮します
                zipFile.createZipFileFromFolder(file, parameters, false, 0);
            } else {
                // ファイルのみの場合はそのファイルをZIPファイルに追加します
                zipFile.addFile(file, parameters);
            }
        }
    }

    /**
     * Extracts every entry of zip_file_path into output_path. The password is set only when the
     * archive reports encryption, so archives without encryption extract as well. Library errors,
     * such as a wrong password, come out as ZipException.
     */
    public static void unzip(String zip_file_path, String output_path, String password) throws ZipException {
        ZipFile zipFile = new ZipFile(zip_file_path);

        if (zipFile.isEncrypted()) {
            // ZIPファイルにパスワードを設定します
            zipFile.setPassword(password);
        }

        zipFile.extractAll(output_path);
    }
    /**
     * Returns true when any installed app with a launcher activity has a package name that starts
     * with package_name. This is a prefix match, so com.example also matches com.example.extra.
     * Apps without a launcher entry are not returned by this query, and the method only reads the
     * package list.
     */
    static public boolean check_and_write_addon_flg(Context context, String package_name){
        boolean rtn=false;
        // PackageManagerを取得
        final PackageManager pm = context.getPackageManager();
        // 起動アプリの一覧を取得
        final Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);
        if (apps != null) {
            for (ResolveInfo info : apps) {
                String pkg_name = info.activityInfo.packageName;
                if (pkg_name.startsWith(package_name)) {
                    return true;
                }
            }
        }
        return rtn;
    }
    //プロフィールの言語設定から、言語の接頭辞を割り出す
    static public String get_language_head(Context context){
        // Like use_head, but defaults language_mode to 0 instead of A_PointSystem's value: 2 gives
        // en, and 0, 1 or any other number gives ja. The null branch saves 0 into the profile so
        // later reads find a value.
        String str="ja";
        String language_mode_str=A_NenshoUtil.load_profile(context.getApplicationContext(),"language_mode","0");
        if(language_mode_str==null) {
            language_mode_str="0";
            A_NenshoUtil.save_profile(context.getApplicationContext(),"language_mode","0");
        }
        int language_mode=Integer.parseInt(language_mode_str);
        switch(language_mode) {
            case 0://日本語（女性）
            case 1://日本語（男性）
            str="ja";
            break;
            case 2://海外版
            str="en";
            break;
            default:
            break;
        }
        return str;
    }
    /**
     * Runs one step of the database rebuild, always through the application context. Steps 0 to 10
     * cover episodes, the point system, timestamps, add-on modes 0 to 3 and voice collections 0 to
     * 3, in that order. Any other seq changes no table but still reports progress.
     */
    private static void update_data(final Context context, int seq){
        Context ex_context=context.getApplicationContext();
        switch (seq) {
            case 0:
                update_episode(ex_context);
                break;
            case 1:
                update_point_system(ex_context);
                break;
            case 2:
                update_timestamp(ex_context);
                break;
            case 3:
                update_addon_code(ex_context, 0);
                break;
            case 4:
                update_addon_code(ex_context, 1);
                break;
            case 5:
                update_addon_code(ex_context, 2);
                break;
            case 6:
                update_addon_code(ex_context, 3);
                break;
            case 7:
                update_voice_collection(ex_context, "0");
                break;
            case 8:
                update_voice_collection(ex_context, "1");
                break;
            case 9:
                update_voice_collection(ex_context, "2");
                break;
            case 10:
                update_voice_collection(ex_context, "3");
                break;
            default:
                break;
        }
        // Integer division maps the steps onto 75 to 100: seq 0 gives 75, seq 3 gives 75 + 75/10 =
        // 82, and seq 10 gives 100.
        int progress=75+(seq*25)/10;
        dropbox_send_message(ex_context,"progress",""+progress);
    }
    /**
     * Deletes nensho_for_girl.db from the files directory and calls A_DB.setDatabase, then replays
     * all preference data on a background task and returns at once. Callers learn that the rebuild
     * is done only through the finish broadcast.
     */
    public static void update_data(Context context) {
        final Context ex_context = context.getApplicationContext();

        File db_file=new File(context.getApplicationContext().getFilesDir(), "nensho_for_girl.db");
        db_file.delete();
        A_DB.setDatabase(context.getApplicationContext());

        // The task keeps the application context, which lives as long as the process, so no
        // activity is held while it runs.
        sync_update myTask = new sync_update(ex_context);
        myTask.execute(0);
        return;
    }
    /**
     * Background task: doInBackground runs rebuild steps 0 to 10 on a worker thread, then
     * onPostExecute runs on the main thread and sends the final messages. The Integer argument and
     * result are not used by the steps.
     */
    private static class sync_update extends AsyncTask<Integer , Integer , Integer> {
        Context context;
        public sync_update(Context context){
            this.context=context;
        }

        @Override

        // 非同期処理（重い処理を記述）
        protected Integer doInBackground(Integer... integer) {

            // Steps run one after another, so each table is finished before the next starts; step
            // 10 already reports 100.
            for(int i=0;i<=10;i++){
                update_data(context,i);
            }
            return 0;
        }

        @Override
        // 非同期処理が始まる前の処理
        protected void onPreExecute() {

        }

        @Override

        //　非同期処理が終わった後の処理
        protected void onPostExecute(Integer result) {
            // Progress 100 is sent again here, after the last step's own 100, and is followed by
            // the finish command with message -200.
            dropbox_send_message(context,"progress","100");
            dropbox_send_message(context,"finish","-200");
        }

        @Override

        //　doInBackground内、処理中に実行したい処理を記述する（ProgressBarやログなど）
        protected void onProgressUpdate(Integer... values) {

        }
    }
    //voiceを購入したかどうか判断
    static public boolean check_voice_purchase(int voice_id) {
        // Ids 0, 1, 12 and 16 to 23 count as purchased without a query, and 1000 to 1059 count as
        // not purchased. For 2 to 8 the query looks in addon_0 for the voice's own row or the
        // v_all_0 set row with enabled 0; 9 to 11 do the same with v_all_1. 13 to 15 read only the
        // v_all_2 row, whatever its enabled value.
        String sql = "";
        switch (voice_id) {
            case 0:
            case 1:
            case 12:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
                return true; //常に購入済み
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                sql = "select enabled , addon_code from addon_0 where (total_index = " + voice_id
                        + " or addon_code_android = 'v_all_0') and enabled = 0 order by total_index ";
                break;
            case 9:
            case 10:
            case 11:
                sql = "select enabled , addon_code from addon_0 where (total_index = " + voice_id
                        + " or addon_code_android = 'v_all_1') and enabled = 0 order by total_index ";
                break;
            case 13:
            case 14:
            case 15:
                sql = "select enabled , addon_code from addon_0 where addon_code_android = 'v_all_2' order by total_index ";
                break;
            default:
                break;
        }
        // Placed after the switch: those ids reach its default branch, so this return ends the
        // call before any query runs.
        if((voice_id>=1000)&&(voice_id<=1059)){
            return false;
        }


        SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        boolean rtn = false;
        while (!cursor.isAfterLast()) {
            String enabled = cursor.getString(cursor.getColumnIndex("enabled"));
            // getString returns the column as text, so an integer 0 stored in SQLite compares
            // equal to the string 0.
            if (enabled.equals("0")) {
                rtn = true;
            }
            // The loop always breaks after one pass, so only the first row, lowest total_index
            // first, decides; no row at all gives false.
            break;
        }
        cursor.close();
        db.close();
        return rtn;
    }
    //episode(total_index = 8)のclearが0かどうか判断
    static public boolean check_clear_sory_8() {
        // Returns true when episode 8's clear column reads 0, and false when the row is missing or
        // holds another value; the database is closed before returning.
        String sql = "select clear from episode where total_index = 8";
        SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        boolean rtn = false;
        while (!cursor.isAfterLast()) {
            String clear = cursor.getString(cursor.getColumnIndex("clear"));
            if (clear.equals("0")) {
                rtn = true;
            }
            break;
        }
        cursor.close();
        db.close();
        return rtn;
    }
    //B_E_Addonのenabledが0かどうか
    static public boolean check_haikin_addon() {

        // Looks up the B_E_Addon row in addon_3 by addon_code, not addon_code_android, and returns
        // true only when the first matching row has enabled 0; no row gives false.
        String sql = "select * from addon_3 where addon_code = 'B_E_Addon'";
        SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        boolean rtn = false;
        while (!cursor.isAfterLast()) {
            String enabled = cursor.getString(cursor.getColumnIndex("enabled"));
            if (enabled.equals("0")) {
                rtn = true;
            }
            break;
        }
        cursor.close();
        db.close();
        return rtn;
    }
    //Push_up_Addonのenabledが0かどうか
    static public boolean check_udetate_addon() {
        // Same check as check_haikin_addon for the Push_up_Addon row of addon_3.
        String sql = "select * from addon_3 where addon_code = 'Push_up_Addon'";
        SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        boolean rtn = false;
        while (!cursor.isAfterLast()) {
            String enabled = cursor.getString(cursor.getColumnIndex("enabled"));
            if (enabled.equals("0")) {
                rtn = true;
            }
            break;
        }
        cursor.close();
        db.close();
        return rtn;
    }
    //広告を表示するのかどうか調べる
    static public boolean check_advertise_appear(Context context) {

        // Hides ads when check_remove_all_ads is true. Otherwise ads show unless the sys_0 row of
        // addon_2 has enabled 0, so any other result, including an empty string, shows them.
        String addon_code="sys_0";
        if(check_remove_all_ads(context))return false;
        String table_name="addon_2";
        String result=A_DB.return_sql_result(context,table_name,"enabled"," addon_code_android = '"+addon_code+"'");
        return (!result.equals("0"));
    }
    /**
     * Cache for check_remove_all_ads, shared by every call in the process; it is set to true only
     * by that method, and once true it stays true until the process ends.
     */
    static private boolean remove_all_ad=false,remove_ad=false;
    /**
     * A true answer is cached and returned without further queries. A false answer is looked up
     * again on every call, so an add-on enabled later is picked up on the next call.
     */
    static public boolean check_remove_all_ads(Context context){
        if(remove_all_ad)return remove_all_ad;

        String addon_code="remove_all_ads";
        String table_name="addon_2";
        String result=A_DB.return_sql_result(context,table_name,"enabled"," addon_code_android = '"+addon_code+"'");
        // A null result from A_DB.return_sql_result counts as not removed.
        if (result==null)remove_all_ad=false;
        else{
            remove_all_ad=result.equals("0");
        }
        return remove_all_ad;
    }}
