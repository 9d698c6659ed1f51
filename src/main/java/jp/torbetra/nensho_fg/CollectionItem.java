/*
 * Plain row data for one collected voice line in the collection list.
 */
package jp.torbetra.nensho_fg;

import android.view.View;

public class CollectionItem{
	public int voice_num,voice_total_num;
	public String title;
	public String type;
	public boolean enabled,new_img,on_off;
	public View.OnClickListener listener;
}
