/*
 * Shows the episodes of one category as a list and, when a playable row is tapped, a dialog that
 * either offers to start the episode or says how many points are still needed. Each onResume wires
 * the header and calls makelistView, which sets up the ListView; readListItem then fills it from
 * the episode table through EpisodeItemAdapter. A tap goes to showAlert, which reads the episode's
 * point cost and the point_system value for its category and saves its new flag. On OK it hands
 * off to check_voice_purchase and nensho_start, which calls into the hosting TitleActivity.
 */
package jp.torbetra.nensho_fg;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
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

public class EpisodeFragment extends Fragment {
    /**
     * Holds the dialog currently shown so its button listeners can dismiss it; showAlert and
     * check_voice_purchase each replace it with a new instance.
     */
    private A_DialogAlert g_dialog;
    private View my_view;
    /**
     * Public so the caller can choose the category; nothing here changes it, so category 0 is
     * listed unless it is set before onResume.
     */
    public int g_select_cateogry = 0;
    /**
     * Assigned in onCreateView and used for the adapter, for inflating the dialog body and for the
     * shop jump.
     */
    private TitleActivity context = null;
    private ListView listView = null;
    /**
     * Set in onAttach and used only by nensho_start.
     */
    private Activity mActivity = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the hosting activity to be a TitleActivity; any other host throws
        // ClassCastException here.
        context = (TitleActivity)getActivity();
        my_view = inflater.inflate(R.layout.episode_layout, container, false);

        return my_view;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt on every resume, so changes made elsewhere to the episode table show
        // up when the user returns.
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

    private void view_did_load() {
        TextView item = (TextView)my_view.findViewById(R.id.menu_bar_title);
        item.setText(R.string.episode_title);
        Button home_button = (Button)my_view.findViewById(R.id.HomeReturn);
        home_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Pops this fragment off the back stack, returning to whatever screen lies below
            	// it.
            	getFragmentManager().popBackStack();
            }
        });
        makelistView();
    }

    public void makelistView() {  // 専用のリストビューを作成する
        listView = (ListView) my_view.findViewById(R.id.episode_view);
        // Turning off the scrolling cache and using a transparent cache hint stop rows being
        // painted over with a solid colour while scrolling.
        listView.setScrollingCacheEnabled(false);
        listView.setCacheColorHint(0x00000000);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setClickable(true);
        listView.setFocusable(true);
        listView.setFocusableInTouchMode(false);
        listView.setSoundEffectsEnabled(false);
        listView.setItemsCanFocus(false);
        listView.setLongClickable(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() { // リストをタッチしたときの処理
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
                EpisodeItem item = (EpisodeItem) listView.getItemAtPosition(position);
                // Rows whose play_ok is false ignore taps; the adapter shows them as ???? anyway.
                if (item.play_ok == true) {
                    showAlert(item, position, v);
                }
            }
        });
        readListItem(g_select_cateogry);
    }
    /**
     * Queries title, description, total_index, enabled, clear and new for the given category and
     * builds one EpisodeItem per row in cursor order. The getInt and getString indexes below
     * follow that projection order. The parameter shadows the field of the same name.
     */
    public void readListItem(int g_select_cateogry) {  // エピソードDBからデータを読み込む
        List<EpisodeItem> items = new ArrayList<EpisodeItem>();
        SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
        Log.v("Comment","category:" + g_select_cateogry);
        Cursor c = db.query(
        		"episode",      // テーブル名
                 new String[] { getString(R.string.tb_title), getString(R.string.tb_descriptions), "total_index", "enabled", "clear", "new"},
                "category = " + g_select_cateogry,   // 条件
                null,   // 条件へのデータ引数
                null,   // グループキー
                null,   // グループ条件
                null    // ソート方法
        );
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            EpisodeItem item = new EpisodeItem();
            item.key_img = false;
            // A new value of 0 marks an unseen episode and shows the NEW badge; showAlert later
            // saves -1, which hides it.
            if (c.getInt(5) == 0) {
                item.new_img = true;
            } else {
                item.new_img = false;
            }
            item.title = c.getString(0);
            item.episode = c.getString(1);
            item.no = c.getInt(2);
            // An episode with total_index 0 never shows the badge, whatever its new column holds.
            if (item.no == 0) {
                item.new_img = false;
            }
            // The enabled column is compared as text; only exactly "0" makes the row playable, and
            // any other value leaves it locked.
            if(c.getString(3).equals("0")) {
                item.play_ok = true;
            }else{
                item.play_ok = false;
            }
            items.add(item);  // エピソード項目
        }
        // The items hold plain values, so the cursor and database can be closed before the adapter
        // is built.
        c.close();
        db.close();
        EpisodeItemAdapter adapter = new EpisodeItemAdapter(context, 0, items);
        listView.setAdapter(adapter);
    }
    /**
     * Decides what the dialog offers. point is the episode's own cost from the episode table, and
     * need is the point_system value for its category. Starting is offered when need >= point. For
     * example, point 30 and need 10 gives the locked text with 20 remaining.
     */
    public void showAlert(EpisodeItem item, int position, View v) {   // アラートを表示
        String title = item.title;
        String myText = item.episode;
        int item_no = item.no;
        int point = 0;
        int need = 0;

        SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();

        //ボイスパックをベースしていたら、ベースのカテゴリーの必要ポイントを取得する
        Cursor cc = db.query(
                "episode",      // テーブル名
                new String[]{"category", "point"},
                "total_index = "+item_no,   // 条件
                null,   // 条件へのデータ引数
                null,   // グループキー
                null,   // グループ条件
                null    // ソート方法
        );

        int category = 0;
        cc.moveToFirst();
        // If no episode row has this total_index, category and point stay 0, and point_system is
        // looked up for category 0.
        if (!cc.isAfterLast()) {
            category = cc.getInt(0);
            point = cc.getInt(1);
            // Category 1 is folded into category 0, so both use the same point_system row.
            if(category==1){
                category = 0;//基本カテゴリ
            }
        }

        Cursor c = db.query(
                "point_system",      // テーブル名
                new String[] { "point" },
                "point_system = "+category,   // 条件
                null,   // 条件へのデータ引数
                null,   // グループキー
                null,   // グループ条件
                null    // ソート方法
        );
        c.moveToFirst();
        if (!c.isAfterLast()) {
            need = c.getInt(0);
        }
        // For episode 1, when the category's value is below 1, the description is replaced by the
        // first_guide text.
        if(item_no == 1 && need < 1){
            myText = getString(R.string.first_guide).replace("#n", "\n");
        }
        item.new_img = false;
        // Re-binds the tapped row's own view through the adapter, so the badge cleared on the line
        // above disappears at once without rebuilding the list.
        listView.getAdapter().getView(position, v, listView);
        ViewGroup viewGroup = (ViewGroup)my_view.findViewById(R.id.episode_aleart_layout);
        // When episode_aleart_layout exists, inflate attaches the dialog layout to it and returns
        // that group, so the findViewById calls below search inside it.
        View dialogView = context.getLayoutInflater().inflate(R.layout.episode_alert, viewGroup);
        TextView message = (TextView) dialogView.findViewById(R.id.episode_message);
        TextView appendix1 = (TextView) dialogView.findViewById(R.id.episode_appendix1);
        TextView appendix2 = (TextView) dialogView.findViewById(R.id.episode_appendix2);

        // Turns #n markers in the description into line breaks.
        myText = myText.replace("#n","\n");

        cc.close();
        c.close();
        db.close();


        Log.v("Comment","item_no" + item.no);

        // Display options passed through to A_DialogAlert, which interprets them.
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "1.25");//通常表示
        map.put("message_text_align","center");
        // A final copy, so the anonymous OK listener can capture the episode number.
        final int item_no2 = item.no;

        // The episode is affordable: OK and No buttons are shown, and OK goes on to the purchase
        // check.
        if(need >= point) {
            message.setText(myText);
            appendix1.setText("");
            appendix2.setText("");
            g_dialog = new A_DialogAlert(getActivity());
            g_dialog.dialog_message(getActivity(), title, dialogView, getString(R.string.ok), getString(R.string.no),
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            g_dialog.dismiss();
                            check_voice_purchase(item_no2);
                        }
                    }, null, map);
        }else{
            // Locked episodes numbered 1000 to 1059 get a fixed not-yet-released message and only
            // an OK button.
            if(item_no >= 1000 && item_no <= 1059) {
                message.setText(myText);
                appendix1.setText("\n新しいエピソードはまだ解放されていません。");
                appendix2.setText("");
                g_dialog = new A_DialogAlert(getActivity());
                g_dialog.dialog_message(getActivity(), title, dialogView, getString(R.string.ok), null, null, null, map);
            }else {
                message.setText(myText);
                appendix1.setText(getText(R.string.episode_start));
                // Shows the shortfall as point minus need; for example, point 50 and need 20 shows
                // 30.
                appendix2.setText(getText(R.string.episode_ato).toString() + (point - need) + getText(R.string.episode_point).toString());
                g_dialog = new A_DialogAlert(getActivity());
                g_dialog.dialog_message(getActivity(), title, dialogView, getString(R.string.ok), null, null, null, map);
            }
        }
        // Runs on every branch, so viewing a locked episode also stores -1 in its new column;
        // readListItem shows the badge only for 0.
        A_NenshoUtil.save_episode(context, "new", ""+item_no, "-1");
        A_NenshoUtil.update_episode(context, ""+item_no);

    }
    /**
     * Episodes numbered 1000 and above start at once. Lower ones start at once only when
     * A_NenshoUtil.check_voice_purchase returns true. Otherwise a confirmation appears: its first
     * listener starts the episode anyway and its second goes to the shop.
     */
    private void check_voice_purchase(int item_no){
        if(item_no >= 1000){
            //1000番以降は即開始
            nensho_start(item_no);
        }else {
            if (A_NenshoUtil.check_voice_purchase(item_no)) {
                //一旦ロックをチェックし、それ以外のロックの場合はテキストデータから購入を判断して商品画面に飛ばす
                nensho_start(item_no);
            } else {
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", "0.7");
                map.put("message_text_align", "left");

                g_dialog = new A_DialogAlert(getActivity());
                g_dialog.dialog_message(getActivity(), getString(R.string.dialog_kakunin), getString(R.string.voice_addon_alert), getString(R.string.ok), getString(R.string.extracontent), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        g_dialog.dismiss();
                        nensho_start(item_no);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        g_dialog.dismiss();
                        goto_addon();
                    }
                }, map);
            }
        }
    }
    private void goto_addon() {  //ショップへのジャンプ

        context.shop_select_button();
    }
    /**
     * Disables the list first, so a second tap cannot start another episode during the hand-off.
     * The cast requires mActivity to be a TitleActivity.
     */
    public void nensho_start(int item_no) {
        listView.setClickable(false);
        listView.setEnabled(false);
        ((TitleActivity) mActivity).nensho_start(item_no);
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept separately from context because nensho_start reads this field, not the one set in
        // onCreateView.
        mActivity = activity;
    }

}
