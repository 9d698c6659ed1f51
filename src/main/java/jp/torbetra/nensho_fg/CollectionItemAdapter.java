/*
 * Builds the list rows for CollectionItem entries from the collection_item layout, reusing
 * recycled views. Unlocked rows show their title and, if unread, a "new" badge. Locked rows show a
 * fixed placeholder with no badge. Each row's toggle is checked from on_off and tagged with
 * total_index, which toggle_push reads back. The toggle is hidden for locked rows and for
 * voice_num 0 lines unless their type begins with "sp_".
 */
package jp.torbetra.nensho_fg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.List;

public class CollectionItemAdapter extends ArrayAdapter<CollectionItem>{
	private LayoutInflater inflater;
	private Context g_context;

	public CollectionItemAdapter(Context context, int layoutResourceId, List<CollectionItem> items) {
		super(context, layoutResourceId, items);
		g_context = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are inflated only when no recycled view is passed in; otherwise every field
			// below is overwritten so stale values do not show.
			convertView = inflater.inflate(R.layout.collection_item, null);
		}

		CollectionItem item = getItem(position);

		if(item != null){

			TextView title = (TextView) convertView.findViewById(R.id.title);
			ImageView new_img = (ImageView) convertView.findViewById(R.id.collection_new);
			title.setTypeface(A_PointSystem.get_language_font(g_context));
			
			if(title != null){

				if(item.enabled){
					title.setText(item.title);
					if(item.new_img){
						new_img.setVisibility(View.VISIBLE);
					}else{
						new_img.setVisibility(View.INVISIBLE);
					}
				}
				else{
					title.setText("？？？？");
					new_img.setVisibility(View.INVISIBLE);
				}
			}


			ToggleButton toggle_push = (ToggleButton) convertView.findViewById(R.id.on_off);
			toggle_push.setChecked(item.on_off);
			toggle_push.setTag(item.voice_total_num+"");
			
			// && binds before ||, so this reads (voice_num 0 and type not "sp_…") or locked.
			// Example: voice_num 0, type "sp_a", unlocked gives false || false, so the toggle
			// shows.
			if(item.voice_num ==0 && !item.type.startsWith("sp_") || !item.enabled){
				toggle_push.setVisibility(View.INVISIBLE);
				toggle_push.setOnClickListener(null);
			}else{
				toggle_push.setOnClickListener(item.listener);
				toggle_push.setVisibility(View.VISIBLE);
			}
			
			
		}
		return convertView;
	}

}
