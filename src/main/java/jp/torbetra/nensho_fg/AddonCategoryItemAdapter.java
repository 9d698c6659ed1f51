/*
 * Turns each CategoryItem of the add-on category list into a row with a title and a key image. A
 * row reuses convertView when one is given, and otherwise inflates addon_category_item. key_img
 * true hides the real title behind "????" and shows a different image. enable_next false makes the
 * image invisible.
 */
package jp.torbetra.nensho_fg;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

//**********************************************************************************
//* 追加コンテンツの表示用
//**********************************************************************************
public class AddonCategoryItemAdapter extends ArrayAdapter<CategoryItem>
{
	private LayoutInflater inflater;
	private Context g_context;

	public AddonCategoryItemAdapter(Context context, int rid, List<CategoryItem> ct)
	{
		super(context, rid, ct);
		g_context = context;
		// The inflater is fetched once here and reused for every row that getView has to build.
		inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
	}

	// すべての選択項目の表示に対して呼ばれる
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		if (view == null)
		{
			// Inflated with no parent, so the row's layout parameters are supplied when the
			// ListView attaches it.
			view = inflater.inflate(R.layout.addon_category_item, null);	// レイアウトファイルを1つに
		}

		// 表示するデータを取得
		CategoryItem item = this.getItem(position);
		if (item != null)
		{
			TextView titleName = (TextView) view.findViewById(R.id.title);
			titleName.setTypeface(A_PointSystem.get_language_font(g_context));
			ImageView key_view = (ImageView) view.findViewById(R.id.episode_key);

			// タイトル文字列の設定
			if (item.key_img == false)
			{
				titleName.setText(item.title);
				titleName.setGravity(Gravity.LEFT);
				key_view.setImageResource(R.drawable.s_014_r); //右向き
			}
			else
			{
				// The real title is not shown; every locked row reads the same placeholder.
				titleName.setText("????");
				titleName.setGravity(Gravity.LEFT);
				key_view.setImageResource(R.drawable.s_014);
			}

			if (item.enable_next == false)
			{
				// INVISIBLE keeps the image's space in the layout, so titles stay aligned with
				// rows that show the arrow.
				key_view.setVisibility(View.INVISIBLE);	// 項目を隠す
			}
			else
			{
				key_view.setVisibility(View.VISIBLE);	// 項目を表示
			}
		}

		return(view);
	}

}
