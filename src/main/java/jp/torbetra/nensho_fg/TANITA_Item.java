/*
 * A plain holder for one measurement row: its label, its current value as text, its unit text, its
 * storage key and its hex code, plus the default value and the allowed range as strings. init
 * fills every field, looks up code in TANITA_Data.getMeasureParam by key, and returns this so
 * calls can be chained.
 */
package jp.torbetra.nensho_fg;

public class TANITA_Item {
	public int index;
	public String title;
	public String value;
	public String option;
	public String key;
	public String code;
	public String min_val = "0";
	public String max_val = "0";
	public String def;
	
	public TANITA_Item init(int index, String title, String value, String option, String key, String def, String min_val, String max_val) {
		this.index = index;
		this.title = title;
		this.value = value;
		this.option = option;
		this.key = key;
		this.def = def;
		this.code = TANITA_Data.getMeasureParam().get(key);
		
		this.min_val = min_val;
		this.max_val = max_val;
		
		return this;
	}
	
	/**
	 * Short form: the default is "" and both bounds are "0", so the input dialog accepts only zero
	 * for such an item.
	 */
	public TANITA_Item init(int index, String title, String value, String option, String key) {
		this.init(index, title, value, option, key, "", "0", "0");
		return this;
	}
}
