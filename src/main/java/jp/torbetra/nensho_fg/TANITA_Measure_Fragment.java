/*
 * Guides the user through connecting to a body-composition scale over BLE, taking a measurement
 * and showing the results, and hands every device action to the hosting activity through
 * TANITA_FragmentListener. The field position is a step counter that position_work reads to choose
 * the screen. At 99 it sets up the guide and becomes 0. The next button at 0 starts the connection
 * and moves to 1, and the update_user_list callback at 1 starts the weight measurement. Records
 * are then fetched one by one through setMeasurementCount and showMeasurementInfo, each saved to
 * preferences and the database, and show_mesure_info lists the last one while moving position
 * through 2 to 3.
 */
package jp.torbetra.nensho_fg;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import jp.co.tanita.comm.ble.TNTMeasurementInformation;
import jp.co.tanita.comm.ble.TNTUserInformation;
import jp.torbetra.nensho_fg.utils.A_DateUtil;

public class TANITA_Measure_Fragment extends Fragment implements TANITA_FromActivityListener {


    private View myView;
    private final static String TAG = "TNTBLESample2";
    /**
     * Step read by position_work: 99 is the initial guide, 0 is ready to connect, 1 is connected
     * and measuring, 2 draws the results and 3 makes the next press leave the screen;
     * onPeripheralDisConnected reads it too.
     */
    private int position = 0;
    private TANITA_FragmentListener mListener;
    private TANITA_ItemAdapter adapter;

    private int mTargetDeviceType;
    /**
     * Records still to fetch; set by setMeasurementCount and lowered by one in each
     * showMeasurementInfo call.
     */
    private int info_count = 0;

    //初期化
    public void initialize(String name, UUID uuid) {
        // onCreateView later sets position to 99, so this value lasts only until the view is
        // created.
        position = 0;
    }


    /**
     * Throws ClassCastException unless the activity implements TANITA_FragmentListener; every
     * device request here goes through mListener, so the host must provide it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof TANITA_FragmentListener)) {
            throw new ClassCastException("activity does not implements FragmentListener.");
        }
        mListener = (TANITA_FragmentListener) activity;
    }

    /**
     * Inflates the layout, wires the buttons and runs position_work once at 99, so the guide
     * screen shows and position ends at 0, ready for the next button. The cancel and HomeReturn
     * buttons both cancel the connection and return to the title.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //初期画面

        myView = inflater.inflate(R.layout.tanita_layout, container, false);

        Button next_button = (Button) myView.findViewById(R.id.next_button);
        Button cancel_button = (Button) myView.findViewById(R.id.cancel_button);
        next_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                position_work();
            }
        });
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel_connecting();
            }
        });

        position = 99; //ポジションチェンジで使う特殊な値
        Button HomeReturn = (Button) myView.findViewById(R.id.HomeReturn);
        HomeReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel_connecting();
            }
        });

        position_work(); //表示を変更するポジションチェンジ
        return myView;
    }

    /**
     * Rebuilds the visible views for the current position and sometimes advances it: 99 drops to 0
     * and shows the power-off guide, 0 starts the connection and becomes 1, 1 starts measuring
     * without advancing, 2 shows the result list, and 3 cancels and leaves. The next button,
     * onCreateView, update_user_list and show_mesure_info all call it.
     */
    private void position_work() {
        //表示を変更するポジションチェンジ
        Button next_button = (Button) myView.findViewById(R.id.next_button);
        Button home_return = (Button) myView.findViewById(R.id.HomeReturn);
        View user_guide = myView.findViewById(R.id.user_guide);
        ListView listView = (ListView) myView.findViewById(R.id.list_view);
        ImageView guide_image = (ImageView) myView.findViewById(R.id.guide_image);
        TextView guide_text = (TextView) myView.findViewById(R.id.guide_text);
        TextView menu_bar_title = (TextView) myView.findViewById(R.id.menu_bar_title);

        int[] l_guide_icon = new int[]{
                R.drawable.tanita_htu_00,
                R.drawable.tanita_htu_01,
                R.drawable.tanita_htu_02,
                R.drawable.tanita_htu_03,
        };

        switch (position) {
            case 99://初期化
                menu_bar_title.setText("接続");
                next_button.setEnabled(true);
                next_button.setVisibility(View.VISIBLE);

                progress_switch(false);
                guide_image.setImageResource(l_guide_icon[0]);  //最初画像を指定
                guide_image.setVisibility(View.VISIBLE);
                listView.setVisibility(View.INVISIBLE);
                user_guide.setVisibility(View.INVISIBLE);

                // Set before the guide is drawn so that the next press of the next button takes
                // the connect branch.
                position = 0;

                //案内
                home_return.setVisibility(View.VISIBLE);
                menu_bar_title.setText("準備");
                progress_switch(false);
                guide_image.setImageResource(R.drawable.tanita_htu_01_1);
                guide_image.setVisibility(View.VISIBLE);
                guide_text.setText("体組成計に接続します。\n体組成計の電源をOFFにしてください。");
                guide_text.setVisibility(View.VISIBLE);
                next_button.setVisibility(View.VISIBLE);
                home_return.setText(R.string.back_button);

                break;
            case 0://接続中
                menu_bar_title.setText("接続");

                guide_image.setImageResource(R.drawable.tanita_htu_02);  //体重計の画像を指定
                guide_image.setVisibility(View.INVISIBLE);
                guide_text.setVisibility(View.INVISIBLE);
                next_button.setVisibility(View.INVISIBLE);

                // Position is raised to 1 right after the connect request, so the later
                // position_work call from update_user_list lands on the measuring step.
                mListener.onClickConnect();
                progress_switch(true, "" + getString(R.string.tanita_connect));

                position++;
                break;
            case 1: //測定中
                menu_bar_title.setText("測定");
                home_return.setText(R.string.menu_cancel);

                progress_switch(false);

                guide_image.setImageResource(R.drawable.tanita_htu_02);  //体重計の画像を指定
                guide_image.setVisibility(View.VISIBLE);
                guide_text.setText("体重を測定します。\n体重計に乗ってください。");
                guide_text.setVisibility(View.VISIBLE);
                // Position stays at 1 here; only show_mesure_info moves it on.
                mesure_weight();

                break;
            case 2: //完了

                home_return.setVisibility(View.GONE);
                next_button.setBackgroundResource(R.drawable.tanita_comp_button);
                next_button.setVisibility(View.VISIBLE);
                next_button.setEnabled(true);
                menu_bar_title.setText("完了");
                guide_text.setVisibility(View.GONE);
                guide_image.setVisibility(View.INVISIBLE);
                listView.setVisibility(View.VISIBLE);

                break;
            // Reached when the completion button is pressed after show_mesure_info has left
            // position at 3.
            case 3:
                cancel_connecting();
                break;

        }

    }

    @Override
    public void initializeButton() {
        mTargetDeviceType = 0;
        mListener.onSetTargetDeviceType(mTargetDeviceType);

    }

    /**
     * Picks the user slot saved under tanita_user_select, which defaults to 0 when nothing is
     * stored, and passes it to the activity.
     */
    @Override
    public void onPeripheralConnected() {
        //接続完了
        int select_user = A_Data.loadIntData(getActivity(), "tanita_user_select", 0);
        mListener.onClickSelectUserNo(select_user);
    }


    /**
     * With position at 1 after connecting, this shows the measuring screen and starts the
     * measurement.
     */
    @Override
    public void update_user_list(TNTUserInformation userInfo, int position) {
        //ユーザー更新
        position_work();
    }

    private void mesure_weight() {
        //測定開始
        MyLog.show(this, "mesure_weight");
        mListener.onClickStartMeasurement();
    }


    /**
     * Called once per fetched record. With a count of 3, setMeasurementCount requests 3. The
     * replies drop info_count to 2 and then 1, and each of those records is saved and followed by
     * a request for that number. At 0 the record goes to show_mesure_info and the device is
     * disconnected.
     */
    @Override
    public void showMeasurementInfo(TNTMeasurementInformation measureInfo) {
        //T個目
        info_count--;

        if (info_count > 0) {
            save_measure_data(TANITA_Data.getMeasure_ITEMS(measureInfo));
            mListener.onClickGetMeasurementInfo(info_count);   //もっとある
        } else {
            show_mesure_info(measureInfo);
            mListener.onClickDisconnect();    //終了
        }

    }

    /**
     * Stores how many records the device holds and requests the first by passing the count itself.
     * A count of 0 or less disconnects and returns to the title without showing anything.
     */
    @Override
    public void setMeasurementCount(int aCount) {
        //測定の個数の設定

        MyLog.show(this, "aCount" + aCount);
        info_count = aCount;

        if (info_count > 0) {
            mListener.onClickGetMeasurementInfo(info_count);  //測定
        } else {
            //測定データなし
            mListener.onClickDisconnect();
            mListener.return_title();
        }
    }

    /**
     * Called when the scale finishes measuring; asks for the record count, which comes back
     * through setMeasurementCount.
     */
    @Override
    public void mesure_finished() {
        //終了
        mListener.onClickGetMeasurementCount();
    }

    /**
     * Lists and saves the items of the last record, moves position from 1 to 2, draws the
     * completion screen and raises position to 3 so the next button cancels. Because position is
     * no longer 0, the disconnect that showMeasurementInfo requests right after does not trigger
     * return_title in onPeripheralDisConnected.
     */
    private void show_mesure_info(TNTMeasurementInformation aInfo) {
        //表示と保存
        //ListViewのオブジェクト
        ListView listView = (ListView) myView.findViewById(R.id.list_view);
        ArrayList<TANITA_Item> items = TANITA_Data.getMeasure_ITEMS(aInfo);
        adapter = new TANITA_ItemAdapter(getActivity(), 0, items);
        listView.setAdapter(adapter);

        save_measure_data(items);

        position++;
        position_work();
        position++;
    }


    @Override
    public void complete_save_uuid() {
        //UUID保存完了
    }

    @Override
    public void save_user_data_complete() {
        //user情報の取得と保存完了
    }

    @Override
    public void onPeripheralConnecting() {
        //接続中

    }


    /**
     * Returns to the title only when position is 0; disconnects at any other step, including the
     * one after the results, are ignored here.
     */
    public void onPeripheralDisConnected() {
        //切断
        MyLog.show(this, "kitayo" + position);
        if (position == 0) {
            mListener.return_title();
        }
    }

    @Override
    public void onTNTBLEManagerStateUpdated(int aState) {
        // Do nothing.
    }


    /**
     * Passes a null title, so hiding or showing also clears the progress label.
     */
    private void progress_switch(boolean aSwitch) {
        progress_switch(aSwitch, null);
    }


    /**
     * The title is set even when the overlay is hidden, so old text never lingers.
     */
    private void progress_switch(boolean aSwitch, String aTitle) {
        //progress 表示/非表示
        View view = (View) myView.findViewById(R.id.progress);

        TextView title = (TextView) myView.findViewById(R.id.progress_title);

        title.setText(aTitle);
        if (aSwitch) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Forwards to the two-argument log, which writes to the debug log under TAG.
     */
    private void log(String aString) {
        log(aString, true);
    }

    private synchronized void log(String aString, boolean isPrint) {
        Log.d(TAG, aString);
    }

    // キャンセル時の処理
    public void cancel_connecting() {

        mListener.onClickCancelConnect();
        position = 99;

        mListener.return_title();
    }

    /**
     * Skips items whose key ends in Judgement. For the rest, item.code is read as hex, so code 1A
     * gives kind 26, and a non-hex code throws NumberFormatException. The timestamp is the
     * yyyyMMdd day, then six zeros, then that kind, so kind 26 gives the day followed by 00000026.
     * Each value is kept in preferences as the latest for its key. A row of day, timestamp, kind,
     * 0, 0 and value is then passed to A_NenshoUtil and written with insert or replace into
     * traning_timestamp.
     */
    private void save_measure_data(List<TANITA_Item> aList) {

        String day_format = A_DateUtil.day_format("yyyyMMdd");

        MyLog.show(this, "time:" + day_format);


        String insert_sql_temp = "insert or replace into traning_timestamp"
                + "(time_group,timestamp,traning_mode,traning_time,traning_count,traning_cal) values";  //temp

        String tmp_timestamp;
        for (TANITA_Item item : aList) {

            if (!item.key.endsWith("Judgement")) {  //judgementは判定値

                int tanita_value_kind = Integer.decode("0x" + item.code);
                tmp_timestamp = day_format + "000000" + tanita_value_kind;  //最新取得TIMESTAMP


                A_Data.saveStringData(getActivity(), "tanita_latest_measure_value_" + item.key, item.value); //TANITAの最新のデータを保存


                String val_group = day_format + "," + tmp_timestamp + "," + tanita_value_kind + ",0,0," + item.value;

                String insert_sql = insert_sql_temp + "(" + val_group + ");";

                MyLog.show(this, "tanita_latest_measure_value_" + item.key + "  " + item.value);

                A_NenshoUtil.save_traning_timestamp(getActivity(), tmp_timestamp, val_group);

                A_DB.execute_sql(getActivity(), insert_sql);

            }
        }

    }


}
