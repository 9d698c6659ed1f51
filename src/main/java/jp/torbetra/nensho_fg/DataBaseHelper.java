/*
 * Opens the app's main SQLite database straight from the app files directory instead of the usual
 * location of SQLiteOpenHelper. createEmptyDataBase has to run first: it copies the packaged asset
 * there when the file is absent. Both open methods then open a new connection on that file and
 * turn an open failure into an Error. Callers close the connections they get. onCreate and
 * onUpgrade are empty, and the open methods do not use the helper's own path, so schema setup
 * comes only from the copied file.
 */
package jp.torbetra.nensho_fg;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataBaseHelper extends SQLiteOpenHelper{
	private static final String DB_NAME = "nensho_for_girl";
	private static final int DB_VERSION = 1;
	public static final String DATABASE_NAME = "nensho_for_girl.db";
	private final Context mContext;
    private SQLiteDatabase mDataBase;
    
	public DataBaseHelper(Context context) {
		// DB_NAME passed to the parent differs from DATABASE_NAME, which the overridden open
		// methods use.
		super(context, DB_NAME, null, DB_VERSION);
		this.mContext = context;
	}
 
    public void createEmptyDataBase() throws IOException {
 
        // This is the same file that openFileOutput and getFileStreamPath use, since both resolve
        // names inside getFilesDir.
        String path = mContext.getApplicationContext().getFilesDir() + "/" + DATABASE_NAME;
        if (!A_File.returnFile(path)) {
            try {
                //このメソッドから、assetsにデータベースにファイルをコピーします
                copyDataBaseFromAsset();
            } catch (IOException e) {
                // A failed copy becomes an unchecked Error, so startup code does not need to
                // handle IOException.
                throw new Error("Error copying database");
            }
        }
    }
 
    private void copyDataBaseFromAsset() throws IOException {
        InputStream in = mContext.getAssets().open(DATABASE_NAME); // assetsからデータベースファイル名を取得
        try {
            OutputStream out = mContext.openFileOutput(DATABASE_NAME, Context.MODE_PRIVATE);
            try {
                byte[] buf = new byte[1024];
                int len;
                // Copies in 1024-byte chunks until read returns -1 at the end of the stream; the
                // finally blocks close both streams even on failure.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                out.flush();
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
 
    public SQLiteDatabase getWritableDatabase() {
        try {
            // Each call opens a new read-write connection without caching it; a missing file
            // throws SQLiteException, which becomes an Error.
            SQLiteDatabase db = SQLiteDatabase.openDatabase(
                    mContext.getFileStreamPath(DATABASE_NAME).getAbsolutePath(),
                    null,
                    SQLiteDatabase.OPEN_READWRITE);
            return db;
        } catch (SQLiteException sqlEx) {
            throw new Error("Error opening database");
        }
    }
 
    /**
     * Same as getWritableDatabase, but read-only.
     */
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
 
    public synchronized void close() {
        // Closes mDataBase if it is set, then lets the parent close its own connection.
        if (mDataBase != null)
            mDataBase.close();
        super.close();
    }
}
