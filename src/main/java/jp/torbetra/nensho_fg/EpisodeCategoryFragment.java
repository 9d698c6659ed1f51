/*
 * Drives a menu of six episode buttons, each paired with a lock icon, and decides per button
 * whether a tap opens the episode, shows a locked or add-on message, or offers to mark it open. On
 * each resume, view_did_load reads stored flags through A_Data and unlock checks from
 * A_NenshoUtil, then binds one click handler per button. While the fragment is resumed, a local
 * broadcast with command "refresh" re-runs that binding for buttons 3 and 4. A playable tap first
 * checks that the language-specific episode data file exists; if not, it asks to download it
 * through PopDLAlert before pushing an EpisodeFragment. The ads shown depend on the language mode
 * and on the amazon and ad-removal flags.
 */
package jp.torbetra.nensho_fg;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.nend.android.NendAdView;


/**
 * Relies on onAttach setting mActivity before any dialog-building click handler runs, and on
 * onCreateView running before onResume, since view_did_load and the receiver both read my_view.
 */
public class EpisodeCategoryFragment extends Fragment {

    /**
     * The host activity, cast to TitleActivity in onCreateView; a host of any other type throws
     * ClassCastException there. It serves as the Context for stored flags and image sizing.
     */
    private TitleActivity context = null;
    private View my_view;
    /**
     * View ids of the six episode buttons; index i here, in keys and in dl_files all describe the
     * same episode, and that index is the mode passed around the class.
     */
    private final int[] buttons = {R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3,R.id.button_4, R.id.button_5};
    /**
     * Lock icons laid over each button; hiding one only changes the screen, while the persisted
     * unlock lives in the episode_category_open_<i> flag.
     */
    private final int[] keys = {R.id.episode_category_key_0, R.id.episode_category_key_1, R.id.episode_category_key_2, R.id.episode_category_key_3,R.id.episode_category_key_4, R.id.episode_category_key_5};
    /**
     * Suffix of the data file each episode needs, appended to the language head; indices 0, 1 and
     * 5 share the same suffix, and for example index 3 resolves to head + _episode_2.
     */
    private final String[] dl_files = {"_episode_0", "_episode_0", "_episode_1", "_episode_2", "_episode_3", "_episode_0"};
    /**
     * Registered only between onResume and onPause, so a refresh sent while paused is not
     * received; the next onResume rebinds every button anyway.
     */
    private BroadcastReceiver mCommandRecivier = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String command = intent.getStringExtra("command");
            // Only buttons 3 and 4 are rebound, as they are the add-on gated ones; when the add-on
            // check still fails nothing is rebound and the earlier add-on listener stays on the
            // button.
            if (command.equals("refresh")) {
                ImageButton button3 = (ImageButton)my_view.findViewById(buttons[3]);

                ImageView key3 = (ImageView)my_view.findViewById(keys[3]);
                // The lock is hidden before the add-on check, so after a refresh it stays hidden
                // even when the add-on is missing or the story is not cleared.
                key3.setVisibility(View.GONE);
                // The context here is the receiver's parameter, which shadows the fragment field
                // of the same name.
                boolean open3 = A_Data.loadBooleanData(context,"episode_category_open_3",false);
                if(A_NenshoUtil.check_udetate_addon()){
                    if(A_NenshoUtil.check_clear_sory_8()||open3){
                        key3.setVisibility(View.GONE);
                        start_nensho(button3,key3,3);
                    }
                    else{
                        not_clear_alert(button3,key3,3);
                    }
                }

                ImageButton button4 = (ImageButton)my_view.findViewById(buttons[4]);

                ImageView key4 = (ImageView)my_view.findViewById(keys[4]);
                key4.setVisibility(View.GONE);
                boolean open4 = A_Data.loadBooleanData(context,"episode_category_open_4",false);
                if(A_NenshoUtil.check_haikin_addon()){
                    if(A_NenshoUtil.check_clear_sory_8()||open4){
                        key4.setVisibility(View.GONE);
                        start_nensho(button4,key4,4);
                    }
                    else{
                        not_clear_alert(button4,key4,4);
                    }
                }


            }
        }
    };
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored in the field for later steps; view_did_load runs from onResume, after this.
        context = (TitleActivity)getActivity();
        my_view = inflater.inflate(R.layout.episode_category_layout,container,false);

        //レイアウトを入換え用
        int language_mode = Integer.parseInt(A_NenshoUtil.load_profile(context.getApplicationContext(),"language_mode","0"));

        // Only mode 0 reveals s01_item; other modes keep whatever visibility the layout declares.
        if(language_mode==0){
            my_view.findViewById(R.id.s01_item).setVisibility(View.VISIBLE);
        }


        return my_view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public void onResume() {
        super.onResume();

        // Registering here and unregistering in onPause keeps the pair balanced across every
        // resume and pause.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mCommandRecivier, new IntentFilter("episode_category_fragment"));

        // Rebuilding on every resume lets unlock flags, add-on purchases or cleared episodes
        // changed on other screens take effect when the user returns.
        view_did_load();

    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mCommandRecivier);
    }

    @Override
    public void onStop(){
        super.onStop();
    }


    private void view_did_load(){


        ((TextView)my_view.findViewById(R.id.menu_bar_title)).setText(R.string.episode_title);



        Button HomeReturn = (Button)my_view.findViewById(R.id.HomeReturn);
        HomeReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Returns to whatever fragment sits under this one in the back stack.
                getFragmentManager().popBackStack();

            }
        });

        for(int i=0;i<buttons.length;i++){
            ImageButton button = (ImageButton)my_view.findViewById(buttons[i]);
            ImageView key = (ImageView)my_view.findViewById(keys[i]);
            // Sizes each button through A_Util with the fixed arguments 100 and 0.3125f before any
            // listener is bound.
            A_Util.set_image_size(context,button,100,0.3125f);
            // Set by start_episode when the user confirms the not-cleared dialog; a set flag hides
            // the lock up front, but whether a tap plays still depends on the branch below.
            boolean open = A_Data.loadBooleanData(context,"episode_category_open_"+i,false);
            if(open){
                key.setVisibility(View.GONE);
            }
            // With AU_PASSPORT set, each episode unlocks from the stored cleared flag of a
            // specific earlier episode: 1 and 5 on lovelove, 2 on squat, 3 on push_up and 4 on
            // b_e. The open flag is not consulted for playability, and a locked button only shows
            // a fixed message with no way to open it.
            if(A_Data.loadBooleanData(context, "AU_PASSPORT", false)){
                switch(i) {
                    // Episode 0 is always playable in both branches.
                    case 0:
                        key.setVisibility(View.GONE);
                        start_nensho(button,key,i);
                        break;
                    case 1:
                        if(A_Data.loadBooleanData(context,"episode_cleard_lovelove_episode",false)){
                            key.setVisibility(View.GONE);
                            start_nensho(button,key,i);
                        }
                        else{
                            not_clear_alert(button,key,"このエピソードは本編をクリア後、プレイできます。");
                        }
                        break;
                    //スクワット
                    case 2:
                        if(A_Data.loadBooleanData(context,"episode_cleard_squat_episode",false)){
                            key.setVisibility(View.GONE);
                            start_nensho(button,key,i);
                        }
                        else{
                            not_clear_alert(button,key,"このエピソードはラブラブエピソードをクリア後、プレイできます。");
                        }
                        break;
                    //腕立て伏せ
                    case 3:
                        if(A_Data.loadBooleanData(context,"episode_cleard_push_up_episode",false)){
                            key.setVisibility(View.GONE);
                            start_nensho(button,key,i);
                        }
                        else{
                            not_clear_alert(button,key,"このエピソードは美脚（スクワット）エピソードをクリア後、プレイできます。");
                        }
                        break;

                    case 4:
                        if(A_Data.loadBooleanData(context,"episode_cleard_b_e_episode",false)){
                            key.setVisibility(View.GONE);
                            start_nensho(button,key,i);
                        }
                        else{
                            not_clear_alert(button,key,"このエピソードはバストアップ（腕立て伏せ）エピソードをクリア後、プレイできます。");
                        }
                        break;
                    case 5:
                        if(A_Data.loadBooleanData(context,"episode_cleard_lovelove_episode",false)){
                            key.setVisibility(View.GONE);
                            start_nensho(button,key,i);
                        }
                        else{
                            not_clear_alert(button,key,"このエピソードは本編をクリア後、プレイできます。");
                        }
                        break;
                }
            }
            else{
                // Without that flag, unlocking follows check_clear_sory_8, plus the add-on checks
                // for 3 and 4 and the stored open flag for 2, 3 and 4.
                switch(i) {
                    case 0:
                        key.setVisibility(View.GONE);
                        start_nensho(button,key,i);
                        break;
                    case 1:
                        // Episode 1 ignores the open flag and falls back to fukkin_alert, which
                        // only informs.
                        if(A_NenshoUtil.check_clear_sory_8()){
                            key.setVisibility(View.GONE);
                            start_nensho(button,key,i);
                        }
                        else{
                            fukkin_alert(button,key,i);
                        }
                        break;
                    //スクワット
                    case 2:
                        // Here the open flag counts, so once start_episode has saved it the
                        // episode stays playable on later resumes even without the clear.
                        if(A_NenshoUtil.check_clear_sory_8()||open){
                            key.setVisibility(View.GONE);
                            start_nensho(button,key,i);
                        }
                        else{
                            not_clear_alert(button,key,i);
                        }
                        break;
                    //腕立て伏せ
                    case 3:
                        // The add-on check comes first: without the add-on, a tap offers the shop
                        // whatever the clear state is.
                        if(A_NenshoUtil.check_udetate_addon()){
                            if(A_NenshoUtil.check_clear_sory_8()||open){
                                key.setVisibility(View.GONE);
                                start_nensho(button,key,i);
                            }
                            else{
                                not_clear_alert(button,key,i);
                            }
                        }
                        else{
                            alert_udetate_addon(button,key,i);
                        }
                        break;

                    case 4:
                        if(A_NenshoUtil.check_haikin_addon()){
                            if(A_NenshoUtil.check_clear_sory_8()||open){
                                key.setVisibility(View.GONE);
                                start_nensho(button,key,i);
                            }
                            else{
                                not_clear_alert(button,key,i);
                            }
                        }
                        else {
                            alert_haikin_addon(button, key, i);
                        }
                        break;
                    case 5:
                        // As in case 1, only the clear check decides, and the locked message is a
                        // fixed string.
                        if(A_NenshoUtil.check_clear_sory_8()){
                            key.setVisibility(View.GONE);
                            start_nensho(button,key,i);
                        }
                        else{
                            not_clear_alert(button,key,"このエピソードは本編をクリア後、プレイできます。");
                        }
                        break;
                }

            }
        }

        // 言語モードに応じた広告を表示
        if(Integer.parseInt(A_NenshoUtil.load_profile(getActivity(),"language_mode",A_PointSystem.get_language_mode(getActivity())+""))==0){
            // The default for the stored language mode comes from A_PointSystem here, unlike
            // onCreateView, which defaults to "0". Mode 0 shows the nend banners and any other
            // mode the AdMob mix.
            japan_ad();
        }
        else{
            admob();
        }

    }

    /**
     * Shows either admob_0 or nend_3, chosen with equal odds, then always loads admob_1, so two
     * banners appear whenever ads are allowed.
     */
    private void admob(){

        // amazonかどうかの判断と広告削除購入者はリターン
        if(A_Data.loadBooleanData(context,"amazon",false)|| A_NenshoUtil.check_remove_all_ads(context)){
            return;
        }
        Random r = new Random();
        // nextInt(100) yields 0 to 99, so 0 to 49 picks AdMob and 50 to 99 picks nend, an even
        // split.
        int ran = r.nextInt(100);
        if(ran<50){
            AdView admob = (AdView)my_view.findViewById(R.id.admob_0);
            admob.setVisibility(View.VISIBLE);
            AdRequest ad = new AdRequest.Builder().build();
            admob.loadAd(ad);
        }
        else{
            net.nend.android.NendAdView nend = (net.nend.android.NendAdView)my_view.findViewById(R.id.nend_3);
            nend.setVisibility(View.VISIBLE);
        }

        AdView admob = (AdView)my_view.findViewById(R.id.admob_1);
        admob.setVisibility(View.VISIBLE);
        AdRequest ad = new AdRequest.Builder().build();
        admob.loadAd(ad);


    }
    /**
     * Makes the three nend banners visible after the same amazon and ad-removal check as admob; no
     * ad request is built here.
     */
    private void japan_ad(){

        // amazonかどうかの判断と広告削除購入者はリターン
        if(A_Data.loadBooleanData(context,"amazon",false)|| A_NenshoUtil.check_remove_all_ads(context)){
            return;
        }
        net.nend.android.NendAdView nend0 = (net.nend.android.NendAdView)my_view.findViewById(R.id.nend_0);
        net.nend.android.NendAdView nend1 = (net.nend.android.NendAdView)my_view.findViewById(R.id.nend_1);
        net.nend.android.NendAdView nend2 = (net.nend.android.NendAdView)my_view.findViewById(R.id.nend_2);
        nend0.setVisibility(View.VISIBLE);
        nend1.setVisibility(View.VISIBLE);
        nend2.setVisibility(View.VISIBLE);
    }

    /**
     * Binds a tap on button 3 to a dialog offering the extra content; the positive button opens
     * the shop and the cancel button gets no listener. The key and mode parameters are not read.
     */
    private void alert_udetate_addon(final ImageButton button,final ImageView key,final int mode){
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sizes map passes layout hints to A_DialogAlert as strings: a type value and
                // the message alignment.
                Map<String, String> sizes = new HashMap<String, String>();
                sizes.put("type", "0.72");
                sizes.put("message_text_align", "left");
                // The new dialog replaces g_dialog, so onDetach and the inner click handler act on
                // this latest one.
                g_dialog = new A_DialogAlert(mActivity);
                g_dialog.dialog_message(mActivity, getString(R.string.dialog_kakunin), getString(R.string.udetate_addon_alert), getString(R.string.extracontent), getString(R.string.menu_cancel), new View.OnClickListener() {
                    public void onClick(View v) {
                        g_dialog.dismiss();
                        goto_addon();
                    }
                }, null, sizes);
            }
        });
    }
    /**
     * Same as alert_udetate_addon but with the haikin add-on message, and it logs the mode when
     * binding.
     */
    private void alert_haikin_addon(final ImageButton button,final ImageView key,final int mode){
        Log.v("Comment","kitayo"+mode);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> sizes = new HashMap<String, String>();
                sizes.put("type","0.72");
                sizes.put("message_text_align", "left");
                g_dialog = new A_DialogAlert(mActivity);
                g_dialog.dialog_message(mActivity, getString(R.string.dialog_kakunin), getString(R.string.haikin_addon_alert), getString(R.string.extracontent), getString(R.string.menu_cancel), new View.OnClickListener() {
                    public void onClick(View v) {
                        g_dialog.dismiss();

                        goto_addon();
                    }
                }, null, sizes );

            }
        });
    }

    /**
     * Binds the playable action. The episode index comes from the clicked view's tag, not from
     * mode, so each button's tag in the layout must hold its own index as an integer string.
     * Example: a tag of "3" looks up head + _episode_2 and, if that file is stored, opens category
     * 3.
     */
    private void start_nensho(ImageButton button,final ImageView key,int mode){
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final int sel = Integer.parseInt(v.getTag().toString());
                final String dl_file = A_NenshoUtil.get_language_head(getActivity())+dl_files[sel];

                // A missing data file leads to the download prompt; the episode opens only when
                // the file is already stored.
                if(!A_File.check_file_data(getActivity(),dl_file)){
                    show_pop_dl(dl_file);
                }

                else{
                    click_button(sel);
                }


            }
        });
    }

    /**
     * Shows an information dialog with a single OK button and no listener; the lock and stored
     * flags are left untouched.
     */
    private void fukkin_alert(ImageButton button,final ImageView key,final int mode){
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> sizes = new HashMap<String, String>();
                sizes.put("type","0.72");
                sizes.put("message_text_align", "left");
                g_dialog = new A_DialogAlert(mActivity);
                g_dialog.dialog_message(mActivity, getString(R.string.dialog_kakunin), getString(R.string.fukkin_alert), getString(R.string.ok), null, null, null, sizes );

            }
        });

    }

    /**
     * The dialog text depends on mode (2 squat_alert, 3 udetate_alert, anything else
     * haikin_alert). Confirming hides the lock and calls start_episode, which saves the open flag
     * and starts the episode flow at once.
     */
    private void not_clear_alert(ImageButton button,final ImageView key,final int mode){
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> sizes = new HashMap<String, String>();
                sizes.put("type","0.7");
                sizes.put("message_text_align", "left");
                g_dialog = new A_DialogAlert(mActivity);
                g_dialog.dialog_message(mActivity, getString(R.string.dialog_kakunin), (mode==2)?getString(R.string.squat_alert):(mode==3)?getString(R.string.udetate_alert):getString(R.string.haikin_alert), getString(R.string.ok), getString(R.string.dialog_no),

                        new View.OnClickListener() {
                            public void onClick(View v) {
                                g_dialog.dismiss();

                                key.setVisibility(View.GONE);

                                start_episode(mode);


                            }
                        }, null, sizes);

            }
        });
    }

    /**
     * Overload for a fixed message with no unlock path; confirming only dismisses.
     */
    private void not_clear_alert(ImageButton button,final ImageView key,final String message){
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,String> sizes = new HashMap<String,String>();
                sizes.put("type", "0.5");
                sizes.put("message_text_align", "center_vertical");
                g_dialog = new A_DialogAlert(mActivity);
                g_dialog.dialog_message(mActivity, getString(R.string.dialog_kakunin), message, getString(R.string.ok),null,
                        new View.OnClickListener(){
                            public void onClick(View v){
                                g_dialog.dismiss();

                            }
                        }, null,sizes);
            }
        });
    }


    /**
     * Pushes ShopFragment over the root content view with category 3 and buy mode preselected, so
     * back returns here and onResume rebinds the buttons.
     */
    private void goto_addon(){
        FragmentManager fragmentManager = getFragmentManager();
        ShopFragment shopfragment = new ShopFragment();
        shopfragment.g_select_cateogry = 3;
        shopfragment.g_select_buy = true;


        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
                .addToBackStack(null)
                .add(android.R.id.content, shopfragment, "shop_fragment")
                .commit();
    }

    /**
     * Button index 5 goes to EpisodeFragment as category 1000, while indices 0 to 4 pass through
     * unchanged. The fragment is added over android.R.id.content rather than replacing it, and is
     * put on the back stack.
     */
    private void click_button(int mode){
        if(mode==5){
            mode = 1000;
        }
        FragmentManager fragmentManager = getFragmentManager();
        EpisodeFragment fg = new EpisodeFragment();
        fg.g_select_cateogry = mode;
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
                .addToBackStack(null)
                .add(android.R.id.content, fg, "episode_fragment")
                .commit();


    }

    /**
     * Persists the open flag first so the unlock survives later resumes, rebinds the button to
     * start_nensho, then runs the same file check with mode directly instead of a view tag.
     */
    private void start_episode(int mode){
        // For example, mode 3 writes episode_category_open_3, which both view_did_load and the
        // refresh receiver read.
        A_Data.saveBooleanData(context,"episode_category_open_"+mode,true);
        ImageButton button = (ImageButton)my_view.findViewById(buttons[mode]);
        start_nensho(button, (ImageView) my_view.findViewById(keys[mode]),mode);
        final int _mode = mode;
        final String dl_file = A_NenshoUtil.get_language_head(getActivity()) + dl_files[_mode];

        if (!A_File.check_file_data(getActivity(),dl_file)) {
            //追加DLのポップアップを表示
            show_pop_dl(dl_file);
        }else{
            click_button(mode);
        }




    }
    /**
     * Holds only the most recently created dialog and is shared by every alert method; a replaced
     * dialog is no longer referenced here.
     */
    private A_DialogAlert g_dialog;
    /**
     * Asks before downloading; confirming passes the same file name on to pop_dl_fragment, and
     * declining does nothing. It uses getActivity, while the other dialogs use mActivity.
     */
    private void show_pop_dl(final String filename) {
        Map<String, String> sizes = new HashMap<String, String>();
        sizes.put("type", "0.6");
        sizes.put("message_text_align", "center");
        g_dialog = new A_DialogAlert(getActivity());
        g_dialog.dialog_message(getActivity(), getString(R.string.dialog_kakunin), getString(R.string.dlc_download), getString(R.string.ok), getString(R.string.dialog_no),

                new View.OnClickListener() {
                    public void onClick(View v) {
                        g_dialog.dismiss();

                        pop_dl_fragment(filename);
                    }
                }, null, sizes);


    }

    private void pop_dl_fragment(String dl_file) {


        // 通信可否のチェック
        if (((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() == null){
            Toast.makeText(getActivity(), R.string.netrowktrouble, Toast.LENGTH_LONG).show();
            return;
        }
        // Kept in a field so onDetach can dismiss it.
        alert = new PopDLAlert(mActivity);
        alert.dl_file = dl_file;
        alert.show_dialog(mActivity);
    }

    PopDLAlert alert;

    /**
     * Set in onAttach and used as the host for the dialogs built inside click handlers.
     */
    private Activity mActivity = null;

    @Override
    public void onDetach() {
        // Dismissing the download and confirm dialogs here keeps them from outliving the fragment's
        // attachment to its activity.
        if(alert!=null){
            alert.dismiss();
            alert = null;
        }
        if(g_dialog!=null){
            g_dialog.dismiss();
            g_dialog = null;
        }
        super.onDetach();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }





}
