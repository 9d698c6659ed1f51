/*
 * Migrates data from the old SQLite file nensho_fg.db into the newer storage written through
 * A_NenshoUtil and A_Data. convert_data checks that the file exists and then copies add-on flags,
 * one category open flag, episode progress, points, training timestamps, voice settings and
 * profile values, in that order. reconvert, used after a restore, copies only the training
 * timestamps again. The loadXData helpers read single values from a named SharedPreferences file,
 * with fixed or given defaults.
 */
package jp.torbetra.nensho_fg;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class A_ConvertData {

    /**
     * データコンバート
     * @param context
     */
    public static void convert_data(Context context) {
        if (check_old_db(context)) {
            MyLog.show(context, "Convert");
            convert(context);
        }
    }

    /**
     * 古いDBチェック
     * @param context
     */
    private static boolean check_old_db(Context context) {
        // Both convert_data and reconvert go ahead only when A_File.returnFile reports true for
        // this path; nothing here deletes the file, so each later call repeats the copy.
        String filepath = context.getApplicationContext().getFilesDir() + "/nensho_fg.db";
        return A_File.returnFile(filepath);
    }

    /**
     * コンバート
     * @param context
     */
    private static void convert(Context context) {
        SQLiteDatabase db = new DataBaseHelperOld(context).getReadableDatabase();
        if (db != null) {

            /* アドオン追加 */
            final String addon_select = "select "
                    + "enabled,"
                    + "total_index,"
                    + "addon_code,"
                    + "mode"
                    + " from addon_0 where addon_code is not null union "
                    + "select "
                    + "enabled,"
                    + "total_index,"
                    + "addon_code,"
                    + "mode"
                    + " from addon_1 where addon_code is not null union "
                    + "select "
                    + "enabled,"
                    + "total_index,"
                    + "addon_code,"
                    + "mode"
                    + " from addon_2 where addon_code is not null order by mode;";

            // UNION merges the three add-on tables and drops rows that are identical in all four
            // columns; ordering by mode keeps each mode's rows together.
            Cursor cursor = db.rawQuery(addon_select, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String addon_code = cursor.getString(cursor.getColumnIndex("addon_code"));
                int mode = cursor.getInt(cursor.getColumnIndex("mode"));
                if (addon_code != null) {
                    // enabled設定
                    String check = cursor.getString(cursor.getColumnIndex("enabled"));
                    int total_index = cursor.getInt(cursor.getColumnIndex("total_index"));
                    // The stored enabled value is decoded with the row's total_index and add-on
                    // code; enabled is saved as "0", disabled as "-1".
                    boolean add_check = A_DB.decode_boolean(check, total_index, addon_code);
                    A_NenshoUtil.save_addon_code(context, mode, addon_code, add_check ? "0" : "-1");
                }

                cursor.moveToNext();
            }
            cursor.close();

            /* オープンフラグ設定 */
            final String open_category_select = "select * from episode_category where category_index = 2;";
            cursor = db.rawQuery(open_category_select, null);
            cursor.moveToFirst();
            // Only the first matching row is read, and only an addon value of "0" writes the flag;
            // otherwise nothing is saved.
            if (!cursor.isAfterLast()) {
                if (cursor.getString(cursor.getColumnIndex("addon")).equals("0")) {
                    A_Data.saveBooleanData(context, "episode_category_open_2", true);
                }
            }
            cursor.close();

            /* 進捗データ変換 */
            final String episode_select = "select * from episode;";
            cursor = db.rawQuery(episode_select, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String enabled = cursor.getString(cursor.getColumnIndex("enabled"));
                String newc = cursor.getString(cursor.getColumnIndex("new"));
                String clear = cursor.getString(cursor.getColumnIndex("clear"));
                String point_lock = cursor.getString(cursor.getColumnIndex("point_lock"));
                String total_index = cursor.getString(cursor.getColumnIndex("total_index"));
                // Each episode column is saved under its own name, keyed by total_index, with the
                // values kept as strings.
                A_NenshoUtil.save_episode(context, "enabled", total_index, enabled);
                A_NenshoUtil.save_episode(context, "new", total_index, newc);
                A_NenshoUtil.save_episode(context, "clear", total_index, clear);
                A_NenshoUtil.save_episode(context, "point_lock", total_index, point_lock);

                cursor.moveToNext();
            }
            cursor.close();

            /* ポイント変換 */
            final String point_system_select = "select * from point_system;";
            cursor = db.rawQuery(point_system_select, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String point_system = cursor.getString(cursor.getColumnIndex("point_system"));
                String point = cursor.getString(cursor.getColumnIndex("point"));
                A_NenshoUtil.save_point_system(context, point_system, point);
                cursor.moveToNext();
            }
            cursor.close();

            /* トレーニングタイムスタンプ変換 */
            final String timestamp_select = "select * from traning_timestamp order by traning_index;";
            cursor = db.rawQuery(timestamp_select, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String time_group = cursor.getString(cursor.getColumnIndex("time_group"));
                String timestamp_no = cursor.getString(cursor.getColumnIndex("timestamp"));
                String mode = cursor.getString(cursor.getColumnIndex("traning_mode"));
                String time = cursor.getString(cursor.getColumnIndex("traning_time"));
                String count = cursor.getString(cursor.getColumnIndex("traning_count"));
                String cal = cursor.getString(cursor.getColumnIndex("traning_cal"));
                // Old training mode 2 is folded into mode 1.
                if (mode.equals("2")) mode = "1";
                // Example: time_group "A", timestamp "12", mode "2", time "30", count "15", cal
                // "8.5" give 'A','12','1',30,15,8.5, with the first three quoted and the numbers
                // left raw.
                String datetime = String.format("'%s','%s','%s',%s,%s,%s"
                        , time_group, timestamp_no, mode, time, count, cal);
                A_NenshoUtil.save_traning_timestamp(context, timestamp_no, datetime);
                cursor.moveToNext();
            }
            cursor.close();

            /* ボイス変換 sp_mode のみ 0-2*/
            {
                // The three blocks differ only in the mode value, which is used both in the query
                // and as the first save argument.
                final String sp_voice_select = "select * from voice_collection where mode = 0 order by total_index;";
                cursor = db.rawQuery(sp_voice_select, null);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String sp_open = cursor.getString(cursor.getColumnIndex("enabled"));
                    String newc = cursor.getString(cursor.getColumnIndex("new"));
                    String on_off = cursor.getString(cursor.getColumnIndex("on_off"));
                    int total_index = cursor.getInt(cursor.getColumnIndex("total_index"));
                    // Voice numbers start at 1: total_index 0 is saved as "1", 1 as "2".
                    String voice_no = "" + (total_index + 1);
                    A_NenshoUtil.save_voice_collection(context, "0", "sp_open", voice_no, sp_open);
                    A_NenshoUtil.save_voice_collection(context, "0", "new", voice_no, newc);
                    A_NenshoUtil.save_voice_collection(context, "0", "on_off", voice_no, on_off);

                    cursor.moveToNext();
                }
                cursor.close();
            }
            {
                final String sp_voice_select = "select * from voice_collection where mode = 1 order by total_index;";
                cursor = db.rawQuery(sp_voice_select, null);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String sp_open = cursor.getString(cursor.getColumnIndex("enabled"));
                    String newc = cursor.getString(cursor.getColumnIndex("new"));
                    String on_off = cursor.getString(cursor.getColumnIndex("on_off"));
                    int total_index = cursor.getInt(cursor.getColumnIndex("total_index"));
                    String voice_no = "" + (total_index + 1);
                    A_NenshoUtil.save_voice_collection(context, "1", "sp_open", voice_no, sp_open);
                    A_NenshoUtil.save_voice_collection(context, "1", "new", voice_no, newc);
                    A_NenshoUtil.save_voice_collection(context, "1", "on_off", voice_no, on_off);

                    cursor.moveToNext();
                }
                cursor.close();
            }
            {
                final String sp_voice_select = "select * from voice_collection where mode = 2 order by total_index;";
                cursor = db.rawQuery(sp_voice_select, null);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String sp_open = cursor.getString(cursor.getColumnIndex("enabled"));
                    String newc = cursor.getString(cursor.getColumnIndex("new"));
                    String on_off = cursor.getString(cursor.getColumnIndex("on_off"));
                    int total_index = cursor.getInt(cursor.getColumnIndex("total_index"));
                    String voice_no = "" + (total_index + 1);
                    A_NenshoUtil.save_voice_collection(context, "2", "sp_open", voice_no, sp_open);
                    A_NenshoUtil.save_voice_collection(context, "2", "new", voice_no, newc);
                    A_NenshoUtil.save_voice_collection(context, "2", "on_off", voice_no, on_off);

                    cursor.moveToNext();
                }
                cursor.close();
            }

            /* プロフィール変換 */
            String[] profiles = {"user_name", "user_age", "user_weight", "alarm_flg", "alarm_time",
                    "dificult_level", "sensor_flg", "sensor_level", "language_mode", "medal"};
            // Only the first row for each name is read; a name with no row saves nothing and keeps
            // whatever value is already there.
            for (String one_profile : profiles) {
                final String profile_select = "select * from profile_data where profile_name = '" + one_profile + "';";
                cursor = db.rawQuery(profile_select, null);
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    String profile_value = cursor.getString(cursor.getColumnIndex("profile_value"));
                    A_NenshoUtil.save_profile(context, one_profile, profile_value);
                    cursor.moveToNext();
                }
                cursor.close();
            }

        }
        db.close();

    }

    /**
     * 復元後のリコンバート
     * @param context
     */
    public static void reconvert(Context context) {
        // 古いデータがなければ中止
        if (!check_old_db(context)) {
            return;
        }
        // Repeats the timestamp step of convert with the same mode folding and string format, so
        // restored data gets the same keys.
        SQLiteDatabase db = new DataBaseHelperOld(context).getReadableDatabase();
        if (db != null) {

            /* トレーニングタイムスタンプ変換 */
            final String timestamp_select = "select * from traning_timestamp order by traning_index;";
            Cursor cursor = db.rawQuery(timestamp_select, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String time_group = cursor.getString(cursor.getColumnIndex("time_group"));
                String timestamp_no = cursor.getString(cursor.getColumnIndex("timestamp"));
                String mode = cursor.getString(cursor.getColumnIndex("traning_mode"));
                String time = cursor.getString(cursor.getColumnIndex("traning_time"));
                String count = cursor.getString(cursor.getColumnIndex("traning_count"));
                String cal = cursor.getString(cursor.getColumnIndex("traning_cal"));
                if (mode.equals("2")) mode = "1";
                String datetime = String.format("'%s','%s','%s',%s,%s,%s"
                        , time_group, timestamp_no, mode, time, count, cal);
                A_NenshoUtil.save_traning_timestamp(context, timestamp_no, datetime);
                cursor.moveToNext();
            }
            cursor.close();
            db.close();
        }

    }

    /**
     * データをコンバート用に読み込む
     */
    public static int loadIntData(Context context, String key, String shared_file_name) {

        // Returns 0 when the key is absent.
        SharedPreferences pref = context.getSharedPreferences(shared_file_name, Context.MODE_PRIVATE);

        int data = pref.getInt(key, 0);

        return data;
    }

    /**
     * データをコンバート用に読み込む
     */
    public static int loadIntData(Context context, String key, String shared_file_name, int def) {

        SharedPreferences pref = context.getSharedPreferences(shared_file_name, Context.MODE_PRIVATE);

        // The caller's def is returned when the key is absent.
        int data = pref.getInt(key, def);

        return data;
    }

    /**
     * データをコンバート用に読み込む
     */
    public static boolean loadBooleanData(Context context, String key, String shared_file_name) {

        SharedPreferences pref = context.getSharedPreferences(shared_file_name, Context.MODE_PRIVATE);

        // Returns false when the key is absent.
        boolean data = pref.getBoolean(key, false);

        return data;
    }

    /**
     * データをコンバート用に読み込む
     */
    public static boolean loadBooleanData(Context context, String key, String shared_file_name, boolean def) {

        SharedPreferences pref = context.getSharedPreferences(shared_file_name, Context.MODE_PRIVATE);

        boolean data = pref.getBoolean(key, def);

        return data;
    }

    /**
     * データをコンバート用に読み込む
     */
    public static float loadFloatData(Context context, String key, String shared_file_name) {

        SharedPreferences pref = context.getSharedPreferences(shared_file_name, Context.MODE_PRIVATE);

        // Returns 0 when the key is absent.
        float data = pref.getFloat(key, 0);

        return data;
    }

    /**
     * データをコンバート用に読み込む
     */
    public static String loadStringData(Context context, String key, String shared_file_name) {

        SharedPreferences pref = context.getSharedPreferences(shared_file_name, Context.MODE_PRIVATE);

        // Returns null when the key is absent, so callers must handle null.
        String data = pref.getString(key, null);

        return data;
    }
}
