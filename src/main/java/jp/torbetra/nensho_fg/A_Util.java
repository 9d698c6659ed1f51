/*
 * Static helpers shared across the app: display size by API level, font extraction and loading,
 * font overriding on views and dialogs, view sizing as a percentage of the screen, storage
 * capacity queries, and day-based counters kept in string preferences. The font helpers need an
 * order of calls. getFontFromZip must first write font_normal.ttf and font_bold.ttf into
 * getFilesDir(). set_typeface then loads them into g_typeface. overrideFonts and set_dialog_font
 * apply whatever g_typeface holds when they run. The date helpers build yyyyMMdd stamps, which
 * serialDatecheck and serialTraningDatecheck append to key prefixes to mark a day as "YES".
 */
package jp.torbetra.nensho_fg;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.database.DataSetObserver;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class A_Util{
	//グローバルフォントデータを保持する
	static public Typeface[] g_typeface = new Typeface[2];
	
	//デバイスのディスプレイサイズを取得する
	public static Point getHardwareSize(Context context) {
		// On API 17 and up, getRealMetrics reports the full physical size without subtracting
		// system decorations. getDisplaySize never takes that branch, so the two methods can
		// differ on the same device.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return getDisplaySizeMinSdk17(context);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			return getDisplaySizeMinSdk13(context);
		} else {
			return getDisplaySizeMinSdk1(context);
		}
	}	
	/**
	 * Used by the sizing helpers below, so views are sized against what Display.getSize or the
	 * older getters report, not the real screen size.
	 */
	public static Point getDisplaySize(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			return getDisplaySizeMinSdk13(context);
		} else {
			return getDisplaySizeMinSdk1(context);
		}
	}	
	@TargetApi(17)
	public static Point getDisplaySizeMinSdk17(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		DisplayMetrics realMetrics = new DisplayMetrics();
		// getRealMetrics exists only from API 17, which is why getHardwareSize gates this call on
		// JELLY_BEAN_MR1.
		disp.getRealMetrics(realMetrics);
		Point ret = new Point();
		ret.x = realMetrics.widthPixels;
		ret.y = realMetrics.heightPixels;
		return ret;
	}
	@TargetApi(13)
	public static Point getDisplaySizeMinSdk13(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		Point ret = new Point();
		disp.getSize(ret);
		return ret;
	}
	public static Point getDisplaySizeMinSdk1(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		Point ret = new Point();
		// The deprecated getters are the fallback for API levels below 13, where Display.getSize
		// does not exist.
		ret.x = disp.getWidth();
		ret.y = disp.getHeight();
		return ret;
	}
	
	
	//ZipファイルからTTFを取得する。
	static public void getFontFromZip(String zipName, Context cont) {
		// Each zip entry is written under its own name into getFilesDir(). Entries whose file
		// already exists are skipped, so a repeat call copies nothing. On any exception, the catch
		// block deletes whichever file this variable names at that moment.
		File file = null;
		ZipInputStream zipStream = null;
		FileOutputStream outputStream = null;
		try {
			// The asset is opened for streaming because ZipInputStream only reads forward.
			InputStream inputStream = cont.getAssets().open(zipName , AssetManager.ACCESS_STREAMING);
			zipStream = new ZipInputStream(inputStream);
			ZipEntry zipEntry = zipStream.getNextEntry();
			while (zipEntry != null) {
				file = new File(cont.getFilesDir(), zipEntry.getName());
				if (!file.exists()) {
					outputStream = new FileOutputStream(file, false);		
					byte buf[] = new byte[1024];
					int len;
					// read returns -1 at the end of the current entry, not of the whole archive,
					// so this loop copies exactly one entry in chunks of up to 1024 bytes.
					while ((len= zipStream.read (buf, 0, buf.length)) >-1) {
						outputStream.write(buf, 0, len);
					}
					outputStream.close();
					zipStream.closeEntry();
				}
				zipEntry = zipStream.getNextEntry();
			}
			zipStream.close();
		} catch (Exception e) {		
			// Closing quietly keeps a close error from hiding the first exception. The failure is
			// only logged, so callers get no signal and find out only when set_typeface cannot
			// load the files.
			closeQuietly(outputStream);
			closeQuietly(zipStream);
			Log.e("FontUtil", "font extract fail", e);		
			if (file != null && file.exists()) {		
				file.delete();
			}
		}
	}	
	
	static void closeQuietly(Closeable c) {
		// Null is accepted because getFontFromZip can fail before either stream was opened.
		if (c == null) return;
		try {
			c.close();
		} catch (IOException ignored) {
		}
	}

	//フォントファイルからTypefaceを読み込む
	static public void  set_typeface(Context cont){
		// The paths match the files getFontFromZip extracts. If createFromFile throws a
		// RuntimeException, the trace is printed and any slot not yet assigned keeps its old
		// value, so a failure on the bold file still leaves index 0 updated.
		try {
			g_typeface[0] = Typeface.createFromFile(cont.getFilesDir() + "/font_normal.ttf");
			g_typeface[1] = Typeface.createFromFile(cont.getFilesDir() + "/font_bold.ttf");
		} 
		catch (RuntimeException e) {
			e.printStackTrace();
		}
    }	
	
	//ダイアログBoxのフォントを設定　ボタンタイプ＝０
	static public AlertDialog set_dialog_font(final Context context,AlertDialog dialog) {
		// Type 0 selects the normal font for the buttons and the list rows.
		return set_dialog_font(context, dialog, 0);
	}
	
	//ダイアログBoxのフォントを設定
	static public AlertDialog set_dialog_font(final Context context,AlertDialog dialog, final int type) {

		// The buttons and list view are looked up only when the dialog is shown, so this must be
		// called before show() for the listener to run.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				AlertDialog alertDialog = (AlertDialog) dialog;

				Button buttons[] = { alertDialog.getButton(AlertDialog.BUTTON_POSITIVE), // yes button
						alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE), // no button
						alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL) // cancel button
				};

				// A type other than 0 or 1 throws ArrayIndexOutOfBoundsException inside onShow.
				Typeface typeface = g_typeface[type];
				for (Button button : buttons) {
					if (button != null) {
						button.setTypeface(typeface);
					}
				}
				// overrideFonts is called with its default type 0, so text in the dialog body
				// always gets the normal font, even when type picks the bold one for the buttons
				// and rows.
				final View view = ((AlertDialog) dialog).getWindow().getDecorView();
				if (view != null) {
					A_Util.overrideFonts(context, view);
				}
				
				// Dialogs without a list stop here. For list dialogs, the current adapter is
				// wrapped so each row gets the font whenever it is created or recycled.
				ListView listView = alertDialog.getListView();
				if(listView == null) return;
				final ListAdapter originalAdapter = listView.getAdapter();
				// Every call is forwarded to originalAdapter, including observer registration, so
				// data changes still reach the list. Only getView adds behaviour.
				listView.setAdapter(new ListAdapter() {
					@Override public int getCount() {
						return originalAdapter.getCount();
					}
			
					@Override public Object getItem(int i) {
						return originalAdapter.getItem(i);
					}
			
					@Override public long getItemId(int i) {
						return originalAdapter.getItemId(i);
					}
			
					@Override public View getView(int i, View view, ViewGroup viewGroup) {
						View v;
						// Each row view must be a TextView, because it is cast directly before the
						// typeface is set.
						v = originalAdapter.getView(i, view, viewGroup);
						((TextView) v).setTypeface(g_typeface[type]);
						return v;
					}

					@Override public int getViewTypeCount() {
						return originalAdapter.getViewTypeCount();
					}
			
					@Override public boolean hasStableIds() {
						return originalAdapter.hasStableIds();
					}
			
					@Override public boolean isEmpty() {
						return originalAdapter.isEmpty();
					}
			
					@Override public void registerDataSetObserver(DataSetObserver dataSetObserver) {
						originalAdapter.registerDataSetObserver(dataSetObserver);
					}
			
					@Override public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
						originalAdapter.unregisterDataSetObserver(dataSetObserver);
					}
			
					@Override public boolean areAllItemsEnabled() {
						return originalAdapter.areAllItemsEnabled();
					}
			
					@Override public boolean isEnabled(int i) {
						return originalAdapter.isEnabled(i);
					}
					@Override final public int getItemViewType(int i) {
						return originalAdapter.getItemViewType(i);
					}
				});			
			}
		});
		
		return dialog;
	}
		
	//指定のビュー内のフォントをフォントファイルに置き換え
	static public void overrideFonts(final Context context, final View v) {
		// Applies the normal font at index 0.
		overrideFonts(context, v, 0);
	}
	
	//指定のビュー内のフォントをフォントファイルと置き換え
	static public void overrideFonts(final Context context, final View v, int type) {
		try {
			// Walks the tree depth first and sets the typeface on every TextView leaf. EditText
			// and Button are TextView subclasses, so all three tests reach the same cast.
			if(v instanceof ViewGroup){
				ViewGroup vg = (ViewGroup)v;
				for(int i=0; i < vg.getChildCount(); i++) {
					View child = vg.getChildAt(i);
					overrideFonts(context, child, type);
				}
			}else if(v instanceof EditText
				|| v instanceof TextView
				|| v instanceof Button ){
				((TextView)v).setTypeface(g_typeface[type]);
			}
		} 
		catch (Exception e) {
			// An exception, such as a bad type index, ends the walk at that point, and views
			// already visited keep the new font.
			e.printStackTrace();
		}
	}	
	
	//floatのフォーマッターコントラクタ
	public static String format(String f, float value) {
		// String.format uses the default locale, and the replace strips grouping commas. For
		// example, format("%,.1f", 1234.5f) gives "1,234.5" in an English locale, which becomes
		// "1234.5".
		String r = String.format(f, Float.valueOf(value));
		r = r.replace(",", "");
		return r;
	}	
	
	//ビューのアルファ値を変更する
	static public void set_aplha(View view, float alpha) {
		// A 1 ms animation from alpha to the same alpha, with fillAfter set, keeps the view drawn
		// at that alpha after it ends; 0.5f draws it half transparent. The view's own alpha
		// property is left unchanged.
		AlphaAnimation anim = new AlphaAnimation(alpha, alpha);
		anim.setDuration(1);
		anim.setFillAfter(true);
		view.setAnimation(anim);
    }	
	
	//指定のアドオンがインストールされているか確認する。
	static public boolean check_and_write_addon_flg(Context cont, String addon_name){
		// Nothing is written. It lists every activity with a launcher entry and returns true as
		// soon as one package name starts with addon_name, so an add-on with no launcher activity
		// is reported as absent.
		PackageManager manager = cont.getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		List<ResolveInfo> applications =manager.queryIntentActivities(mainIntent, 0);

		if (applications != null) {
			for(ResolveInfo r:applications){
				String pk = r.activityInfo.packageName;
				if(pk.startsWith(addon_name)){
					return true;
				}
			}
		}
		return false;
	}	

	// 画面のサイズから各ビューのサイズを変更する　percentage(%)で設定する　縦横はyokoを元にする
	static public void set_image_size(Context cont,  final View view, int percentage, float yoko){
		// Delegates with shiro set to 0.
		set_image_size( cont, view, percentage, yoko, 0);
	}	
	static public void set_image_size(Context cont,  final View view, int percentage, float yoko, int shiro){
		// Width is percentage of the display width, and height is that width times yoko. A 1080 px
		// wide display with percentage 50 and yoko 0.75 gives width 540 and height 405; the int
		// casts truncate any fraction.
		Point disp = A_Util.getDisplaySize(cont);
		// The parent is matched by its exact simple class name. A view under a subclass of either
		// layout, or under any other parent, is left unchanged, and a view with no parent makes
		// getParent() return null and the call throw.
		String class_name = view.getParent().getClass().getSimpleName();

		if(class_name.equals("RelativeLayout")){
			final RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)view.getLayoutParams();
			param.width = (int)((float)disp.x * (float)percentage * 0.01f);
			param.height = (int)((float)disp.x * yoko * (float)percentage * 0.01f);
			view.setLayoutParams(param);
		}else if(class_name.equals("LinearLayout")){
			final LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)view.getLayoutParams();
			param.width = (int)((float)disp.x * (float)percentage * 0.01f);
			param.height = (int)((float)disp.x * yoko * (float)percentage * 0.01f);
			view.setLayoutParams(param);
		}
	}	
	// 画面のサイズから各ビューのサイズを変更する　percentage(%)で設定する　縦を元にする
	static public void set_height_size(Context cont,  final View view, int percentage){
		// Only height changes, as a percentage of the display height; 25 percent of 1920 gives
		// 480. Width keeps its layout value.
		Point disp = A_Util.getDisplaySize(cont);
		String class_name = view.getParent().getClass().getSimpleName();

		if(class_name.equals("RelativeLayout")){
			final RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)view.getLayoutParams();
			param.height = (int)((float)disp.y * (float)percentage * 0.01f);
			view.setLayoutParams(param);
		}else if(class_name.equals("LinearLayout")){
			final LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)view.getLayoutParams();
			param.height = (int)((float)disp.y * (float)percentage * 0.01f);
			view.setLayoutParams(param);
		}
	}	
	// 画面のサイズから各ビューのサイズを変更する　percentage(%)で設定する　横幅を元に正方形にする
	static public void set_height_per_size(Context cont,  final View view, int percentage, float yoko){
		// Width and height both equal display width × percentage × yoko / 100, which gives a
		// square. With 1080, 20 and 0.5 the view becomes 108 × 108.
		Point disp = A_Util.getDisplaySize(cont);
		String class_name = view.getParent().getClass().getSimpleName();

		if(class_name.equals("RelativeLayout")){
			final RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)view.getLayoutParams();
			param.width = (int)((float)disp.x * (float)percentage * yoko * 0.01f);
			param.height = (int)((float)disp.x * (float)percentage * yoko  * 0.01f);
			view.setLayoutParams(param);
		}else if(class_name.equals("LinearLayout")){
			final LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)view.getLayoutParams();
			param.width = (int)((float)disp.x * (float)percentage * yoko *0.01f);
			param.height = (int)((float)disp.x * (float)percentage * yoko * 0.01f);
			view.setLayoutParams(param);
		}
	}
	
	
	//ディレクトリの総容量を返す
	static public int getTotalMem(File root) {
		// The block product is taken in long and then clamped, so any volume of 2 GiB or more
		// reports 2147483647 bytes. For example, 1,000,000 blocks of 4096 bytes is 4,096,000,000
		// and gets clamped. If StatFs throws IllegalArgumentException for the path, the result is
		// 0.
		int result = 0;
		try{
			StatFs stat = new StatFs(root.getAbsolutePath());
			int blockCount = stat.getBlockCount();
			int blockSize = stat.getBlockSize();
			result = (int) Math.min((long) blockCount * blockSize, Integer.MAX_VALUE);
		}catch(IllegalArgumentException i){}			
		return result;
	}	  

	//ディレクトのリの空き容量を返す
	static public int getUsableMem(File root) {
		// Uses the blocks available to applications rather than all free blocks, with the same
		// long product, clamp and 0-on-error result as getTotalMem.
		int result = 0;
		try{
			StatFs stat = new StatFs(root.getAbsolutePath());
			int blockAvailable = stat.getAvailableBlocks();
			int blockSize = stat.getBlockSize();
			result = (int) Math.min((long) blockAvailable * blockSize, Integer.MAX_VALUE);
		}catch(IllegalArgumentException i){}			
		return result;
	}
	  
	//内部ストレージの総容量を返す
	public static int getInternalTotalMem() {
		// Environment.getDataDirectory is the internal data partition, so this is that partition's
		// size in bytes, capped at Integer.MAX_VALUE.
		return getTotalMem(Environment.getDataDirectory());
	}
  
	//内部ストレージの空き容量を返す
	public static int getInternalUseableMem() {
		return getUsableMem(Environment.getDataDirectory());
	}  
  	
	//今日のタイムスタンプを返す　カレンダクラスを使う
	public static String get_datestamp_now(){
		// Uses the default time zone. The zero-padded format gives eight digits, so month index 0
		// and day 9 end in "0109".
		Calendar calendar = Calendar.getInstance();
		//　インスタンスから現在の年、月、日を取得
		int year = calendar.get(Calendar.YEAR);	// 年
		int month = calendar.get(Calendar.MONTH);// 月（0月〜11月なので注意）
		int day = calendar.get(Calendar.DATE);			// 日
		return String.format("%04d%02d%02d", year, month+1, day);
	}
	
	//昨日のタイムスタンプを返す　カレンダクラスを使う
	public static String get_datestamp_yesterday(){
		// add rolls over month and year boundaries, so on the first of a month this yields the
		// last day of the previous month.
		Calendar calendar = Calendar.getInstance();
		//　1日を引き算
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		//　インスタンスから年、月、日を取得
		int year = calendar.get(Calendar.YEAR);	// 年
		int month = calendar.get(Calendar.MONTH);// 月（0月〜11月なので注意）
		int day = calendar.get(Calendar.DATE);			// 日
		return String.format("%04d%02d%02d", year, month+1, day);
	}		

	//カウントを加算する
	public static void traningCountSet(Activity activity , int traning_mode, int current_count) {	
		// Adds current_count to the total stored under goal_count_<mode>, or stores current_count
		// as is when no value exists; stored "3" plus 2 gives "5". A stored value that is not an
		// integer makes parseInt throw.
		int max_count;
		String prefString = A_Data.loadStringData(activity, "goal_count_"+traning_mode, null);
		if (prefString == null) {
			A_Data.saveStringData(activity, "goal_count_"+traning_mode,  "" + current_count);
			return;
		}
		max_count = Integer.parseInt(prefString) + current_count;
		A_Data.saveStringData(activity, "goal_count_"+traning_mode, "" + max_count);
	}
	
	//タイムスタンプの処理を行う
	public static void serialDatecheck(Activity activity , int traning_mode) {	
		
		// Every mode except 5 uses "AppLoginDate%@". The "%@" is part of the literal key, not a
		// format, and each day key is this prefix plus a yyyyMMdd stamp.
		String key_prefix = "AppLoginDate%@";
		
		if(traning_mode == 4){
			key_prefix = "AppLoginDate%@";
		}else if(traning_mode == 5){
			key_prefix = "TraningLoginDate%@";
		}
		
		int max_count;
		boolean yesterday_check = false;
		boolean today_check= false;
		String yesterday = A_Util.get_datestamp_yesterday();
		
		String yesterdayString = A_Data.loadStringData(activity, key_prefix + yesterday, null);
		if (yesterdayString != null && yesterdayString.equals("YES")) {
			yesterday_check = true;
		}

		String today = A_Util.get_datestamp_now();
		String todayString = A_Data.loadStringData(activity, key_prefix + today, null);
		if (todayString != null && todayString.equals("YES")) {
			today_check = true;
		}

		// If yesterday is marked and today is not, the count goes up by one and today is marked; a
		// stored 4 becomes 5. If yesterday is not marked and today has no entry, the count
		// restarts at 1. Once today is marked nothing changes, so repeat calls on one day count
		// once.
		if (yesterday_check) {
			if (!today_check) {
				// The default "0" makes a missing count start at 1.
				String prefString = A_Data.loadStringData(activity, "goal_count_"+traning_mode, "0");
				max_count = 1 + Integer.parseInt(prefString);
				A_Data.saveStringData(activity, "goal_count_"+traning_mode, "" + max_count);
				A_Data.saveStringData(activity, key_prefix+today, "YES");
			}
		} else {
			if (todayString == null) {
				max_count = 1;
				A_Data.saveStringData(activity, "goal_count_"+traning_mode,  "" + max_count);
				A_Data.saveStringData(activity, key_prefix+today, "YES");
			}

		}
	}	
	
	
	//タイムスタンプの処理を行う
	public static void serialTraningDatecheck(Activity activity) {	
		
		// Only whether yesterday's key exists matters. If it is absent, goal_count_5 is reset to
		// "1" and today is marked, even if today was already marked. This method never increments
		// the count.
		String key_prefix = "TraningLoginDate%@";
		
		String yesterday = A_Util.get_datestamp_yesterday();
		
		String yesterdayString = A_Data.loadStringData(activity, key_prefix + yesterday, null);

		String today = A_Util.get_datestamp_now();

		if (yesterdayString == null) {
			A_Data.saveStringData(activity, "goal_count_5",  "1");
			A_Data.saveStringData(activity, key_prefix+today, "YES");
		}
	}	
		
	
	
}
