package android.support.v4.util;

import android.app.Activity;

import jp.torbetra.nensho_fg.A_Util;

/**
 * Per-screen start-up that BaseActivity runs on every create: the app's fonts are extracted from
 * the font zip asset once and loaded into A_Util.g_typeface, which the dialog and view font
 * helpers read.
 */
public class initUI {

	public static final String FONT_ZIP = "font.zip";

	public initUI(Activity activity) {
		if (A_Util.g_typeface[0] == null) {
			A_Util.getFontFromZip(FONT_ZIP, activity);
			A_Util.set_typeface(activity);
		}
	}
}
