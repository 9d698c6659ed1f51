/*
 * Builds a Toast and shows it at once, with the duration passed through unchanged.
 */
package jp.torbetra.nensho_fg.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * トーストを作成してそのまま表示する
 */
public class A_Toast {

	public static void makeText(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
