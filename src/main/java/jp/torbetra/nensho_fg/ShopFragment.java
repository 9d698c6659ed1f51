/*
 * Lists the add-ons of one category and lets the user buy each one with an in-app purchase or
 * exchange it for medals. ShopCategoryFragment sets g_select_cateogry and g_select_buy before the
 * fragment is shown. Each onResume then reads the matching addon_N table into list and binds it to
 * a ShopItemAdapter. Row buttons call purchase_listener, which either passes the purchase code to
 * TitleActivity.on_app_purchase or runs the medal exchange dialogs. After a medal exchange, or a
 * "refresh" command on the "shop_fragment" action, each item's purchased flag is read again from
 * the database and the list is redrawn.
 */
package jp.torbetra.nensho_fg;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopFragment extends Fragment {
    private View my_view;


	private A_DialogAlert g_dialog;


    /**
     * Used as the N in the addon_N table name; category 1 is split into four training-type
     * sections, and any other value is read as one flat list.
     */
    public int g_select_cateogry = 0;//0,ボイス　1,コスチューム
    /**
     * true shows real purchases with store prices; false is medal exchange, which also requires a
     * non-null coin column and shows the medal balance.
     */
    public boolean g_select_buy = true;//payment_buy_flag

    private TitleActivity context = null;
	private ListView listView = null;

    /**
     * Shared by readListItem, which refills it, and refresh, which updates each item's purchased
     * flag in place; the adapter is built over this same list.
     */
    List<EpisodeItem> list = new ArrayList<EpisodeItem>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        context = (TitleActivity)getActivity();

        //ビュー作成
        my_view = inflater.inflate(R.layout.shop_layout, container, false);

        return my_view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Active only between onResume and onPause, so refresh runs only after view_did_load has
        // set up listView and its adapter.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mCommandRecivier, new IntentFilter("shop_fragment"));
        view_did_load();

    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mCommandRecivier);
    }

    @Override
    public void onStop() {
        super.onStop();
    }



    private Activity mActivity=null;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity=activity;
    }

    private void view_did_load(){

        //HOMEへ戻る
        Button  btn_return = (Button)my_view.findViewById(R.id.HomeReturn);
        btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Before popping, a "refresh" command is sent to the "episode_category_fragment"
                // action.
                Intent intent = new Intent( "episode_category_fragment" );
                intent.putExtra("command","refresh");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                getFragmentManager().popBackStack();
            }
        });


        if(!g_select_buy){
            // The medal balance is stored as a string profile value that defaults to "0"; parseInt
            // throws if the value is not a decimal integer.
            String medal = A_NenshoUtil.load_profile(context, "medal", "0");
            int medal_base_int = Integer.parseInt(medal);
            TextView textViewUpdateTitle = (TextView) my_view.findViewById(R.id.menu_bar_right);
            String title = medal_base_int+getString(R.string.medal_count);
            textViewUpdateTitle.setText(title);
            textViewUpdateTitle.setVisibility(TextView.VISIBLE);
        }


        makelistView();
    }

    //リストビューの作成
    public void makelistView(){

        listView =  (ListView) my_view.findViewById(R.id.shop_category_view);

        listView.setScrollingCacheEnabled(false);   //ちらつき防止
        listView.setCacheColorHint(0);              //背景色をクリアー

        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setClickable(true);
        listView.setFocusable(true);
        listView.setFocusableInTouchMode(true);

        listView.setSoundEffectsEnabled(false);
        listView.setItemsCanFocus(true);

        readListItem(g_select_cateogry);
    }

    //リストビューの中
    private void readListItem(final int g_cateogry){

        /*DB作成 */
        SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
        Cursor cursor;

        TextView textViewUpdateTitle = (TextView) my_view.findViewById(R.id.menu_bar_title);

        // Clearing keeps the same list object, so repeated resumes do not duplicate rows.
        list.clear();
        String t = "";

        // 1: コスチューム
        if(g_select_cateogry == 1){

            String[] sub_title = {getString(R.string.situp), getString(R.string.squat), getString(R.string.pushup), getString(R.string.backex)};
            // idx 0 to 3 is matched against traning_type and also indexes sub_title, so the
            // section order follows that array.
            for(int idx=0;idx<4;idx++){

                if(g_select_buy){
                    t = " traning_type = " + idx + " and addon_type==0 and addon_code_android is not null";
                }else{
                    // Medal mode adds coin is not null, so only items with a medal price are
                    // listed.
                    t = " traning_type = " + idx + " and addon_type==0 and addon_code_android is not null and coin is not null ";
                }

                // Each query selects all columns ordered by order_index; the table name is built
                // from the int parameter, which equals g_select_cateogry because makelistView
                // passes that field.
                cursor = db.query("addon_" + g_cateogry, new String[]{"*"}, t, null, null, null, "order_index");

                cursor.moveToFirst();

                //見出し
                {
                    // One header row per section, marked with addon_type 999 so ShopItemAdapter
                    // draws the header layout; it carries no purchase code.
                    EpisodeItem item = new EpisodeItem();
                    item.title = sub_title[idx];
                    item.addon_type = 999;
                    list.add(item);
                }
                while (!cursor.isAfterLast()) {
                    EpisodeItem item = new EpisodeItem();

                    item.listener = purchase_listener;
                    // An enabled value of 0 in the table means the add-on is already owned;
                    // get_purchase_enabled uses the same rule.
                    item.purchased = cursor.getInt(cursor.getColumnIndex("enabled"))==0 ? true: false;
                    item.purchase_code = cursor.getString(cursor.getColumnIndex("addon_code_android"));
                    item.title = cursor.getString(cursor.getColumnIndex(getString(R.string.tb_title)));
                    item.episode = cursor.getString(cursor.getColumnIndex(getString(R.string.tb_description)));
                    item.icon_name = cursor.getString(cursor.getColumnIndex("icon"));
                    item.next = false;
                    // In buy mode coin is -1, which keeps the adapter showing the stored store
                    // price instead of a medal count.
                    item.coin = g_select_buy?-1:cursor.getInt(cursor.getColumnIndex("coin"));
                    item.mode = cursor.getInt(cursor.getColumnIndex("mode"));
                    list.add(item);

                    cursor.moveToNext();
                }
                cursor.close();
            }

            //カテゴリータイトル
            textViewUpdateTitle.setText(R.string.shop_costume_addon_title);

        }else{


            // 0: ボイス
            if(g_select_cateogry == 0){
                // Only category 0 gets a title here; other categories outside 1 keep the title
                // text from the layout.
                textViewUpdateTitle.setText(R.string.shop_voice_addon_title);
            }

            if(g_select_buy){
                t = " addon_type==0 and addon_code_android is not null";
            }else{
                t = " addon_type==0 and addon_code_android is not null and coin is not null ";
            }
            cursor = db.query("addon_" + g_select_cateogry, new String[]{"*"}, t, null, null, null, "order_index");

            cursor.moveToFirst();


            while (!cursor.isAfterLast()) {
                EpisodeItem item = new EpisodeItem();

                item.listener = purchase_listener;
                item.purchased = cursor.getInt(cursor.getColumnIndex("enabled"))==0 ? true: false;
                item.purchase_code = cursor.getString(cursor.getColumnIndex("addon_code_android"));
                item.title = cursor.getString(cursor.getColumnIndex(getString(R.string.tb_title)));
                item.episode = cursor.getString(cursor.getColumnIndex(getString(R.string.tb_description)));
                item.icon_name = cursor.getString(cursor.getColumnIndex("icon"));
                item.next = false;
                item.coin = g_select_buy?-1:cursor.getInt(cursor.getColumnIndex("coin"));
                item.mode = cursor.getInt(cursor.getColumnIndex("mode"));
                list.add(item);

                cursor.moveToNext();
            }
            cursor.close();

        }

        // Closed only after the cursors of whichever branch ran are done.
        db.close();

        ShopItemAdapter adapter = new ShopItemAdapter(context, 0, list);
        listView.setAdapter(adapter);
    }



    /**
     * 購入　クリック
     */
    private View.OnClickListener purchase_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The adapter stores the row's EpisodeItem as the button's tag, which is how the
            // clicked item is found here.
            EpisodeItem item = (EpisodeItem) v.getTag();

            //購入
            purchase(item);
        }
    };



    /**
     * 購入
     */
    private void purchase(final EpisodeItem item){

        // Buy mode asks for confirmation and then passes the add-on's purchase code to
        // TitleActivity; medal mode goes through the balance check instead.
        if(g_select_buy){
            Map<String,String> dlg_options = new HashMap<String,String>();
            dlg_options.put("type", "0.6");
            dlg_options.put("message_text_align","center");

            g_dialog = new A_DialogAlert(getActivity());
            g_dialog.dialog_message(getActivity(), getString(R.string.dialog_kakunin), getString(R.string.addon_purchase_message),
                    getString(R.string.ok),getString(R.string.dl_cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            g_dialog.dismiss();


                            //購入
                            context.on_app_purchase(item.purchase_code);
                        }
                    },null,dlg_options);


        }else{
            medal_purchase(item);
        }
    }
    /**
     * メダル引き換えクリック
     * @param item
     */
    private void medal_purchase(final EpisodeItem item){

        String medal = A_NenshoUtil.load_profile(context, "medal", "0");
        int medal_base_int = Integer.parseInt(medal);
        int medal_purchase_base_int = item.coin;

        // Example: a balance of 20 and a cost of 30 shows the not-enough notice and spends
        // nothing; a balance of 30 or more reaches the exchange confirmation.
        if(medal_base_int < medal_purchase_base_int){

            Map<String,String> dlg_options = new HashMap<String,String>();
            dlg_options.put("type", "0.6");
            dlg_options.put("message_text_align","center");

            g_dialog = new A_DialogAlert(getActivity());
            g_dialog.dialog_message(getActivity(), getString(R.string.attention), getString(R.string.medal_not_enough),
                    getString(R.string.ok),null,null,null,dlg_options);

        }else{

            Map<String,String> dlg_options = new HashMap<String,String>();
            dlg_options.put("type", "0.6");
            dlg_options.put("message_text_align","center");

            g_dialog = new A_DialogAlert(getActivity());
            // The medal cost is inserted into the medal_purchase_title format string.
            g_dialog.dialog_message(getActivity(), getString(R.string.dialog_kakunin), String.format(getString(R.string.medal_purchase_title), medal_purchase_base_int),
                    getString(R.string.medal_exchange),getString(R.string.dl_cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            g_dialog.dismiss();
                            push_medal_accept(item);



                        }
                    },null,dlg_options);
        }


    }
    /**
     * メダル引き換えアクセプト
     */
    private void push_medal_accept(final EpisodeItem item){


        // The balance is read again rather than taken from medal_purchase, so it reflects the
        // stored value at the moment the exchange is accepted.
        String medal = A_NenshoUtil.load_profile(context, "medal", "0");
        int medal_base_int = Integer.parseInt(medal);
        // Example: 50 medals minus a cost of 30 stores 20; a result below zero is clamped to 0.
        medal_base_int -= item.coin;
        if(medal_base_int<0){medal_base_int=0;}

        // The new balance is saved before the add-on is recorded, and both happen before the label
        // and list are redrawn.
        A_NenshoUtil.save_profile(context, "medal", ""+medal_base_int);

        // アドオンコードを保存
        A_NenshoUtil.save_addon_code(context, item.mode,item.purchase_code,"0");

        // アドオンコード保存後
        A_NenshoUtil.update_addon_code(context, item.mode);

        // The right-hand menu label shows the new balance; view_did_load made it visible in medal
        // mode.
        TextView textViewUpdateTitle = (TextView) my_view.findViewById(R.id.menu_bar_right);
        String title = medal_base_int+getString(R.string.medal_count);
        textViewUpdateTitle.setText(title);

        /* *************** */
        // リフレッシュ
        /* *************** */
        refresh();

    }
    /**
     * 復旧
     */
    private void refresh(){


        // Every row, headers included, is checked again against the database; notifyDataSetChanged
        // and invalidateViews then redraw the buttons from the new flags.
        if(list != null){
            for (EpisodeItem item2 : list) {
                item2.purchased = get_purchase_enabled(item2.purchase_code);
            }

            ((ShopItemAdapter)listView.getAdapter()).notifyDataSetChanged();
            listView.invalidateViews();
        }



    }


    /**
     * purchase_codeのアイテクの状態を取得
     * @param purchase_code
     * @return　
     */
    private boolean get_purchase_enabled(String purchase_code){
        // Returns true when any of the tables addon_0 to addon_3 has a row with this code that is
        // addon_type 0, has a non-null code and is owned (enabled 0); the same code is bound to
        // all four placeholders.
        SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
        String t;
        t = "select addon_code_android,mode from addon_0 where addon_code_android is not null and addon_type == 0 and enabled = 0 and addon_code_android =? ";
        t += "union select addon_code_android,mode from addon_1 where addon_code_android is not null and addon_type == 0 and enabled = 0 and addon_code_android =? ";
        t += "union select addon_code_android,mode from addon_2 where addon_code_android is not null and addon_type == 0 and enabled = 0 and addon_code_android =? ";
        t += "union select addon_code_android,mode from addon_3 where addon_code_android is not null and addon_type == 0 and enabled = 0 and addon_code_android =?;";

        // 見出し行など purchase_code が null の場合は "null" として照合する
        String code = String.valueOf(purchase_code);
        Cursor cursor = db.rawQuery(t, new String[]{code, code, code, code});

        cursor.moveToFirst();
        // At least one matching row means the code counts as owned.
        boolean enaled = !cursor.isAfterLast();
        cursor.close();
        db.close();
        return enaled;
    }
    private BroadcastReceiver mCommandRecivier = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            // Only "refresh" is acted on; it reads the purchase state again for the current list.
            if(intent.getStringExtra("command").equals("refresh")){
                refresh();
            }
        }
    };

}
