/*
 * Binds each GallaryItem to a gallary_item row of three square ImageViews, each one third of
 * TitleActivity.g_disp_w wide. Each image's tag is its overall slot, row position times 3 plus
 * column, which GallaryActivity uses to index its arrays. Cells with thumbnail id 0 get a
 * transparent image, no listeners and tag 999999.
 */
package jp.torbetra.nensho_fg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

public class GallaryAdapter extends ArrayAdapter<GallaryItem> {
	private int g_position = 0;
	private LayoutInflater inflater;

	public GallaryAdapter(Context context, int textViewResourceId, List<GallaryItem> objects) {
		super(context, textViewResourceId, objects);
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.gallary_item, null);
		}
		// The row index feeds the tag arithmetic below; for example, row 4, column 2 is tagged 14.
		this.g_position = position;
		GallaryItem item = getItem(position);
		if (item != null) {
			ImageView image0 = (ImageView) convertView.findViewById(R.id.image0);
			image0.setTag(g_position*3);
			parameter(image0, item.thum[0], item.listener);
			ImageView image1 = (ImageView) convertView.findViewById(R.id.image1);
			image1.setTag(g_position*3+1);
			parameter(image1, item.thum[1], item.listener);
			ImageView image2 = (ImageView) convertView.findViewById(R.id.image2);
			image2.setTag(g_position*3+2);
			parameter(image2, item.thum[2], item.listener);
		}else{
			ImageView image0 = (ImageView) convertView.findViewById(R.id.image0);
			ImageView image1 = (ImageView) convertView.findViewById(R.id.image1);
			ImageView image2 = (ImageView) convertView.findViewById(R.id.image2);
			image0.setImageDrawable(null);
			image1.setImageDrawable(null);
			image2.setImageDrawable(null);
		}
		return convertView;
	}
	/**
	 * Views are recycled, so the empty branch must clear any listeners a previous item set.
	 */
	private ImageView parameter(ImageView image, int thum, View.OnClickListener listener) {
		if(thum != 0){
			image.setImageResource(thum);
			image.setOnClickListener(listener);
		}else{
			image.setOnClickListener(null);
			image.setOnLongClickListener(null);
			image.setTag(999999);
			image.setImageResource(R.drawable.trans);// 透明画像設定
		}
		RelativeLayout.LayoutParams l1 = (RelativeLayout.LayoutParams) image.getLayoutParams();
		// Integer division of the display width; for example, a width of 1080 gives cells of 360
		// by 360.
		l1.width = (int)TitleActivity.g_disp_w/3;
		l1.height = (int)TitleActivity.g_disp_w/3;
		image.setLayoutParams(l1);
		return image;
	}

}
