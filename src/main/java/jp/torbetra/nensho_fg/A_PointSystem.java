/*
 * Collects the app-wide helpers behind training points, share text, locale switching and fonts.
 * Point bonuses come from the "traning_timestamp" and "episode" tables in the shared database
 * helper, and each query opens and closes its own database handle. Language handling reads the
 * saved "language_mode" profile value to choose a Locale and whether to use the shared g_typeface.
 * The remaining helpers cover font extraction from a zipped asset, recursive view cleanup and
 * strict date checking.
 */
package jp.torbetra.nensho_fg;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class A_PointSystem {

	public static Typeface g_typeface;

	/**
	 * Returns 0.1 per day of an unbroken daily streak that ends today, capped at 0.5; the point
	 * argument is not read. Dates are compared as "yyyyMMdd" strings, and the query groups rows by
	 * time_group and keeps only the groups from five days ago through today.
	 */
	public static float get_day_traning_point( Context context , String point )
	{//連続トレーニング日数に応じたボーナス（最大0.5）
        Calendar beginTime  = Calendar.getInstance();
        int yy = beginTime.get(Calendar.YEAR);
        int mm = beginTime.get(Calendar.MONTH);
        int dd = beginTime.get(Calendar.DATE);
        String ymd = String.format("%04d%02d%02d" , yy , mm + 1 , dd );
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -5 );
        int yy2 = cal.get(Calendar.YEAR);
        int mm2 = cal.get(Calendar.MONTH);
        int dd2 = cal.get(Calendar.DATE);
        String ymd2 = String.format("%04d%02d%02d" , yy2 , mm2 + 1 , dd2 );
		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
		Cursor cursor = db.query("traning_timestamp" , new String[] {"time_group" , "traning_count" , "traning_cal" } , null , null , "time_group" ,
				"time_group >= '" + ymd2 + "' and time_group <= '" + ymd + "'" , null  );
		ArrayList arrayList = new ArrayList();
		cursor.moveToFirst();
		// Today's date is placed first, so the backward scan reaches it last. If nothing before it
		// matched, it equals the still-unmoved day and gives tp = 0 instead of leaving tp at -1.
		arrayList.add( ymd );
		while (cursor.isAfterLast() == false ) {
			arrayList.add(  cursor.getString ( 0 ) );
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		int tp = -1;
		// The scan walks the list from its end, so the newest date must be last. Example: rows for
		// two days ago, yesterday and today give [today, d-2, d-1, today]. The last three entries
		// each match the day being checked, so tp climbs from -1 to 2, and the leading entry is
		// skipped because it equals ymd. The result is 0.2.
		int s1 = arrayList.size() - 1 ;
		while( s1 > -1 ){
			 yy = beginTime.get(Calendar.YEAR);
			 mm = beginTime.get(Calendar.MONTH);
			 dd = beginTime.get(Calendar.DATE);
			 String day = String.format("%04d%02d%02d" , yy , mm + 1 , dd );
			if( ((String)arrayList.get( s1 )).equals( day ) ){
				tp ++;
			}else{
				if( ((String)arrayList.get( s1 )).equals( ymd ) == false ) {
					break;
				}
			}
	        // cal now aliases beginTime, so moving it back also moves the day compared on the next
	        // pass.
	        cal = beginTime;
            cal.add(Calendar.DATE, -1 );
			s1 --;
		}
		if( tp < 0 ){
			tp = 0;
		}
    	Log.v( "Comment" , "tp" + tp  );
		return Math.min( tp * 0.1f , 0.5f ) ;
	}
	/**
	 * scene is a category band: below 100, 100 to 199, 200 to 299 and 300 to 399 each select a
	 * different text, and 400 or more leaves the text empty outside scenario mode. In scenario
	 * mode, scene is instead looked up as an episode total_index to fill in "#scene".
	 */
	public static String use_twitter( Context context , int time , int count , int scene , String mode , int get_point )
	{
		String text = "";
		if( mode.startsWith("scenario") ) {
			text = ((String) context.getText(R.string.twitter_scene)).replace("#scene", get_title(context, scene));
		}else if ( mode.startsWith("free") ) {
			if (scene < 100) {
				text = (String) context.getText(R.string.twitter_free_fukkin);
			} else if (scene < 200) {
				text = (String) context.getText(R.string.twitter_free_squat);
			} else if (scene < 300) {
				text = (String) context.getText(R.string.twitter_free_udetate);
			} else if (scene < 400) {
				text = (String) context.getText(R.string.twitter_free_haikin);
			}
			text = text.replace("#count", "" + count);
			text = text.replace("#time", "" + time);
			text = text.replace("#n" ,"\n"  );
		}else{
			if (scene < 100) {
				text = (String) context.getText(R.string.twitter_fukkin);
			} else if (scene < 200) {
				text = (String) context.getText(R.string.twitter_squat);
			} else if (scene < 300) {
				text = (String) context.getText(R.string.twitter_udetate);
			} else if (scene < 400) {
				text = (String) context.getText(R.string.twitter_haikin);
			}
			text = text.replace("#count",""+count);
			text = text.replace("#time",""+time);
			text = text.replace("#point",""+get_point);
			// With no points earned, the English "MP earned!" phrase is dropped from the text.
			if( get_point < 1 ){
				text = text.replace("MP earned!","");
			}
			text = text.replace("#n" ,"\n"  );
		}
		return text;
	}

	/**
	 * Returns the highest total_index among episodes of this category that have enabled = 0. The
	 * ordering is placed inside the selection string, so the first row is that maximum. With no
	 * match, category 1 falls back to 8 and other categories to 0.
	 */
	public static int get_active_senario_no( Context context , int typeno )
	{
		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
		Cursor cursor;
		cursor = db.query("episode" , new String[] {"total_index"} , "category = " + typeno + " and enabled = 0 order by total_index desc " , null , null , null , null );
		cursor.moveToFirst();
		int index = 0;
		if( cursor.isAfterLast() == false ) {
			index = cursor.getInt( 0 );
			cursor.close();
		}else{
			cursor.close();
			if( typeno == 1 ) {
				index = 8;
			}
		}
		db.close();
		return index;
	}
	/**
	 * traning_count is scaled by 100 before the bands are applied. Counts up to 5 (500) give -1, a
	 * count of 6 gives 0, and higher counts interpolate linearly between neighbouring entries of
	 * the two tables.
	 */
	public static float calc_point( int traning_count )
	{
		float count = traning_count * 100;
		if( count <= 500 ){
			return -1;
		}else if( count < 700 ){
			return 0;
		}
		float[] point_num = {			0.0f , 100.0f , 250.0f , 400.0f , 500.0f , 600.0f , 800.0f , 1000.0f , 2000.0f , 3000.0f , 4000.0f , 5000.0f , 6000.0f , 8000.0f , 10000.0f , 15000.0f , 999900.0f };
		float[] percent_num = {	   	0.00f ,  0.00f ,   0.00f ,   0.00f ,   0.1f ,   0.8f ,   0.9f ,   1.0f ,    1.0f ,    0.95f ,   0.9f ,    0.8f ,    0.6f ,    0.4f ,    0.01f ,    0.0f ,    0.0f };
		int s = point_num.length-1;
		// s ends at the last table entry not above count, and never below 0.
		while( s > 0 ){
			if( point_num[ s ] <= count ){
				break;
			}
			s --;
		}

		// Example: traning_count 9 gives count 900; s stops at 800, giving 0.9 + (900 - 800) /
		// (1000 - 800) * (1.0 - 0.9) = 0.95.
		float answer = percent_num[ s + 0 ] + ( count - point_num[ s + 0 ] ) / ( point_num [ s + 1 ] - point_num[ s + 0 ] ) * ( percent_num[ s + 1 ] - percent_num[ s + 0 ] );
    	return answer;
	}
	public static String get_title( Context context , int index )
	{
		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
		// The column to read is named by a localized string resource, so the title column follows
		// the current locale. An unknown index returns the empty string.
		Cursor cursor = db.query("episode" , new String[] {context.getString(R.string.tb_title)} , "total_index = " + index , null , null , null , null );
		cursor.moveToFirst();
		String title = "";
		if( cursor.isAfterLast() == false ) {
			title = cursor.getString( 0 );
		}
		cursor.close();
		db.close();
		return title;
	}
    /**
     * Only the first entry of the zipped asset is used. It is written into the app's files
     * directory under the entry's name, unless a file of that name already exists, and the
     * Typeface is built from that file. On any failure the streams are closed, any partly written
     * file is deleted, and null is returned.
     */
    public static Typeface getFontFromZip( String fileName , Context context) {
        final int BUFF_SIZE = 1024;

        Typeface typeface = null;
        File tempFontFile = null;
        ZipInputStream zipInputStream = null;
        FileOutputStream outputStream = null;
        try {
            InputStream inFontZip = context.getAssets().open(fileName, AssetManager.ACCESS_BUFFER);
            zipInputStream = new ZipInputStream(inFontZip);
            ZipEntry zipEntry = null;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                tempFontFile = new File(context.getFilesDir(), zipEntry.getName());
                if ( ! tempFontFile.exists() ){
                    outputStream = new FileOutputStream(tempFontFile , false );
                    byte[] buff = new byte[BUFF_SIZE];
                    int size = 0;
                    while ((size = zipInputStream.read(buff, 0, buff.length)) > -1) {
                        outputStream.write(buff, 0, size);
                    }
                    outputStream.close();
                    zipInputStream.closeEntry();
                    typeface = Typeface.createFromFile(tempFontFile.getPath());
                    break;
                }else{
                	typeface = Typeface.createFromFile(tempFontFile.getPath());
                	break;
                }
            }
            zipInputStream.close();

        } catch (Exception e) {
            A_Util.closeQuietly(outputStream);
            A_Util.closeQuietly(zipInputStream);
            Log.e("FontUtil", "font extract fail", e);
            if (tempFontFile != null && tempFontFile.exists()) {
                tempFontFile.delete();
            }
        }
        return typeface;
    }

    public static String check_application_type( Context context )//apk ファイル分ける
    {
    	 String packageName = context.getPackageName();
    	 // Package names ending in "eng" map to "us" and those ending in "enga" to "amazon"; all
    	 // others map to "ja".
    	 if( packageName.endsWith("eng") ){
    		 return "us";
    	 }else if( packageName.endsWith("enga") ){
    		 return "amazon";
    	 }
    	 return "ja";
    }

    public static int get_language_mode( Context context ) 	//アプリ実行時のスタート時の言語モード
    {
		// The start-up mode comes from a string resource and must parse as an int.
		// change_language_mode uses it as the default when no profile value is saved.
		int mode = Integer.parseInt( context.getApplicationContext().getString(R.string.language_mode ) );
    	return mode;
    }
    public static Typeface get_language_font( Context context )
    {
		if( g_typeface == null ){
			set_typeface( context );
		}
		Typeface typeface = Typeface.DEFAULT;
    	String app_id = check_application_type( context );
		String str_language = A_NenshoUtil.load_profile( context , "language_mode" , "0" );
		int mode = Integer.parseInt( str_language );
		// Japanese builds and any saved language mode above 0 keep Typeface.DEFAULT; only mode 0
		// on the other builds uses g_typeface.
		if( app_id.equals("ja") == true || mode > 0 ){
		}else{
			typeface = g_typeface;
		}
		return typeface;
    }
    /**
     * Detaches background drawable callbacks across the whole view tree, depth first, and empties
     * each container afterwards. ListView is left alone because an AdapterView throws on
     * removeAllViews.
     */
    public static void unbindDrawables( View view )
    {		//メモリーリーク対策
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
    		for( int i = 0 ; i < ((ViewGroup)view).getChildCount() ; i ++ ){
                unbindDrawables( ((ViewGroup)view).getChildAt( i ) );
            }
            if( view instanceof ListView == false ){
            	((ViewGroup)view).removeAllViews();
            }
        }
    }
	public static void change_language_mode(  Context context  )  	//前回と同じ言語モードを適応
	{
		String str_language = A_NenshoUtil.load_profile( context , "language_mode" , ""+get_language_mode(context) );
		int mode = Integer.parseInt( str_language );;
		MyLog.show( context , "lang" + mode );
		// Modes map to locales: 0 Japanese, 1 and 2 English, 3 Traditional Chinese, 4 Spanish
		// (Spain) and 5 Korean. Any other value leaves the configuration unchanged.
		switch ( mode ){
		case 0:
		    {
				Configuration config = new Configuration();
				config.locale = Locale.JAPANESE;
				context.getResources().updateConfiguration(config, null);
		    }
			break;
		case 1:
		case 2:
		    {
		    	Configuration config = new Configuration();
		    	config.locale = Locale.ENGLISH;
		    	context.getResources().updateConfiguration(config, null);
		    }
			break;
		case 3:
		    {
				Configuration config = new Configuration();
				config.locale = Locale.TRADITIONAL_CHINESE;
				context.getResources().updateConfiguration(config, null);
		    }
			break;
		case 4:
		    {
				Configuration config = new Configuration();
				config.locale = new Locale("es" , "ES" );
				context.getResources().updateConfiguration(config, null);
		    }
			break;
		case 5:
		    {
				Configuration config = new Configuration();
				config.locale = Locale.KOREAN;
				context.getResources().updateConfiguration(config, null);
		    }
			break;
		}
	}
	/**
	 * Marks scenarios 0 through 8 as cleared and stores 5000 under "point_system_0".
	 */
	public static void on_scenario0( Context context ) 
	{
        for( int i = 0 ; i < 9 ; i ++  ) {
            A_Data.saveIntData( context, "clear_scenario" + i, 1 );
        }
		A_Data.saveIntData( context, "point_system_0" , 5000 );
	}

	public static void set_typeface( Context context )
	{
	}
	/**
	 * Strict parsing against "yyyyMMdd" means that out-of-range fields, such as month 13 or day
	 * 32, are rejected rather than rolled over into a later date.
	 */
	public static boolean checkDate( String date ) {
		SimpleDateFormat smpleDateFormat = new SimpleDateFormat("yyyyMMdd");
	    smpleDateFormat.setLenient(false);
	    try {
		    smpleDateFormat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
