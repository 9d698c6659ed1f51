/*
 * Drives a step-by-step setup for a TANITA body-composition monitor over Bluetooth LE: fit the
 * battery, connect, pick one of four user slots, edit that slot's profile, save it, then take one
 * measurement and store the results. The integer position holds the wizard step. The next button
 * calls position_work, which draws the screen for that step and usually advances it. Steps that
 * wait on the device instead send a request through the host activity's TANITA_FragmentListener
 * and advance only when the activity calls one of the overridden callbacks here. Those callbacks
 * share the slot map, the selected slot and the record counter, and a disconnect in the middle
 * steps sends the flow back to the first screen through step 99.
 */
package jp.torbetra.nensho_fg;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import jp.co.tanita.comm.ble.TNTMeasurementInformation;
import jp.co.tanita.comm.ble.TNTUserInformation;

/**
 * Receives device results through the TANITA_FromActivityListener callbacks, and sends every
 * device request through mListener, which onAttach sets.
 */
public class TANITA_Init_Fragment extends Fragment implements TANITA_FromActivityListener {
    public enum ButtonState {
        NOT_CONNECT, CONNECTING
    }

    private static final String TAG = "TNTBLESample2";

    private String mBdAddr;
    private UUID mUUID;

    private TANITA_FragmentListener mListener;
    private int mTargetDeviceType;

    /**
     * Wizard step read by position_work: 0 to 8 for the normal flow, and 99 for a reset or a
     * cancelled connection.
     */
    private int position = 0;
    /**
     * User slots read from the device, keyed by the slot number as a decimal string ("0" to "3"),
     * as update_user_list stores them.
     */
    private HashMap<String, TNTUserInformation> mUserInfoList = new HashMap<String, TNTUserInformation>();
    final String[] menu_title_str = {
            "電池セット",
            "接続",
            "選択",
            "入力",
            "測定",
            "完了"

    };

    /**
     * Parallel to menu_title_str: set_scene_position reads index p from both arrays, so they must
     * stay the same length (six scenes, 0 to 5).
     */
    final String[] menu_desc_upper = {
            "体組成計に電池をセットしてください。",
            "体組成計を硬く平らな床の上に置き、○を3秒以上長押ししてください。",
            "個人番号を選択してください。",
            "以下の情報を入力してください。",
            "体重を測定します。\n体重計に乗ってください。",
            ""
    };

    /**
     * Profile being edited and later saved. Every dialog writes into this object, and
     * save_user_data sends it together with selected_user_index.
     */
    private TNTUserInformation selected_info = null;
    private int selected_user_index=0;
    private TANITA_ItemAdapter adapter;
    /**
     * Four slot buttons and their images, in slot order. They match the 0..3 loops in
     * onGetUserInfomation and select_user.
     */
    final int[] user_button ={R.id.user_button_1,R.id.user_button_2,R.id.user_button_3,R.id.user_button_4};
    final int[] user_button_image ={R.id.user_button_image_1,R.id.user_button_image_2,R.id.user_button_image_3,R.id.user_button_image_4};
    /**
     * Most recently opened dialog. Each confirm handler dismisses it through this field, so only
     * one dialog is expected open at a time.
     */
    private A_DialogAlert g_dialog = null;
    private View myView;

    /**
     * Date being picked in birthday_dialog, with the month 0-based as DatePicker reports it. The
     * OK handler reads it.
     */
    private int g_year,g_month,g_day;
    /**
     * Number of measurement records still to fetch. setMeasurementCount sets it and
     * showMeasurementInfo counts it down.
     */
    private int info_count=0;
    /**
     * Rows built in show_mesure_info; save_measure_data reads them right after.
     */
    List< TANITA_Item> measure_list =null;


    /**
     * Stores the device address and UUID and rewinds the wizard to step 0.
     */
    @Override
    public void initialize(String bdAddr,UUID uuid) {
        mBdAddr = bdAddr;
        mUUID = uuid;
        position=0;
    }

    /**
     * The host activity must implement TANITA_FragmentListener, otherwise a ClassCastException is
     * thrown; every request in this class goes through it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof TANITA_FragmentListener))
            throw new ClassCastException("activity does not implements FragmentListener.");
        mListener = (TANITA_FragmentListener)activity;
    }


    /**
     * Builds the screen and wires next to position_work, cancel to cancel_connecting and the home
     * button to return_title, then shows scene 0.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup frag, Bundle bundle) {
        myView = inflater.inflate(R.layout.tanita_layout, frag, false);
        Button next_button = (Button) myView.findViewById(R.id.next_button);
        Button cancel_button = (Button) myView.findViewById(R.id.cancel_button);
        next_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                position_work();
            }
        });
        cancel_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cancel_connecting();
            }
        });

        position=0;
        set_scene_position(position);
        Button back_button = (Button) myView.findViewById(R.id.HomeReturn);
        back_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mListener.return_title();
            }
        });
        ImageView guide_image = (ImageView) myView.findViewById(R.id.guide_image);
        guide_image.setImageResource(R.drawable.tanita_htu_00);




        return myView;
    }

    /**
     * Shows the title and guide text for scene p; p must be 0 to 5.
     */
    private void set_scene_position(int p){
        TextView title_text = (TextView) myView.findViewById(R.id.menu_bar_title);
        title_text.setText(menu_title_str[p]);
        TextView guide_text = (TextView) myView.findViewById(R.id.guide_text);
        guide_text.setText(menu_desc_upper[p]);
    }


    /**
     * Renders the screen for the current position. Some cases advance position themselves, and
     * others start a device request whose callback advances position and calls this method again.
     */
    private void position_work(){
        MyLog.show(this, "Position:" + position);
        int guide_image_kazu[] = {R.drawable.tanita_htu_00, R.drawable.tanita_htu_01, R.drawable.tanita_htu_02, R.drawable.tanita_htu_03};
        ImageView guide_image = (ImageView) myView.findViewById(R.id.guide_image);
        Button next_button = (Button) myView.findViewById(R.id.next_button);
        View user_guide = myView.findViewById(R.id.user_guide);
        ListView list_view = (ListView) myView.findViewById(R.id.list_view);
        TextView  guide_text = (TextView) myView.findViewById(R.id.guide_text);
        TextView  guide_under_text = (TextView) myView.findViewById(R.id.guide_under_text);
        Button back_button = (Button) myView.findViewById(R.id.HomeReturn);

        switch (position) {
            // Battery screen to connect screen; the home button relabelled to cancel still calls
            // return_title.
            case 0:
                set_scene_position(1);
                guide_image.setImageResource(guide_image_kazu[1]);
                guide_under_text.setVisibility(View.VISIBLE);
                back_button.setText(R.string.menu_cancel);
                position++;

                break;
            // Does not advance. onPeripheralConnected starts loading the four slots, and
            // onGetUserInfomation then moves to 2 and calls back here.
            case 1:
                guide_under_text.setVisibility(View.INVISIBLE);
                progress_switch(true,getString(R.string.tanita_connect) + "");
                next_button.setEnabled(false);
                mListener.onClickConnectWithPairing();
                break;
            // Reached only from onGetUserInfomation once all four slots are loaded. It shows the
            // slot picker and leaves position at 3.
            case 2:
                progress_switch(false);
                set_scene_position(2);
                next_button.setEnabled(true);
                guide_image.setVisibility(View.INVISIBLE);
                user_guide.setVisibility(View.VISIBLE);
                position++;
                break;
            // Builds the editable field list for the chosen slot and leaves position at 4.
            case 3:
                set_scene_position(3);
                set_user_data();
                user_guide.setVisibility(View.INVISIBLE);
                list_view.setVisibility(View.VISIBLE);
                position++;
                break;
            // Does not advance; save_user_data_complete moves to 5 once the device confirms the
            // save.
            case 4:
                progress_switch(true,getString(R.string.tanita_connect) + "");
                save_user_data();
                break;
            // Reached from save_user_data_complete; complete_save_uuid then moves to 6.
            case 5:
                save_uuid();
                break;
            // Hides next so the user cannot skip ahead while the measurement runs on the device.
            case 6:
                guide_image.setImageResource(guide_image_kazu[2]);
                guide_image.setVisibility(View.VISIBLE);
                list_view.setVisibility(View.INVISIBLE);
                progress_switch(false);
                next_button.setVisibility(View.INVISIBLE);
                set_scene_position(4);
                mesure_weight();
                break;
            // Reached from show_mesure_info, which raises position to 8 after this returns, so the
            // next tap on the completion button runs case 8.
            case 7:
                Button h_button = (Button) myView.findViewById(R.id.HomeReturn);
                h_button.setVisibility(View.GONE);
                set_scene_position(5);
                next_button.setBackgroundResource(R.drawable.tanita_comp_button);
                next_button.setVisibility(View.VISIBLE);
                next_button.setEnabled(true);
                guide_text.setVisibility(View.GONE);
                guide_image.setVisibility(View.INVISIBLE);
                list_view.setVisibility(View.VISIBLE);
                break;
            // Records that pairing finished, then leaves the wizard.
            case 8:
                A_Data.saveBooleanData(getActivity(), "tanita_paring_on_off", true);
                mListener.return_title();
                break;
            // Reset: drops the loaded slots and restores every view and label changed by steps 0
            // to 7, ending at step 0.
            case 99:
                    mUserInfoList.clear();
                    guide_text.setVisibility(View.VISIBLE);
                    position = 0;
                    set_scene_position(position);
                    next_button.setEnabled(true);
                    progress_switch(false);
                    guide_image.setImageResource(guide_image_kazu[0]);
                    guide_image.setVisibility(View.VISIBLE);
                    list_view.setVisibility(View.INVISIBLE);
                    user_guide.setVisibility(View.INVISIBLE);
                    next_button.setBackgroundResource(R.drawable.next_button);
                    next_button.setVisibility(View.VISIBLE);
                    guide_under_text.setVisibility(View.INVISIBLE);
                    back_button.setText(R.string.back_button);
                break;
        }
    }

    /**
     * Resets the target device type to 0 and reports it to the activity.
     */
    public void initializeButton() {
        mTargetDeviceType =0;
        mListener.onSetTargetDeviceType(mTargetDeviceType);
        return;
    }

    /**
     * Runs after slot 3 is stored. For each slot it re-parses the birth date through a UTC format,
     * wires the button to select_user using the button's view tag as the slot number, and labels
     * the button. It then selects slot 0 and advances to step 2.
     */
    public void onGetUserInfomation() {
        MyLog.show(this, "onGetUserInfomation");
        for(int g=0;g<4;g++) {
            TNTUserInformation u_info = mUserInfoList.get("" + g);
            if (null != u_info && null != u_info.getDateOfBirth()) try {
                java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                u_info.setDateOfBirth(sdf.parse(sdf.format(u_info.getDateOfBirth())));

            } catch (ParseException e) {
                e.printStackTrace();
            }
            final Button button =(Button)myView.findViewById(user_button[g]);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int tag_v = Integer.parseInt(v.getTag().toString());
                    select_user(tag_v);
                }
            });
            // The label needs both a nickname and a birth date; gender 0 is shown as 男性 and any
            // other value as 女性. Empty slots read 未登録.
            if(null!=u_info && null != u_info.getNickname() && null != u_info.getDateOfBirth()) {
                button.setText(
                        new java.text.SimpleDateFormat("yyyy/MM/dd").format(u_info.getDateOfBirth()) + " " +
                                u_info.getNickname() + " " +
                                (u_info.getGender() == 0 ? "男性" : "女性"));
            }
            else {
                button.setText("未登録");
            }
        }
        // Defaults to slot 0 without calling select_user, so the slot highlight and the stored
        // selection do not change here.
        selected_info = mUserInfoList.get("0");
        selected_user_index = 0;
        Button next_button = (Button) myView.findViewById(R.id.next_button);
        next_button.setEnabled(true);
        position++;
        position_work();
    }

    /**
     * Highlights image i and clears the other three, then makes slot i the one edited and saved
     * and persists the choice.
     */
    private void select_user(int i) {
        log("user_select"+i);
        for(int g=0;g<4;g++) {
            ImageView user_button = (ImageView) myView.findViewById(user_button_image[g]);
            if (g == i) {
                user_button.setImageResource(R.drawable.tanita_user_slot_p);
            } else {
                user_button.setImageResource(R.drawable.tanita_user_slot);
            }
        }
        selected_user_index = i;
        selected_info = mUserInfoList.get("" + i);
        A_Data.saveIntData(getActivity(), "tanita_user_select", i);
    }

    /**
     * Rebuilds the adapter from selected_info on every call. The dialogs call this after each
     * change so the list shows the new value.
     */
    private void set_user_data(){
        ListView list_view = (ListView) myView.findViewById(R.id.list_view);
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TANITA_Item item = (TANITA_Item)parent.getItemAtPosition(position);
                show_user_dialog(position, item);
            }
        });
        ArrayList< TANITA_Item> data = TANITA_Data.getUser_ITEMS(selected_info);
        adapter = new TANITA_ItemAdapter(getActivity(), 0, data);
        list_view.setAdapter(adapter);
    }
    /**
     * Row position picks the editor: 0 nickname, 1 birth date, 2 gender, 3 figure, 4 height, 5
     * tare, 6 area. Any other row does nothing.
     */
    private void show_user_dialog(int no,TANITA_Item item){
        switch (no){
            case 0:
                name_age_weight_dialog(0,item);
                break;
            case 1:
                birthday_dialog(item);
                break;
            case 2:
                gender_dialog(item);
                break;
            case 3:
                figure_dialog(item);
                break;
            case 4:
                name_age_weight_dialog(1,item);
                break;
            case 5:
                name_age_weight_dialog(2,item);
                break;
            case 6:
                area_dialog(item);
                break;

        }
    }

    /**
     * no picks both the layout and the field: 0 nickname (text), 1 height, 2 tare.
     */
    private void name_age_weight_dialog(final int no,final TANITA_Item item){
        int []layout_list ={R.layout.dialog_text_email,R.layout.dialog_num_decimal_edit2,R.layout.dialog_num_decimal_edit};
        final View inflatedView = LayoutInflater.from(getActivity()).inflate(layout_list[no], null);
        // The confirm handler reads the field index back from this tag.
        inflatedView.setTag(""+no);

        final EditText edit_text = (EditText) inflatedView.findViewById(R.id.dialog_edittext);
        final TextView alert_text = (TextView) inflatedView.findViewById(R.id.alert);
        final TextView  unit_text = (TextView) inflatedView.findViewById(R.id.unit);

        edit_text.setText(item.value);

        if(no==0) {
            if (null != alert_text) {
                alert_text.setText("英数のみ入力可能です");
            }
            // Nickname accepts alphanumerics only
            edit_text.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, android.text.Spanned dest, int dstart, int dend) {
                    // Checks each inserted chunk as a whole, so pasting "ab-1" discards all four
                    // characters rather than only the hyphen.
                    if (source.toString().matches("^[0-9a-zA-Z]+$")) {
                        return source;
                    }
                    return "";
                }
            }});
        }
        if (null != unit_text) {
            unit_text.setText(item.option);
        }
        Map<String, String> option = new HashMap<String, String>();
        option.put("type", "0.7");
        option.put("dialog_position", "top");
        option.put("keyboard_appear", "dialog_edittext");

        g_dialog = new A_DialogAlert(getActivity());
        g_dialog.dialog_message(getActivity(),item.title, inflatedView,
                getString(R.string.dialog_yes), getString(R.string.dialog_no),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int item_no = Integer.parseInt((String) inflatedView.getTag());

                        String set_value = edit_text.getText().toString().trim();
                        // Runs for every field, the nickname included, so min_val and max_val must
                        // parse as floats or the handler throws.
                        float min = Float.parseFloat(item.min_val);
                        float max = Float.parseFloat(item.max_val);
                        if(item_no>0) {
                            float entered;
                            try {
                                entered = Float.parseFloat(set_value);
                            } catch (NumberFormatException e) {
                                // NaN fails both comparisons below, so text that is not a number
                                // is rejected like a value out of range.
                                entered = Float.NaN;
                            }
                            // Range check for height and tare only. Example: with min 100 and max
                            // 250, input "99.5" leaves the dialog open with the range message, and
                            // "170" passes.
                            if (!(entered >= min && entered <= max)) {
                                if (null != alert_text) {
                                    alert_text.setText(item.title + "を" + item.min_val + "〜" + item.max_val + "の範囲で入力してください");
                                }
                                return;
                            }
                        }
                        // Dismissed only after validation, so a rejected value keeps the dialog
                        // open for another try.
                        g_dialog.dismiss();
                        switch (item_no){
                            case 0:
                                selected_info.setNickname(set_value);
                                break;
                            case 1:
                                float height_f = Float.parseFloat(""+set_value);
                                // Locale.US keeps a dot as the decimal separator: "170" is stored
                                // as "170.0", and a tare of "1.5" becomes "1.50".
                                selected_info.setHeight(String.format(Locale.US, "%.1f", height_f));
                                break;
                            case 2:
                                float tare_f = Float.parseFloat(""+set_value);
                                selected_info.setTare(String.format(Locale.US, "%.2f", tare_f));
                                break;
                        }
                        set_user_data();
                    }
                },null,option);
    }

    /**
     * Seeds the picker from the row's current value, then turns the confirmed date into a Date at
     * midnight UTC.
     */
    private void birthday_dialog(final TANITA_Item item){
        final View inflatedView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_calendar_edit, null);

        Map<String, String> option = new HashMap<String, String>();
        option.put("type", "0.8");
        option.put("message_text_align", "center");

        DatePicker datePicker = (DatePicker) inflatedView.findViewById(R.id.datePicker);

        String set_val = item.value;
        // Expects "year/month/day" with three numeric parts. Example: "1990/04/15" gives g_year
        // 1990, g_month 3 (DatePicker months are 0-based) and g_day 15.
        String[]dates = set_val.split("/");
        g_year = Integer.parseInt(dates[0]);
        g_month = Integer.parseInt(dates[1])-1;
        g_day = Integer.parseInt(dates[2]);

        datePicker.init(g_year, g_month, g_day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                g_year = year;
                g_month = monthOfYear;
                g_day = dayOfMonth;
            }
        });
        g_dialog = new A_DialogAlert(getActivity());
        g_dialog.dialog_message(getActivity(),item.title, inflatedView,
                getString(R.string.dialog_yes), getString(R.string.dialog_no),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        g_dialog.dismiss();
                        try {
                            java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
                            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                            // Adds 1 back to the month. Example: 1990, 3, 15 becomes "1990/04/15
                            // 00:00:00.000", which is parsed as UTC.
                            String date_str = String.format("%04d/%02d/%02d 00:00:00.000",g_year,(g_month+1),g_day);
                            Date date = sdf.parse(date_str);
                            MyLog.show(this, "birth" + date_str);
                            selected_info.setDateOfBirth(date);
                            set_user_data();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                },null,option);
    }

    /**
     * Stores the list index, so 0 is 男性 and 1 is 女性, matching the labels in onGetUserInfomation.
     */
    private void gender_dialog(final TANITA_Item item){
        final  String []gender_items = {"男性","女性"};

        Map<String, String> option = new HashMap<String, String>();
        option.put("type", "0.5");
        option.put("message_text_align", "center");

       g_dialog = new A_DialogAlert(getActivity());
        g_dialog.dialog_message(getActivity(),item.title, gender_items,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                        g_dialog.dismiss();
                        selected_info.setGender(which);
                        set_user_data();
                    }
                },option);
    }
    /**
     * Stores index 0 for 標準 and 1 for アスリート as the figure value.
     */
    private void figure_dialog(final TANITA_Item item){

        final  String []figure_items = {"標準","アスリート"};
        Map<String, String> option = new HashMap<String, String>();
        option.put("type", "0.5");
        option.put("message_text_align", "center");
        g_dialog = new A_DialogAlert(getActivity());
        g_dialog.dialog_message(getActivity(),item.title, figure_items,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                        g_dialog.dismiss();
                        selected_info.setFigure(which);
                        set_user_data();
                    }
                },option);
    }
    /**
     * Stores the area as an index 0 to 4 into area_items.
     */
    private void area_dialog(final TANITA_Item item){

        final  String []area_items = {"北海道","東北","本州（東北除く）＋四国","九州","沖縄"};

        Map<String, String> option = new HashMap<String, String>();
        option.put("type", "0.7");
        option.put("message_text_align", "center");
        g_dialog = new A_DialogAlert(getActivity());
        g_dialog.dialog_message(getActivity(), item.title, area_items,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                        g_dialog.dismiss();
                        selected_info.setArea(which);
                        set_user_data();
                    }
                },option);
    }

    /**
     * Disables next until the flow moves on, stamps the profile with the current time and asks the
     * activity to write it to selected_user_index.
     */
    private void save_user_data(){
        Button next_button = (Button) myView.findViewById(R.id.next_button);
        next_button.setEnabled(false);
        selected_info.setDate(new Date());
        mListener.onClickSaveUserInformation(selected_info,selected_user_index);
    }


    /**
     * Slot loading chains four requests. Each slot stored asks for the next (for example no 1 asks
     * for 2), and slot 3 ends the chain in onGetUserInfomation.
     */
    @Override
    public void update_user_list(TNTUserInformation userInformation,int no) {
        mUserInfoList.put("" + no, userInformation);
        if(no<3){
            mListener.onClickSelectUserNo(no+1);
        }
        else {
            onGetUserInfomation();
        }
    }

    /**
     * Moves from 4 to 5, which makes position_work request the UUID save.
     */
    @Override
    public void save_user_data_complete() {
        MyLog.show(this, "save_user_data_complete");
        position++;
        position_work();
    }



    private void save_uuid(){
        mListener.onClickSaveUUID();
    }



    /**
     * Sets the profile flag to "0", then moves from 5 to 6, which starts the measurement.
     */
    @Override
    public void complete_save_uuid() {
        MyLog.show(this, "complete_save_uuid");
        A_NenshoUtil.save_profile(getActivity(), "body_composition_monitor_flg", "0");
        position++;
        position_work();

    }
    private void mesure_weight(){
        MyLog.show(this, "mesure_weight");
        mListener.onClickStartMeasurement();
    }

    /**
     * The measurement has ended on the device; asking for the record count leads to
     * setMeasurementCount.
     */
    @Override
    public void mesure_finished(){
        mListener.onClickGetMeasurementCount();
    }


    /**
     * Fetches records from index info_count down to 1. Example: a count of 3 requests 3, 2 and
     * then 1, and only the record returned for index 1 is shown before disconnecting.
     */
    @Override
    public void showMeasurementInfo(TNTMeasurementInformation information) {
        info_count--;
        if(info_count>0) {
            mListener.onClickGetMeasurementInfo(info_count);
        }
        else{
            show_mesure_info(information);
            mListener.onClickDisconnect();
        }
    }

    /**
     * A count of 0 means nothing to show, so the wizard disconnects and leaves.
     */
    @Override
    public void setMeasurementCount(int count) {
        MyLog.show(this, "aCount"+count);
        info_count =count;
        if(info_count>0) {
            mListener.onClickGetMeasurementInfo(info_count);
        }
        else{
            mListener.onClickDisconnect();

            mListener.return_title();
        }

    }

    /**
     * Shows the record, saves it, then runs case 7 and raises position to 8.
     */
    private void show_mesure_info(TNTMeasurementInformation information){
        MyLog.show(this, "show_mesure_info");

        ListView list_view = (ListView) myView.findViewById(R.id.list_view);

        measure_list = TANITA_Data.getMeasure_ITEMS(information);
        adapter = new TANITA_ItemAdapter(getActivity(), 0, measure_list);
        list_view.setAdapter(adapter);

        save_measure_data();
        position++;
        // Position becomes 7 for the completion screen, and the increment after it leaves 8, so
        // the disconnect requested by showMeasurementInfo does not match the reset cases.
        position_work();
        position++;
    }


    /**
     * A fresh connection drops any earlier slots, resets the stored selection to 0 and starts the
     * four-slot read at slot 0.
     */
    @Override
    public void onPeripheralConnected() {
        mUserInfoList.clear();
        A_Data.saveIntData(getActivity(), "tanita_user_select", 0);
        mListener.onClickSelectUserNo(0);
    }

    @Override
    public void onPeripheralConnecting() {

    }


    /**
     * Only steps 3, 4 and 6 (slot picker, profile input and saving, measurement) reset to the
     * first screen. Step 99 left by cancel_connecting and steps 7 and 8 after a measurement are
     * left unchanged.
     */
    @Override
    public void onPeripheralDisConnected() {
        if (position == 3) {

                position = 99;
                position_work();
        }
        if (position == 4) {
            position = 99;
            position_work();
        }
        if (position == 6) {
            position = 99;
            position_work();
        }

    }


    private void resetAllTargetButton() {
    }

    /**
     * Only on the battery screen (position 0) does state 2 send the user back to the title.
     */
    public void onTNTBLEManagerStateUpdated(int state) {
        MyLog.show(this, "kitayo state" + state+"  position"+position);
        if(state == 2&&position ==0) {
            mListener.return_title();
        }
    }

    private void progress_switch(boolean aBool){
        progress_switch(aBool,null);
    }

    /**
     * Shows or hides the progress indicator and sets its caption; the one-argument form passes
     * null as the caption.
     */
    private void progress_switch(boolean aBool,String str){
        View progress_image = myView.findViewById(R.id.progress);
        TextView progress_text = (TextView) myView.findViewById(R.id.progress_title);
        progress_text.setText(str);
        if(aBool){
            progress_image.setVisibility(View.VISIBLE);
        }
        else{
            progress_image.setVisibility(View.INVISIBLE);
        }
    }


    private void log(final String message)
    {
        log(message, true);
    }

    /**
     * The flag is ignored; every message is written at debug level under the same tag as TAG.
     */
    private synchronized void log(final String message, final boolean flag)
    {
        Log.d("TNTBLESample2", message);
    }

    /**
     * Setting 99 without calling position_work keeps a later disconnect callback from redrawing
     * the wizard.
     */
    @Override
    public void cancel_connecting() {
        mListener.onClickCancelConnect();
        position=99;
        mListener.return_title();
    }
    /**
     * Saves each non-"Judgement" row. The latest value goes to preferences whatever it is, and
     * rows whose values parse as numbers are also written to the traning_timestamp table, grouped
     * by today's yyyyMMdd in the default time zone.
     */
    private void save_measure_data() {
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyyMMdd");
        sdf.setTimeZone(TimeZone.getDefault());
        Calendar now = Calendar.getInstance();
        sdf.format(now.getTime());
        String time = sdf.format(now.getTime());
        MyLog.show(this, "time:" + time);
        for (TANITA_Item itm : measure_list) {
            if (!itm.key.endsWith("Judgement")) {
                // itm.code is read as hexadecimal. Example: code "1A" gives 26, which becomes
                // traning_mode.
                int i = Integer.decode("0x"+itm.code);
                // The date, six zeros and the decimal code. Example: code "1A" gives
                // yyyyMMdd000000 followed by 26.
                String timestamp = time + "000000" + i;
                A_Data.saveStringData(getActivity(), "tanita_latest_measure_value_" + itm.key, itm.value);
                // Text values such as those for judgement-like rows stay in preferences only and
                // never reach the SQL below.
                if (!is_number(itm.value)) {
                    continue;
                }

                // Columns in order: time_group, timestamp, traning_mode, traning_time 0,
                // traning_count 0 and traning_cal set to the value. The values are written into
                // the SQL text unquoted.
                String sql_val = time + "," + timestamp + "," + i + "," + 0 + "," + 0 + "," + itm.value;
                String sql = "insert or replace into " + "traning_timestamp" + "(time_group,timestamp,traning_mode,traning_time,traning_count,traning_cal) values(" + sql_val + ");";
                MyLog.show(this, "tanita_latest_measure_value_" + itm.key + "  " + itm.value);
                A_NenshoUtil.save_traning_timestamp(getActivity(), timestamp, sql_val);
                A_DB.execute_sql(getActivity(), sql);

            }
        }
    }

    /**
     * True when Double.parseDouble accepts the text. Example: "65.3" gives true, while "--" and
     * null give false.
     */
    private static boolean is_number(String s) {
        if (s == null) {
            return false;
        }
        try {
            Double.parseDouble(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
