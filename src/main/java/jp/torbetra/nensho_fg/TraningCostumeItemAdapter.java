/*
 * Builds the rows of a list of TraningCostumeItem entries. Row 1 uses its own layout and all other
 * rows share another, declared as two view types so a recycled row always comes back with the
 * matching layout. For each row, the item's selected, enabled and addon_type values pick the
 * background and decide whether the row itself is clickable. The row position decides the button:
 * none on row 0, a review button on row 1, and a purchase or already-purchased button on every
 * later row.
 */
package jp.torbetra.nensho_fg;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

//CostumeItemタイプのデータを管理するアダプタークラス
public class TraningCostumeItemAdapter extends ArrayAdapter<TraningCostumeItem>{

	private LayoutInflater inflater;
	// 画面
	private Context g_context;
	
	// コンストラクタ
	public TraningCostumeItemAdapter(Context context, int rid, List<TraningCostumeItem> c_items) {
		super(context, rid, c_items);

		g_context = context;
		// LayoutInflaterオブジェクトを生成
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getViewTypeCount(){
		// Must cover every value getItemViewType returns, which here is 0 and 1.
		return 2;
	}
	@Override
	public int getItemViewType(int position){
		// Only position 1 is type 1, so its recycled view is handed back only for row 1 and never
		// reaches a purchase row.
		return position == 1 ? 1 : 0;
	}
	// 一項目づつのデータ表示
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		View view = convertView;
		// 行のレイアウトを生成
		if (view == null) {
			// Row 1 gets its own layout, traning_costume_item2, and the layout is picked only when
			// no recycled view of the same view type is passed in.
			if(position == 1){
				view = inflater.inflate(R.layout.traning_costume_item2, null);
				
			}else{
				view = inflater.inflate(R.layout.traning_costume_item, null);
				
			}
		}
		TraningCostumeItem item = this.getItem(position);
		
		// Selected is checked before enabled, so only an item that is neither selected nor enabled
		// and has addon_type 2 gets the s_015_d background and a clickable row.
		if(item.selected){
			view.setClickable(false);
			view.setBackgroundResource(R.drawable.s_015_p);
		}else if(item.enabled){
			view.setClickable(false);
			view.setBackgroundResource(R.drawable.s_015);
		}else{			
			if(item.addon_type ==2){
				// A clickable row view takes the touch itself, so the list's item-click listener
				// is not called for this row.
				view.setClickable(true);
				view.setBackgroundResource(R.drawable.s_015_d);
			}else{
				view.setClickable(false);
				view.setBackgroundResource(R.drawable.s_015);
			}
		}

		// データをViewにセットする
		if(item != null){
			// タイトル名
			TextView titleName = (TextView)view.findViewById(R.id.addon_title);
			Typeface typeface = A_PointSystem.get_language_font(g_context);
			if(titleName != null){
				titleName.setText(item.title);
				titleName.setTypeface(typeface);
				titleName.setTextColor(Color.BLACK);
			}
			// image
			ImageView image_name = (ImageView)view.findViewById(R.id.image);
			if(image_name != null){
				image_name.setBackgroundResource(item.image_no);
			}
			// subtitle
			TextView sub_title_name = (TextView)view.findViewById(R.id.addon_sub_title);
			if(sub_title_name != null){
				sub_title_name.setText(item.subtitle);
				sub_title_name.setTypeface(typeface);
				sub_title_name.setTextColor(Color.BLACK);
			}
			// Each branch sets the button's visibility explicitly because a recycled row may still
			// carry another item's button state.
			Button button = (Button)view.findViewById(R.id.purchase_button);
			if(position == 0){
				// 先頭行はボタンを表示しない
				if(button != null){
					button.setVisibility(View.INVISIBLE);
				}
			}else if(position == 1){
				// レビューボタンの表示セット
				if(button != null){
					if(item.enabled == false){
						button.setVisibility(View.VISIBLE);
						button.setText(R.string.review);
						button.setBackgroundResource(R.layout.buttonstyle);
						button.setEnabled(true);
						button.setTextColor(Color.rgb(10,123,255));
						button.setTag(null);
					}else{
						button.setVisibility(View.INVISIBLE);
					}
					
				}
			}else{
				// 購入ボタンの表示セット
				if(button != null){
					if(item.enabled == false){
						button.setVisibility(View.VISIBLE);
						button.setText(R.string.now_purchase);
						button.setBackgroundResource(R.layout.buttonstyle);
						button.setEnabled(true);
						button.setTextColor(Color.rgb(10,123,255));
						// The tag carries the addon code of the item to buy, while row 1 clears
						// its tag instead.
						button.setTag(item.addon_code);
					}else{
						button.setVisibility(View.VISIBLE);
						button.setText(R.string.already_purchase);
						button.setBackgroundResource(R.drawable.trans);
						button.setEnabled(false);
						button.setTextColor(Color.GRAY);
					}
					
				}
			}
		}

		TextView etc_name = (TextView)view.findViewById(R.id.addon_etc);
		if(etc_name != null){
			etc_name.setText(item.etc);
		}

		return view;

	}
}
