/*
 * Opens the older database file nensho_fg.db from the app files directory read-only, with no copy
 * step. If the file is absent or cannot be opened, the SQLiteException becomes an Error. onCreate
 * and onUpgrade are empty, so the helper never creates or migrates it.
 */
package jp.torbetra.nensho_fg;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelperOld extends SQLiteOpenHelper {
	private static final String DB_NAME = "nensho_fg";
	private static final int DB_VERSION = 1;
	public static final String DATABASE_NAME = "nensho_fg.db";
	private final Context mContext;

	public DataBaseHelperOld(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.mContext = context;
	}

    public SQLiteDatabase getReadableDatabase() {
        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(
                    mContext.getFileStreamPath(DATABASE_NAME).getAbsolutePath(),
                    null,
                    SQLiteDatabase.OPEN_READONLY);
            return db;
        } catch (SQLiteException sqlEx) {
            throw new Error("Error opening database");
        }
    }
 
    // SQLiteOpenHelperで onCreate と onUpgrade が抽象メソッドなので空実装
    public void onCreate(SQLiteDatabase db) {}
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
 
}
