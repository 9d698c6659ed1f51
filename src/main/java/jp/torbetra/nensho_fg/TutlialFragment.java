/*
 * Shows a short picture-and-text tutorial inside MainActivity for one of four kinds chosen by
 * g_type, advancing a page on each tap of the next button. g_count is the index of the next page:
 * click_next shows that page and then increments it. On the call after the last page, it sends a
 * local broadcast with the command tutlial_end on the action main_activity and pops this fragment
 * off the back stack. Kinds 0 to 2 have three pages and kind 3 has four.
 */
package jp.torbetra.nensho_fg;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class TutlialFragment extends Fragment {

    private View my_view    = null;
    public float r_width    = 640f ;//比率
    public float r_height   = 960f ;
    /**
     * Chooses the page set in click_next: 0 click, 1 push-ups, 2 squats, 3 back. Other values show
     * nothing, though taps still advance g_count.
     */
    public int g_type       = 0;//チュートリアルの種類
    public int g_disp_w     ; //画面最大幅
    public int g_disp_h     ; //画面最大高さ
    /**
     * Host activity, cast once in onCreateView, so this fragment needs a MainActivity host; the
     * same reference is the context for the local broadcast.
     */
    private MainActivity context= null;
    private int g_count      = 0;//countの数

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        this.context = (MainActivity)getActivity();

        my_view = inflater.inflate(R.layout.tutlial, container, false);
        return my_view;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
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

        // Fades the front view from fully opaque to transparent over one second; setFillAfter
        // keeps it transparent after the animation ends instead of snapping back.
        AlphaAnimation alphaAnim = new AlphaAnimation(1f,0f);
        alphaAnim.setDuration((long)(1.0* 1000));

        alphaAnim.setFillAfter(true);
        TextView front_b = (TextView)my_view.findViewById(R.id.front);
        front_b.setAnimation(alphaAnim);

        Button next_button = (Button)my_view.findViewById(R.id.next_button);
        // A new listener replaces the previous one on each resume.
        next_button.setOnClickListener(new Button.OnClickListener(){
                public void onClick(View v) {
                    TutlialFragment.this.click_next();
                }
            }
        );
        // Shows page 0 on the first resume. Because g_count is kept, any later resume shows the
        // current page again.
        if(g_count > 0){
            g_count--;
        }
        click_next();
    }

    //タッチのボタン処理
    private void click_next(){


        ImageView tutlilal_image    = (ImageView)my_view.findViewById(R.id.tran_view_over);
        TextView tutlial_text       = (TextView)my_view.findViewById(R.id.tutlial);

        // Each kind checks g_count against its page numbers. The first value past the last page
        // ends the tutorial, and values beyond that match nothing.
        switch(g_type){
            case 0: //クリック
                if(g_count == 0){
                    tutlilal_image.setImageResource(R.drawable.h_004);
                    tutlial_text.setText(R.string.tutlial_0);
                }else
                if(g_count == 1){
                    tutlilal_image.setImageResource(R.drawable.h_005);
                    tutlial_text.setText(R.string.tutlial_1);
                }else
                if(g_count == 2) {

                    tutlilal_image.setImageResource(R.drawable.h_006);
                    tutlial_text.setText(R.string.tutlial_2);

                }else
                if(g_count == 3) {
                    // The intent goes only through LocalBroadcastManager, so only receivers
                    // registered in this app's process for the main_activity action get the
                    // tutlial_end command.
                    Intent intent = new Intent("main_activity");

                    intent.putExtra("command", "tutlial_end");
                    LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
                    broadcastManager.sendBroadcast(intent);
                    // Popping the back stack removes this tutorial and shows what lies beneath it.
                    getFragmentManager().popBackStack();
                }
            break;


            case 1: //腕立て

                if(g_count == 0){
                    tutlilal_image.setImageResource(R.drawable.h_010);
                    tutlial_text.setText(R.string.tutlial_udetate_0);
                }else
                if(g_count == 1){
                    tutlilal_image.setImageResource(R.drawable.h_011);
                    tutlial_text.setText(R.string.tutlial_udetate_1);
                }else
                if(g_count == 2) {

                    tutlilal_image.setImageResource(R.drawable.h_012);
                    tutlial_text.setText(R.string.tutlial_udetate_2);

                }else
                if(g_count == 3) {
                    Intent intent = new Intent("main_activity");

                    intent.putExtra("command", "tutlial_end");
                    LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
                    broadcastManager.sendBroadcast(intent);
                    getFragmentManager().popBackStack();
                }

                break;

            case 2: //スクワット

                if(g_count == 0){
                    tutlilal_image.setImageResource(R.drawable.h_007);
                    tutlial_text.setText(R.string.tutlial_squat_0);
                }else
                if(g_count == 1){
                    tutlilal_image.setImageResource(R.drawable.h_008);
                    tutlial_text.setText(R.string.tutlial_squat_1);
                }else
                if(g_count == 2) {

                    tutlilal_image.setImageResource(R.drawable.h_009);
                    tutlial_text.setText(R.string.tutlial_squat_2);

                }else
                if(g_count == 3) {
                    Intent intent = new Intent("main_activity");

                    intent.putExtra("command", "tutlial_end");
                    LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
                    broadcastManager.sendBroadcast(intent);
                    getFragmentManager().popBackStack();
                }

                break;

            case 3: //背筋

                if(g_count == 0){
                    // The back tutorial reuses the first push-up image for its opening page and
                    // has one more page, so it ends at count 4.
                    tutlilal_image.setImageResource(R.drawable.h_010);
                    tutlial_text.setText(R.string.tutlial_haikin_0);
                }else
                if(g_count == 1){
                    tutlilal_image.setImageResource(R.drawable.h_014_1);
                    tutlial_text.setText(R.string.tutlial_haikin_1);
                }else
                if(g_count == 2) {

                    tutlilal_image.setImageResource(R.drawable.h_014_2);
                    tutlial_text.setText(R.string.tutlial_haikin_2);

                }else
                if(g_count == 3) {

                    tutlilal_image.setImageResource(R.drawable.h_014_3);
                    tutlial_text.setText(R.string.tutlial_haikin_3);

                }else
                if(g_count == 4) {
                    Intent intent = new Intent("main_activity");

                    intent.putExtra("command", "tutlial_end");
                    LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
                    broadcastManager.sendBroadcast(intent);
                    getFragmentManager().popBackStack();
                }


                break;


        }

        // Incremented after every call, including the one that ends the tutorial and any call for
        // an unknown g_type. For kind 0, after page 0 the count is 1, taps show pages 1 and 2
        // (count 3), and the next tap ends the tutorial.
        g_count++;
    }

}
