/*
 * Drives the scale screens end to end under Robolectric. Each test writes the scale's measurements
 * to a temporary file whose path goes in a system property, or saves device state directly. It
 * then builds the menu, scale, manual-entry or graph activity and clicks through its steps.
 * Finally it checks what the lists, dialogs and toasts show, and what landed in the app's database
 * and preferences. setUp points A_DB at the test application and switches the shadow Bluetooth
 * adapter on. tearDown clears the readings property, so a test that sets no readings starts with
 * none.
 */
package jp.torbetra.nensho_fg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Body-composition scale: pairing, measuring, reading, manual entry and the graph. The scale is
 * the stand-in in stubs/jp/co/tanita/comm/ble; its readings come from the file named by the
 * system property tanita.scale.readings.
 */
@RunWith(RobolectricTestRunner.class)
public class ScaleJobsTest {

	/**
	 * The Bluetooth address that pairing is expected to record as the previous device, and that
	 * later tests save as the current device.
	 */
	private static final String SCALE_ADDRESS = "00:00:00:00:00:01";

	/**
	 * Gives each test a fresh directory for its readings file; JUnit deletes it after the test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Context app;
	/**
	 * Date key in yyyyMMdd form that stored() matches against time_group, so only rows the screens
	 * wrote for today are found.
	 */
	private final String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		A_DB.setDatabase(app);
		// With the adapter off, the menu's Bluetooth check fails and asks the system to enable it
		// (the third test shows this), so every test starts with it on.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
	}

	@After
	public void tearDown() {
		// System properties are shared across the whole JVM, so without this one test's readings
		// path would reach the next test.
		System.clearProperty("tanita.scale.readings");
	}

	/** Names a readings file for the scale stand-in, one measurement a line. */
	private File readings(String... lines) throws IOException {
		File file = folder.newFile();
		append(file, lines);
		// Set after the lines are written, so the scale sees the whole list at once. Calling with
		// no lines gives an empty file, which the third test uses for the no-data case.
		System.setProperty("tanita.scale.readings", file.getAbsolutePath());
		return file;
	}

	private static void append(File file, String... lines) throws IOException {
		// Opens in append mode so the second test can add a newer reading to a file the scale has
		// already read.
		FileWriter writer = new FileWriter(file, true);
		for (String line : lines) {
			writer.write(line + "\n");
		}
		writer.close();
	}

	/**
	 * Builds one measurement line of space-separated key=value pairs; only weight and body fat
	 * vary, and every other field and judgement is fixed.
	 */
	private static String reading(String weight, String fat) {
		return "weight=" + weight + " bodyMassIndex=22.7 bodyMassIndexJudgement=2 bodyFat=" + fat
				+ " bodyFatJudgement=3 bodyWater=52.0 muscleMass=43.9 muscleMassJudgement=2 boneMass=2.3"
				+ " boneMassJudgement=3 visceralFat=4.5 visceralFatJudgement=1 basalMetabolicRate=1250"
				+ " basalMetabolicRateJudgement=8 metabolicAge=30 muscleQuality=55 muscleQualityJudgement=5";
	}

	/**
	 * Takes the intent that from asked to start off the shadow's queue and checks its class. It
	 * builds the new activity from that same intent, so extras the screen passed along reach it.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling runs the work the click posted, such as dialogs, list updates and activity
		// starts, before the test looks.
		ShadowLooper.idleMainLooper();
	}

	private static Dialog dialog() {
		// Returns whichever dialog was shown last, and fails if it is already dismissed.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/** Opens a list row's editor, enters text and presses OK; returns the dialog. */
	private static Dialog enter(ListView list, int row, String text) {
		// Clicks a freshly built row view, passing the row index as both position and id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		Dialog dialog = dialog();
		((EditText) dialog.findViewById(R.id.dialog_edittext)).setText(text);
		// Does not idle afterwards, so callers can check the dialog straight after OK: it stays
		// showing when the input is rejected and closes when it is accepted.
		dialog.findViewById(R.id.positive_button).performClick();
		return dialog;
	}

	private static String alert(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.alert)).getText().toString();
	}

	private static String value(ListView list, int row) {
		// Reads the model item behind the row, not its views, so it reflects the adapter's data.
		return ((TANITA_Item) list.getAdapter().getItem(row)).value;
	}

	/** Today's stored value for an item code, or null. */
	private Float stored(String code) {
		// Item codes are hex, so "6021" becomes 24609 for traning_mode. The traning_cal value of
		// today's row comes back as a Float, or null when there is no such row.
		String value = A_DB.return_sql_result(app, "traning_timestamp", "traning_cal",
				"traning_mode = " + Integer.decode("0x" + code) + " and time_group = " + today);
		return value == null ? null : Float.valueOf(value);
	}

	@Test
	public void pairing_saves_the_user_and_device_then_measures() throws IOException {
		// One reading, so the scale has a measurement to send once the user is saved.
		readings(reading("61.8", "24.1"));
		TANITA_Memu_Activity menu = Robolectric.buildActivity(TANITA_Memu_Activity.class).setup().get();
		// Measuring stays disabled until pairing has finished.
		assertFalse(menu.findViewById(R.id.button_0).isEnabled());
		// Called with a null view; the connect button of the dialog it shows then opens the scale
		// screen.
		menu.connect_tanita(null);
		dialog().findViewById(R.id.connect_button).performClick();
		TANITA_Activity scale = next(menu, TANITA_Activity.class);

		// Two steps forward reach the scale's four user slots.
		click(scale, R.id.next_button);
		click(scale, R.id.next_button);
		// 接続後、4人分のユーザー枠を読み込む
		assertEquals(View.VISIBLE, scale.findViewById(R.id.user_guide).getVisibility());
		assertEquals("未登録", ((Button) scale.findViewById(R.id.user_button_2)).getText().toString());
		click(scale, R.id.user_button_2);
		click(scale, R.id.next_button);

		ListView list = (ListView) scale.findViewById(R.id.list_view);
		// The first name is not kept: the dialog closes yet row 0 stays empty. The Latin-letter
		// name entered next is kept.
		Dialog name = enter(list, 0, "はなこ");
		assertEquals("", value(list, 0));
		assertFalse(name.isShowing());
		enter(list, 0, "Hana");
		// 250 lies outside the 90 to 220 height range, so the alert shows and the dialog stays
		// open; an empty entry also keeps it open.
		Dialog height = enter(list, 4, "250");
		assertEquals("身長を90〜220の範囲で入力してください", alert(height));
		assertTrue(height.isShowing());
		((EditText) height.findViewById(R.id.dialog_edittext)).setText("");
		height.findViewById(R.id.positive_button).performClick();
		assertTrue(height.isShowing());
		((EditText) height.findViewById(R.id.dialog_edittext)).setText("158.26");
		height.findViewById(R.id.positive_button).performClick();
		// The phone's weight allows 0 to 2. 2.5 is refused with the alert, and 0.2 is accepted and
		// shown with two decimals, as 0.20.
		Dialog tare = enter(list, 5, "2.5");
		assertEquals("スマフォの重さを0〜2の範囲で入力してください", alert(tare));
		((EditText) tare.findViewById(R.id.dialog_edittext)).setText("0.2");
		tare.findViewById(R.id.positive_button).performClick();
		assertEquals("Hana", value(list, 0));
		assertEquals("158.3", value(list, 4));
		assertEquals("0.20", value(list, 5));

		// 保存、UUID登録、体重測定まで進む
		click(scale, R.id.next_button);
		assertEquals("61.8", value(list, 0));
		assertEquals(SCALE_ADDRESS, new TANITA_Settings(app).getPrevBdAddr());
		assertNotNull(new TANITA_Settings(app).getPrevSavedUUID());
		assertEquals(1, A_Data.loadIntData(app, "tanita_user_select", 0));
		assertEquals("0", A_NenshoUtil.load_profile(app, "body_composition_monitor_flg", null));
		assertEquals(Float.valueOf(61.8f), stored("6021"));

		// The last step turns pairing on and returns to the menu, where measuring is now enabled.
		click(scale, R.id.next_button);
		assertTrue(A_Data.loadBooleanData(app, "tanita_paring_on_off", false));
		menu = next(scale, TANITA_Memu_Activity.class);
		assertTrue(menu.findViewById(R.id.button_0).isEnabled());

		// 次の接続では保存したユーザーが読み出される
		A_Data.save_intent(app, "tanita_mode", "0");
		scale = Robolectric.buildActivity(TANITA_Activity.class).setup().get();
		click(scale, R.id.next_button);
		click(scale, R.id.next_button);
		assertTrue(((Button) scale.findViewById(R.id.user_button_2)).getText().toString().contains("Hana"));
	}

	@Test
	public void measuring_then_reading_store_and_show_the_scales_values() throws IOException {
		// Two readings in file order; the screen shows and stores only the later one, with body
		// fat under code 6022.
		File file = readings(reading("62.4", "25.0"), reading("62.0", "24.6"));
		TANITA_Settings settings = new TANITA_Settings(app);
		// A saved device, a UUID and the pairing flag make the menu treat pairing as done, so its
		// first button goes straight to measuring.
		settings.setCurrentBdAddr(SCALE_ADDRESS);
		settings.setCurrentUuid(UUID.randomUUID());
		A_Data.saveBooleanData(app, "tanita_paring_on_off", true);

		TANITA_Memu_Activity menu = Robolectric.buildActivity(TANITA_Memu_Activity.class).setup().get();
		menu.findViewById(R.id.button_0).performClick();
		TANITA_Activity scale = next(menu, TANITA_Activity.class);
		click(scale, R.id.next_button);
		ListView list = (ListView) scale.findViewById(R.id.list_view);
		assertEquals(View.VISIBLE, list.getVisibility());
		// 新しい方の測定値を表示し、保存する
		assertEquals("62.0", value(list, 0));
		// Row 11 shows a judgement as its text label, not a number.
		assertEquals("標準", value(list, 11));
		assertEquals(Float.valueOf(62.0f), stored("6021"));
		assertEquals(Float.valueOf(24.6f), stored("6022"));
		assertEquals("62.0", A_Data.loadStringData(app, "tanita_latest_measure_value_weight", null));

		// A third reading is appended and the screen starts in mode "2". It receives only this new
		// reading, and the stored weight is replaced by it.
		append(file, reading("61.5", "24.0"));
		A_Data.save_intent(app, "tanita_mode", "2");
		scale = Robolectric.buildActivity(TANITA_Activity.class).setup().get();
		click(scale, R.id.next_button);
		list = (ListView) scale.findViewById(R.id.list_view);
		assertEquals("61.5", value(list, 0));
		assertEquals(Float.valueOf(61.5f), stored("6021"));

		// 受け取り済みのデータは再び届かない
		scale = Robolectric.buildActivity(TANITA_Activity.class).setup().get();
		// With nothing new on the scale, the guide text says there is no body-composition data.
		click(scale, R.id.next_button);
		assertEquals("体組成データがありません", ((TextView) scale.findViewById(R.id.guide_text)).getText().toString());
	}

	@Test
	public void measuring_without_bluetooth_saved_device_or_scale_stops_with_a_message() throws IOException {
		TANITA_Memu_Activity menu = Robolectric.buildActivity(TANITA_Memu_Activity.class).setup().get();
		// The adapter is switched off only for this check and on again right after, so the later
		// steps reach the saved-device logic.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		assertFalse(menu.verifyBtEnabled());
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(menu).getNextStartedActivity().getAction());
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

		// Mode "1" with no saved device shows a toast and goes back to the menu.
		A_Data.save_intent(app, "tanita_mode", "1");
		TANITA_Activity scale = Robolectric.buildActivity(TANITA_Activity.class).setup().get();
		click(scale, R.id.next_button);
		assertEquals("No saved device", ShadowToast.getTextOfLatestToast());
		next(scale, TANITA_Memu_Activity.class);

		// 体組成計が見つからない
		new TANITA_Settings(app).setCurrentBdAddr(SCALE_ADDRESS);
		// A device is now saved but no readings property is set, so the scale is not found and the
		// connect fails with a toast.
		new TANITA_Settings(app).setCurrentUuid(UUID.randomUUID());
		scale = Robolectric.buildActivity(TANITA_Activity.class).setup().get();
		click(scale, R.id.next_button);
		assertEquals("Connection Failed\n(peripheral not found)", ShadowToast.getTextOfLatestToast());

		// 測定データがなければメニューに戻る
		readings();
		// An empty readings file means there is nothing to receive: the screen returns to the menu
		// and nothing is stored for today.
		scale = Robolectric.buildActivity(TANITA_Activity.class).setup().get();
		click(scale, R.id.next_button);
		next(scale, TANITA_Memu_Activity.class);
		assertNull(stored("6021"));
	}

	@Test
	public void manual_entry_checks_ranges_and_stores() {
		// On the manual-entry screen, rows 0 and 1 are weight and body fat.
		TANITA_Input_Activity input = Robolectric.buildActivity(TANITA_Input_Activity.class).setup().get();
		ListView list = (ListView) input.findViewById(R.id.list_view);
		// 250 is above the 2 to 201.6 weight range. Empty text and a lone dot are refused too, and
		// each keeps the dialog open.
		Dialog weight = enter(list, 0, "250");
		assertEquals("体重を2〜201.6の範囲で入力してください", alert(weight));
		assertTrue(weight.isShowing());
		((EditText) weight.findViewById(R.id.dialog_edittext)).setText("");
		weight.findViewById(R.id.positive_button).performClick();
		assertTrue(weight.isShowing());
		((EditText) weight.findViewById(R.id.dialog_edittext)).setText(".");
		weight.findViewById(R.id.positive_button).performClick();
		assertTrue(weight.isShowing());
		((EditText) weight.findViewById(R.id.dialog_edittext)).setText("58.4");
		weight.findViewById(R.id.positive_button).performClick();
		assertFalse(weight.isShowing());
		assertEquals("58.4", value(list, 0));
		enter(list, 1, "22");

		// Next stores both values under today's date and returns to the menu; a newly built input
		// screen shows the stored weight again.
		click(input, R.id.next_button);
		assertEquals(Float.valueOf(58.4f), stored("6021"));
		assertEquals(Float.valueOf(22.0f), stored("6022"));
		next(input, TANITA_Memu_Activity.class);
		assertEquals("58.4", value((ListView) Robolectric.buildActivity(TANITA_Input_Activity.class).setup().get()
				.findViewById(R.id.list_view), 0));
	}

	private void store(String day, String code, String value) {
		// Writes one row straight to the table for a given day. Values are bound as arguments, and
		// the timestamp is the day, then 000000, then the decimal mode, e.g. 24609 for code 6021.
		int mode = Integer.decode("0x" + code);
		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
		db.execSQL("insert into traning_timestamp(time_group,timestamp,traning_mode,traning_time,traning_count,traning_cal) values(?,?,?,?,?,?)",
				new Object[] { day, day + "000000" + mode, mode, 0, 0, value });
		db.close();
	}

	/** Waits for the graph's background load and returns what the front chart draws. */
	private static ShadowCanvas draw(TANITA_Graph_Activity graph) throws InterruptedException {
		// Polls up to 1000 times at 10 ms, about ten seconds, while the progress bar is visible.
		// It idles the main looper each round so the load's posted result runs. If the bar never
		// hides, the loop just ends and drawing goes ahead.
		for (int i = 0; i < 1000 && graph.findViewById(R.id.progressBar).getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		LineChart chart = (LineChart) graph.findViewById(R.id.chart);
		// A zero width would mean the chart was never laid out, and no bitmap could be made for
		// it.
		assertTrue(chart.getWidth() > 0);
		Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
		// The shadow canvas records draw calls, so the circle count taken later is the number of
		// data points drawn.
		chart.draw(canvas);
		return shadowOf(canvas);
	}

	private static void touch(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		View root = view.getRootView();
		// Sends a real down and up pair 5 px inside the view's top-left corner through the root,
		// so the list's own touch handling runs. The 50 ms gap keeps it a tap, and the one-second
		// idle lets the resulting click work finish.
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	@Test
	public void graph_draws_two_stored_series_that_cannot_be_the_same() throws InterruptedException {
		// 2024/05/15 (水) の週: 12日から18日
		A_Data.saveStringData(app, "select_graph_calendar", "2024/05/15");
		// Three rows within the selected week, two weights and one body fat, so both series
		// together draw 3 circles.
		store("20240513", "6021", "60.0");
		store("20240515", "6021", "59.0");
		store("20240514", "6022", "22.0");
		// Right position 3 is the body-fat series, as the right button's label checked below
		// shows.
		A_Data.saveIntData(app, "TANITA_GRAPH_POSITION_RIGHT", 3);

		TANITA_Graph_Activity graph = Robolectric.buildActivity(TANITA_Graph_Activity.class).setup().get();
		ShadowCanvas canvas = draw(graph);
		// 体重2点、体脂肪率1点
		assertEquals(3, canvas.getCirclePaintHistoryCount());
		assertEquals("体重", ((Button) graph.findViewById(R.id.left_button)).getText().toString());
		assertEquals("体脂肪率", ((Button) graph.findViewById(R.id.right_button)).getText().toString());
		assertEquals("2024/05", ((Button) graph.findViewById(R.id.date)).getText().toString());

		// 左で選んだ体重は右では選べない
		graph.right_click(null);
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) dialog().findViewById(R.id.list_view);
		TextView used = (TextView) list.getChildAt(1).findViewById(R.id.selected);
		assertEquals(View.VISIBLE, used.getVisibility());
		assertEquals("選択中", used.getText().toString());
		// Touching the in-use row leaves the right choice at 3. Row 2 switches it to 2, BMI, which
		// has no stored rows, so only the two weight circles remain.
		touch(list.getChildAt(1));
		assertEquals(3, A_Data.loadIntData(app, "TANITA_GRAPH_POSITION_RIGHT", 0));
		touch(list.getChildAt(2));
		assertEquals(2, A_Data.loadIntData(app, "TANITA_GRAPH_POSITION_RIGHT", 0));
		assertEquals("BMI", ((Button) graph.findViewById(R.id.right_button)).getText().toString());
		assertEquals(2, draw(graph).getCirclePaintHistoryCount());

		// Moving on to the next period leaves no stored rows in view, so nothing is drawn.
		graph.next_click(null);
		assertEquals(0, draw(graph).getCirclePaintHistoryCount());
	}
}
