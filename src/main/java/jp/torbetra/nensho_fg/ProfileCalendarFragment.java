/*
 * Shows a month calendar and a graph of daily training counts and calories read from the
 * traning_timestamp table. Every resume runs view_did_load, which wires the buttons, sets yyyy, MM
 * (0-based) and dd to today, fills the 6x7 grid of HanaButtons with make_calendar, then calls
 * draw_graph. The fields are shared state between the handlers: the arrows change yyyy/MM and
 * redraw only the calendar, a tapped day sets dd and redraws only the graph, and day_mode and
 * type_mode choose the graph's time window and training filter. draw_graph needs yyyy, MM and dd
 * set first.
 */
package jp.torbetra.nensho_fg;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@SuppressLint("SimpleDateFormat")
public class ProfileCalendarFragment extends Fragment {

	private View my_view = null;
	private TitleActivity context = null;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host activity must be a TitleActivity or this cast throws.
		context = (TitleActivity) getActivity();

		my_view = inflater.inflate(R.layout.calendar_layout, container, false);

		return my_view;
	}

	@Override
	public void onResume() {
		super.onResume();
		MyLog.show(this, "onResume");
		// Because this runs on every resume, the calendar returns to the current month each time
		// and all listeners are set again.
		view_did_load();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void view_did_load() {
		((TextView) my_view.findViewById(R.id.menu_bar_title))
				.setText(R.string.profile_title);
		
		Button go_HOME = (Button) my_view.findViewById(R.id.HomeReturn);
		Button go_prof = (Button) my_view.findViewById(R.id.user_prof);
		go_HOME.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flags the profile as changed, then pops back to and including the first
				// back-stack entry; getBackStackEntryAt(0) throws if the back stack is empty.
				A_Data.saveStringData(getActivity(), "profile_change", "YES");
				getFragmentManager().popBackStack(
						getFragmentManager().getBackStackEntryAt(0).getId(),
						android.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
		});

		go_prof.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
		SimpleDateFormat sdf2 = new SimpleDateFormat("dd");
		Calendar calendar = Calendar.getInstance();
		// Gives the six-character year-month string that make_calendar splits; dd is today's day
		// of month, so the first graph ends on today.
		final String timegroup = sdf.format(calendar.getTime());
		dd = Integer.parseInt(sdf2.format(calendar.getTime()));
		// Called from onResume, which already runs on the UI thread, so runOnUiThread runs this at
		// once; make_calendar must come first because draw_graph reads yyyy and MM.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				make_calendar(timegroup);
				draw_graph();
			}
		});

		((ImageButton) my_view.findViewById(R.id.left_click))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						left_click();
					}
				});

		((ImageButton) my_view.findViewById(R.id.right_click))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						right_click();
					}
				});

		// Each day button's tag is parsed into day_mode and used as an index into day_max and
		// date_str, so tags must be 0 to 4.
		int[] ids = { R.id.day0, R.id.day1, R.id.day2, R.id.day3, R.id.day4 };
		for (int id : ids) {
			((Button) my_view.findViewById(id))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							click_day(v);
						}
					});
		}

		// The type buttons' tags become type_mode; the tag 99 means all training modes.
		ids = new int[] { R.id.type_all, R.id.type2, R.id.type3, R.id.type4,
				R.id.type5 };
		for (int id : ids) {
			((Button) my_view.findViewById(id))
			.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					click_type(v);
				}
			});
		}
		
		((Button) my_view.findViewById(R.id.type_one)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				click_type_one((Button) v);
			}
		});

		((ImageButton) my_view.findViewById(R.id.shosai_click))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						shosai_click((ImageButton) v);
					}
				});
	}

	/**
	 * Defaults: day_mode 0 is the five-day window, and type_mode 99 matches every traning_mode up
	 * to 99.
	 */
	int day_mode = 0;
	int type_mode = 99;
	
	/**
	 * Works like a radio group: all five buttons are re-enabled in grey, then the pressed one is
	 * disabled and shown in white.
	 */
	public void click_day(View button) {
		int[] ids = { R.id.day0, R.id.day1, R.id.day2, R.id.day3, R.id.day4 };
		for (int i = 0; i < ids.length; i++) {
			Button b = (Button) my_view.findViewById(ids[i]);
			b.setEnabled(true);
			b.setTextColor(Color.rgb(204, 204, 204));
		}

		Button b = (Button) button;
		b.setEnabled(false);
		b.setTextColor(Color.WHITE);

		day_mode = Integer.parseInt(button.getTag().toString());
		draw_graph();
	}

	/**
	 * Window lengths in days per day_mode; the last slot is overwritten by draw_graph with the
	 * length of the year before the selected date.
	 */
	private final int[] day_max = { 5, 10, 30, 180, 1 };

	/**
	 * Starts N days before the selected date and advances one day before each query, so the window
	 * is the N days ending on the selected day; with dd 10 and day_mode 0 it covers days 6 to 10.
	 */
	public void draw_graph() {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(yyyy, MM, dd);
		SimpleDateFormat sd = new SimpleDateFormat("yyyyMMdd");
		if (day_mode == 4 ){
			// 1年評価
			Calendar cal1 = Calendar.getInstance();
			cal1.clear();
			cal1.set(yyyy - 1, MM, dd);
			// Millisecond difference divided down to days, giving 365, or 366 when a 29 February
			// lies in the span.
			long diff_days = (cal.getTimeInMillis() - cal1.getTimeInMillis()) / 1000 / 60 / 60 / 24;
			day_max[day_mode] = (int) diff_days;
			cal.add(Calendar.DATE, -day_max[day_mode]);
		} else {
			cal.add(Calendar.DATE, -day_max[day_mode]);
		}
		String[] day = new String[day_max[day_mode]];
		float[] cal_value = new float[day_max[day_mode]];
		int[] traning_count = new int[day_max[day_mode]];

		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();

		// Filters on one training mode, or on every mode up to 99 when "all" is chosen.
		String where_cmd = " traning_mode = "+type_mode;
		if (type_mode == 99 ){
			where_cmd = " traning_mode <= "+type_mode;
		}
		int total_kaisu_W = 0;
		float total_cal_W = 0.0f;
		for (int i = 0; i < day.length; i++) {
			cal.add(Calendar.DATE, 1);
			day[i] = sd.format(cal.getTime());

			// One query per day, so the year mode runs about 365 queries; the HAVING clause keeps
			// only that day's group, and a day without a row stays at zero.
			Cursor c = db.query("traning_timestamp", new String[] {
					"time_group", "sum(traning_count)", "sum(traning_cal)" },
					where_cmd, null, "time_group",
					"time_group = '" + day[i] + "' ", null);
			c.moveToFirst();

			cal_value[i] = 0;
			traning_count[i] = 0;

			if (c.isAfterLast() == false) {
				cal_value[i] = c.getFloat(2);
				traning_count[i] = c.getInt(1);
				total_cal_W+=c.getFloat(2);
				total_kaisu_W+=c.getInt(1);
			}
			c.close();
		}
		db.close();
		// The label order matches the day_mode indexes used in day_max.
		String[] date_str = { getString(R.string.day_5), getString(R.string.day_10),
				getString(R.string.day_30), getString(R.string.day_180),
				getString(R.string.day_year) };
		((TextView)my_view.findViewById(R.id.shosai_kaisu)).setText(total_kaisu_W+getString(R.string.kaisu)+"/"+date_str[day_mode]);
		((TextView)my_view.findViewById(R.id.shosai_cal)).setText(String.format("%.1f", total_cal_W)+getString(R.string.kcal)+"/"+date_str[day_mode]);
		
		// Scales a 640-pixel-wide design to the screen; at a width of 1080 the scale is 1.6875 and
		// the bitmap is 742 pixels high.
		float size = TitleActivity.g_disp_w / 640.0f;
		Bitmap bitmap = Bitmap.createBitmap((int) (TitleActivity.g_disp_w),
				(int) (440 * size), Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);

		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(1.0f);
		paint.setStyle(Style.FILL);
		paint.setAntiAlias(true);

		GraphView graph_item = new GraphView(getActivity(), 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), size);
		// The three per-day arrays are drawn onto the canvas, and the bitmap backing it is then
		// shown in graph_image.
		graph_item.draw_graph(canvas, paint, day, cal_value, traning_count, 0);

		ImageView graph_image = (ImageView) my_view
				.findViewById(R.id.graph_image);
		graph_image.setImageBitmap(bitmap);
	}
	
	public void click_type(View button) {
		int[] ids = { R.id.type_all, R.id.type2, R.id.type3, R.id.type4, R.id.type5 };
		for (int i = 0; i < ids.length; i++) {
			Button b = (Button) my_view.findViewById(ids[i]);
			b.setEnabled(true);
			b.setTextColor(Color.rgb(204, 204, 204));
		}

		Button b = (Button) button;
		b.setEnabled(false);
		b.setTextColor(Color.WHITE);

		// Choosing "all" hides the exercise menu and re-enables type_one, so type_all and type_one
		// are never both disabled.
		type_mode = Integer.parseInt(button.getTag().toString());
		if (type_mode == 99) {
			my_view.findViewById(R.id.excersize_menu).setVisibility(View.GONE);
			b = (Button) my_view.findViewById(R.id.type_one);
			b.setEnabled(true);
			b.setTextColor(Color.rgb(204, 204, 204));
		}
		draw_graph();
	}

	/**
	 * Shows the exercise menu, marks type_one as selected, and picks type2 as the default single
	 * type through click_type, which also redraws the graph.
	 */
	private void click_type_one(Button button){
		my_view.findViewById(R.id.excersize_menu).setVisibility(View.VISIBLE);
		
		Button b = (Button) my_view.findViewById(R.id.type_all);
		b.setEnabled(true);
		b.setTextColor(Color.rgb(204, 204, 204));

		button.setEnabled(false);
		button.setTextColor(Color.WHITE);
		
		click_type((Button) my_view.findViewById(R.id.type2));
	}
	
	/**
	 * Uses day 1 so adding a month never spills over from a long month; December rolls to January
	 * of the next year. Only the calendar is redrawn; dd and the graph stay as they were.
	 */
	public void right_click() {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(yyyy, MM, 1);
		cal.add(Calendar.MONTH, 1);
		yyyy = cal.get(Calendar.YEAR);
		MM = cal.get(Calendar.MONTH);
		set_calendar();
	}

	public void left_click() {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(yyyy, MM, 1);
		cal.add(Calendar.MONTH, -1);
		yyyy = cal.get(Calendar.YEAR);
		MM = cal.get(Calendar.MONTH);
		set_calendar();
	}

	int dd;

	/**
	 * Blank cells have no tag or the tag "-1" and are ignored; otherwise the tag is the day
	 * number, which becomes dd for the graph in the shown month.
	 */
	public void cal_click(View view) {
		if (view.getTag() == null) {
			return;
		}
		int id = Integer.parseInt(view.getTag().toString());
		if (id == -1) {
			return;
		}
		Log.v("Comment", "" + yyyy + (MM + 1) + String.format("%02d", id));
		dd = id;
		draw_graph();
	}

	int yyyy;
	int MM;

	/**
	 * Splits the "yyyyMM" string; for example a month part of "07" gives MM 6.
	 */
	public void make_calendar(String dateAry) {
		yyyy = Integer.parseInt(dateAry.substring(0, 4));
		MM = Integer.parseInt(dateAry.substring(4, 6)) - 1;
		set_calendar();
	}

	/**
	 * Rows 0 to 5 are filled by set_calendar with right-aligned day strings; the seventh row is
	 * never written.
	 */
	private String[][] day_map = new String[7][7];
	private final String[] month_of_year = { "January", "February", "March",
			"April", "May", "June", "July", "August", "September", "October",
			"November", "December" };

	private OnClickListener cal_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			cal_click(v);
		}
	};

	/**
	 * True when traning_timestamp has any row whose time_group equals the given "yyyyMMdd" string,
	 * which puts the mark on that calendar day.
	 */
	private boolean check_hanamaru(String daystr) {
		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();

		Cursor c = db.query("traning_timestamp", new String[] { "time_group",
				"traning_count", "traning_cal" }, null, null, "time_group",
				"time_group = '" + daystr + "'", null);
		c.moveToFirst();

		if (c.isAfterLast() == false) {
			c.close();
			db.close();
			return true;
		} else {
			c.close();
			db.close();
			return false;
		}
	}
	
	/**
	 * Toggles the detail panel and swaps the arrow icon to match its state.
	 */
	public void shosai_click(ImageButton button) {
		View view = my_view.findViewById(R.id.shosai);
		if (view.getVisibility() == View.GONE) {
			view.setVisibility(View.VISIBLE);
			button.setImageResource(R.drawable.p_010);
		} else {
			view.setVisibility(View.GONE);
			button.setImageResource(R.drawable.p_010_1);
		}
	}
	
	private void set_calendar() {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(yyyy, MM, 1);

		((TextView) my_view.findViewById(R.id.year)).setText("" + yyyy);
		((TextView) my_view.findViewById(R.id.month)).setText("" + (MM + 1));
		((TextView) my_view.findViewById(R.id.month_eng))
				.setText(month_of_year[MM]);

		// DAY_OF_WEEK is 1 for Sunday through 7 for Saturday, so subtracting 2 makes Monday 0 and
		// Saturday 5, and Sunday's -1 becomes 6; this is the index of the first dated cell.
		int week = cal.get(Calendar.DAY_OF_WEEK);

		// weeks start on Monday
		week = week - 2;
		if (week == -1) {
			week = 6;
		}

		int day = 1;

		HanaButton btn = null;
		// The 42 cells cal0 to cal41 are looked up by resource name, cleared, and given the shared
		// listener.
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 7; j++) {
				day_map[i][j] = "";

				btn = (HanaButton) my_view.findViewById(
						getResources().getIdentifier("cal" + (i * 7 + j), "id",
								getActivity().getPackageName()));
				btn.setText("");
				btn.setOnClickListener(cal_click);

				// Days 1 to 28 are always shown; later day numbers are shown only if
				// A_PointSystem.checkDate accepts the "yyyyMMdd" string. Rejected cells and cells
				// before the first weekday get the tag "-1" and no mark.
				if (i * 7 + j >= week) {
					String chk_day_str = String.format("%04d%02d%02d", yyyy,
							MM + 1, day);
					if (day > 0 && day < (28 + 1)) {
						// 日にちを設定
						day_map[i][j] = String.format("%2d", day);
						btn.setText("" + day);
						btn.setTag("" + day);

						btn.set_hanamaru(check_hanamaru(chk_day_str));
					} else if (A_PointSystem.checkDate(chk_day_str)) {
						day_map[i][j] = String.format("%2d", day);
						btn.setText("" + day);
						btn.setTag("" + day);

						btn.set_hanamaru(check_hanamaru(chk_day_str));
					} else {
						btn.setTag("-1");
						btn.set_hanamaru(false);
					}
					day++;
				} else {
					btn.setTag("-1");
					btn.set_hanamaru(false);
				}
			}
		}

	}
}
