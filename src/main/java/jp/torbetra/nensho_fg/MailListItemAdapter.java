/*
 * Adapter that draws mail rows, each showing a received text, a sent text or both, on opposite
 * sides. A recycled row keeps the layout weights left by its previous item. So the original
 * weights are saved in each container's tag when a row is first inflated, and restored whenever
 * that side is used again. An empty side instead sets the other container's weight to 0.3. Only
 * the list's last row slides in.
 */
package jp.torbetra.nensho_fg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class MailListItemAdapter extends ArrayAdapter<MailListItem> {
	private LayoutInflater inflater;
	private Context g_context;

	public MailListItemAdapter(Context context, int textViewResourceId, List<MailListItem> objects2) {
		super(context, textViewResourceId, objects2);
		g_context = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Weights are captured only on first inflation, before any item changes them;
		// restoreWeight depends on these tags holding a Float.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mail_item, null);
			saveWeight(convertView.findViewById(R.id.recive_layout));
			saveWeight(convertView.findViewById(R.id.sent_layout));
		}

		boolean last_item=false;
		if(getCount()-1 == position){
			last_item=true;
		}
		final MailListItem item = getItem(position);
		if (item != null) {
			TextView recive = (TextView)convertView.findViewById(R.id.recive);
			TextView sent = (TextView)convertView.findViewById(R.id.sent);
			
			recive.setTypeface(A_PointSystem.get_language_font(g_context));
			sent.setTypeface(recive.getTypeface());

			// A non-empty received text restores sent_layout's saved weight, while an empty one
			// hides the text and sets sent_layout's weight to 0.3. The sent branch below does the
			// mirror image on recive_layout.
			if(recive != null && ! item.recive.equals("")){
				recive.setText(item.recive);
				recive.setVisibility(View.VISIBLE);
				restoreWeight(convertView.findViewById(R.id.sent_layout));
				// On the last row only, received text slides in from 400 px to the right over 100
				// ms, and sent text from 400 px to the left.
				TranslateAnimation anim3 = new TranslateAnimation(400, 0, 0, 0);
				anim3.setFillAfter(true);
				anim3.setDuration(100);
				if(last_item)recive.setAnimation(anim3);
			}else{
				recive.setVisibility(View.INVISIBLE);
				LinearLayout recive_layout=(LinearLayout) convertView.findViewById(R.id.sent_layout);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)recive_layout.getLayoutParams();
				params.weight = (float) 0.3;
				recive_layout.setLayoutParams(params);
			}
			if(sent != null && ! item.sent.equals("")){
				sent.setText(item.sent);
				sent.setVisibility(View.VISIBLE);
				restoreWeight(convertView.findViewById(R.id.recive_layout));
				TranslateAnimation anim3 = new TranslateAnimation(-400, 0, 0, 0);
				anim3.setFillAfter(true);
				anim3.setDuration(100);
				if(last_item)sent.setAnimation(anim3);
			}else{
				sent.setVisibility(View.INVISIBLE);
				LinearLayout sent_layout=(LinearLayout) convertView.findViewById(R.id.recive_layout);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)sent_layout.getLayoutParams();
				params.weight = (float) 0.3;
				sent_layout.setLayoutParams(params);
			}
		}

		return convertView;
	}

	private static void saveWeight(View v) {
		v.setTag(((LinearLayout.LayoutParams)v.getLayoutParams()).weight);
	}

	private static void restoreWeight(View v) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)v.getLayoutParams();
		params.weight = (Float)v.getTag();
		v.setLayoutParams(params);
	}
}
