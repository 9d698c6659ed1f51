/*
 * Builds each row of a list of EpisodeItem entries, showing the title, a drawable icon and the
 * episode text. Each row also has a purchase button whose look depends on whether the item is
 * purchased and on its addon_type. Clicks are not handled here: each unpurchased item's own
 * listener is attached to the button. The item's purchase_code becomes the button tag, so that
 * listener can tell the rows apart.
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

public class TraningItemAdapter extends ArrayAdapter<EpisodeItem> {
	// ArrayAdapterは拡張版データの保持クラス

	private LayoutInflater inflater;

	public TraningItemAdapter(Context context, int viewResourceId, List<EpisodeItem> objects) {
		super(context, viewResourceId, objects);
		// The inflater is fetched once from the given context and reused for every row.
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// データを元に、Viewを生成するメソッド
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;

		// Rows are recycled, and a convertView still shows another item, which is why the button
		// and key state is reset below before this item is applied.
		if (convertView == null) {
            view = this.inflater.inflate(R.layout.shop_item,null);
		} else {
			view = convertView;
		}

		EpisodeItem item = getItem(position); // 指定された順番のデータ

		if (item != null) {
			TextView title_text = (TextView)view.findViewById(R.id.title);
			title_text.setText(item.title);

			ImageView icon_image = (ImageView)view.findViewById(R.id.icon);
			// The icon is looked up by drawable name each time a row is bound.
			icon_image.setImageResource( getContext().getResources().getIdentifier(item.icon_name, "drawable", getContext().getPackageName()) );

			TextView description = (TextView)view.findViewById(R.id.description);
			description.setText(item.episode);

			//購入ボタン
			Button button = (Button)view.findViewById(R.id.purchase_button);
			button.setVisibility(View.VISIBLE);

			//カギ
			ImageView shop_key = (ImageView)view.findViewById(R.id.shop_key);

			// Reset to the default state so a recycled row does not keep a visible key or a
			// disabled button from the item it showed before.
			shop_key.setVisibility(View.INVISIBLE);
			button.setEnabled(true);

			// Purchased items hide the button and drop its listener.
			if(item.purchased){
				button.setVisibility(View.INVISIBLE);
				button.setOnClickListener(null);

			}else {
				button.setTextColor(Color.BLACK);

				//アドオン条件別のボタン
				switch(item.addon_type){
					case 0:
						// addon_type 0 shows the lock key in place of the button, though the item
						// listener and tag are still attached below.
						shop_key.setVisibility(View.VISIBLE);
						button.setVisibility(View.INVISIBLE);
					break;
					case 1:
						button.setText("");
					break;

					case 2:
						button.setText(R.string.traning_purchase_review);
					break;

					case 3:
						button.setText(R.string.traning_purchase_follow);
					break;

					case 4:
						button.setText(R.string.traning_purchase_share);
					break;

					case 1000:
						// addon_type 1000 keeps the button visible with the locked label but
						// disabled, so the listener set below does not fire.
						button.setText(R.string.traning_purchase_locked);
						button.setTextColor(Color.BLACK);
						button.setEnabled(false);
					break;
				}

				button.setTag(item.purchase_code);
				button.setOnClickListener(item.listener);
			}
		}

		return view;
	}

}
