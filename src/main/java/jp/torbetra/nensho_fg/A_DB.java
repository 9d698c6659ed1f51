/*
 * Static helpers around one shared DataBaseHelper for small SQLite reads and writes. Each method
 * calls check_db to create the helper on first use, then opens a writable database, runs one
 * statement or query, reads at most the first row and closes that database before returning. The
 * purchase, advertising and episode checks read fixed tables keyed by total_index. execFileSql
 * runs a semicolon-separated SQL script from the app assets. decode_boolean needs no database: it
 * checks a code string against a password and a fixed lookup table.
 */
package jp.torbetra.nensho_fg;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.onepf.oms.appstore.googleUtils.Base64;

public class A_DB {

    /**
     * Shared by every method, created lazily by check_db or replaced by setDatabase.
     */
    public static DataBaseHelper mDbHelper;
    /**
     * Only exec_sql stores into this field, so close_db can only close the handle that exec_sql
     * opened last.
     */
    public static SQLiteDatabase db;
    /**
     * Builds a fresh helper even if one exists, then calls its createEmptyDataBase.
     */
    public static void setDatabase(Context context){
        mDbHelper = new DataBaseHelper(context);
        try {
            mDbHelper.createEmptyDataBase();
        } catch (IOException ioe) {
            // The IOException is turned into an unchecked Error, so callers cannot catch it as an
            // ordinary exception.
            throw new Error("Unable to create database");
        } catch (SQLException sqle) {
            throw sqle;
        }
    }
    /**
     * Lazy setup that every query method calls first; an existing helper is kept and the context
     * is then ignored.
     */
    public static void check_db(Context context){
        if (mDbHelper==null)
            mDbHelper  = new DataBaseHelper(context);
    }
    public static void execute_sql(Context context,String sql)
    {
        exec_sql(context,sql);
    }

    /**
     * Runs a statement that returns no rows; a SQLException is only logged, so callers cannot tell
     * whether the statement failed.
     */
    public static void exec_sql(Context context,String sql)
    {
        check_db(context);
        db = mDbHelper.getWritableDatabase();
        try {
            db.execSQL(sql);
        }catch (SQLException exep)
        {
            Log.e("ERROR",exep.toString());
        }
        // Runs after both success and a logged failure, because the catch does not return.
        db.close();
    }

    public static void close_db()
    {
        if (db!=null) db.close();
    }

    /**
     * Returns true only when addon_2 has a row for total_index and its first column, enabled,
     * reads "0". If there is no row the result is false. The int is joined straight into the where
     * clause, so total_index 3 gives "total_index = 3".
     */
    public static boolean check_system_purchase(Context context,int total_index)
    {
        check_db(context);

        boolean flg = false;
        SQLiteDatabase databs = mDbHelper.getWritableDatabase();
        Cursor cursor = databs.query("addon_2",new String[]{ "enabled","total_index","addon_code" }, "total_index = "+total_index, null, null, null, null);

        cursor.moveToFirst();
        if(!cursor.isAfterLast()){
            // getString returns null for a NULL value, and equals would then throw, so enabled
            // must be non-NULL on matching rows.
            flg = cursor.getString(0).equals("0");
        }
        databs.close();


        return flg;
    }

    /**
     * Same test as check_system_purchase, on table addon_1.
     */
    public static boolean check_addon_1_purchase(Context context,int total_index)
    {
        check_db(context);

        boolean flg = false;
        SQLiteDatabase databs = mDbHelper.getWritableDatabase();
        Cursor cursor = databs.query("addon_1",new String[]{ "enabled","total_index","addon_code" }, "total_index = "+total_index, null, null, null, null);

        cursor.moveToFirst();
        if(!cursor.isAfterLast()){
            flg = cursor.getString(0).equals("0");
        }
        cursor.close();
        databs.close();


        return flg;
    }

    /**
     * Same test on table addon_0, with the flag and index written to the verbose log.
     */
    public static boolean check_voice_purchase(Context context,int total_index)
    {
        check_db(context);

        boolean flg = false;
        SQLiteDatabase databs = mDbHelper.getWritableDatabase();
        Cursor cursor = databs.query("addon_0",new String[]{ "enabled","total_index","addon_code" }, "total_index = "+total_index, null, null, null, null);

        cursor.moveToFirst();
        if(!cursor.isAfterLast()){
            flg = cursor.getString(0).equals("0");
            Log.v("Comment", "flg" + flg + "  " + total_index);
        }
        databs.close();


        return flg;
    }
    /**
     * Returns false as soon as any of addon_0 to addon_3 has a row with a non-null addon_code and
     * enabled not equal to '-1'. It returns true only when no such row exists.
     */
    public static boolean check_advertise_appear(Context context)
    {
        check_db(context);

        // 検索
        SQLiteDatabase databs = mDbHelper.getWritableDatabase();
        Cursor cursor = databs.rawQuery("select addon_code,total_index,mode from addon_0 where addon_code is not null and enabled <> '-1' union select addon_code,total_index,mode from addon_1 where addon_code is not null and enabled <> '-1' union select addon_code,total_index,mode from addon_2 where addon_code is not null and enabled <> '-1' union select addon_code,total_index,mode from addon_3 where addon_code is not null and enabled <> '-1' order by mode,total_index;",null);
        cursor.moveToFirst();
        // Only whether a first row exists matters here; the selected columns and the ordering are
        // never read.
        if(!cursor.isAfterLast()){
            databs.close();
            return false;
        }
        databs.close();

        return true;
    }

    /**
     * Builds "select <target_column> from <table_name> where <condition>" by plain concatenation,
     * so condition must be a complete SQL expression. target_column must also match the name of
     * the result column, because the value is found again by that name. It returns the first row's
     * value as text, or null when no row matches.
     */
    public static String return_sql_result(Context context,String table_name,String target_column,String condition){

        String sql = "select " + target_column + " from " + table_name + " where " + condition;
        String ret = null;
        check_db(context);
        // 検索
        SQLiteDatabase databs = mDbHelper.getWritableDatabase();
        Cursor cursor = databs.rawQuery(sql,null);
        cursor.moveToFirst();
        if(!cursor.isAfterLast()){
            ret = cursor.getString(cursor.getColumnIndexOrThrow(target_column));
        }

        cursor.close();
        databs.close();
        return ret;
    }
    /**
     * Like return_sql_result, but the caller writes the whole query. target_column must name a
     * column of its result, or getColumnIndexOrThrow throws.
     */
    public static String get_result_sql(Context context,String sql,String target_column){
        check_db(context);
        String ret = null;
        // 検索
        SQLiteDatabase databs = mDbHelper.getWritableDatabase();
        Cursor cursor = databs.rawQuery(sql,null);
        cursor.moveToFirst();
        if(!cursor.isAfterLast()){
            ret = cursor.getString(cursor.getColumnIndexOrThrow(target_column));
        }

        cursor.close();
        databs.close();
        return ret;
    }

    /**
     * Returns true when sqlite_master lists a table whose name equals table_name.
     */
    public static boolean check_table_enabled(Context context,String table_name)
    {
        String enable = null;
        // The name is bound as a parameter instead of being joined into the SQL text.
        String sql = "select COUNT(*) as ct from sqlite_master where  type='table' AND name=?";//テーブル存在を検索
        check_db(context);
        SQLiteDatabase databs = mDbHelper.getWritableDatabase();
        Cursor cursor = databs.rawQuery(sql, new String[]{ table_name });
        cursor.moveToFirst();
        if(!cursor.isAfterLast()){
            enable = cursor.getString(cursor.getColumnIndexOrThrow("ct"));
        }
        cursor.close();
        databs.close();

        // COUNT(*) yields exactly one row, so enable is normally "0" or a positive count; null is
        // treated as absent.
        if (enable == null)
            return false;
        else
            return !enable.equals("0");
    }
    /**
     * Runs each statement of an asset script in order on one writable handle, and closes the
     * handle in the finally block even when reading fails.
     */
    public static void execFileSql(Context context, String fileName) throws IOException {
        AssetManager as = context.getResources().getAssets();
        check_db(context);
        SQLiteDatabase db_t = mDbHelper.getWritableDatabase();
        try {
            // Every newline is removed and nothing is put in its place. A statement split over
            // lines therefore needs spaces at the line ends, or the last word of one line runs
            // into the first word of the next.
            String sql = readFile(as.open(fileName)).replace("\n", "");
            String rep_sql = sql.replace("\n", "");
            // Splitting on every ';' means a semicolon inside a string literal would cut that
            // statement in two. split drops trailing empty pieces, so a final ';' adds no empty
            // statement.
            for (String x : rep_sql.split(";")) {
                db_t.execSQL(x);
                Log.v("Comment", "sql:" + x);
            }
        } catch (IOException e) {
            // An asset that cannot be opened or read is only printed here; a failing statement
            // throws SQLException and is not caught.
            e.printStackTrace();
        } finally {
            db_t.close();
        }
    }

    /**
     * Decodes the stream as UTF-8 and ends every line with "\n", so CRLF files come out with plain
     * LF. The reader, and through it the stream, is closed in the finally block.
     */
    public static String readFile(InputStream in) throws IOException {
        BufferedReader r = null;
        try {
            r = new BufferedReader(new InputStreamReader(in, "UTF8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = r.readLine()) != null) {
                sb.append(line + "\n");
            }
            return sb.toString();
        } finally {
            if (r != null) {
                r.close();
            }
        }
    }

    /**
     * Returns true only when all the checks below pass and the extracted six characters map to
     * "true" in the table. Any failed check returns false rather than throwing. The one exception
     * is a negative index: index%10 is then negative and indexing test_key throws.
     */
    public static boolean decode_boolean(String codes,int index,String pass)
    {
        if (codes.length()<10)
            return false;

        // A null or empty pass is replaced by "default" before encoding.
        if (pass == null || pass.equals("")) {
            pass = "default";
        }

        String pass_base64 = Base64.encode(pass.getBytes());

        // Everything from position 10 on must equal the Base64 of pass, using the platform default
        // charset for getBytes.
        if (!codes.substring(10).equals(pass_base64))
            return false;

        String[] test_key =  {"X","r","2","x","p","Q","a","j","L","y"};
        // The first character must equal the entry for index%10; for example, index 13 uses entry
        // 3.
        if (!codes.substring(0,1).equals(test_key[index%10]))
            return false;

        // The next four steps keep positions 2, 3, 4, 6, 7 and 8 of codes and skip positions 0, 1,
        // 5 and 9. For example, "0123456789..." becomes "234678".
        String tmp = codes.substring(0,10);
        tmp = tmp.substring(1,tmp.length());
        tmp = tmp.substring(1,tmp.length()-1);
        tmp = tmp.substring(0,3) + tmp.substring(4,7);

        HashMap<String, String> hmap = new HashMap<>();
        hmap.put("42BAbD", "true");
        hmap.put("AD4tdZ", "true");
        hmap.put("cKCJbU", "true");
        hmap.put("QWxx4L", "true");
        hmap.put("rMx5A4", "true");
        hmap.put("8HaXfx", "true");
        hmap.put("kU9rHD", "true");
        hmap.put("eHZAcu", "true");
        hmap.put("SPWgXU", "true");
        hmap.put("eVh89Q", "true");
        hmap.put("MkV3-t", "true");
        hmap.put("YdPWCb", "true");
        hmap.put("NFXbf5", "true");
        hmap.put("Xb9FDe", "true");
        hmap.put("RTidW-", "true");
        hmap.put("aiVK5G", "false");
        hmap.put("h7xNdu", "false");
        hmap.put("VMXxDW", "false");
        hmap.put("hynrKL", "false");
        hmap.put("ZgNG3b", "false");
        hmap.put("d2LSNg", "false");
        hmap.put("5H7AGh", "false");
        hmap.put("iKnVZW", "false");
        hmap.put("3uz3SM", "false");
        hmap.put("Am2Mbn", "false");
        hmap.put("kwJ9-t", "false");
        hmap.put("cNH5-N", "false");
        hmap.put("TW4Ki5", "false");
        hmap.put("wNKZnf", "false");
        hmap.put("5dejaB", "false");

        // A key that is not in the table gives null and therefore false, the same result as a key
        // mapped to "false".
        String ret_string = hmap.get(tmp);
        if (ret_string==null)
            return false;

        return ret_string.equals("true");
    }

    /**
     * Returns true when the episode row for total_index has clear equal to "0". With no row the
     * result is false, and a NULL clear value would make equals throw.
     */
    public static boolean check_episode_end(Context context,int total_index)
    {
        check_db(context);

        boolean flg = false;
        SQLiteDatabase databs = mDbHelper.getWritableDatabase();
        Cursor cursor = databs.query("episode",new String[]{ "clear" }, "total_index = "+total_index, null, null, null, null);

        cursor.moveToFirst();
        if(!cursor.isAfterLast()){
            flg = cursor.getString(0).equals("0");
        }

        cursor.close();
        databs.close();


        return flg;
    }



}
