package jp.torbetra.nensho_fg;

import android.view.View;

/**
 * One row of the profile list. label_data stays null unless a row sets it, and such rows are
 * left out of the list. on_pff is the profile key of the flag a switch row toggles (or null),
 * on_pff_def its value when unset; "0" means on.
 */
public class ProfileItem{
	public String title;
	public boolean switch_flg,next_flg;
	public String label_data = null;
	public String on_pff;
	public String on_pff_def;
	public String tag;
	public View.OnClickListener listener;
}
