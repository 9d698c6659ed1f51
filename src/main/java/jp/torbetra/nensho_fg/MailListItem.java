/*
 * Plain data for one mail row: received text, sent text, image.
 */
package jp.torbetra.nensho_fg;

import android.graphics.Bitmap;

public class MailListItem {
	public String recive;
	public String sent;
	public Bitmap image;
}
