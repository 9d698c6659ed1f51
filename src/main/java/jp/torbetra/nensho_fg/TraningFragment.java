/*
 * Shows the training-mode menu. On each resume it sets the header title and icon, and it wires a
 * back button and three numbered mode buttons. A mode button's numeric tag picks the action: open
 * the settings screen for g_select_cateogry through the host TitleActivity, start training
 * directly, or push the costume screen on top. The host activity is captured in onCreateView, and
 * view_did_load looks views up through my_view, so onCreateView must have run before onResume.
 */
package jp.torbetra.nensho_fg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class TraningFragment extends Fragment {

    private View my_view              = null;
    /**
     * Category handed to the host's replace_setting_fragment when button 0 is tapped; nothing in
     * this class changes it from its initial 0.
     */
    public int   g_select_cateogry    = 0; //選択カテゴリ

    /**
     * Host activity, cast once in onCreateView; attaching this fragment to any activity that is
     * not a TitleActivity makes that cast throw ClassCastException.
     */
    private TitleActivity context= null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        this.context = (TitleActivity)getActivity();

        my_view = inflater.inflate(R.layout.traning_mode_layout, container, false);
        return my_view;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        MyLog.show(this, "onRsume");
        // Runs on every resume, not only the first, so the title, listeners and icon are set again
        // each time the fragment returns to the foreground.
        view_did_load();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop(){
        super.onStop();
    }


    private void view_did_load(){
        ((TextView)my_view.findViewById(R.id.menu_bar_title)).setText(R.string.traning_mode_title);
        ((Button)my_view.findViewById(R.id.HomeReturn)).setOnClickListener(
                new Button.OnClickListener(){
                    public void onClick(View v) {
                        // Returns to whatever screen lies below this one on the fragment back
                        // stack.
                        getFragmentManager().popBackStack();
                    }
                }
        );

        button_enabled(true);
        set_icon(); //アイコンセット
    }

    //アイコンセット
    public void set_icon(){
        // The icon is found through a chain of lookups. The selected training type (stored as a
        // string, default "0") picks a total_index from addon_1 ordered by order_index. That
        // number is the default for the saved costume_type_<type> choice, and the chosen costume's
        // icon column names a drawable. For example, with type 2 and no saved costume, the
        // total_index returned for traning_type = 2 decides the icon.
        String str = A_Data.loadStringData(getActivity(), "selected_traning", "0");
        // The type string becomes part of the where clause text, and the returned value must be a
        // numeric string, otherwise parseInt throws NumberFormatException.
        int order_index = Integer.parseInt( A_DB.return_sql_result(getActivity(), "addon_1", "total_index", "traning_type = "+str+" order by order_index "));
        int costume_index = A_Data.loadIntData(getActivity(), "costume_type_"+str, order_index);
        String icon_str = A_DB.return_sql_result(getActivity(), "addon_1", "icon", "total_index = " + costume_index);
        ImageView image = (ImageView)my_view.findViewById(R.id.header_icon);
        // getIdentifier resolves the drawable by name at run time and returns 0 when no drawable
        // has that name.
        int icon_res_id = getResources().getIdentifier(icon_str, "drawable", getActivity().getPackageName());
        image.setImageResource(icon_res_id);
        image.setVisibility(View.VISIBLE);
    }



    /**
     * With flag true, each of the three buttons gets a listener that reads its tag; with false,
     * the listeners are removed so taps are ignored.
     */
    public void button_enabled(boolean flag){
        int button_ids[] = {
            R.id.traning_mode_button_0,
            R.id.traning_mode_button_1,
            R.id.traning_mode_button_2
        };
        for(int i = 0; button_ids.length > i; i++){
            Button button = (Button)my_view.findViewById(button_ids[i]);
            if(flag){
                button.setOnClickListener(
                    new Button.OnClickListener(){
                        public void onClick(View v) {
                            // The tag must be a numeric string, and only 0, 1 and 2 do anything in
                            // tarning_mode_click; a button without a tag makes getTag return null
                            // and toString throw.
                            int tag = Integer.parseInt(v.getTag().toString());
                            TraningFragment.this.tarning_mode_click(tag);
                        }
                    }
                );
            } else {
                button.setOnClickListener(null);
            }
        }
    }



    private void tarning_mode_click(int tag){
        switch(tag){
            case 0:
                // カテゴリーの選択
                MyLog.show(this,"g_select_cateogry"+g_select_cateogry);
                // A click handler already runs on the UI thread, and runOnUiThread then runs the
                // replacement at once rather than queuing it.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //Interact with UI.
                        context.replace_setting_fragment(g_select_cateogry);
                    }
                });
            break;

            case 1:
                // Starts training straight from the menu with argument 1, whereas the settings
                // screen's start button passes 0.
                context.traning_start(1);
            break;

            case 2:
                //コスチューム選択に移行
                click_traning_costume();

            break;
        }
    }

    private void click_traning_chara(){
        FragmentManager manager = getFragmentManager();
        TraningCharaFragment next_fragment = new TraningCharaFragment();
        manager.beginTransaction()
            .setCustomAnimations(R.anim.fade_in,R.anim.fade_out,R.anim.fade_in,R.anim.fade_out) //アニメーション　入場、退場、復帰、脱出
            .addToBackStack(null)
            .add(android.R.id.content, next_fragment, "traning_chara_fragment")     //新しく呼び出すfragmentをcontentViewに追加します。
            .commit();
        
    }

    //コスチューム選択画面を開く
    private void click_traning_costume(){
        // The costume screen is added over android.R.id.content instead of replacing this
        // fragment. The transaction goes on the back stack, so a pop removes it and uncovers this
        // menu again.
        FragmentManager manager = getFragmentManager();
        TraningCostumeFragment next_fragment = new TraningCostumeFragment();
        manager.beginTransaction()
            .setCustomAnimations(R.anim.fade_in,R.anim.fade_out,R.anim.fade_in,R.anim.fade_out) //アニメーション　入場、退場、復帰、脱出
            .addToBackStack(null)
            .add(android.R.id.content, next_fragment, "traning_costume_fragment")     //新しく呼び出すfragmentをcontentViewに追加します。
            .commit();
        
    }

}
