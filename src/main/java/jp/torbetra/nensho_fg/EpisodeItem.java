/*
 * Plain data holder for one episode row; EpisodeFragment sets no, title, episode, new_img, key_img
 * and play_ok, and EpisodeItemAdapter reads them.
 */
package jp.torbetra.nensho_fg;

import android.view.View;

public class EpisodeItem {
	public int no;
	public String title;
	public boolean new_img;
	public boolean key_img;
	public boolean play_ok;
	public int addon_type;
	public int coin;
	public boolean next;
	
	public View.OnClickListener listener;
	public int mode;
	public boolean lock_mode;
	public int total_index;
	public String icon_name;
	public boolean purchased;
	public String episode;
	public String purchase_code;
}
