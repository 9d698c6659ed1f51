/*
 * Renders TANITA_Item rows for the graph item list, showing each title, a check mark on the
 * selected row and a marker on one clickable row.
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

public class TANITA_Graph_ItemAdapter extends ArrayAdapter<TANITA_Item> {

	/**
	 * The row that gets the check mark in getView.
	 */
	private int select_position = 0;
    /**
     * The row that may be made clickable and marked; it only has an effect when it is greater than
     * 0.
     */
    public int ignore_position = 0;
    /**
     * Background resource applied to every row. It is public so a caller can swap it before rows
     * are drawn.
     */
    public int select_color = R.drawable.tanita_pale_blue;

	private LayoutInflater inflater;
    private Context g_context;

	public TANITA_Graph_ItemAdapter(Context context, int textViewResourceId,
                                    List<TANITA_Item> objects  ) {
		super(context, textViewResourceId, objects);
		select_position = textViewResourceId;
        g_context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, and a new one is inflated only when none is given.
		if ( convertView == null ){
			convertView = inflater.inflate(R.layout.tanita_graph_item, null);
		}

        // Reset first, because a recycled view may still be clickable from an earlier position.
        // With ignore_position 3 only row 3 becomes clickable; with 0 no row does.
        convertView.setClickable(false);
        if ( ignore_position == position ){
            if ( position > 0 ){
                convertView.setClickable(true);
            }
        }
        TextView selected = (TextView)convertView.findViewById(R.id.selected);
        // The "selected" text follows clickability, so at most one row shows it.
        if ( convertView.isClickable() ){
            selected.setVisibility(View.VISIBLE);
        }else{
            selected.setVisibility(View.INVISIBLE);
        }


		TANITA_Item item = getItem(position);

        if (position == select_position) {
        	convertView.findViewById(R.id.check_mark).setVisibility(View.VISIBLE);
        } else {
        	convertView.findViewById(R.id.check_mark).setVisibility(View.INVISIBLE);
        }
        ImageView image = (ImageView)convertView.findViewById(R.id.back_image);
        image.setBackgroundResource( select_color );

		if (item != null) {
			TextView titleTextView = (TextView) convertView.findViewById(R.id.title);
			if (titleTextView != null) {
				titleTextView.setText(item.title);
			}
		}

		return convertView;
	}
}
