/*
 * Draws a daily line chart of two chosen measurement items from the traning_timestamp table,
 * covering either the Sunday-to-Saturday week or the calendar month around a saved date. The
 * chosen date and the item index for each side are kept through A_Data under
 * "select_graph_calendar", "TANITA_GRAPH_POSITION_LEFT" and "TANITA_GRAPH_POSITION_RIGHT". Every
 * button, dialog and period change saves its value and then calls refresh_button. refresh_button
 * relabels the buttons, shows the progress bar and calls draw_graph, which runs make_data off the
 * UI thread. make_data queries one value per day per side through get_graph_value and sizes each
 * axis with split_count. hide_progress then hands the two LineData objects to two stacked charts:
 * mChart carries the visible lines, and mBackChart carries the coloured axis labels and gray rule
 * lines.
 */
package jp.torbetra.nensho_fg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.torbetra.nensho_fg.utils.A_DateUtil;

/**
 * グラフ画面 をコントロールするクラス
 * 
 */
public class TANITA_Graph_Activity extends Activity {
	// === 変数宣言 === //
	int g_animation_no = 0; // 画面推移時のアニメーション指定
	/**
	 * Shared by the item-list dialog and the date dialog; each click listener dismisses whichever
	 * dialog was stored here last.
	 */
	private A_DialogAlert g_dialog = null;
	private List<TANITA_Item> graph_list = null;
	/**
	 * Filled from A_Util.getDisplaySize in onCreate; static, so the last created instance's size
	 * is what other code sees.
	 */
	public static float g_disp_w, g_disp_h;
	/**
	 * Looked up again on every draw_graph call; make_data and hide_progress use them, so they must
	 * be assigned before the background task starts.
	 */
	private LineChart mChart, mBackChart;
	private TANITA_Graph_ItemAdapter adapter;
	// 日付選択用変数
	boolean g_week_mode = true;
	/**
	 * Working date for the date picker dialog; g_month is 0-11, as Calendar and DatePicker use,
	 * and gets +1 only when formatted for saving.
	 */
	private int g_year = 0, g_month = 0, g_day = 0;

	/**
	 * Built by make_data on the background thread and applied to the charts by hide_progress once
	 * the task finishes.
	 */
	LineData g_data = null;
	/**
	 * Back-chart data: the rule lines plus invisible copies of both series.
	 */
	LineData g_data_back = null;

	/**
	 * アプリ起動時 画面動作的な事を色々行う
	 * 
	 * @param bundle
	 *            画面固有の情報
	 */
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		this.setVolumeControlStream(android.media.AudioManager.STREAM_MUSIC);
		// requestWindowFeature must run before setContentView, which happens further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // タイトルバーを削除
		Window window = getWindow();// アクティビティ（画面）の
		// フラグを変更
		window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// フルスクリーン
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 点灯状態保持
		// Stores the screen size in the static fields before the layout is set.
		Point point = A_Util.getDisplaySize(TANITA_Graph_Activity.this);
		g_disp_w = point.x;
		g_disp_h = point.y;
		// ============= 言語変更処理 ======================
		A_PointSystem.change_language_mode(this);
		setContentView(R.layout.tanita_graph_layout);

		Button HomeR = (Button) this.findViewById(R.id.HomeReturn);
		HomeR.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				return_title();
			}
		});
		Button date = (Button) this.findViewById(R.id.date);
		date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the date picker; a confirmed date is saved and the graph is redrawn.
				update_date(); // 日付も設定
			}
		});

		// ==== 初期化処理を実行 ====
		week_click(null);
	}

	/**
	 * タイトルクリック処理
	 */
	public void return_title() {
		// Opens the menu activity with a fade, then finishes this one so going back does not
		// return to the graph.
		System.gc();
		// ホーム画面に移行
		Intent i = new Intent(this, TANITA_Memu_Activity.class);
		startActivity(i);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		this.finish();
	}

	/**
	 * グラフを作成する
	 * 
	 * @param calendar
	 *            グラフ表示する期間
	 * @param week_mode
	 *            週表示ならtrue
	 */
	private void draw_graph(final Calendar calendar, final boolean week_mode) {
		// The two charts are stacked: this one gets a transparent background and the line data,
		// and the back chart gets a white background with the labels and rule lines.
		mChart = (LineChart) this.findViewById(R.id.chart);
		mBackChart = (LineChart) this.findViewById(R.id.back_chart);

		// リセットメッソド
		mChart.clear();
		mChart.setBackgroundColor(Color.TRANSPARENT);
		mChart.setNoDataText("");
		mChart.setNoDataTextDescription("");

		mBackChart.clear();
		mBackChart.setBackgroundColor(Color.WHITE);
		mBackChart.setNoDataText("");
		mBackChart.setNoDataTextDescription("");

		// データを登録する処理
		// 非同期処理でグラフを描画する
		new AsyncTask<String, Void, String>() {
			// make_data does all the database work here; the String result is always null and is
			// not used.
			protected String doInBackground(String... args) {
				make_data(calendar, week_mode);
				return null;
			}

			// 完了したらテーブルを書き換えする
			protected void onPostExecute(String text) {
				// Runs on the UI thread after make_data returns, so the charts get their data only
				// after both LineData objects exist.
				hide_progress();
			}

		}.execute("async_convert");
	}

	/**
	 * データのセットが完了したら呼び出してもらう
	 */
	private void hide_progress() {
		// Hides the progress bar that refresh_button showed before starting the draw.
		View view = (View) this.findViewById(R.id.progressBar);
		view.setVisibility(View.INVISIBLE);// 隠す
		mChart.setData(g_data);
		mBackChart.setData(g_data_back);

		/** ここから線など各種設定になる */
		mChart.setHorizontalScrollBarEnabled(false);// 水平スクロール設定
		mChart.setHighlightEnabled(false);// 値の強調表示を不可
		mChart.setHighlightPerDragEnabled(false);// ドラッグ時に強調表示を無効
		mChart.setDragDecelerationEnabled(false);// ドラッグ減速を無効
		mChart.setDrawGridBackground(false);// y軸目盛の背景色を表示しない
		mChart.setAutoScaleMinMaxEnabled(false);// 目盛最大 最小の自動調整を無効
		mChart.setDescription(null);
		mChart.setNoDataTextDescription("  ");
		mChart.setTouchEnabled(false);
		mChart.setDragEnabled(false);
		mChart.setScaleEnabled(false);
		mChart.setBorderWidth(1f);
		mChart.setDrawBorders(true);
		mChart.setBorderColor(Color.GRAY);
		mChart.getLegend().setEnabled(false);
		mChart.setPinchZoom(false);
		mChart.getAxisRight().setEnabled(true);
		mChart.getAxisLeft().setEnabled(true);

		// 引数：左、上、右、下 の順番(余白が付くので、、、)
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Converts dp to pixels; on a density of 2.0 this gives top = 48, back_x = 76 and ud_x =
		// 12 pixels.
		int top = (int) (24 * dm.density);
		int back_x = (int) (38 * dm.density);
		int ud_x = (int) (6 * dm.density);

		// Both charts use the same top and bottom offset, so with equal view heights a value sits
		// at the same height in both. The back chart's wider side offsets leave room for its axis
		// labels.
		mChart.setViewPortOffsets(ud_x, top, ud_x, top);

		mBackChart.setHorizontalScrollBarEnabled(false);// 水平スクロール設定
		mBackChart.setHighlightEnabled(false);// 値の強調表示を不可
		mBackChart.setHighlightPerDragEnabled(false);// ドラッグ時に強調表示を無効
		mBackChart.setDragDecelerationEnabled(false);// ドラッグ減速を無効
		mBackChart.setDrawGridBackground(false);// y軸目盛の背景色を表示しない
		mBackChart.setAutoScaleMinMaxEnabled(false);// 目盛最大 最小の自動調整を無効
		mBackChart.setDescription(null);
		mBackChart.setNoDataTextDescription("  ");
		mBackChart.setTouchEnabled(false);
		mBackChart.setDragEnabled(true);
		mBackChart.setScaleEnabled(false);
		mBackChart.getLegend().setEnabled(false);
		mBackChart.setPinchZoom(false);
		mBackChart.getAxisRight().setEnabled(true);
		mBackChart.getAxisLeft().setEnabled(true);
		mBackChart.setDrawBorders(false);
		mBackChart.setViewPortOffsets(back_x, top, back_x, top);

		// Forces both charts to redraw with the new data and settings.
		mChart.invalidate();
		mBackChart.invalidate();
	}

	/**
	 * 左 ボタンが押された
	 * 
	 * @param view
	 */
	public void left_click(final View view) {
		// The left side edits the LEFT key, excludes the RIGHT choice and highlights in pale blue;
		// right_click does the reverse in pale green.
		show_mesure_info("LEFT", "RIGHT", R.drawable.tanita_pale_blue);
	}

	/**
	 * 右 ボタンが押された
	 * 
	 * @param view
	 */
	public void right_click(final View view) {
		show_mesure_info("RIGHT", "LEFT", R.drawable.pale_green);
	}

	/**
	 * Shows the item list for one side. Choosing a row saves its index under that side's key and
	 * redraws through refresh_button.
	 */
	private void show_mesure_info(final String check_pos,
			final String other_pos, final int select_color) {
		// Unsaved, the left side shows item 1 and the right side item 0, as in refresh_button.
		int position = A_Data.loadIntData(this, "TANITA_GRAPH_POSITION_"
				+ check_pos, check_pos.equals("LEFT") ? 1 : 0);// 選択項目を取得
		// 選択しない値を取得
		int ignore = A_Data.loadIntData(this, "TANITA_GRAPH_POSITION_"
				+ other_pos, other_pos.equals("LEFT") ? 1 : 0);
		// =====================================
		// アラートを作成する
		LayoutInflater inflater = LayoutInflater.from(this);
		View dialogView = inflater.inflate(R.layout.tanita_dialog_list, null);
		// =============================
		ListView listView = (ListView) dialogView
				.findViewById(R.id.list_view);
		// Rebuilds the item list each time, so the indexes saved here match the ones
		// refresh_button and make_data read from getGraph_ITEMS.
		graph_list = TANITA_Data.getGraph_ITEMS();
		// メイン
		adapter = new TANITA_Graph_ItemAdapter(this, position, graph_list);
		adapter.select_color = select_color;
		// Passes the item already chosen for the other side to the adapter as ignore_position.
		adapter.ignore_position = ignore;
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This position parameter shadows the outer local, so the saved value is the
				// clicked row, not the earlier selection.
				g_dialog.dismiss();
				A_Data.saveIntData(TANITA_Graph_Activity.this,
						"TANITA_GRAPH_POSITION_" + check_pos, position);
				// ボタンを更新する
				refresh_button();
			}
		});
		// アラートを作成
		Map<String, String> replace_map = new HashMap<String, String>();
		replace_map.put("type", "1.0");
		replace_map.put("message_text_align", "center");
		g_dialog = new A_DialogAlert(this);
		g_dialog.dialog_message(this, "グラフ項目", dialogView, null, null, null, null,
				replace_map);
	}

	/**
	 * グラフを更新する
	 */
	private void refresh_button() {
		// グラフを更新する
		int left_item = A_Data.loadIntData(this, "TANITA_GRAPH_POSITION_LEFT",
				1);// 選択項目を取得
		// Defaults 1 for LEFT and 0 for RIGHT match those in make_data and show_mesure_info, so
		// the labels and the plotted items agree before anything is saved.
		int right_item = A_Data.loadIntData(this,
				"TANITA_GRAPH_POSITION_RIGHT", 0);// 選択項目を取得
		ArrayList<TANITA_Item> graph_list = TANITA_Data.getGraph_ITEMS();
		Button left_button = (Button) this.findViewById(R.id.left_button);
		Button right_button = (Button) this.findViewById(R.id.right_button);
		Button date = (Button) this.findViewById(R.id.date);
		// Saved indexes are used directly, so they must stay inside the list that getGraph_ITEMS
		// returns.
		left_button.setText(graph_list.get(left_item).title);
		right_button.setText(graph_list.get(right_item).title);

		// 選択カレンダー
		String initial_date = A_DateUtil.day_format("yyyy/MM/dd");
		// Falls back to today, formatted yyyy/MM/dd, when nothing is stored; saving it back means
		// the key exists for back_click, next_click and update_date.
		String cal_select = A_Data.loadStringData(this,
				"select_graph_calendar", initial_date);
		A_Data.saveStringData(this, "select_graph_calendar", cal_select);// 格納
		String[] ymd = cal_select.split("/");
		// A stored string without "/" splits into a single element, in which case today's date is
		// parsed instead.
		if (ymd.length == 1) {
			ymd = initial_date.split("/");
		}
		// カレンダーも現在日付に設定
		Calendar calendar = Calendar.getInstance();
		// Calendar.set(year, month, day) keeps the current time of day; the stored month is 1-12,
		// so 1 is subtracted.
		calendar.set(Integer.parseInt(ymd[0]), // 年
				Integer.parseInt(ymd[1]) - 1, // 月 ０－１１で管理されるため-1する
				Integer.parseInt(ymd[2])); // 日

		// The date button shows only year and month, even after update_date has set a full date on
		// it.
		date.setText(A_DateUtil.day_format(calendar, "yyyy/MM"));

		// ==============================================
		// グラフ表示の処理
		// 非同期処理しょりプログレスバーを表示しておく
		View view = (View) this.findViewById(R.id.progressBar);
		// Made visible before the asynchronous draw; hide_progress hides it again.
		view.setVisibility(View.VISIBLE);// 表示
		// 第一引数が日付
		draw_graph(calendar, g_week_mode);
	}

	/**
	 * Returns one day's value for one item as the string that A_DB.get_result_sql reads from
	 * column mea_value, or null. The value is taken per time_group, formatted yyyyMMdd. When
	 * mode_id is 32767, traning_cal is summed; when mode_id is below 16, traning_count is summed;
	 * otherwise the maximum traning_cal is used. Each branch first asks for the exact day and
	 * returns at once if it finds a value. Otherwise it may swap group_id for a boundary case
	 * before the final query.
	 */
	private String get_graph_value(Calendar select_day, int mode_id,
			Calendar start_day, Calendar end_day, String traning_mode_query) {
		String selected = A_DateUtil.day_format(select_day, "yyyyMMdd");
		String distance = " max(traning_cal) ";
		// The HAVING clause picks the group of the selected day, for example " time_group = "
		// followed by the day in yyyyMMdd.
		String group_id = " time_group = " + selected;
		// 歩数の時だけ特殊処理
		// 歩数は０ー１６の合計値を出すだけでオッケー

		if (mode_id == 32767) {// 歩数の時は特例処理を行う
			// traning_mode_query is already widened by make_data to modes 0 through 16 for this
			// mode, so the sum covers all of them.
			distance = " sum(traning_cal) ";
			String sql_value = "select " + " sum(traning_cal) " + " as mea_value from traning_timestamp "
					+ "where " + traning_mode_query + " group by time_group having " + group_id;
			String select_distance = A_DB.get_result_sql(this, sql_value, "mea_value");
			// A non-null result means the day has rows; the boundary handling below runs only for
			// days without data.
			if (select_distance != null) {// 正しい値があれば、
				return select_distance;
			}
			// 値がなかった時の処理
			if (A_DateUtil.compare_day(select_day, start_day)) {
				// 今の日付が
				// 一番日付として小さい時
				// 一番日付の小さい保存された値を取得しに行く処理
				String max_day_sql = "select max(time_group) as tm from traning_timestamp where "
						+ traning_mode_query + " and time_group <= "
						+ A_DateUtil.day_format(start_day, "yyyyMMdd");
				// When compare_day holds against start_day, the latest stored time_group on or
				// before start_day becomes the group to read.
				String max_day = A_DB.get_result_sql(this, max_day_sql, "tm");
				group_id = " time_group = " + max_day;// 一番小さい日
			} else if (A_DateUtil.compare_day(select_day, end_day)) {
				String max_day_sql = "select min(time_group) as tm from traning_timestamp where "
						+ traning_mode_query + " and time_group >= "
						+ A_DateUtil.day_format(end_day, "yyyyMMdd");
				// When compare_day holds against end_day, the earliest stored time_group on or
				// after end_day is used instead.
				String max_day = A_DB.get_result_sql(this, max_day_sql, "tm");
				group_id = " time_group = " + max_day;// 一番あたらし日
			}

		} else if (mode_id < 16) {// １６以下＝＞０－１６＝＞歩数
			// Modes below 16 sum traning_count instead of traning_cal; for example, code "0A"
			// decodes to 10 and lands here.
			distance = " sum(traning_count) ";
			String sql_value = "select " + " sum(traning_count) " + " as mea_value from traning_timestamp "
					+ "where " + traning_mode_query + " group by time_group having " + group_id;
			String select_distance = A_DB.get_result_sql(this, sql_value, "mea_value");
			if (select_distance != null) {// 正しい値があれば、
				return select_distance;
			}
			// 値がなかった時の処理
			if (A_DateUtil.compare_day(select_day, start_day)) {
				// 今の日付が
				// 一番日付として小さい時
				// 一番日付の小さい保存された値を取得しに行く処理
				String max_day_sql = "select max(time_group) as tm from traning_timestamp where  "
						+ traning_mode_query + " and time_group <= "
						+ A_DateUtil.day_format(start_day, "yyyyMMdd");
				String max_day = A_DB.get_result_sql(this, max_day_sql, "tm");
				group_id = " time_group = " + max_day;// 一番小さい日
			} else if (A_DateUtil.compare_day(select_day, end_day)) {
				String max_day_sql = "select min(time_group) as tm from traning_timestamp where "
						+ traning_mode_query + " and time_group >= "
						+ A_DateUtil.day_format(end_day, "yyyyMMdd");
				String max_day = A_DB.get_result_sql(this, max_day_sql, "tm");
				group_id = "time_group = " + max_day;// 一番あたらし日
			}
		} else {
			// 最大値
			String sql_value = "select " + " max(traning_cal) " + " as mea_value from traning_timestamp "
					+ "where " + traning_mode_query + " group by time_group having " + group_id;
			// Modes other than 32767 and below 16 use the day's largest traning_cal.
			String select_distance = A_DB.get_result_sql(this, sql_value, "mea_value");
			if (select_distance != null) {// 正しい値があれば、
				return select_distance;
			}
			// 値がなかった時の処理
			if (A_DateUtil.compare_day(select_day, start_day)) {
				// 今の日付が
				// 一番日付として小さい時
				group_id = " time_group <= " + A_DateUtil.day_format(start_day, "yyyyMMdd");
				// 一番小さい日
			} else if (A_DateUtil.compare_day(select_day, end_day)) {
				// Unlike the two branches above, this branch widens HAVING to a range rather than
				// looking up one day.
				group_id = " time_group >= " + A_DateUtil.day_format(end_day, "yyyyMMdd");
				// 一番あたらし日
			}
		}

		// If no boundary case applied, group_id is unchanged and this repeats the first query,
		// giving the same null.
		String sql_value = "select " + distance + " as mea_value from " + "traning_timestamp where "
				+ traning_mode_query + " group by time_group having " + group_id;
		String select_distance = A_DB.get_result_sql(this, sql_value, "mea_value");
		return select_distance;
	}

	/**
	 * データがない時は最大値 最小値とみなす
	 * 
	 * @param calendar
	 * @param week_mode
	 */
	private void make_data(final Calendar calendar, final boolean week_mode) {
		// Runs on the AsyncTask thread, called from doInBackground.
		MyLog.show(this, "calendar" + A_DateUtil.day_format("yyyyMMdd HH:mm:ss:SSS")); 
		// 期間を設定する
		Calendar from = (Calendar) calendar.clone();
		Calendar end = (Calendar) calendar.clone();
		if (week_mode) {
			// 日曜始まりで週の何日目かを取得する
			int select = 0;
			// select is the number of days since Sunday; for a Wednesday it is 3.
			switch (calendar.get(Calendar.DAY_OF_WEEK)) {
			case Calendar.MONDAY:
				select = 1;
				break;
			case Calendar.TUESDAY:
				select = 2;
				break;
			case Calendar.WEDNESDAY:
				select = 3;
				break;
			case Calendar.THURSDAY:
				select = 4;
				break;
			case Calendar.FRIDAY:
				select = 5;
				break;
			case Calendar.SATURDAY:
				select = 6;
				break;
			case Calendar.SUNDAY:
				select = 0;
				break;
			}
			// 週の初日（日曜）と最終日（土曜）を求める
			from.add(Calendar.DATE, 0 - select);
			end.add(Calendar.DATE, 6 - select);

		} else {
			// 1日を開始とする
			from.set(Calendar.DATE, 1);
			// 月末日を取得すればよい!
			end.set(Calendar.DATE, 1);
			// First of the month plus one month minus one day gives the month's last day, for
			// example the 30th in a 30-day month.
			end.add(Calendar.MONTH, 1);
			end.add(Calendar.DATE, -1);
		}

		// The yyyyMMdd strings compare directly with time_group in the SQL below.
		String today = A_DateUtil.day_format(calendar, "yyyyMMdd");
		String before = A_DateUtil.day_format(from, "yyyyMMdd");
		String after = A_DateUtil.day_format(end, "yyyyMMdd");

		MyLog.show(this, "before:" + before + " today:" + today + " after:" + after);

		// 日付を取得
		ArrayList<TANITA_Item> data = TANITA_Data.getGraph_ITEMS();
		// These defaults must match refresh_button's, or the plotted items could differ from the
		// button labels.
		int left_number = A_Data
				.loadIntData(this, "TANITA_GRAPH_POSITION_LEFT", 1);
		int right_number = A_Data.loadIntData(this,
				"TANITA_GRAPH_POSITION_RIGHT", 0);
		// Each item's code is a hex string; it is decoded below into the traning_mode number used
		// in the SQL.
		String left_mode = data.get(left_number).code;
		String right_mode = data.get(right_number).code;

		// ２つ目のモードを取得
		HashMap<String, String> range_map = TANITA_Data.getValueRangeList();
		// The item's key looks up the measure type ("eWeight", "eDec", "eFlt1", "eFlt2" or
		// another) that split_count uses to choose the division and number format.
		String left_range = range_map.get(data.get(left_number).key);
		String right_range = range_map.get(data.get(right_number).key);

		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<Entry> yVals = new ArrayList<Entry>();
		ArrayList<Entry> yVals_right = new ArrayList<Entry>();

		// traning_mode LEFT
		int select_left_mode = Integer.decode("0x" + left_mode);
		int select_eft_next_mode = Integer.decode("0x" + right_mode);

		String left_mode_query = " traning_mode = " + select_left_mode;
		String right_mode_query = " traning_mode = " + select_eft_next_mode;

		// 合計値を表示する分の値にしたい(歩数の場合)
		if (select_left_mode == 32767) {
			// For 32767 the query spans modes 0-16; get_graph_value then sums traning_cal for each
			// day.
			left_mode_query = " traning_mode >= 0 and traning_mode <= 16 ";
		}
		if (select_eft_next_mode == 32767) {
			right_mode_query = " traning_mode >= 0 and traning_mode <= 16 ";
		}

		// Counts the rows in the whole period; a count of 0 skips every daily query for that side
		// in the loop.
		String enable_cnt_left = A_DB.get_result_sql(this, "select count(time_group) from traning_timestamp where "
				+ left_mode_query + " and time_group between " + before + " and "
				+ after, "count(time_group)");
		String enable_cnt_right = A_DB.get_result_sql(this, "select count(time_group) from traning_timestamp where "
				+ right_mode_query + " and time_group between " + before + " and "
				+ after, "count(time_group)");

		// count() always returns a number, so parseInt gets digits here.
		int enable_range = Integer.parseInt(enable_cnt_left);
		int right_range_inetger = Integer.parseInt(enable_cnt_right);

		MyLog.show(this, "enable_range" + enable_range + "right_range" + right_range_inetger);

		int i = 0;
		Calendar loop_value = (Calendar) from.clone();
		// Visits each day from from to end inclusive: 7 times in week mode, and as many times as
		// the month has days in month mode.
		while (!loop_value.after(end)) {
			String distance = "";
			// 期間内にデータがなければ取得しない
			if (enable_range > 0) {
				// Days with null or empty results add no Entry, but the x index i still advances,
				// so the line skips that day's slot instead of shifting later points left.
				distance = get_graph_value(loop_value, select_left_mode, from, end, left_mode_query);

				if (distance == null || distance.equals("")) {
					// null or ""の時だけ値の追加を無視する
				} else {
					yVals.add(new Entry(Float.parseFloat(distance), i));
				}
			}
			if (right_range_inetger > 0) {
				distance = get_graph_value(loop_value, select_eft_next_mode, from, end, right_mode_query);
				if (distance == null || distance.equals("")) {
				} else {
					yVals_right.add(new Entry(Float.parseFloat(distance), i));
				}
			}

			// X軸のラベルに日を設定する
			xVals.add("" + Integer.parseInt(A_DateUtil.day_format(loop_value, "dd")));
			// After the loop, i equals the number of days; the rule lines use i - 1 as the last x
			// index.
			i++;
			loop_value.add(Calendar.DATE, 1);
		}

		// split_count returns, in order, the division count, minimum, maximum and format string,
		// all as strings.
		final ArrayList<String> split = split_count(yVals, left_range);
		int devider_left = Integer.parseInt(split.get(0));
		float min_left = Float.parseFloat(split.get(1));
		float max_left = Float.parseFloat(split.get(2));
		final String left_format = split.get(3);

		// 右もチェック
		final ArrayList<String> split2 = split_count(yVals_right, right_range);
		int devider_right = Integer.parseInt(split2.get(0));
		float min_right = Float.parseFloat(split2.get(1));
		float max_right = Float.parseFloat(split2.get(2));
		final String right_format = split2.get(3);

		MyLog.show(this, "right_max" + max_right + " right_min" + min_right
				+ " left_max" + max_left + " left_min" + min_left);

		/** X軸の設定 */
		XAxis xAxis = mChart.getXAxis();
		xAxis.setTextSize(12f);// 表示の文字サイズ
		xAxis.setTextColor(Color.GRAY);
		xAxis.setDrawGridLines(true); // 格子線描画
		// X軸線の表示有無
		xAxis.setDrawAxisLine(true);
		xAxis.setGridLineWidth(0.5f);// 格子の線幅


		xAxis.setAxisLineWidth(1f);
		xAxis.setSpaceBetweenLabels(1);// xaxislabel

		// 値を設定
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setSpaceBetweenLabels(0);

		/**
		 * Y軸の設定 Y軸は2つ必要 左と右の分がある左がグレー下側が水色 右がグレー下側が緑色
		 */
		YAxis leftAxis = mChart.getAxisLeft();
		// 目盛の最大 最小の自動設定無効化
		leftAxis.setAxisMaxValue(max_left);
		leftAxis.setAxisMinValue(min_left);
		// The foreground axes draw only the axis lines; their labels are transparent because
		// mBackChart shows the visible labels.
		leftAxis.setLabelCount(6, true);// 6分割
		leftAxis.setStartAtZero(false);
		leftAxis.setTextColor(Color.TRANSPARENT);
		leftAxis.setDrawGridLines(false); // 格子線描画
		leftAxis.setDrawAxisLine(true);// Y軸線を表示
		leftAxis.setGridLineWidth(0.5f);// 格子の線幅
		leftAxis.setAxisLineWidth(1f);// Y軸の線幅

		leftAxis.setGridColor(Color.GRAY);
		leftAxis.setAxisLineColor(Color.GRAY);
		
		// 右側グレーのメモリ
		YAxis rightAxis = mChart.getAxisRight();
		rightAxis.setTextSize(1f);// 表示の文字サイズ

		// 目盛の最大 最小の自動設定無効化
		rightAxis.setAxisMaxValue(max_right);
		rightAxis.setAxisMinValue(min_right);
		rightAxis.setTextColor(Color.TRANSPARENT);
		rightAxis.setLabelCount(16, true);// 16分割
		rightAxis.setStartAtZero(false);
		rightAxis.setDrawGridLines(false); // 格子線描画
		rightAxis.setDrawAxisLine(true);// Y軸線を表示
		rightAxis.setGridColor(Color.GRAY);
		rightAxis.setAxisLineColor(Color.GRAY);
		rightAxis.setGridLineWidth(0.5f);// 格子の線幅
		rightAxis.setAxisLineWidth(1f);// Y軸の線幅

		/** データを設定する */

		// LEFT RIGHT両方必要
		YAxis.AxisDependency left = YAxis.AxisDependency.LEFT;
		// The left series is blue and tied to the left axis; get_lineset also switches off values,
		// highlights and circle holes.
		LineDataSet set1 = new LineDataSet(yVals, "");
		// 線色
		int left_line_color = Color.rgb(0, 127, 255);
		// 円約実の色
		int left_circle_color = Color.rgb(0, 127, 255);
		set1 = get_lineset(left, set1, 2f, 3f, left_line_color,
				left_circle_color);

		YAxis.AxisDependency right = YAxis.AxisDependency.RIGHT;
		LineDataSet set2 = new LineDataSet(yVals_right, "");
		int right_line_color = Color.rgb(0, 128, 0);
		int right_circle_color = Color.rgb(0, 128, 0);
		set2 = get_lineset(right, set2, 2f, 3f, right_line_color,
				right_circle_color);

		// 表に二つのデータを設定する
		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
		// Series are added right first, so the blue left line is drawn over the green right one.
		dataSets.add(set2); // add the datasets
		dataSets.add(set1); // add the datasets
		// create a data object with the datasets
		g_data = new LineData(xVals, dataSets);
		g_data.setValueTextColor(Color.WHITE);
		g_data.setValueTextSize(6f);

		/** X軸の設定 */
		XAxis xAxisback = mBackChart.getXAxis();
		xAxisback.setTextSize(12f);// 表示の文字サイズ
		// The back chart keeps an x axis with transparent labels, so its horizontal layout follows
		// the foreground chart's.
		xAxisback.setTextColor(Color.TRANSPARENT);
		xAxisback.setDrawGridLines(false); // 格子線描画
		// X軸線の表示有無
		xAxisback.setDrawAxisLine(false);
		// 値を設定
		xAxisback.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxisback.setSpaceBetweenLabels(0);

		/**
		 * Y軸の設定 Y軸は2つ必要 左と右の分がある左がグレー下側が水色 右がグレー下側が緑色
		 */
		YAxis leftAxisback = mBackChart.getAxisLeft();
		// Left labels use the left line's blue; the right labels below use the right line's green.
		leftAxisback.setTextColor(Color.rgb(0, 127, 255));
		leftAxisback.setAxisMaxValue(max_left);
		leftAxisback.setAxisMinValue(min_left);
		// With force set, devider + 1 labels are spaced evenly from min to max; for example,
		// devider 5 over 0-100 gives 0, 20, 40, 60, 80, 100.
		leftAxisback.setLabelCount(devider_left + 1, true);// 分割数+1個のラベル
		leftAxisback.setDrawGridLines(false); // 格子線描画
		leftAxisback.setAxisLineColor(Color.TRANSPARENT);// Y軸線を透明にする
		leftAxisback.setStartAtZero(false);
		// left_format from split_count sets the decimals, for example "%.1f" for weight.
		leftAxisback.setValueFormatter(new ValueFormatter() {
			@Override
			public String getFormattedValue(float v) {
				return String.format(left_format, v);
			}
		});
		// 右側グレーのメモリ
		YAxis rightAxisback = mBackChart.getAxisRight();
		rightAxisback.setTextColor(Color.rgb(0, 128, 0));

		// 目盛の最大 最小の自動設定無効化
		rightAxisback.setAxisMaxValue(max_right);
		rightAxisback.setStartAtZero(false);
		rightAxisback.setAxisMinValue(min_right);
		rightAxisback.setDrawGridLines(false); // 格子線描画
		rightAxisback.setAxisLineColor(Color.TRANSPARENT);// Y軸線を透明にする
		rightAxisback.setLabelCount(devider_right + 1, true);// 分割数+1個のラベル

		rightAxisback.setValueFormatter(new ValueFormatter() {
			@Override
			public String getFormattedValue(float v) {
				return String.format(right_format, v);
			}
		});

		/** ダミーのデータを設定する */
		// LEFT RIGHT両方必要
		left = YAxis.AxisDependency.LEFT;
		// Invisible copies of both series, with zero width and size and colour 0 (fully
		// transparent), tied to LEFT and RIGHT so each back-chart axis has a data set bound to it.
		set1 = new LineDataSet(yVals, "");
		left_line_color = 0;
		left_circle_color = 0;
		set1 = get_lineset(left, set1, 0f, 0f, left_line_color,
				left_circle_color);

		right = YAxis.AxisDependency.RIGHT;
		LineDataSet set2_dummy = new LineDataSet(yVals_right, "");
		right_line_color = 0;
		right_circle_color = 0;
		set2_dummy = get_lineset(right, set2_dummy, 0f, 0f, right_line_color,
				right_circle_color);

		dataSets = new ArrayList<LineDataSet>();
		// Y軸の最大と最小値間のデータを排出する軍事が必要 >>>>
		int count = (5 * devider_left);
		float diff = max_left - min_left;
		float step = diff / count;

		// 目盛線を追加する（5本ごとに太線）
		for (int j = 1; j < count + 1; j++) {
			float start_value = min_left + (step * j);

			ArrayList<Entry> enty_rule = new ArrayList<Entry>();

			MyLog.show(this, "max" + max_left + " min" + min_left + " float " + start_value + " count"
					+ i);

			// Each rule line is a two-point horizontal line from the first day (x 0) to the last
			// day (x i - 1) at the same value.
			enty_rule.add(new Entry(start_value, 0));
			enty_rule.add(new Entry(start_value, i - 1));
			LineDataSet set1_line = new LineDataSet(enty_rule, "");
			float line_width = 0.5f;
			int color = Color.GRAY;
			if (j % 5 == 0) {
				line_width = 1f;
			}

			set1_line = get_lineset(YAxis.AxisDependency.LEFT, set1_line,
					line_width, 0f, color, 0);
			dataSets.add(set1_line); // add the datasets
		}

		// Rule lines come first, then the invisible series, for the back chart's draw order.
		dataSets.add(set1); // add the datasets
		dataSets.add(set2_dummy); // add the datasets
		g_data_back = new LineData(xVals, dataSets);
		g_data_back.setValueTextColor(Color.TRANSPARENT);
		g_data_back.setValueTextSize(6f);
	}

	/**
	 * Styles the given data set in place and returns the same object; the fill colour is set to
	 * the circle colour.
	 */
	private LineDataSet get_lineset(final YAxis.AxisDependency axis,
			final LineDataSet data, float line_width, float circle_size,
			int line_color, int circle_color) {
		data.setAxisDependency(axis);
		data.setColor(line_color);
		data.setCircleColor(circle_color);
		data.setFillColor(circle_color);

		data.setLineWidth(line_width);
		data.setCircleSize(circle_size);
		data.setDrawValues(false);// 値の表記を付けない
		data.setDrawCircleHole(false);
		data.setHighlightEnabled(false);
		data.setDrawHighlightIndicators(false);
		return data;
	}

	/**
	 * y軸を分割させる数を計算する 0,20, 40,60,80,100の例なら5分割
	 * 
	 * @param list
	 *            対象の数値をArrayListで渡す
	 * @param measure_type
	 *            値の種類
	 * @return 分割数、最小値、最大値、書式の順のリスト
	 */
	private ArrayList<String> split_count(final ArrayList<Entry> list,
			final String measure_type) {

		// 最大値、最小値を出す
		float max = 0f;
		// max starts at 0 and min at 99999, so any value below 99999 or above 0 sets op. op stays
		// false only for an empty list.
		float min = 99999f;
		String group_format = "%.0f";
		// op records whether any entry moved min or max; when it stays false, the type branches
		// below put in their own default range.
		boolean op = false;
		for (int i = 0; i < list.size(); i++) {
			float distance = list.get(i).getVal();
			if (distance > max) {
				max = distance;
				op = true;
			}
			if (distance < min) {
				min = distance;
				op = true;
			}
		}
		// An empty list gives the range 0-100 with 5 divisions, unless a type branch below
		// replaces it.
		if (op == false) {
			max = 100;
			min = 0;
		}
		// A flat series gets widened by 10 each way; a constant 50 becomes 40-60.
		if (min == max) {
			max = max + 10;
			min = min - 10;
		}

		// 最大値と最小値の差
		float devider = 5;
		// 何で割るのかのロジックはタイプ別で異なるってなる

		// 体重なら0.5単位に丸めて、minとmaxの差から分割数を決める
		if (measure_type.equals("eWeight")) {
			// With no data, weight uses 0-10 instead of 0-100.
			if (op == false) {
				max = 10;
				min = 0;
			}
			// Rounds max up to the next half unit: 65.3 becomes floor(65.79 * 2) / 2 = 65.5, while
			// 65.0 stays 65.0.
			max = (float) (Math.floor((max + 0.49f) * 2) / 2);// 切り上げ
			// Rounds min down to a half unit: 60.2 becomes floor(120.4) / 2 = 60.0.
			min = (float) (Math.floor(min * 2) / 2);// 切り下げ
			devider = max - min;
			if (devider != 0) {
				// Divisions by span: 5.5 gives 11 (a label every 0.5), 15 gives 15 (every 1), and
				// 30 gives 15 (every 2).
				if (devider <= 10) {// 10以下なら差の2倍で分割
					devider = devider * 2;
				} else if (devider <= 20) { // 20以下なら差の数で分割
					devider = devider * 1;
				} else {
					devider = devider / 2;// それ以上なら差の半分で分割
				}
			}
			group_format = "%.1f";
		}
		// 整数表示の項目
		else if (measure_type.equals("eDec")) {

			float max_min = max - min;
			if (max_min != 0) {
				// Integer types keep 5 divisions below a span of 100; a span of 100 or more gives
				// 10, and 1000 or more gives 20.
				if (max_min >= 1000) {
					devider = 1000 / 50;
				} else if (max_min >= 100) {
					devider = 100 / 10;
				}
			} else {
				devider = max_min;
			}
			group_format = "%.0f";
		}
		// 小数1桁表示の項目
		else if (measure_type.equals("eFlt1")) {
			// Float types with no data use 0-1, which keeps 5 divisions.
			if (op == false) {
				max = 1;
				min = 0;
			}
			float max_min = max - min;
			if (max_min != 0) {
				// Spans below 1 keep 5 divisions, below 2 get 10, and anything wider gets 20;
				// after the flat-series widening the span is 20, so 20 divisions.
				if (max_min < 1) {
					// そのまま5分割する
				} else if (max_min < 2) {
					devider = 10;
				} else {
					devider = 20;
				}
			} else {
				devider = max_min;
			}
			group_format = "%.1f";
		}
		// 小数2桁表示の項目
		else if (measure_type.equals("eFlt2")) {
			if (op == false) {
				max = 1;
				min = 0;
			}
			float max_min = max - min;
			if (max_min != 0) {
				if (max_min < 1) {
					// そのまま5分割する
				} else if (max_min < 2) {
					devider = 10;
				} else {
					devider = 20;
				}
			} else {
				devider = max_min;
			}
			group_format = "%.2f";
		}
		/**
		 * 分割数、最小値、最大値、書式の順で渡す
		 */
		ArrayList<String> result = new ArrayList<String>();
		// A fractional division count is truncated, so a weight span of 25 (devider 12.5) gives
		// 12.
		result.add("" + (int) devider);
		result.add("" + min);
		result.add("" + max);
		result.add(group_format);

		return result;
	}

	/**
	 * カレンダーヘッダーを表示する
	 * 
	 * @param v
	 *            対象View
	 */
	public void to_calendar(View v) {
		// Shows the calendar header row and hides the item header row; to_select reverses this.
		View view = findViewById(R.id.button_calendar_header);
		view.setVisibility(View.VISIBLE);
		view = findViewById(R.id.button_header);
		view.setVisibility(View.INVISIBLE);
	}

	public void to_select(View v) {
		View view = findViewById(R.id.button_calendar_header);
		view.setVisibility(View.INVISIBLE);
		view = findViewById(R.id.button_header);
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * カレンダーモード：週ボタン処理
	 * 
	 * @param v
	 */
	public void week_click(View v) {
		// Greys out and disables the week button and re-enables the month button, so the current
		// mode cannot be clicked again.
		Button button = (Button) findViewById(R.id.calendar_week);
		button.setClickable(false);
		button.setBackgroundColor(Color.rgb(153, 153, 153));
		button.setTextColor(Color.WHITE);

		button = (Button) findViewById(R.id.calendar_month);
		button.setBackgroundColor(Color.WHITE);
		button.setTextColor(Color.rgb(153, 153, 153));
		button.setClickable(true);
		// The mode must be set before refresh_button, since draw_graph reads g_week_mode to choose
		// the period. onCreate calls this method with a null view to draw the first graph.
		g_week_mode = true;
		refresh_button();

	}

	/**
	 * カレンダーモード：月ボタン処理
	 * 
	 * @param v
	 */
	public void month_click(View v) {
		Button button = (Button) findViewById(R.id.calendar_month);
		button.setClickable(false);
		button.setBackgroundColor(Color.rgb(153, 153, 153));
		button.setTextColor(Color.WHITE);

		button = (Button) findViewById(R.id.calendar_week);
		button.setBackgroundColor(Color.WHITE);
		button.setTextColor(Color.rgb(153, 153, 153));
		button.setClickable(true);
		// Month mode makes make_data span the whole month of the saved date.
		g_week_mode = false;
		refresh_button();
	}

	/**
	 * カレンダーモード：戻るクリック
	 * 
	 * @param v
	 */
	public void back_click(View v) {

		// カレンダーモードで週選択の場合は7日 月ならひと月
		String initial_date = A_DateUtil.day_format("yyyy/MM/dd");
		// Unlike refresh_button, this parses the stored date without the single-element fallback.
		String cal_select = A_Data.loadStringData(this,
				"select_graph_calendar", initial_date);
		String[] ymd = cal_select.split("/");
		Calendar calendar = Calendar.getInstance();
		calendar.set(Integer.parseInt(ymd[0]), // 年
				Integer.parseInt(ymd[1]) - 1, // 月 ０－１１で管理されるため-1する
				Integer.parseInt(ymd[2])); // 日

		MyLog.show(this, "day" + cal_select);
		
		if (g_week_mode) {
			// Moves the saved date back by one period: 7 days in week mode, or one month in month
			// mode.
			calendar.add(Calendar.DATE, -7);
		} else {
			// Calendar.add clamps the day, so the 31st minus one month in a 30-day month becomes
			// the 30th.
			calendar.add(Calendar.MONTH, -1);
		}
		cal_select = A_DateUtil.day_format(calendar, "yyyy/MM/dd");
		MyLog.show(this, "day" + cal_select);

		// The new date is saved before refresh_button reads it back to redraw.
		A_Data.saveStringData(this, "select_graph_calendar", cal_select);
		refresh_button();
	}

	/**
	 * カレンダーモード：次へクリック
	 * 
	 * @param v
	 */
	public void next_click(View v) {
		// カレンダーモードで週選択の場合は7日 月ならひと月
		String initial_date = A_DateUtil.day_format("yyyy/MM/dd");
		// Same steps as back_click, moving forward by 7 days or one month.
		String cal_select = A_Data.loadStringData(this,
				"select_graph_calendar", initial_date);
		String[] ymd = cal_select.split("/");
		Calendar calendar = Calendar.getInstance();
		calendar.set(Integer.parseInt(ymd[0]), // 年
				Integer.parseInt(ymd[1]) - 1, // 月 ０－１１で管理されるため-1する
				Integer.parseInt(ymd[2])); // 日

		MyLog.show(this, "day" + cal_select);
		
		if (g_week_mode) {
			calendar.add(Calendar.DATE, 7);
		} else {
			calendar.add(Calendar.MONTH, 1);
		}
		cal_select = A_DateUtil.day_format(calendar, "yyyy/MM/dd");
		MyLog.show(this, "day" + cal_select);

		A_Data.saveStringData(this, "select_graph_calendar", cal_select);
		refresh_button();
	}

	/**
	 * 日付カレンダー
	 * 
	 */
	private void update_date() {
		// アラートを作成する
		LayoutInflater inflater = LayoutInflater.from(this);
		// Builds the date dialog; the picker starts at the saved date, and g_year, g_month and
		// g_day follow each change.
		View dialogView = inflater.inflate(R.layout.dialog_calendar_edit, null);
		Map<String, String> replace_map = new HashMap<String, String>();
		replace_map.put("type", "0.8");
		replace_map.put("message_text_align", "center");

		DatePicker datePicker = (DatePicker) dialogView
				.findViewById(R.id.datePicker);
		final Button date = (Button) findViewById(R.id.date);

		// 保存された日付を取得する
		String initial_date = A_DateUtil.day_format("yyyy/MM/dd");
		String cal_select = A_Data.loadStringData(this,
				"select_graph_calendar", initial_date);
		String[] ymd = cal_select.split("/");

		g_year = Integer.parseInt(ymd[0]);
		// The saved month is 1-12; the picker expects 0-11.
		g_month = Integer.parseInt(ymd[1]) - 1; // 0-11なので
		g_day = Integer.parseInt(ymd[2]);
		// 画面構成する
		datePicker.init(g_year, g_month, g_day,
				new DatePicker.OnDateChangedListener() {
					// change時、変更された日付 年、月(0-11)、日 の順で取得できる
					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// Keeps the latest picked date so the OK handler can read it after the
						// picker has closed.
						g_year = year;
						g_month = monthOfYear;
						g_day = dayOfMonth;
					}
				});

		g_dialog = new A_DialogAlert(this);
		g_dialog.dialog_message(this, "日付を選択してください", dialogView,
				getString(R.string.dialog_yes), getString(R.string.dialog_no),
				new View.OnClickListener() {
					public void onClick(View v) {
						g_dialog.dismiss();
						// Zero-padded yyyy/MM/dd with the month turned back to 1-12, the same
						// format refresh_button and the step buttons parse.
						String day = String.format("%04d/%02d/%02d", g_year,
								(g_month + 1), g_day);
						Button date = (Button) findViewById(R.id.date);
						// This full date is soon replaced by refresh_button's year/month text.
						date.setText(day);
						// Saving before refresh_button means the redraw uses the picked date.
						A_Data.saveStringData(TANITA_Graph_Activity.this,
								"select_graph_calendar", day);
						// 日付を押した場合はリフレッシュする
						refresh_button();
					}
				}, null, replace_map);
	}

}
