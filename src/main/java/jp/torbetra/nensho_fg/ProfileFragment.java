/*
 * Shows the user's profile settings as a list and lets the user edit them. readListItem queries
 * the "profile" table ordered by profile_index, maps each index to a preference key and a label
 * built from stored profile values, and hands the rows to a new ProfileItemAdapter. Tapping a row
 * opens a dialog chosen by the row's tag, and confirming saves through set_profile_data or
 * set_timer, which reload the list. Toggle switches inside rows go through toggle_push, which
 * stores "0" for on and "-1" for off. While no "first_start" value is stored, the return button
 * acts as a start button and stays disabled, together with the calendar button, until check_data
 * accepts name, age and weight.
 */
package jp.torbetra.nensho_fg;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ProfileFragment extends Fragment {

	/**
	 * Replaced by readListItem on every reload; set_profile_data calls notifyDataSetChanged on
	 * whichever instance the latest reload created.
	 */
	private ProfileItemAdapter adapter;
	private ListView listView = null;
	private View my_view;
	/**
	 * Holds the most recently created dialog, since every dialog method overwrites it; confirm
	 * callbacks dismiss through it, and onDetach dismisses only the latest one.
	 */
	private A_DialogAlert g_dialog;
	/**
	 * Set in onCreateView by casting the host activity to TitleActivity, so this fragment works
	 * only inside that activity; used for change_language and some storage and dialog calls.
	 */
	private TitleActivity context = null;

	/**
	 * Download dialog created by pop_dl_fragment, kept so onDetach can dismiss it.
	 */
	PopDLAlert alert;

	// リスナー
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Shared by the share, sensor, alarm and body composition monitor rows; the clicked
			// toggle's tag supplies the preference key that toggle_push writes.
			toggle_push(view);

		}
	};



	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// my_view is assigned here and every later method looks its widgets up through it, so
		// onCreateView must run before onResume calls view_did_load.
		context = (TitleActivity) getActivity();
		my_view = inflater.inflate(R.layout.profile_layout, container,
				false);

		return my_view;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onResume() {
		super.onResume();
		MyLog.show(this, "onResume");
		// Runs on every resume, so listeners are reattached and the list is rebuilt from storage;
		// values changed on other screens show up when returning here.
		view_did_load();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onStop() {
		super.onStop();

	}

	/**
	 * 画面の初期設定
	 */
	private void view_did_load() {

		// タイトルセット
		((TextView) my_view.findViewById(R.id.menu_bar_title))
				.setText(R.string.profile_title);

		// ホームへ戻る
		Button btn = (Button) my_view.findViewById(R.id.HomeReturn);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// first_start is read again at click time because nensho_start stores it; while it
				// is absent the button starts the first episode, and otherwise it marks
				// profile_change as "YES" and pops back to the previous screen.
				if (A_NenshoUtil.load_profile(ProfileFragment.this
						.getActivity(), "first_start", null) == null) {

					nensho_start(0);
				} else {
					// 変化あったよ
					A_Data.saveStringData(ProfileFragment.this.getActivity(),
							"profile_change", "YES");

					FragmentManager fm1 = getFragmentManager();
					fm1.popBackStack();
				}

			}
		});

		// 初回スタートか
		start_profile();

		// Attached on every resume; start_profile above may already have disabled this button
		// until the required fields are filled in.
		final Button calendar_button = (Button) my_view
				.findViewById(R.id.calendar_button);
		calendar_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				calendar_fragment();

			}
		});

	}

	/**
	 * 初回スタートかどうかのチェック
	 */
	private void start_profile() {

		Button calendar_button = (Button) my_view
				.findViewById(R.id.calendar_button);
		Button btn = (Button) my_view.findViewById(R.id.HomeReturn);
		// A missing first_start (null default) means first run: the button is relabelled as a
		// start button and disabled, and so is the calendar button, until check_data passes below.
		if (A_NenshoUtil.load_profile(getActivity(), "first_start", null) == null) {
			btn.setText(R.string.profile_start);
			btn.setEnabled(false);
			btn.setClickable(false);

			calendar_button.setEnabled(false);
		} else {
			btn.setText(R.string.back_button);
		}

		// リストビュー
		makelistView();

		// Checked after the list is built, so both buttons re-enable once name, age and weight are
		// valid; on later runs the else branch left the buttons enabled anyway.
		if (check_data()) {
			btn.setEnabled(true);
			btn.setClickable(true);

			calendar_button.setEnabled(true);
		}

	}

	/**
	 * スイッチを押された時
	 * 
	 * @param view
	 */
	public void toggle_push(View view) {

		ToggleButton tb = (ToggleButton) view;
		String tag;
		tag = (String) view.getTag();
		MyLog.show(this, tag);
		// The encoding is "0" for checked and "-1" for unchecked, matching the on_pff_def defaults
		// in readListItem and the "0" test in set_timer.
		A_NenshoUtil.save_profile(getActivity(), tag, ""
				+ (tb.isChecked() ? 0 : -1));

		// アラームのスイッチの時
		if (tag.equals("alarm_flg")) {
			// The alarm toggle is the only one with an effect beyond the stored flag: checking
			// arms the alarm at once and unchecking cancels it.
			if (tb.isChecked()) {
				A_Alarm.timer_set(getActivity());
			} else {
				A_Alarm.cancel_alerm(getActivity());
			}
		}
	}

	/**
	 * 数字かどうかをチェック
	 * 
	 * @param my
	 * @return
	 */
	public boolean isNumber(String my) {

		boolean ans = false;

		try {
			// Anything Float.parseFloat accepts counts as a number, for example "62.5", "1e2" or "
			// 7 ", as do "NaN" and "Infinity"; a NumberFormatException just leaves ans false.
			Float.parseFloat(my);

			ans = true;
		} catch (NumberFormatException e) {
		}

		return ans;
	}

	/**
	 * リストアイテムをリードする
	 */
	public void readListItem() {

		// Built fresh on each call and handed to a new adapter at the end, so no rows carry over
		// from the previous load.
		List<ProfileItem> item_array = new ArrayList<ProfileItem>();

		// 各データ
		String user_name = A_NenshoUtil.load_profile(getActivity(),
				"user_name", "");

		int user_age = Integer.parseInt(A_NenshoUtil.load_profile(
				getActivity(), "user_age", "0"));

		String weight_string = A_NenshoUtil.load_profile(getActivity(),
				"user_weight", "0");

		// A non-numeric stored weight is also reset to "0" in storage, so the weight row shows
		// blank and check_data fails until a number is entered.
		if (!isNumber(weight_string)) {
			weight_string = "0";
			A_NenshoUtil.save_profile(getActivity(), "user_weight", "0");
		}

		float weight = Float.parseFloat(weight_string);

		String alarm_time = A_NenshoUtil.load_profile(getActivity(),
				"alarm_time", "");
		int dificult_level = Integer.parseInt(A_NenshoUtil.load_profile(
				getActivity(), "dificult_level", "0"));

		int sensor_level = Integer.parseInt(A_NenshoUtil.load_profile(
				getActivity(), "sensor_level", "0"));

		// When no language_mode is stored, the mode reported by A_PointSystem is used; the 700 row
		// writes the resolved value back so later reads find it.
		int language_mode = Integer.parseInt(A_NenshoUtil.load_profile(
				getActivity(), "language_mode", "" + A_PointSystem.get_language_mode(getActivity())));
		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();

		String profile_name_str = "profile_name";

		// Chooses the title column for the language mode; modes 1 and 2 share the English column,
		// and any value outside 0 to 5 keeps the profile_name default.
		switch (language_mode) {
		case 0:
			profile_name_str = "profile_name";
			break;
		case 1:
			profile_name_str = "profile_name_eng";
			break;
		case 2:
			profile_name_str = "profile_name_eng";
			break;
		case 3:
			profile_name_str = "profile_name_tw";
			break;
		case 4:
			profile_name_str = "profile_name_es";
			break;
		case 5:
			profile_name_str = "profile_name_kr";
			break;
		}

		String sql_where = null;

		// パスポートなしのamazon版はアラーム項目を除外する
		if (!A_Data.loadBooleanData(getActivity(), "passport", false)&&A_Data.loadBooleanData(getActivity(), "amazon", false)) {
			// While the passport flag is false and the other stored flag in this test is true, the
			// alarm row 400 is filtered out and any alarm already armed is cancelled.
			sql_where = " profile_index <> 400 ";

			A_Alarm.cancel_alerm(getActivity());
		}

		// With the passport flag set, the empty selection replaces any filter above, so every row
		// is read; SQLiteDatabase.query adds no WHERE clause for an empty selection.
		if (A_Data.loadBooleanData(getActivity(), "passport", false)) {
			sql_where = "";
		}

		// Sorting by profile_index fixes the on-screen order: 0 to 3 first, then 400, 500, 600,
		// 700 and 800.
		Cursor cursor = db.query("profile", new String[] { profile_name_str,
				"switch", "next", "profile_index" }, sql_where, null, null,
				null, "profile_index");

		cursor.moveToFirst();
		while (cursor.isAfterLast() == false) {
			ProfileItem item_data = new ProfileItem();

			String p_title = cursor
					.getString(cursor.getColumnIndex(profile_name_str));
			// The stored flags are inverted: a column value of 0 means true, so switch 0 gives
			// switch_flg true and any other value gives false.
			boolean s_switch = (cursor.getInt(cursor.getColumnIndex("switch")) == 0) ? true
					: false;
			boolean n_next = (cursor.getInt(cursor.getColumnIndex("next")) == 0) ? true
					: false;

			item_data.title = p_title;
			item_data.switch_flg = s_switch;
			item_data.next_flg = n_next;
			item_data.listener = null;
			// "-1" (off) is the default toggle value; the share and sensor rows override it with
			// "0".
			item_data.on_pff_def = "-1";

			int item_index = cursor.getInt(cursor
					.getColumnIndex("profile_index"));

			// An index with no case here leaves label_data null, and such rows are dropped below.
			switch (item_index) {

			case 0:// 名前の場合
				item_data.tag = "user_name";
				item_data.title += " " + getString(R.string.required);
				item_data.label_data = user_name;
				item_data.on_pff = null;
				break;
			case 1:// 年齢の場合
				item_data.tag = "user_age";
				item_data.title += " " + getString(R.string.required);

				// Age 0, the default when nothing is stored, shows an empty label so the required
				// field looks unfilled.
				if (user_age > 0) {
					item_data.label_data = "" + user_age;
					item_data.on_pff = null;
				} else {
					item_data.label_data = "";
				}
				break;
			case 2:// 体重の場合
				item_data.tag = "user_weight";

				// Only the unit shown in the title follows the device language; the stored weight
				// value is shown as it is, without conversion.
				if (Locale.getDefault().getLanguage().equals("en")) {
					item_data.title += "[lb] " + getString(R.string.required);
				} else {
					item_data.title += "[kg] " + getString(R.string.required);
				}

				if (weight > 0) {
					item_data.label_data = "" + weight;
					item_data.on_pff = null;
				} else {
					item_data.label_data = "";
				}
				break;
			case 3:// シェア
				item_data.tag = "share";
				item_data.label_data = "";
				item_data.on_pff = "share_flg";
				item_data.on_pff_def = "0";
				item_data.listener = listener;
				break;
			case 500:// 難易度
				item_data.tag = "dificult_level";

				// Stored 0 shows "Hard" and any other value shows "Soft", matching positions 0 and
				// 1 in level_dialog.
				item_data.label_data = (dificult_level == 0) ? "Hard" : "Soft";

				item_data.on_pff = null;
				break;
			case 600:// センサーの強さ
				item_data.tag = "sensor_level";
				// The level is stored zero-based and shown one-based: a stored 2 shows the level
				// string followed by 3.
				item_data.label_data = getString(R.string.level)
						+ (sensor_level + 1);
				item_data.on_pff = "sensor_flg";
				item_data.on_pff_def = "0";
				item_data.listener = listener;
				break;
			case 700:// 言語設定

				item_data.tag = "language_mode";
				switch (language_mode) {
				case 0:
					item_data.label_data = getString(R.string.language1);
					break;
				case 1:
					item_data.label_data = getString(R.string.language2);
					break;
				case 2:
					item_data.label_data = getString(R.string.language3);
					break;
				case 3:
					item_data.label_data = getString(R.string.language4);
					break;
				case 4:
					item_data.label_data = getString(R.string.language5);
					break;
				case 5:
					item_data.label_data = getString(R.string.language6);
					break;
				}
				
				// Writes the resolved mode back, which persists the A_PointSystem default on the
				// first load.
				A_NenshoUtil.save_profile(getActivity(), "language_mode", ""
						+ language_mode);

				break;
			case 400:// アラーム
				item_data.tag = "alarm_person";
				int alaram_person = A_Data.loadIntData(getActivity(),
						"alarm_person", 0);

				String person_str = "";

				// Values 0 to 3 pick one of four name strings; any other value leaves the suffix
				// empty.
				switch (alaram_person) {
				case 0:
					person_str += ""+getString(R.string.kei);
					break;
				case 1:
					person_str += ""+getString(R.string.toma);
					break;
				case 2:
					person_str += ""+getString(R.string.ryuji);
					break;
				case 3:
					person_str += ""+getString(R.string.shinobu);
					break;
				}

				// The label is the stored "HH:mm" time with the name string appended directly, for
				// example "07:30" followed by the name.
				item_data.label_data = alarm_time + person_str;
				item_data.on_pff = "alarm_flg";
				item_data.on_pff_def = "-1";
				item_data.listener = listener;
				break;
			case 800:// コンポジションモニター
				item_data.tag = "body_composition_monitor";
				item_data.label_data = "";
				item_data.on_pff = "body_composition_monitor_flg";
				item_data.listener = listener;

				break;
			}

			// Only rows whose index matched a case above have a label, so unknown indices never
			// reach the adapter.
			if (item_data.label_data != null) {
				item_array.add(item_data);
			}

			cursor.moveToNext();
		}

		// The cursor and database are closed after each load; the next load opens the database
		// again through A_DB.mDbHelper.
		cursor.close();
		db.close();

		adapter = new ProfileItemAdapter(getActivity(), 0, item_array);

		listView.setAdapter(adapter);
	}

	/**
	 * リストビューをアイテム毎に作る
	 */
	public void makelistView() {

		// makelistView is called from start_profile on every resume and language change, so the
		// click listener is attached again each time before the list is reloaded.
		listView = (ListView) my_view.findViewById(R.id.profile_view);

		listView.setScrollingCacheEnabled(false);
		listView.setCacheColorHint(0);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setClickable(true);
		listView.setFocusable(true);
		listView.setFocusableInTouchMode(true);
		listView.setSoundEffectsEnabled(false);
		// Lets focusable children such as the toggle buttons in each row take their own clicks,
		// while a click elsewhere on the row still reaches the item listener.
		listView.setItemsCanFocus(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				ProfileItem item = (ProfileItem) parent
						.getItemAtPosition(position);

				// show_dialog ignores a null tag, so a row without a tag does nothing when tapped.
				show_dialog(item.tag);

			}
		});

		// 項目を設定する
		readListItem();

	}

	/**
	 * データチェックを行う
	 * 
	 * @return
	 */
	private boolean check_data() {

		// 各データ
		String user_name = A_NenshoUtil.load_profile(getActivity(),
				"user_name", "");

		// All three required fields must hold: a non-empty name, an age of at least 1 and a weight
		// of at least 1, so a weight of "0.5" fails.
		if (user_name.length() < 1)
			return false;

		// 各データ
		int user_age = Integer.parseInt(A_NenshoUtil.load_profile(
				getActivity(), "user_age", "0"));

		if (user_age < 1)
			return false;

		String weight_string = A_NenshoUtil.load_profile(getActivity(),
				"user_weight", "0");

		// Same reset as in readListItem, so parseFloat below always gets a parseable string.
		if (!isNumber(weight_string)) {
			weight_string = "0";
			A_NenshoUtil.save_profile(getActivity(), "user_weight", "0");
		}
		// 各データ
		float user_weight = Float.parseFloat(weight_string);

		if (user_weight < 1)
			return false;

		return true;
	}

	/**
	 * 各種データの入力
	 * 
	 * @param tag
	 */
	private void show_dialog(String tag) {

		if (tag == null) {
			return;
		}

		// Name, age and weight share one text dialog selected by index; the alarm, level, sensor
		// and language rows each have their own dialog.
		if (tag.equals("user_name")) {
			name_age_weight_dialog(0);
		} else if (tag.equals("user_age")) {
			name_age_weight_dialog(1);
		} else if (tag.equals("user_weight")) {
			name_age_weight_dialog(2);
		} else if (tag.equals("alarm_person")) {

			alarm_dialog();
		} else if (tag.equals("dificult_level")) {
			level_dialog();
		} else if (tag.equals("sensor_level")) {
			sensor_dialog();
		} else if (tag.equals("language_mode")) {
			language_dialog();
		} else if (tag.equals("body_composition_monitor")) {
		}

	}

	/**
	 * 名前、年齢、体重のdialog
	 * 
	 * @param type
	 */
	private void name_age_weight_dialog(final int type) {

		// Both arrays are indexed by type; index 3 holds 0 and index 4 the time layout, and
		// callers here pass only 0 to 2.
		int layout_id[] = { R.layout.dialog_text_edit, R.layout.dialog_num_edit,
				R.layout.dialog_num_decimal_edit, 0, R.layout.dialog_time_edit };

		int title_id[] = { R.string.name, R.string.age, R.string.weight, 0,
				R.string.profile_time };

		LayoutInflater factory = LayoutInflater.from(getActivity());

		final View inputView = factory.inflate(layout_id[type], null);

		// The type is stored as a string tag on the inflated view and parsed back in the confirm
		// callback to pick the preference key.
		inputView.setTag("" + type);

		final EditText edit_text = (EditText) inputView
				.findViewById(R.id.dialog_edittext);

		edit_text.requestFocus();

		Map<String, String> get_data = new HashMap<String, String>();
		get_data.put("type", "0.7");
		get_data.put("dialog_position", "top");
		get_data.put("keyboard_appear", "dialog_edittext");

		g_dialog = new A_DialogAlert(this.getActivity());
		g_dialog.dialog_message(getActivity(),
				getString(title_id[type]), inputView,
				getString(R.string.dialog_yes), getString(R.string.dialog_no),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						g_dialog.dismiss();

						String in_str = "";

						int type2 = Integer.parseInt((String) inputView
								.getTag());

						// Input is trimmed, so whitespace-only input becomes blank and
						// set_profile_data ignores it; the text is saved as typed and check_data
						// parses it later.
						in_str = edit_text.getText().toString().trim();
						switch (type2) {
						case 0:
							set_profile_data("user_name", in_str);
							break;
						case 1:
							set_profile_data("user_age", in_str);
							break;
						case 2:
							set_profile_data("user_weight", in_str);
							break;
						}

					}

				}, null, get_data);

	}

	/**
	 * アラームのdialog
	 */
	private void alarm_dialog() {

		View inputView = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_time_edit, null);

		final TimePicker timePicker = (TimePicker) inputView
				.findViewById(R.id.dialog_timer);
		timePicker.setIs24HourView(true);

		// The picker starts at the current time unless a saved alarm_time exists, which is split
		// on ":" as the "HH:mm" string that set_timer writes.
		Calendar datetime = Calendar.getInstance();
		datetime.setTimeInMillis(System.currentTimeMillis());

		int hour = datetime.get(Calendar.HOUR_OF_DAY);
		int min = datetime.get(Calendar.MINUTE);

		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(min);

		String saved_time = A_NenshoUtil.load_profile(getActivity(), "alarm_time", "")
				.trim();
		if (saved_time.length() > 0) {
			timePicker.setCurrentHour(Integer.parseInt(saved_time.split(":")[0]));
			timePicker.setCurrentMinute(Integer.parseInt(saved_time.split(":")[1]));
		}

		final TableRadioGroup radioGroup = (TableRadioGroup) inputView
				.findViewById(R.id.radioGroup1);
		RadioButton radio1 = (RadioButton) radioGroup.findViewById(R.id.radio1);
		RadioButton radio2 = (RadioButton) radioGroup.findViewById(R.id.radio2);
		RadioButton radio3 = (RadioButton) radioGroup.findViewById(R.id.radio3);

		// 未購入のキャラクターは選択不可
		if(A_DB.return_sql_result(getActivity(), "addon_1", "enabled", "addon_code = 'Cos_10_Touma'").equals("0")){
		} else {
			// When the addon query for this character does not return "0", its radio button is
			// disabled and relabelled; radio0 has no such check.
			radio1.setEnabled(false);
			
			radio1.setText(R.string.not_purchase);
		}

		if(A_DB.return_sql_result(getActivity(), "addon_1", "enabled", "addon_code = 'Cos_20_Ryuji'").equals("0")){
		} else {
			radio2.setEnabled(false);
			
			radio2.setText(R.string.not_purchase);
		}

		if(A_DB.return_sql_result(getActivity(), "addon_1", "enabled", "addon_code = 'Cos_40_Shinobu'").equals("0")){
		} else {
			radio3.setEnabled(false);
			
			radio3.setText(R.string.not_purchase);
		}

		int alarm_person = A_Data.loadIntData(getActivity(), "alarm_person", 0);

		// The position in this array is the stored alarm_person value, so person 2 checks radio2.
		int radio_array[] = { R.id.radio0, R.id.radio1, R.id.radio2,
				R.id.radio3 };
		if (alarm_person > radio_array.length) {
			alarm_person = 0;
		}
		radioGroup.check(radio_array[alarm_person]);

		Map<String, String> get_data = new HashMap<String, String>();
		get_data.put("type", "1.8");
		get_data.put("message_text_align", "center");

		g_dialog = new A_DialogAlert(this.getActivity());
		g_dialog.dialog_message(getActivity(), getString(R.string.profile_time),
				inputView, getString(R.string.dialog_yes),
				getString(R.string.dialog_no), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						g_dialog.dismiss();

						int hour = timePicker.getCurrentHour();
						int minute = timePicker.getCurrentMinute();

						int radio_result = radioGroup.getCheckedRadioButtonId();

						int ans = radio_result;

						// Turns the checked button ID into the person index 0 to 3 that set_timer
						// stores.
						switch (radio_result) {
						case R.id.radio0:
							ans = 0;
							break;
						case R.id.radio1:
							ans = 1;
							break;
						case R.id.radio2:
							ans = 2;
							break;
						case R.id.radio3:
							ans = 3;
							break;
						}
						// The time is zero-padded to "HH:mm", for example hour 7 and minute 5 give
						// "07:05".
						set_timer(String.format("%02d:%02d", hour, minute), ans);

					}

				}, null, get_data);

	}

	/**
	 * アラームセットまたは解除
	 * 
	 * @param alarm_string
	 * @param people
	 */
	private void set_timer(String alarm_string, int people) {

		// The person and time are saved first so that A_Alarm.timer_set can see the new values;
		// the alarm is re-armed only while alarm_flg is "0" (on).
		A_Data.saveIntData(getActivity(), "alarm_person", people);
		A_NenshoUtil.save_profile(context, "alarm_time", alarm_string);

		String flg = A_NenshoUtil.load_profile(getActivity(), "alarm_flg", "-1");
		if (flg.equals("0")) {
			A_Alarm.timer_set(getActivity());
		}

		// リスト再読み込み
		readListItem();

	}

	/**
	 * 難易度のdialog
	 */
	private void level_dialog() {

		String[] items = new String[] { getString(R.string.profile_hard), getString(R.string.profile_soft) };

		Map<String, String> get_data = new HashMap<String, String>();
		get_data.put("type", "0.65");
		get_data.put("message_text_align", "center");

		g_dialog = new A_DialogAlert(this.getActivity());
		// The chosen position is stored as the level: 0 for hard and 1 for soft, matching the
		// labels in readListItem.
		g_dialog.dialog_message(getActivity(), getString(R.string.profile_level), items,
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						g_dialog.dismiss();
						// 選択時
						set_profile_data("dificult_level", "" + (position));
					}
				}, get_data);


	}

	/**
	 * 言語設定のdialog
	 */
	private void language_dialog() {

		String[] items = new String[] { getString(R.string.language1),
				getString(R.string.language2), getString(R.string.language3), getString(R.string.language4) , getString(R.string.language5), getString(R.string.language6)};

		Map<String, String> get_data = new HashMap<String, String>();
		get_data.put("type", "1.1");
		get_data.put("message_text_align", "center");

		g_dialog = new A_DialogAlert(this.getActivity());
		// Positions 0 to 5 are stored as the language mode, in the same order as the label switch
		// in readListItem.
		g_dialog.dialog_message(getActivity(), getString(R.string.language), items,
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						g_dialog.dismiss();
						// 選択時
						set_profile_data("language_mode", "" + (position));
					}
				}, get_data);



	}

	/**
	 * センサーの調整のdialog
	 */
	private void sensor_dialog() {

		String[] items = new String[] {getString(R.string.level)+ 1,
				getString(R.string.level)+ 2, getString(R.string.level)+ 3, getString(R.string.level)+ 4, getString(R.string.level)+ 5 };

		Map<String, String> get_data = new HashMap<String, String>();
		get_data.put("type", "1.25");
		get_data.put("message_text_align", "center");

		g_dialog = new A_DialogAlert(this.getActivity());
		// The position 0 to 4 is stored directly, so the first entry is level 0, shown as level 1
		// in the list.
		g_dialog.dialog_message(getActivity(), getString(R.string.sensor_level), items,
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						g_dialog.dismiss();
						// 選択時
						set_profile_data("sensor_level", (position) + "");
					}
				}, get_data);


	}

	/**
	 * プロフィールデータの保存
	 * 
	 * @param tag
	 * @param get
	 */
	private void set_profile_data(String tag, String get) {

		// ブランクの場合返す
		if (get.length() < 1) {
			return;
		}

		// Blank input has already returned above, so clearing a field keeps the previous value.
		A_NenshoUtil.save_profile(getActivity(), tag, get);

		// For alarm_time, a running alarm is cancelled and set again so it picks up the new time;
		// nothing happens while alarm_flg is off.
		if (tag.equals("alarm_time")) {

			String flg = A_NenshoUtil.load_profile(getActivity(), "alarm_flg",
					"-1");
			if (flg.equals("0")) {
				A_Alarm.cancel_alerm(getActivity());
				A_Alarm.timer_set(getActivity());
			}

		}
		
		// 言語変更時は表示を更新する
		if (tag.equals("language_mode")) {
			
			// The language switch updates A_PointSystem first, then the activity, and then
			// relabels this fragment's own views, because their text was set from resources before
			// the change.
			A_PointSystem.change_language_mode(getActivity());
			
			context.change_language();
			
			// タイトルセット
			((TextView) my_view.findViewById(R.id.menu_bar_title))
					.setText(R.string.profile_title);

			Button btn = (Button) my_view.findViewById(R.id.HomeReturn);
			// Set before start_profile, which replaces this text with the start label on a first
			// run.
			btn.setText(R.string.back_button);

			start_profile();

			Button calendar_button = (Button) my_view
					.findViewById(R.id.calendar_button);
			calendar_button.setText(R.string.calendar);

			// The variable is reused to relabel the user_prof button.
			calendar_button = (Button) my_view.findViewById(R.id.user_prof);
			calendar_button.setText(R.string.user_profile);

		}

		// Only enables the button; it is never disabled here, even if a required field became
		// invalid.
		if (check_data()) {
			Button btn = (Button) my_view.findViewById(R.id.HomeReturn);

			btn.setEnabled(true);
			btn.setClickable(true);
		}

		// Rebuilds the list with the new values and, after a language change, the new title
		// column.
		readListItem();

		adapter.notifyDataSetChanged();
	}
	
	
	private void calendar_fragment(){
		
		// When check_advertise_appear returns true, the addon prompt is shown and the calendar is
		// not opened.
		if(A_NenshoUtil.check_advertise_appear(context)){
			
			alert_addon();
			
			return;
		}
		
		// フラグメント移行
		FragmentManager fm = getFragmentManager();
		ProfileCalendarFragment gm = new ProfileCalendarFragment();
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in,
				R.anim.fade_out);

		// Added over android.R.id.content on the back stack, so back removes the calendar and
		// shows this screen again.
		ft.addToBackStack(null);
		ft.add(android.R.id.content, gm, "calendar_fragment");
		ft.commit();
	}
	

	/**
	 * アドオンの案内
	 */
	private void alert_addon() {
		Map<String, String> get_data = new HashMap<String, String>();
		get_data.put("type", "0.4");
		get_data.put("message_text_align", "center");

		g_dialog = new A_DialogAlert(context);
		g_dialog.dialog_message(context, getString(R.string.dialog_kakunin),
				getString(R.string.addon_alert), getString(R.string.extracontent), getString(R.string.menu_cancel),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						g_dialog.dismiss();

						goto_addon();
					}

				}, null, get_data);

	}

	private void goto_addon() {
		FragmentManager fm = getFragmentManager();
		ShopFragment gm = new ShopFragment();
		// Preset fields tell the shop which category to open and that it should go to buying.
		gm.g_select_cateogry = 2;
		gm.g_select_buy = true;
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in,
				R.anim.fade_out);
		ft.addToBackStack(null);
		ft.add(android.R.id.content, gm, "shop_fragment");
		ft.commit();

		return;
	}
	
	
	/**
	 * 燃焼スタート
	 */
	public void nensho_start(final int chapter) {

		// The first episode file name is the language head followed by "_episode_0"; if it is not
		// stored yet, the user is asked to download it.
		String dl_file = A_NenshoUtil.get_language_head(getActivity()) + "_episode_0";
		
		if(!A_File.check_file_data(getActivity(), dl_file)){
			// ファイルがなければダウンロードを促す
			show_pop_dl(dl_file);
		} else {

			// Episode state is reset before first_start is written; after that, start_profile and
			// the return button treat the profile as no longer new, since any non-null value
			// counts.
			A_NenshoUtil.save_episode(context, "new", "0", "-1");

			A_NenshoUtil.update_episode(context, "0");

			// 最初であることの証
			A_NenshoUtil.save_profile(getActivity(), "first_start", "false");

			((TitleActivity) mActivity).nensho_start(0);
		}

	}
	
	private void show_pop_dl(final String filename) {

		// ダイアログアラート
		Map<String, String> get_data = new HashMap<String, String>();
		get_data.put("type", "0.6");
		get_data.put("message_text_align", "center");

		g_dialog = new A_DialogAlert(getActivity());
		g_dialog.dialog_message(getActivity(),
				getString(R.string.dialog_kakunin),
				getString(R.string.dlc_download), getString(R.string.ok),
				getString(R.string.dialog_no), new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						g_dialog.dismiss();

						pop_dl_fragment(filename);

					}

				}, null, get_data);

	}
	
	private void pop_dl_fragment(String dl_file) {

		ConnectivityManager cm = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the user sees a toast and no download dialog opens.
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// 圏外だった場合のメッセージ
		if (activeNetwork == null) {
			Toast.makeText(getActivity(), R.string.netrowktrouble,
					Toast.LENGTH_LONG).show();
			return;
		}

		// Uses the activity saved in onAttach for the download dialog, kept in alert so onDetach
		// can dismiss it.
		alert = new PopDLAlert(mActivity);
		alert.dl_file = dl_file;
		alert.show_dialog(mActivity);

		return;
	}
	
	@Override
	public void onDetach() {

		// Dismisses the download and confirm dialogs so that they do not outlive the activity they
		// were shown on.
		if(alert != null){
			alert.dismiss();
			alert = null;
		}
		if(g_dialog != null){
			g_dialog.dismiss();
			g_dialog = null;
		}

		super.onDetach();
	}

	
	/**
	 * Set in onAttach; nensho_start and pop_dl_fragment use it to start the episode and to show
	 * the download dialog.
	 */
	private Activity mActivity = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}
	
}
