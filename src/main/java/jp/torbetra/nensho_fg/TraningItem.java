package jp.torbetra.nensho_fg;

/** トレーニング項目のステータス */
public class TraningItem {
	
	//! タイトル
	public String title;
	//! 実行可能フラグ
	public boolean play_ok;
}
