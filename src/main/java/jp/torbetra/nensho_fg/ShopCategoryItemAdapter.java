/*
 * Renders each shop category as a row showing its title and, when the item's next flag is true, a
 * visible arrow.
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

public class ShopCategoryItemAdapter extends ArrayAdapter<EpisodeItem>{


    private LayoutInflater inflater;

	public ShopCategoryItemAdapter(Context context,
			int textViewResourceid, List<EpisodeItem> list) {
		super(context, textViewResourceid, list);

		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	

	public View getView(int position, View convertView, ViewGroup parent){
		// A recycled row is reused as it is; a new one is inflated from shop_category_item only
		// when none is passed in.
		if(null == convertView){
			convertView = inflater.inflate(R.layout.shop_category_item, null);
		}

		EpisodeItem item = getItem(position);
		if(null != item){
			TextView title = (TextView)convertView.findViewById(R.id.title);
			if(null != title){
				title.setText(item.title);
			}

			ImageView purchase_arrow = (ImageView)convertView.findViewById(R.id.purchase_arrow);
			// The arrow is set to INVISIBLE rather than GONE, so it keeps its space and rows have
			// the same layout whether or not the arrow shows.
			if (item.next) {
				purchase_arrow.setVisibility(ImageView.VISIBLE);
			}else{
				purchase_arrow.setVisibility(ImageView.INVISIBLE);
			}


		}
		return convertView;
	}
}
