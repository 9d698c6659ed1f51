/*
 * Draws shop rows in two forms: section headers, marked by addon_type 999, and add-on rows with a
 * title, an optional icon, a description and a purchase button. While an add-on is not owned, the
 * button shows a price and sends clicks to the item's listener. Otherwise it shows a disabled
 * purchased label, an arrow, or nothing.
 */
package jp.torbetra.nensho_fg;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ShopItemAdapter extends ArrayAdapter<EpisodeItem>{


    private LayoutInflater inflater;

	public ShopItemAdapter(Context context,
			int textViewResourceid, List<EpisodeItem> list) {
		super(context, textViewResourceid, list);

		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	

	public View getView(int position, View convertView, ViewGroup parent){

        // convertView is ignored and a new view is inflated on every call, so header rows and item
        // rows never share a recycled view.
        EpisodeItem item = getItem(position);
        if(item.addon_type == 999){
            convertView = inflater.inflate(R.layout.shop_item_header, null);
            TextView title = (TextView)convertView.findViewById(R.id.title);
            title.setText(item.title);
            title.setClickable(false);
        }else{
            convertView = inflater.inflate(R.layout.shop_item, null);

            if(null != item){
                TextView title = (TextView)convertView.findViewById(R.id.title);
                title.setText(item.title);

                // アイコン読み込み
                ImageView icon = (ImageView)convertView.findViewById(R.id.icon);
                if(null != item.icon_name) {


                    // getIdentifier returns 0 when no drawable has that name, so an unknown icon
                    // name hides the image instead of failing.
                    int iconId = getContext().getResources().getIdentifier(item.icon_name, "drawable", getContext().getPackageName());
                    if (iconId > 0) {
                        icon.setVisibility(View.VISIBLE);
                        icon.setImageResource(iconId);

                    } else {
                        icon.setVisibility(View.GONE);
                    }


                } else {
                    icon.setVisibility(View.GONE);
                }
                TextView description = (TextView)convertView.findViewById(R.id.description);
                description.setText(item.episode);
                Button btn_purchase = (Button)convertView.findViewById(R.id.purchase_button);

                //価格読み込み
                String price = A_Data.loadStringData(getContext(), "addon_price_"+item.purchase_code, "");

                // Example: coin 30 replaces the price with 30 followed by the medal_count text;
                // buy-mode items have coin -1 and keep the stored price.
                if(item.coin>0){
                    //メダル引き
                    price = item.coin+getContext().getApplicationContext().getString(R.string.medal_count);
                }
                ImageView purchase_arrow = (ImageView)convertView.findViewById(R.id.purchase_arrow);
                purchase_arrow.setVisibility(View.INVISIBLE);
                // An owned item never gets a click listener; when next is set, an arrow takes the
                // button's place.
                if(item.purchased){
                    //購入済み
                    if(item.next){
                        btn_purchase.setVisibility(Button.INVISIBLE);
                        btn_purchase.setOnClickListener(null);
                        purchase_arrow.setVisibility(ImageView.VISIBLE);
                    }else{
                        btn_purchase.setTextColor(Color.BLACK);
                        btn_purchase.setVisibility(Button.VISIBLE);
                        // When the stored "passport" flag is true, the purchased label is hidden.
                        if(A_Data.loadBooleanData(getContext(), "passport", false)){
                            btn_purchase.setVisibility(Button.INVISIBLE);
                        }

                        btn_purchase.setText(R.string.purchased);
                        btn_purchase.setEnabled(false);
                        btn_purchase.setOnClickListener(null);
                    }
                }else{
                    //未購入
                    btn_purchase.setVisibility(Button.VISIBLE);
                    btn_purchase.setTextColor(Color.BLACK);
                    btn_purchase.setText(price);
                    btn_purchase.setEnabled(true);
                    // The tag carries the item to ShopFragment's purchase_listener, which reads it
                    // back with getTag.
                    btn_purchase.setTag(item);
                    btn_purchase.setOnClickListener(item.listener);
                }

            }
        }
		return convertView;
	}
}
