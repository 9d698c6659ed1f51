/*
 * Shows the shop's category list and sends each choice onward. On every resume it registers a
 * local broadcast receiver, sets the title and back button, and reloads the categories from the
 * addon_category table into a ShopCategoryItemAdapter. Tapping a row opens a ShopFragment on top
 * through the back stack, carrying the chosen category_index and the buy-or-medal flag. The row at
 * position 4 instead asks whether to restore purchases through TitleActivity.init_purchase. A
 * "refresh" command on the "shop_category_fragment" action then shows a restore-success dialog.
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
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopCategoryFragment extends Fragment {
    private View my_view;
    private A_DialogAlert g_dialog;

    private TitleActivity context = null;
    private ListView listView = null;


    /**
     * Passed unchanged to each ShopFragment opened from here; true lists items for in-app
     * purchase, false lists items exchanged for medals.
     */
    public boolean g_select_buy = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Held as TitleActivity because the restore dialog calls init_purchase on it; the hosting
        // activity must be of that type or this cast throws.
        context = (TitleActivity) getActivity();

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
        // Registered in onResume and removed in onPause, so refresh commands are handled only
        // while this screen is in the foreground; the whole view is also rebuilt on every resume.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mCommandRecivier, new IntentFilter("shop_category_fragment"));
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

    private void view_did_load() {

        String title = getString(R.string.shop_category_title);

        TextView textViewUpdateTitle = (TextView) my_view.findViewById(R.id.menu_bar_title);
        textViewUpdateTitle.setText(title);


        //HOMEへ戻る
        Button btn_return = (Button) my_view.findViewById(R.id.HomeReturn);
        btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the top back-stack entry, returning to whatever was shown before this
                // screen.
                getFragmentManager().popBackStack();
            }
        });

        //リスト作成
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


        //ListViewにOnItemClickListenerをセットします
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position 4 is the fifth row; it always opens the restore dialog without reading
                // its item, so the row order from category_order decides which category sits
                // there.
                if(position == 4){
                    restore_purchase();
                }else{
                    EpisodeItem item = (EpisodeItem) listView.getItemAtPosition(position);
                    // total_index holds category_index, which ShopFragment uses as the N in its
                    // addon_N table name.
                    click_cateogry(item.total_index);
                }
            }
        });

        readListItem();
    }

    //リストビューの中
    public void readListItem(){
        List<EpisodeItem> list = new ArrayList<EpisodeItem>();
        /*DB作成 */
        SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
        Cursor cursor;

        // Category names come from the column named by the tb_category string resource; rows with
        // category_index 4 are left out and the rest are sorted by category_order.
        cursor = db.query("addon_category", new String[]{getString(R.string.tb_category),"category_index"}, "category_index <> 4", null, null, null, "category_order");

        // On an empty result moveToFirst leaves the cursor after the last row, so the loop adds
        // nothing and the adapter gets an empty list.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            EpisodeItem item = new EpisodeItem();
            item.title = cursor.getString(cursor.getColumnIndex(getString(R.string.tb_category)));
            // next decides whether ShopCategoryItemAdapter shows the arrow image on this row.
            item.next = (cursor.getInt(cursor.getColumnIndex("category_index")) == 4)?false:true;
            item.total_index = cursor.getInt(cursor.getColumnIndex("category_index"));
            list.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        // Cursor and database are closed before the adapter is built, because the adapter needs
        // only the EpisodeItem list filled above.
        db.close();

        ShopCategoryItemAdapter adapter = new ShopCategoryItemAdapter(context, 0, list);
        listView.setAdapter(adapter);
    }



    /*カテゴリーがクリックされた時*/
    public void click_cateogry(final int g_select_cateogry){

        FragmentManager manager= getFragmentManager();

        ShopFragment nm = new ShopFragment();
        // Both fields are set before commit, so the new fragment has them when its onResume builds
        // its list.
        nm.g_select_cateogry = g_select_cateogry;
        nm.g_select_buy = g_select_buy;

        // add places the shop fragment in android.R.id.content over the current view, and
        // addToBackStack lets its back button's popBackStack undo this transaction.
        manager.beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out) //アニメーション
                .addToBackStack(null) //バックスタックの追加
                .add(android.R.id.content, nm, "shop_fragment")
                .commit();
    }

    /**
     * 復旧
     */
    private void restore_purchase(){

        Map<String,String> dlg_options = new HashMap<String,String>();
        dlg_options.put("type", "0.6");
        dlg_options.put("message_text_align","center");

        g_dialog = new A_DialogAlert(getActivity());
        g_dialog.dialog_message(getActivity(), getString(R.string.restore_purchase), getString(R.string.restore_purchase_message),
                getString(R.string.yes),getString(R.string.no),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        g_dialog.dismiss();

                        // Yes dismisses the dialog and then starts the purchase restore on
                        // TitleActivity; No has no listener.
                        context.init_purchase();


                    }
                },null,dlg_options);

    }
    /**
     * 復旧成功
     */
    private void refresh(){

        // When the stored "amazon" flag is true, no success dialog is shown.
        boolean is_amazon = A_Data.loadBooleanData(context, "amazon");
        if(is_amazon){
            return;
        }


        Map<String,String> dlg_options = new HashMap<String,String>();
        dlg_options.put("type", "0.6");
        dlg_options.put("message_text_align","center");

        g_dialog = new A_DialogAlert(getActivity());
        g_dialog.dialog_message(getActivity(), getString(R.string.restore_purchase), getString(R.string.restore_successful),
                getString(R.string.yes),null,null,null,dlg_options);

    }
    private Activity mActivity=null;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity=activity;
    }
    private BroadcastReceiver mCommandRecivier = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            // Only the "refresh" command does anything; other command values are ignored.
            if (intent.getStringExtra("command").equals("refresh")) {
                refresh();
            }
        }
    };


}
