/*
 * Shows the body-composition-scale menu and keeps its status message, pairing toggle and three
 * action buttons in step with the stored pairing state. check_version reads the saved device
 * address and UUID from TANITA_Settings plus the tanita_paring_on_off flag, then enables or greys
 * out the buttons; every path here that writes that flag calls check_version right after. The
 * toggle and connect handlers check location permission and Bluetooth, then either turn pairing on
 * for the saved device, offer to pair another, or show the selection dialog that leads to
 * TANITA_Activity. tanita_open, return_title, goto_input and goto_graph each start another
 * activity and finish this one.
 */
package jp.torbetra.nensho_fg;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * タニタ体組成計連携
 * 計測値の登録を行う
 * 体組成計の接続設定を行う
 */
public class TANITA_Memu_Activity extends Activity {



    /**
     * 識別用変数
     */
    int g_animation_no = 0;

    /**
     * 画面幅
     */
    public static float g_disp_w;
    /**
     * 画面高さ
     */
    public static float g_disp_h;

    // ダイアログ
    private A_DialogAlert g_dialog;

    /**
     *
     *  Bluetooth接続のためのIntent識別コード
     *
     *
     */
    final int REQUEST_BT_ENABLE = 1;

    /**
     * 設定値を取り扱うためのヘルパ
     */
    private TANITA_Settings mSettings;



    /**
     * 初期処理
     * @param savedInstanceState ステートデータ
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Window features must be requested before setContentView, otherwise the platform throws,
        // so this stays ahead of the layout call.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        //---ステータスバーを消すための設定
        Window wnd = getWindow();
        wnd.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // スリープさせないようにする
        wnd.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //　表示サイズを取得
        Point size = A_Util.getDisplaySize(this);
        // Kept in public static fields, so the values are shared by every instance and readable
        // from other classes without a reference to this activity.
        g_disp_w = size.x;
        g_disp_h = size.y;


        A_PointSystem.change_language_mode(this);

        // レイアウト設定
        setContentView(R.layout.tanita_menu_layout);


        // 設定値の読み込み
        mSettings = new TANITA_Settings(getApplicationContext());


        // ホーム移動ボタン
        Button homeBtn = (Button) findViewById(R.id.HomeReturn);
        // The home button leaves this menu for the title screen through return_title.
        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                return_title();
            }
        });

        TextView ti = (TextView) findViewById(R.id.menu_bar_title);
        ti.setText(R.string.healthcare);

        // Needs mSettings, so it must stay after the TANITA_Settings construction above; it sets
        // the toggle, message and button states from the stored pairing data.
        check_version();




        // When this stored flag is true the web button in the layout is hidden; its default is
        // false, which leaves the button visible.
        if (A_Data.loadBooleanData(TANITA_Memu_Activity.this, "AU_PASSPORT", false)) {
            ImageButton btn = (ImageButton) findViewById(R.id.web_button);
            btn.setVisibility(View.GONE);
        }
    }

    /**
     * バージョン再設定
     */
    private void check_version() {

        // 体組成計と連携の有無
        ToggleButton on_off = (ToggleButton) findViewById(R.id.on_off);
        // The toggle mirrors the stored flag, and false is used when nothing has been saved yet.
        boolean on_off_bln = A_Data.loadBooleanData(TANITA_Memu_Activity.this, "tanita_paring_on_off", false);
        on_off.setChecked(on_off_bln);

        TextView message = (TextView) findViewById(R.id.message);

        // btn_0 and btn_1 are usable only while pairing is on; btn_5 is usable in every case
        // except below API 18, where all three are disabled.
        Button btn_0 = (Button) findViewById(R.id.button_0);
        Button btn_1 = (Button) findViewById(R.id.button_1);
        Button btn_5 = (Button) findViewById(R.id.button_5);

        // BluetoothのDeviceアドレスを取得(無ければnull)、「既にある体組成計と接続しますか？」をスキップするため
        String bdAddr = mSettings.getPrevBdAddr();
        UUID uuid = mSettings.getPrevSavedUUID();
        // A device counts as known only when both an address and a UUID are saved; if either is
        // missing, control falls to the unpaired branches below.
        if (bdAddr != null && uuid != null) {
            // 接続
            on_off_bln = A_Data.loadBooleanData(TANITA_Memu_Activity.this, "tanita_paring_on_off", false);

            // Device name substituted into the message; an empty string is used when no name is
            // stored.
            String pare_name = A_Data.loadStringData(TANITA_Memu_Activity.this, "tanita_peripheral_name", "");
            if (on_off_bln) {
                // 接続中
                String msg = "" + getString(R.string.tanita_pare_0);
                // The resource text contains the placeholder ####, which is replaced by the device
                // name; with no stored name the placeholder simply disappears.
                msg = msg.replace("####", pare_name);
                message.setText(msg);

                // Enabled and clickable are both set so the button neither looks nor acts active
                // in the disabled branches.
                btn_0.setEnabled(true);
                btn_1.setEnabled(true);
                btn_5.setEnabled(true);
                btn_0.setClickable(true);
                btn_1.setClickable(true);
                btn_5.setClickable(true);
                // Opaque black text with the bar button drawable marks an active button; the
                // disabled branches use grey 0xFF888888 text and a transparent 0x00000000
                // background instead.
                btn_0.setTextColor(0xFF000000);
                btn_1.setTextColor(0xFF000000);
                btn_5.setTextColor(0xFF000000);

                btn_0.setBackgroundResource(R.drawable.tanita_bar_button_style);
                btn_1.setBackgroundResource(R.drawable.tanita_bar_button_style);
                btn_5.setBackgroundResource(R.drawable.tanita_bar_button_style);
            } else {
                // 未接続
                String msg = "" + getString(R.string.tanita_pare_1);
                msg = msg.replace("####", pare_name);
                message.setText(msg);

                btn_0.setEnabled(false);
                btn_1.setEnabled(false);
                btn_5.setEnabled(true);
                btn_0.setClickable(false);
                btn_1.setClickable(false);
                btn_5.setClickable(true);
                btn_0.setTextColor(0xFF888888);
                btn_1.setTextColor(0xFF888888);
                btn_5.setTextColor(0xFF000000);

                // A transparent colour replaces the drawable, so the disabled buttons lose their
                // button styling as well as their colour.
                btn_0.setBackgroundColor(0x00000000);
                btn_1.setBackgroundColor(0x00000000);
                btn_5.setBackgroundResource(R.drawable.tanita_bar_button_style);
            }
        } else {
            // 未接続
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // 体組成計の設定から入力してください
                message.setText(R.string.tanita_select_alert_1);

                // With no saved device, only btn_5 stays usable.
                btn_0.setEnabled(false);
                btn_1.setEnabled(false);
                btn_5.setEnabled(true);
                btn_0.setClickable(false);
                btn_1.setClickable(false);
                btn_5.setClickable(true);
                btn_0.setTextColor(0xFF888888);
                btn_1.setTextColor(0xFF888888);
                btn_5.setTextColor(0xFF000000);

                btn_0.setBackgroundColor(0x00000000);
                btn_1.setBackgroundColor(0x00000000);
                btn_5.setBackgroundResource(R.drawable.tanita_bar_button_style);
            } else {
                // Android4.3未満は未対応です
                message.setText(R.string.tanita_not_pare);

                // JELLY_BEAN_MR2 is API 18; below it all three buttons are disabled and greyed,
                // and nothing here can start pairing.
                btn_0.setEnabled(false);
                btn_1.setEnabled(false);
                btn_5.setEnabled(false);
                btn_0.setClickable(false);
                btn_1.setClickable(false);
                btn_5.setClickable(false);
                btn_0.setTextColor(0xFF888888);
                btn_1.setTextColor(0xFF888888);
                btn_5.setTextColor(0xFF888888);

                btn_0.setBackgroundColor(0x00000000);
                btn_1.setBackgroundColor(0x00000000);
                btn_5.setBackgroundColor(0x00000000);
            }
        }


    }


    /**
     * オンクリック（イベント）
     * @param v 選択されたButton
     */
    public void on_click(View v) {
        // Dispatch uses the clicked view's tag parsed as an integer, so every view wired to
        // on_click needs a numeric tag; a missing tag throws NullPointerException and a
        // non-numeric one NumberFormatException.
        int no = Integer.parseInt(v.getTag().toString());

        // Tags other than 0, 1, 2 and 6 match no case and do nothing.
        switch (no) {
            case 0:
                // The device screen opens only when Bluetooth is already on; otherwise
                // verifyBtEnabled has just shown the system enable request and this tap has no
                // further effect.
                if (verifyBtEnabled()) {
                    tanita_open("1");
                }
                break;
            case 1:
                if (verifyBtEnabled()) {
                    tanita_open("2");
                }
                break;
            case 2:
                // 手動入力
                goto_input();
                break;
            case 6:
                // グラフ表示
                goto_graph();
                break;
        }
    }

    /**
     * 体組成計画面を開く
     * @param mode モード
     */
    public void tanita_open( String mode) {

        // 変数保存
        A_Data.save_intent(TANITA_Memu_Activity.this, "tanita_mode", mode);

        // 次画面の呼び出し
        Intent intent = new Intent(TANITA_Memu_Activity.this, TANITA_Activity.class);
        // The mode travels through A_Data.save_intent under tanita_mode, not as an extra on this
        // Intent: "0" comes from tanita_select_connect, "1" and "2" from on_click tags 0 and 1.
        startActivity(intent);
        // overridePendingTransition has to follow startActivity directly to apply the fade to this
        // transition; the same pattern repeats in each navigation method.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        // Finishing here keeps this menu off the back stack beneath the next screen.
        finish();
    }

    /**
     * トップに戻る処理
     *
     *
     */
    public void return_title() {
        // ガーベジコレクション
        System.gc();

        // 次画面の呼び出し
        Intent intent = new Intent(TANITA_Memu_Activity.this, TitleActivity.class);
        // System.gc above is only a hint to the runtime; navigation itself is the same
        // fade-and-finish sequence as the other screens.
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        finish();
    }

    /**
     * メニュー（手動入力）
     *
     *
     */
    public void goto_input() {
        // ガーベジコレクション
        System.gc();

        // 次画面の呼び出し
        Intent intent = new Intent(TANITA_Memu_Activity.this, TANITA_Input_Activity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        finish();
    }
    /**
     * メニュー（グラフ表示）
     */
    public void goto_graph() {
        System.gc();

        // 次画面の呼び出し
        Intent intent = new Intent(TANITA_Memu_Activity.this, TANITA_Graph_Activity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        finish();
    }

    /**
     * タニタ機器接続処理
     * @param v 選択されたButton
     */
    public void connect_tanita(View v) {
        // 既に接続されているかを確認
        String bdAddr = mSettings.getPrevBdAddr();
        UUID uuid = mSettings.getPrevSavedUUID();
        // An active pairing takes priority: tapping while it is on turns it off, even when a
        // device is saved.
        boolean on_off_bln = A_Data.loadBooleanData(TANITA_Memu_Activity.this, "tanita_paring_on_off", false);
        if (on_off_bln == true) {
            // 接続を解除する
            ToggleButton on_off = (ToggleButton) findViewById(R.id.on_off);
            // The toggle, the stored flag and the button states are all switched off together so
            // they agree.
            on_off.setChecked(false);

            A_Data.saveBooleanData(TANITA_Memu_Activity.this, "tanita_paring_on_off", false);
            check_version();
        } else if (bdAddr != null && uuid != null) {
            // Known device with pairing off: ask whether to keep it or pair a different one.
            tanita_connect();
        } else {
            // No saved device, so the selection dialog is shown directly.
            tanita_select_connect();
        }
    }

    /**
     * タニタ機器接続処理
     * @param v 選択されたButton
     */
    public void toggle_push(View v) {
        // 位置許可がされていない場合は、アラートで「位置情報を有効にして」と表示する
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // From API 23 the GPS provider must be on and both location permissions granted before
            // any pairing path is taken.
            LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean gpsProviderEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            int check0 = ContextCompat.checkSelfPermission(TANITA_Memu_Activity.this, Manifest.permission.ACCESS_COARSE_LOCATION);
            int check1 = ContextCompat.checkSelfPermission(TANITA_Memu_Activity.this, Manifest.permission.ACCESS_FINE_LOCATION);
            // Any single missing condition is enough to reject the tap.
            if (!gpsProviderEnabled || check0 != PackageManager.PERMISSION_GRANTED || check1 != PackageManager.PERMISSION_GRANTED) {
                ToggleButton on_off = (ToggleButton) v;
                // A ToggleButton has already flipped its state when the click handler runs, so it
                // is set back to off before the permission dialog appears.
                on_off.setChecked(false);
                request_helthcare_permission();
                return;
            }
        }

        ToggleButton on_off = (ToggleButton) v;

        // 既に接続されているかを確認
        String bdAddr = mSettings.getPrevBdAddr();
        UUID uuid = mSettings.getPrevSavedUUID();


        // isChecked is the state after the tap, so checked means the user is turning pairing on.
        if (on_off.isChecked()) {

            // ON
            if (verifyBtEnabled()==false) {
                // The stored flag has not been changed yet, so restoring the toggle from it undoes
                // the tap while Bluetooth is off.
                ToggleButton on_off_tmp = (ToggleButton) findViewById(R.id.on_off);
                boolean on_off_bln = A_Data.loadBooleanData(TANITA_Memu_Activity.this, "tanita_paring_on_off", false);
                on_off_tmp.setChecked(on_off_bln);
                return;
            }

            if (bdAddr != null && uuid != null) {
                tanita_connect();
            } else {
                tanita_select_connect();
            }
        } else {
            // OFF
            A_Data.saveBooleanData(TANITA_Memu_Activity.this, "tanita_paring_on_off", false);
            check_version();
        }
    }




    //位置情報の許諾
    private void request_helthcare_permission() {

        // どちらの場合も許諾ダイアログを表示する
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gpsProviderEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (gpsProviderEnabled && 
                !ActivityCompat.shouldShowRequestPermissionRationale(TANITA_Memu_Activity.this, Manifest.permission.ACCESS_COARSE_LOCATION) &&
                !ActivityCompat.shouldShowRequestPermissionRationale(TANITA_Memu_Activity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {

            TANITA_Memu_Activity.this.request_permission();

        }else {
            
            TANITA_Memu_Activity.this.request_permission();
        }
        
    }

    //位置情報の許諾
    //Android6.0以降の仕様のため位置情報を有効にして貰う必要があると表示する
    private void request_permission() {

        // Dialog options passed as strings to A_DialogAlert; tanita_connect uses the same "0.6"
        // type, tanita_select_connect uses "0.8" or "1.2".
        Map<String, String> values = new HashMap<String, String>();
        values.put("type", "0.6");
        values.put("message_text_align", "center");
        g_dialog = new A_DialogAlert(this);
        g_dialog.dialog_message(TANITA_Memu_Activity.this,
                getString(R.string.dialog_kakunin),
                "Android6.0\u4ee5\u964d\u306e\u4ed5\u69d8\u306e\u305f\u3081\u4f53\u7d44\u6210\u8a08\u3092\u4f7f\u7528\u3059\u308b\u305f\u3081\u306b\u8a73\u7d30\u306a\u4f4d\u7f6e\u60c5\u5831\u3092\u6709\u52b9\u306b\u3059\u308b\u5fc5\u8981\u304c\u3042\u308a\u307e\u3059\u3002\u8a31\u53ef\u3057\u306a\u3044\u5834\u5408\u3001\u4f53\u7d44\u6210\u8a08\u306b\u63a5\u7d9a\u3059\u308b\u3053\u3068\u306f\u3067\u304d\u307e\u305b\u3093\u3002\u30c0\u30a4\u30a2\u30ed\u30b0\u306e\u6307\u793a\u306b\u5f93\u3063\u3066\u6709\u52b9\u306b\u3057\u3066\u304f\u3060\u3055\u3044\u3002",
                getString(R.string.ok), null,
                new View.OnClickListener() {
                    // OK handler: dismisses the dialog, stores enable_bluetooth as true, then
                    // requests fine and coarse location in two separate calls sharing request code
                    // 0.
                    public void onClick(View v) {
                        g_dialog.dismiss();

                        A_Data.saveBooleanData(TANITA_Memu_Activity.this, "enable_bluetooth", true);
                        ActivityCompat.requestPermissions(TANITA_Memu_Activity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
                        ActivityCompat.requestPermissions(TANITA_Memu_Activity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 0);

                        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                        boolean gpsProviderEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                        // Granted permissions are not enough while the GPS provider is off,
                        // because toggle_push checks both, so the system location settings screen
                        // is opened as well.
                        if (!gpsProviderEnabled) {
                            // 位置情報がOFFの場合は設定画面を開く
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            TANITA_Memu_Activity.this.startActivity(intent);
                        }
                    }
                }, null, values);
    }
   
    //器機接続の確認
    private void tanita_connect() {
        // 既にある体組成計と接続しますか？
        Map<String, String> values = new HashMap<String, String>();
        values.put("type", "0.6");
        values.put("message_text_align", "center_vertical");
        g_dialog = new A_DialogAlert(this);
        g_dialog.dialog_message(TANITA_Memu_Activity.this,
                getString(R.string.dialog_kakunin),
                "\u3059\u3067\u306b\u767b\u9332\u6e08\u307f\u306e\u672c\u4f53\u304c\u5b58\u5728\u3057\u307e\u3059\u3002\u5225\u306e\u6a5f\u5668\u3092\u30da\u30a2\u30ea\u30f3\u30b0\u3057\u307e\u3059\u304b\uff1f",
                getString(R.string.dialog_yes), getString(R.string.dialog_no),
                new View.OnClickListener() {
                    // This listener moves on to the selection dialog; the other one keeps the
                    // saved device.
                    public void onClick(View v) {
                        g_dialog.dismiss();

                        tanita_select_connect();
                    }
                }, new View.OnClickListener() {
                    public void onClick(View v) {
                        g_dialog.dismiss();

                        // Reuses the saved address and UUID unchanged; only the flag is set, and
                        // since this dialog is shown only when both are saved, check_version then
                        // enables all three buttons.
                        A_Data.saveBooleanData(TANITA_Memu_Activity.this, "tanita_paring_on_off", true);
                        check_version();
                    }
                }, values);
    }

    //器機を管理画面から登録
    private void tanita_select_connect() {
        // 機器の設定画面へ移動するボタンを持つダイアログ
        View view = LayoutInflater.from(this).inflate(R.layout.tanita_select_layout, null);

        // These buttons live in the inflated view, so they are looked up on that view, not on the
        // activity.
        Button connect = (Button) view.findViewById(R.id.connect_button);
        connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // g_dialog is assigned further down before the dialog is shown, so it already
                // refers to this dialog when any of these listeners runs.
                g_dialog.dismiss();

                // Mode "0" is the value this selection path passes to the device screen.
                tanita_open("0");
            }
        });

        Button close = (Button) view.findViewById(R.id.close_button);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g_dialog.dismiss();

                // Closing re-runs check_version so the message and buttons reflect the stored
                // state again.
                check_version();
            }
        });

        ImageButton btn = (ImageButton) view.findViewById(R.id.web_button);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                g_dialog.dismiss();

                // Closes the dialog, refreshes the menu, then opens the browser; connect_web does
                // not use its View argument, so null is passed.
                check_version();
                connect_web(null);
            }
        });

        Map<String, String> values = new HashMap<String, String>();
        values.put("message_text_align", "center");

        // With the stored flag set the web button is hidden and type "0.8" is passed instead of
        // "1.2".
        if (A_Data.loadBooleanData(TANITA_Memu_Activity.this, "AU_PASSPORT", false)) {
            btn.setVisibility(View.GONE);
            values.put("type", "0.8");
        } else {
            values.put("type", "1.2");
        }

        g_dialog = new A_DialogAlert(this);
        // Custom-view form of dialog_message: no title, button labels or listeners are given, so
        // the inflated buttons handle every action.
        g_dialog.dialog_message(TANITA_Memu_Activity.this,
                null,
                view,
                null, null,
                null,
                null, values);
    }

    //タニタのHPを開く
    public void connect_web(View v) {
        // The address is fixed; startActivity throws ActivityNotFoundException if no app handles
        // ACTION_VIEW for it.
        Uri uri = Uri.parse("http://shop.tanita.co.jp/shop/e/eRD/");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /** Bluetoothオンオフ確認用 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {}

    /**
     * Returns true only when Bluetooth is already on. From API 18 it queries the adapter from
     * BluetoothManager; when it is off, it also launches the system enable request with
     * REQUEST_BT_ENABLE and returns false at once without waiting for the answer. Below API 18 it
     * always returns false.
     */
    public boolean verifyBtEnabled() {
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            BluetoothManager bm = (BluetoothManager)getSystemService(BLUETOOTH_SERVICE);
            BluetoothAdapter ba = bm.getAdapter();
            boolean is_enable = ba.isEnabled();
            if (is_enable == false) {
                // bluetoothの有効化をリクエストする画面を開く
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(intent, REQUEST_BT_ENABLE);
            }
            return is_enable;
        } else {
            return false;
        }
    }

}
