package jp.torbetra.nensho_fg;

/**
 * コスチューム定義用クラス
 */
public class TraningCostumeItem
{
	// 番号
	public int no;
	// 選択
	public boolean selected;
	// 名前
	public String title;
	// サブタイトル
	public String subtitle;
	// 商品コード
	public String addon_code;
	// 購入可能
	public boolean enabled;
	public int addon_type;
	public int image_no;
	public String etc;

}
