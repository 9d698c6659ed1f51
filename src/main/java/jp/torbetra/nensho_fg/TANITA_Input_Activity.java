/*
 * A full-screen form where the user enters one body measurement per list row and saves them all
 * under the date shown on the date button. onCreate sets up the window, the return, next and date
 * buttons, and then calls make_data. make_data fills the shared list field with the last saved
 * value of each item, and set_user_data binds that list to the ListView. Tapping a row opens
 * show_user_dialog, which checks the typed value and writes it back into the list. save_end then
 * stores every item in A_Data and the database and returns to the menu screen.
 */
package jp.torbetra.nensho_fg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.torbetra.nensho_fg.utils.A_DateUtil;

public class TANITA_Input_Activity extends Activity {
	 /**
	  * Display width and height taken from A_Util.getDisplaySize on each onCreate; being static,
	  * they are shared by every instance of this class.
	  */
	 public static float  g_disp_w;
	 public static float  g_disp_h;

	 
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //画面の設定
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// requestWindowFeature has to run before setContentView below, otherwise Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE); //タイトルを消す
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); //フルスクリーンに
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //スクリーンオン

		// ディスプレイのサイズ
		Point size = A_Util.getDisplaySize(this);
        g_disp_w = size.x;
        g_disp_h = size.y;

        //言語モードの変更
    	A_PointSystem.change_language_mode(this);

    	//レイアウトの読み込み
		setContentView(R.layout.tanita_input_layout);

		//リターンボタン
		Button btn = (Button)findViewById(R.id.HomeReturn);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				return_title();
			}
		});

		//次へボタン
		btn = (Button)findViewById(R.id.next_button);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				save_end();
			}
		});

		//日付ボタン
		Button button = (Button)findViewById(R.id.date);
		// The label uses the yyyy/MM/dd form because update_date splits this text on "/" and
		// save_measure_data removes the slashes to build the save key.
		button.setText(A_DateUtil.day_format("yyyy/MM/dd"));
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				update_date();
			}
		});

		//データの作成
		make_data();
	}
	
	//データの作成
	private void make_data() {

		//リストの作成
		List<TANITA_Item> items = TANITA_Data.getMeasureInput_ITEMS();
		// The list holds the same TANITA_Item objects as items, so the items.clear() below empties
		// only the source list and not the entries.
		list = new ArrayList<TANITA_Item>();
		for(TANITA_Item item : items) {
			// Each value is the one saved by the last save_measure_data for this key, or item.def
			// if nothing has been saved yet.
			String value = A_Data.loadStringData(this, "tanita_latest_measure_value_" + item.key, item.def);
			item.value = value;
			list.add(item);
		}
		//メモリー解放
		items.clear();

		// set_user_data is also called after every accepted edit; each call builds a new adapter
		// over the same list so the changed row is redrawn.
		set_user_data();
	}
	
	//ユーザーデータの設定
	private void set_user_data() {

		ListView lv = (ListView) findViewById(R.id.list_view);

		//リストの項目をタッチした時
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				TANITA_Item item = (TANITA_Item) parent.getItemAtPosition(position);
				show_user_dialog(position, item);
			}
		});

		adapter = new TANITA_ItemAdapter(this, 0, list);
		lv.setAdapter(adapter);
	}
	
	private void show_user_dialog(final int index, final TANITA_Item item) {
		
		LayoutInflater inflater = LayoutInflater.from(this);
		
		// The row position picks the dialog layout, so the list needs at most nine rows (positions
		// 0 to 8).
		int[] layout = {R.layout.dialog_num_decimal_edit2, R.layout.dialog_num_decimal_edit2, R.layout.dialog_num_decimal_edit2,
				R.layout.dialog_num_decimal_edit2, R.layout.dialog_num_decimal_edit2, R.layout.dialog_num_edit2,
				R.layout.dialog_num_decimal_edit, R.layout.dialog_num_edit, R.layout.dialog_num_edit};
		View parentView = inflater.inflate(layout[index], null);
		parentView.setTag("" + index);
		
		final EditText edit_text = (EditText) parentView.findViewById(R.id.dialog_edittext);
		final TextView alert_text = (TextView) parentView.findViewById(R.id.alert);
		final TextView unit_view = (TextView) parentView.findViewById(R.id.unit);

		//前回の値を表示
		edit_text.setText(item.value);
		unit_view.setText(item.option);

		//dialog
		Map<String, String> param = new HashMap<String, String>();
		param.put("type", "0.7");
		param.put("dialog_position", "top");
		param.put("keyboard_appear", "dialog_edittext");
		g_dialog = new A_DialogAlert(this);
		g_dialog.dialog_message(this, item.title, parentView, getString(R.string.dialog_yes), getString(R.string.dialog_no),
			new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					
					String value_text = edit_text.getText().toString().trim();

					// The bounds are parsed on every OK press; an item built with the short init
					// has "0" and "0", so only 0 passes.
					float min_val = Float.parseFloat(item.min_val);
					float max_val = Float.parseFloat(item.max_val);
					if (value_text == null)
						value_text = "0";
					// Empty input counts as 0, so it passes only when min_val is 0 or lower.
					if (value_text.equals(""))
						value_text = "0";

					float val;
					try {
						val = Float.parseFloat(value_text);
					} catch (NumberFormatException e) {
						val = Float.NaN;
					}
					// Both bounds are inclusive, and a value that is no number fails them; the
					// message quotes the raw min/max strings.
					if (!(val >= min_val && val <= max_val)) {
						alert_text.setText(item.title + "を" + item.min_val + "〜" + item.max_val + "の範囲で入力してください");
					}
					else {
						g_dialog.dismiss();
						// The value is stored as a formatted float, so typing "65" stores "65.0".
						item.value = "" + val;
						list.set(index, item);
						set_user_data();
					}
				}
			},
			null, param
		);
	}
	private A_DialogAlert g_dialog = null;
	ArrayList<TANITA_Item> list = null;
	private TANITA_ItemAdapter adapter;


	private void update_date() {
		
		LayoutInflater inflater = LayoutInflater.from(this);
		
		View parentView = inflater.inflate(R.layout.dialog_calendar_edit, null);

		//dialog
		Map<String, String> param = new HashMap<String, String>();
		param.put("type", "0.8");
		param.put("message_text_align", "center");
		final DatePicker datePicker = (DatePicker) parentView.findViewById(R.id.datePicker);

		Button button = (Button)findViewById(R.id.date);
        String[] date = button.getText().toString().split("/");
		// The label month is 1-based and DatePicker's is 0-based: month 03 becomes g_month 2, and
		// the OK handler adds 1 back.
		g_year = Integer.parseInt(date[0]);
		g_month = Integer.parseInt(date[1]) - 1;
		g_day = Integer.parseInt(date[2]);
		datePicker.init(g_year, g_month, g_day, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int month, int day) {
				g_year = year;
				g_month = month;
				g_day = day;
			}
		});
		
		g_dialog = new A_DialogAlert(this);
		g_dialog.dialog_message(this, "日付を選択してください", parentView, getString(R.string.dialog_yes), getString(R.string.dialog_no),
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// 設定
						g_dialog.dismiss();

						// 変化後、追従する
						String str = String.format("%04d/%02d/%02d", g_year, g_month + 1, g_day);
						Button button = (Button)findViewById(R.id.date);
						button.setText(str);
					}
				},
				null, param
		);
	}
	/**
	 * Hold the picker's latest choice between opening the date dialog and pressing OK; they are
	 * read only by the OK handler.
	 */
	private int g_year;
	private int g_month;
	private int g_day;
	int g_animation_no = 0;

    /**
     * Saves the current list and then leaves for the menu; values that were edited but not saved
     * are dropped.
     */
    public void save_end() {

		//測定データの保存
		save_measure_data(list);

		//終了
 		return_title();
    }


	/**
	 * 一覧にもどる
	 * 
	 */
	public void return_title() {
		//終了前処理
		
		System.gc();
		
		//画面を閉じる
		Intent intent = new Intent(this, TANITA_Memu_Activity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		// finish() removes this screen, so Back from the menu does not return to the form.
		finish();
    }
	

	//測定データの保存
	private void save_measure_data(List<TANITA_Item> items)
	{
		//時間作成
		String time = "" + ((Button)findViewById(R.id.date)).getText().toString().replace("/", "");
		MyLog.show(this, "time:" + time);

		//保存
		for(TANITA_Item item : items) {
			String key_text = item.key;
			//測定データ保存
			if (key_text.endsWith("Judgement")) continue;
			if (item.value == null) continue;
			
			// item.code is read as hexadecimal, so code "1A" gives key_code 26.
			int key_code = Integer.decode("0x" + item.code);
			// The timestamp is the date digits, "000000", then the decimal code, e.g. date digits
			// D and code 26 give D00000026, so each item gets its own timestamp on a given day.
			String timestamp = time + "000000" + key_code;
			A_Data.saveStringData(this, "tanita_latest_measure_value_" + item.key, item.value);
			String value_string = time + "," + timestamp + "," + key_code + ",0,0," + item.value;
			String sql = "insert or replace into traning_timestamp(time_group,timestamp,traning_mode,traning_time,traning_count,traning_cal) values(" + value_string + ");";
			Log.v("Comment", sql);
			MyLog.show(this, "tanita_latest_measure_value_" + item.key + "  " + item.value);

			// Each item is written twice: through A_NenshoUtil with the raw comma-joined values,
			// and as the SQL statement built above.
			A_NenshoUtil.save_traning_timestamp(this, timestamp, value_string);
			A_DB.execute_sql(this, sql);
		}
	}

}
