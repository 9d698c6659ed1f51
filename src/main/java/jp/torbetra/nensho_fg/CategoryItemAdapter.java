/*
 * Turns a list of CategoryItem into list rows, choosing a layout by item.no: below 1000 an episode
 * banner row, exactly 1000 one ad layout, above 1000 another. Episode rows get their banner, key
 * image, title visibility and clickability from no and key_img; ad rows hide the NendAdView when
 * the stored "amazon" flag is true and attach a listener whose callbacks do nothing. Every call
 * inflates a new row rather than reusing convertView.
 */
package jp.torbetra.nensho_fg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.nend.android.NendAdListener;
import net.nend.android.NendAdView;

public class CategoryItemAdapter extends ArrayAdapter<CategoryItem> {
    private LayoutInflater inflater;
    private Context g_context;

    public CategoryItemAdapter(Context context, int textViewResourceId,
            List<CategoryItem> objects) {
        super(context, textViewResourceId, objects);
        g_context = context;
        // Obtained once from the context and reused for every row.
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 該当する行のデータを取得
        CategoryItem item = this.getItem(position);
        View view;
        // Thresholds by example: no 2 is an episode row, 1000 the first ad layout, 1500 the
        // second.
        if(item.no < 1000){
	            // 行のレイアウトとしてepisode_category_itemを使う
	            view = inflater.inflate(R.layout.episode_category_item, null);
	            
	            if (item != null) {
	
	                ImageView keyImg = (ImageView) view.findViewById(R.id.episode_key);
	                ImageView background = (ImageView)view.findViewById(R.id.background);
	                TextView titleText = (TextView) view.findViewById(R.id.front);
	
	                // Episode numbers other than 0, 1 and 2 return the inflated row unchanged.
	                switch(item.no){
	                // Row 0 always shows the key image and is never clickable, with its title
	                // hidden.
	                case 0:
	                	titleText.setVisibility(View.INVISIBLE);
	                	keyImg.setImageResource(R.drawable.s_014);
	                	background.setImageResource(R.drawable.s_bnr_01);
	                	view.setClickable(false);
	                	break;
	                // Row 1 is the only episode row that can become clickable, and only with
	                // key_img set; its title shows in the same case.
	                case 1:
	                	background.setImageResource(R.drawable.s_bnr_02);
	                	if(item.key_img == true){
	                		keyImg.setImageResource(R.drawable.s_014);
	                		view.setClickable(true);
	                		titleText.setVisibility(View.VISIBLE);
	                	} else {
	                		titleText.setVisibility(View.INVISIBLE);
	                		view.setClickable(false);
	                	}
	                	break;
	                // Row 2 shows the key image when key_img is set but stays unclickable with its
	                // title hidden.
	                case 2:
	                	titleText.setVisibility(View.INVISIBLE);
	                   	if(item.key_img == true){
	                		keyImg.setImageResource(R.drawable.s_014);
	                	}
                		background.setImageResource(R.drawable.s_bnr_03);
	                	view.setClickable(false);
	                	break;
	                }
	             }
        } else if (item.no == 1000) {
            // 行のレイアウトとしてepisode_nend_category_item_0を使う
        	view = inflater.inflate(R.layout.episode_nend_category_item_0, null);
    		// The stored "amazon" flag hides the ad view with GONE, so it takes no space in the
    		// row.
    		NendAdView nendAdView = (NendAdView)view.findViewById(R.id.nend);
    		if(A_Data.loadBooleanData(g_context, "amazon")){
    			nendAdView.setVisibility(View.GONE);
    		}
    		// Every callback is empty, so receiving, failing, dismissing or clicking an ad changes
    		// nothing in the list.
    		nendAdView.setListener(new NendAdListener() {
                @Override
                public void onReceiveAd(NendAdView nendAdView) {
                    // 広告受信成功
                }
                
                @Override
                public void onFailedToReceiveAd(NendAdView nendAdView) {
                    // 広告受信失敗
                }
                
                @Override
                public void onDismissScreen(NendAdView nendAdView) {
                    // 広告を閉じる
                }
                @Override
                public void onClick(NendAdView clickedView) {
                }
            });
        } else {
            // 行のレイアウトとしてepisode_nend_category_item_1を使う
        	view = inflater.inflate(R.layout.episode_nend_category_item_1, null);
    		// Same hiding rule and empty listener as the 1000 layout; only the inflated layout
    		// differs.
    		NendAdView nendAdView = (NendAdView)view.findViewById(R.id.nend);
    		if(A_Data.loadBooleanData(g_context, "amazon")){
    			nendAdView.setVisibility(View.GONE);
    		}
    		nendAdView.setListener(new NendAdListener() {
                @Override
                public void onReceiveAd(NendAdView nendAdView) {
                    // 広告受信成功
                }
                
                @Override
                public void onFailedToReceiveAd(NendAdView nendAdView) {
                    // 広告受信失敗
                }
                
                @Override
                public void onDismissScreen(NendAdView nendAdView) {
                    // 広告を閉じる
                }
                @Override
                public void onClick(NendAdView clickedView) {
                }
            });
       }
        
        return view;
    }
}
