/*
 * Static file helpers centred on the app's internal files directory: prefix or suffix listing and
 * deletion, recursive delete, copying bundled raw and asset resources into that directory,
 * checking that audio files listed in database tables are present, and building zip archives with
 * an optional password. checkIfInAssets keeps a cached asset listing in static fields shared
 * across calls. The database checks call A_DB.check_db before using A_DB.mDbHelper.
 */
package jp.torbetra.nensho_fg;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import jp.hishidama.zip.ZipCloak;
import jp.hishidama.zip.ZipEntry;
import jp.hishidama.zip.ZipOutputStream;

/**
 * ファイル操作全般まとめ
 */
public class A_File {
    /**
     * Plain existence test; it is true for directories as well as files.
     */
    public static boolean returnFile(String file_path) {
        File file = new File(file_path);
        return file.exists();
    }
    /**
     * Despite the parameter name, lists files in the files directory whose names start with
     * end_with (filter mode 0).
     */
    public static File[] returnFileName(Context context,String end_with){
        File dir = new File(context.getFilesDir().toString());
        return dir.listFiles(getFileExtensionFilter(end_with,0));
    }

    /**
     * Deletes every file in the files directory whose name starts with end_with. The result is
     * always true, whatever the individual deletes return.
     */
    public static boolean returnRemove(Context context,String end_with){
        File   dir  = new File( context.getFilesDir().toString() );
        File[] list = dir.listFiles(getFileExtensionFilter(end_with,0));
        for (int i = 0 ; i < list.length ; i++){
            list[ i ].delete();
        }
        return true;
    }

    /**
     * Same as returnRemove, but matches names ending with end_with (mode 1).
     */
    public static boolean returnRemoveBack(Context context,String end_with){
        File   dir  = new File( context.getFilesDir().toString() );
        File[] list = dir.listFiles(getFileExtensionFilter(end_with,1));
        for (int i = 0 ; i < list.length ; i++){
            list[ i ].delete();
        }
        return true;
    }

    /**
     * Mode 0 matches a prefix and any other mode matches a suffix, so ("tmp_", 0) and (".zip", 1)
     * both accept tmp_0.zip.
     */
    public static FilenameFilter getFileExtensionFilter(String _extension,int _mode) {
        final String extension = _extension; // 拡張子
        final int mode = _mode; // 読み込み先頭or読み込み最後の指定
        return new FilenameFilter() {
            public boolean accept(File dir, String name) {
                if(mode == 0) {
                    return name.startsWith(extension);
                }else{
                    return name.endsWith(extension);
                }
            }
        };
    }
    /**
     * フォルダだったら再帰してフォルダ内の要素全て削除する
     */
    public static boolean deleteFile(File file){
        // Children are deleted first because File.delete fails on a non-empty directory. The first
        // failure stops the walk and returns false, leaving the remaining entries in place.
        if( file.isDirectory() ){
            String[] children = file.list();
            for (int i=0; i<children.length; i++) {
                boolean success = deleteFile( new File(file, children[i]) );
                if( !success ){
                    return false;
                }
            }
        }
        // This also returns false when the file did not exist.
        return file.delete();
    }

    /**
     * 同梱したリソースファイルを /data/data/パッケージ名/files/ へファイルコピー
     *
     * copyRawFile(getBaseContext(), R.raw.abc, "abc.txt");
     */
    public static void copyRawFile(Context context, int srcId, String dstName) {
        InputStream in = null;
        OutputStream out = null;
        try {
            // リソースから読み込むためのストリームを取得
            in = context.getResources().openRawResource(srcId);
            // コピーファイルオープン
            out = context.openFileOutput(dstName, Context.MODE_PRIVATE);

            // read returns -1 at end of stream, so the >= 0 test copies until then. MODE_PRIVATE
            // replaces any existing file with that name.
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) >= 0) {
                out.write(buf, 0, len);
            }
            out.flush();
            out.close();
            in.close();
        } catch (Exception e) {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e2) {}
            // A failed copy removes the partly written destination, so a truncated file is not
            // left behind.
            if (out != null) {
                context.deleteFile(dstName);
            }
            e.printStackTrace();
        }
    }

    public static void copyAssetFile(Context context, String srcPath) {
        // Keeps the asset's own name as the destination. openFileOutput accepts only a plain file
        // name, so a srcPath with a folder part fails and is only logged.
        copyAssetFile(context, srcPath, srcPath);
    }


    /**
     * 同梱したassetsのファイルを /data/data/パッケージ名/files/ へファイルコピー
     *
     * copyAssetFile(getBaseContext(), "abc.txt", "abc1.txt");
     */
    public static void copyAssetFile(Context context, String srcPath, String dstName) {
        InputStream in = null;
        OutputStream out = null;
        try {
            // assetsから読み込むためのストリームを取得
            in = context.getAssets().open(srcPath, AssetManager.ACCESS_STREAMING);
            // コピーファイルオープン
            out = context.openFileOutput(dstName, Context.MODE_PRIVATE);

            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) >= 0) {
                out.write(buf, 0, len);
            }
            out.flush();
            out.close();
            in.close();
        } catch (Exception e) {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e2) {}
            if (out != null) {
                context.deleteFile(dstName);
            }
            e.printStackTrace();
        }
    }

    private static AssetManager am;
    private static List<String> mapList;
    private static String bak_map_target;

    /**
     * The listing of one asset folder is cached and rebuilt only when target differs from the
     * previous call. The mapList null test comes first, so bak_map_target is not read before it is
     * set. Only direct entries of that folder match, by exact name.
     */
    public static boolean checkIfInAssets(Context context, String name, String target) {
        if (mapList == null || !bak_map_target.equals(target)) {
            bak_map_target = target;
            am = context.getApplicationContext().getAssets();
            try {
                mapList = Arrays.asList(am.list(target));
                for(String s: mapList)
                {
                    MyLog.show(context, "file:"+s);
                }
            } catch (IOException e) {
            }
        }
        return mapList.contains(name);
    }

    public static void copy_plist(Context c,String[] file_list){
        for(int i = 0;i < file_list.length;i++){
            // Each name gets .plist appended and is copied from assets to the files directory
            // under that same name.
            copyAssetFile(c, file_list[ i ] + ".plist");
        }
    }

    public static boolean check_file_data(Context c, String table_name){
        boolean g_exist_flag = true;

        A_DB.check_db(c.getApplicationContext());
        SQLiteDatabase _db = A_DB.mDbHelper.getWritableDatabase();
        Cursor _c = _db.query(table_name,
                new String[]{"file",},
                null, null,
                null, null, null
        );

        // Each value has .m4a and .ogg stripped, is lowercased, and is expected as an .ogg under
        // the files directory: "Voice/A.m4a" checks files/voice/a.ogg. The scan stops at the first
        // missing file, and an empty table returns true.
        _c.moveToFirst();
        while (!_c.isAfterLast()) {
            String _file = _c.getString(0);
            _file = _file.replace(".m4a","").replace(".ogg","");
            _file = _file.toLowerCase(Locale.US);
            _file.replace("/"+new File(_file).getName(),"");
            MyLog.show(c, c.getApplicationContext().getFilesDir()+"/"+_file);
            if(!A_File.returnFile(c.getApplicationContext().getFilesDir()+"/"+_file + ".ogg")){
                g_exist_flag = false;
                MyLog.show(c.getApplicationContext(), "File not Found:"+_file);
                break;
            }
            _c.moveToNext();

        }
        _c.close();
        _db.close();
        return g_exist_flag;
    }

    public static boolean check_traning_data(Context c){
        boolean g_exist_flag = false;
        int _count = 0;
        String _language = A_NenshoUtil.get_language_head(c);
        A_DB.check_db(c.getApplicationContext());
        SQLiteDatabase _db = A_DB.mDbHelper.getWritableDatabase();
        String _query = null;
        // voice_collection_4 joins the union only when that table is enabled. UNION also drops
        // duplicate mode/voice pairs, so each file is checked once.
        if(A_DB.check_table_enabled(c, "voice_collection_4")){
            _query = "select mode,voice from voice_collection_0 union select mode,voice from voice_collection_1 union select mode,voice from voice_collection_2 union select mode,voice from voice_collection_3 union select mode,voice from voice_collection_4; ";
        }else{
            _query = "select mode,voice from voice_collection_0 union select mode,voice from voice_collection_1 union select mode,voice from voice_collection_2 union select mode,voice from voice_collection_3; ";
        }
        Cursor _c = _db.rawQuery(_query,null);

        _c.moveToFirst();
        while (!_c.isAfterLast()) {
            String _voice = _c.getString( _c.getColumnIndex( "voice") ).toLowerCase(Locale.US);
            String _mode = _c.getString( _c.getColumnIndex( "mode") ).toLowerCase(Locale.US);
            // The expected path is voice/<lang>/traning/<mode>/<lang>_<voice>.ogg with mode and
            // voice lowercased, e.g. lang ja, mode a, voice b gives voice/ja/traning/a/ja_b.ogg.
            // Every missing file is counted and logged, not just the first.
            if(!A_File.returnFile(c.getApplicationContext().getFilesDir()+"/voice/"+_language+"/traning/"+_mode+"/"+_language+"_"+_voice + ".ogg")){
                _count++;
                MyLog.show(c.getApplicationContext(), "File not Found:"+_voice);
            }
            _c.moveToNext();
        }
        _c.close();
        _db.close();
        if(_count  == 0){
            g_exist_flag =  true;
        }
        return g_exist_flag;
    }

    /**
     * パスワード設定可能なzipファイル
     * @param activity   呼び出し元
     * @param targetFile 圧縮後のファイル
     * @param zipAllList 圧縮対象ファイルのリスト
     * @param password   パスワード
     * @return 圧縮後のファイル名（失敗時は空文字）
     */
    public static String ZipAll(Activity activity, File targetFile, List<String> zipAllList, String password) {
        List<String> filesList = zipAllList;
        FileOutputStream fos = null;
        ZipOutputStream zos = null;
        InputStream is = null;
        try {
            //ZipOutputStreamオブジェクトの作成
            fos = new FileOutputStream(targetFile);
            zos = new ZipOutputStream(fos);

            // The password is encoded as MS932 bytes; null or an empty string means no password.
            if ( password != null && password.length() > 0){
                zos.setPassword(password.getBytes("MS932"));
            }

            //読み込みバッファ
            byte[] buf = new byte[1024];

            for (String name : filesList) {
                //ファイル名を基にZipEntryオブジェクトを作成する。
                ZipEntry ze = new ZipEntry(new File(name).getName());
                is = new FileInputStream(name);

                //ZipOutputStreamにエントリを追加する。
                zos.putNextEntry(ze);
                int readLength;
                while ((readLength = is.read(buf)) != -1) {
                    zos.write(buf, 0, readLength);
                }
                is.close();
                is = null;
                //書庫内のエントリをクローズする。
                zos.closeEntry();
            }
            //ZipOutputStreamをクローズする。
            zos.close();
            // Nulling after a successful close keeps the finally block from closing the stream
            // again.
            zos = null;
            String _path = targetFile.getPath();
            // With a password, the result becomes the absolute path from setZipToPassWord, or an
            // empty string if that step fails. Without one, it is targetFile.getPath().
            if ( password != null && password.length() != 0){
                _path = setZipToPassWord(_path,targetFile.getAbsolutePath(),password);
            }
            return _path;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            A_Util.closeQuietly(is);
            A_Util.closeQuietly(zos);
            A_Util.closeQuietly(fos);
        }
    }

    private static String setZipToPassWord(String _zip_file_name,String _target_file,String _password){
        try {
            File _zip = new File(_zip_file_name);
            String _target = _target_file;
            ZipCloak zipCloak = new ZipCloak(_zip);
            // ZipCloak encrypts the finished archive into the target path using the same MS932
            // password bytes.
            zipCloak.encrypt(new File(_target), _password.getBytes("MS932"));
        } catch ( Exception e) {
            e.printStackTrace();
            return "";
        }
        return _target_file;
    }

    public static void copyTransfer(String fromFile, String toFile) throws IOException {
        FileChannel inChannel = new FileInputStream(fromFile).getChannel();
        FileChannel outChannel;
        try {
            // If the output cannot be opened, the already open input channel is closed before the
            // exception is rethrown.
            outChannel = new FileOutputStream(toFile).getChannel();
        } catch (IOException e) {
            inChannel.close();
            throw e;
        }
        try {
            // Copies from position 0 through the input's current size in one transferTo call; both
            // channels are closed even if it throws.
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally {
            inChannel.close();
            outChannel.close();
        }
    }
}
