/*
 * Plain public fields describing one add-on entry: code, image, texts, price, mode, layout and
 * enabled flag.
 */
package jp.torbetra.nensho_fg;

public class AddonItem {
	public String addon_code;
	public int image_no;

	public String title;
	public String sub_title;

	public String etc;
	public String price;
	
	public int mode;
	public int layout_no;

	public boolean enabled;
}
