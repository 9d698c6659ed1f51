/*
 * Binds EpisodeItem objects to episode_item rows and reuses recycled views. A playable item shows
 * its title, plus the NEW image when new_img is set. A locked item shows ???? and no badge. The
 * key image follows key_img in both cases.
 */
package jp.torbetra.nensho_fg;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class EpisodeItemAdapter extends ArrayAdapter<EpisodeItem> {
	private LayoutInflater inflater;
	private Context g_context;
	public EpisodeItemAdapter(Context context, int textViewResourceId, List<EpisodeItem> objects) {
		super(context, textViewResourceId, objects);
		g_context = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			// Inflated without a parent because the ListView attaches it. Recycled views keep
			// their earlier state, so every visibility below is set on each call.
			convertView = inflater.inflate(R.layout.episode_item, null);
		}
		EpisodeItem item = getItem(position);
		
		if (item != null) {
			TextView title = (TextView) convertView.findViewById(R.id.title);
			ImageView new_img = (ImageView) convertView.findViewById(R.id.episode_new);
			final Typeface tf = A_PointSystem.get_language_font(g_context);
			title.setTypeface(tf);
			if (title != null) {
				if (item.play_ok) {
					title.setText(item.title);
					if (item.new_img) {
						new_img.setVisibility(View.VISIBLE);
					} else {
						new_img.setVisibility(View.INVISIBLE);
					}
				} else {
					// Hides the names of locked episodes in the list.
					title.setText("????");
					new_img.setVisibility(View.INVISIBLE);
				}
			}
			ImageView key_img = (ImageView) convertView.findViewById(R.id.episode_key);
			if (item.key_img) {
				key_img.setVisibility(View.VISIBLE);
			} else {
				key_img.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

}
