/*
 * Draws each TANITA_Item as one tanita_item row showing its title, value and unit text, and picks
 * the row background by position so that the first and last rows get their own images. The
 * activity creates a new one over its shared list after every accepted edit.
 */
package jp.torbetra.nensho_fg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class TANITA_ItemAdapter extends ArrayAdapter<TANITA_Item> {

	private Context g_context;
	private LayoutInflater inflater;

	public TANITA_ItemAdapter(Context context,int layout_id, List<TANITA_Item> objects) {
		super(context, layout_id, objects);
		g_context = context;
		// The layout_id passed to super is not used for drawing, because getView inflates its own
		// layout.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Android hands back recycled rows in convertView, so a new row is inflated only when
		// there is none to reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tanita_item, null);
		}

		//項目の変化
		if (position == 0)
			convertView.setBackgroundResource(R.drawable.h_009_000_0);
		else if (position == getCount() - 1)
			convertView.setBackgroundResource(R.drawable.h_009_000_2);
		else
			convertView.setBackgroundResource(R.drawable.h_009_000_1);

		TANITA_Item item = getItem(position);

		// Each text view is null-checked, so a row layout that lacks one of the three ids still
		// draws the others.
		if (item != null) {

			TextView view = (TextView) convertView.findViewById(R.id.title);
			if (view != null) {
				view.setText(item.title);
			}
			view = (TextView) convertView.findViewById(R.id.value);
			if (view != null) {
				view.setText(item.value);
			}
			view = (TextView) convertView.findViewById(R.id.option);
			if (view != null) {
				view.setText(item.option);
			}
		}

		return convertView;
	}
}
