/*
 * One grid row: up to three thumbnails with their file names, slot numbers and a shared click
 * listener.
 */
package jp.torbetra.nensho_fg;

import android.view.View;

public class GallaryItem {
	public int[] thum = new int[4];
	public String[] filename = new String[4];
	public int[] no = new int[4];
	public View.OnClickListener listener;
	public boolean[] checked = new boolean[4];


}
