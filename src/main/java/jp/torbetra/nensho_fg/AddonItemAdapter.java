/*
 * Turns AddonItem rows of one add-on category into views with a title, subtitle, icon, optional
 * note and purchase button. The layout is chosen by layout_no only when a fresh view is inflated;
 * a recycled convertView keeps the layout it was built with. Unbought items get an enabled button
 * whose tag holds addon_code, which AddonView.on_click reads to start a purchase. Bought items get
 * a disabled grey button with a transparent background.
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

//**********************************************************************************
//* 追加コンテンツの表示用
//**********************************************************************************
public class AddonItemAdapter extends ArrayAdapter<AddonItem>
{
	private LayoutInflater inflater;
	private Context g_context;

	public AddonItemAdapter(Context context, int rid, List<AddonItem> ct)
	{
		super(context, rid, ct);
		g_context = context;
		inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
	}

	// すべての選択項目の表示に対して呼ばれる
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// 表示するデータを取得
		View view = convertView;
		AddonItem item = this.getItem(position);

		// Viewを一度も設定していない場合のみ、レイアウトファイルからViewを作成
		if (view == null)
		{
			// layout_no 1 selects addon_item_1; every other value, 0 included, selects
			// addon_item_0.
			if (item.layout_no == 1)
			{
				view = inflater.inflate(R.layout.addon_item_1, null);
			}
			else
			{
				view = inflater.inflate(R.layout.addon_item_0, null);
			}
		}


		if (item != null)
		{
			// タイトル文字列の設定
			TextView title_name = (TextView) view.findViewById(R.id.addon_title);
			TextView sub_title = (TextView) view.findViewById(R.id.addon_sub_title);
			Button purchase_button = (Button) view.findViewById(R.id.purchase_button);
			// The background is reset on every call because the bought branch swaps it for a
			// transparent one, and a recycled view would keep that.
			purchase_button.setBackgroundResource(R.layout.buttonstyle);

			Typeface type = A_PointSystem.get_language_font(g_context);
			title_name.setTypeface(type);
			sub_title.setTypeface(type);
			title_name.setTextColor(Color.BLACK);
			sub_title.setTextColor(Color.BLACK);

			if (title_name != null)
			{
				title_name.setText(item.title);
				sub_title.setText(item.sub_title);

				ImageView img = (ImageView) view.findViewById(R.id.image);
				if (img != null)
				{
					// image_no is a drawable resource id that AddonView resolves from the icon
					// name in the database.
					img.setBackgroundResource(item.image_no);
				}
			}


			// 未購入かチェックし、購入済みなら購入ボタン表示を変更
			if (item.enabled == false)
			{
				title_name.setTextColor(Color.BLACK);
				sub_title.setTextColor(Color.BLACK);

				if (purchase_button != null)
				{
					purchase_button.setText(R.string.now_purchase);
					purchase_button.setEnabled(true);
					purchase_button.setTextColor(Color.rgb(10, 123, 255));
					// The tag carries the add-on code to the click handler; bought buttons get no
					// new tag because they are disabled.
					purchase_button.setTag(item.addon_code);
				}
			}
			else
			{
				if (purchase_button != null)
				{
					purchase_button.setText(R.string.already_purchase);
					// The transparent background turns the button into a plain grey label.
					purchase_button.setBackgroundResource(R.drawable.trans);
					purchase_button.setEnabled(false);
					purchase_button.setTextColor(Color.GRAY);
				}
			}
		}

		// etc holds either a note or an empty string, and AddonView fills it only for unbought
		// items from the third row on.
		TextView etc = (TextView) view.findViewById(R.id.addon_etc);
		if (etc != null)
		{
			etc.setText(item.etc);
		}

		return(view);
	}

}
