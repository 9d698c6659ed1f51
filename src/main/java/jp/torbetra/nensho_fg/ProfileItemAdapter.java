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

/**
 * Renders one profile row: the title, its value, a switch for rows with switch_flg and an arrow
 * for rows with next_flg. The switch is on when the profile value under on_pff is "0", and it
 * carries that key as its tag for the row's listener.
 */
public class ProfileItemAdapter extends ArrayAdapter<ProfileItem>{
	private LayoutInflater inflater;
	private Context g_context;

	public ProfileItemAdapter(Context context, int layoutResourceId, List<ProfileItem> items) {
		super(context, layoutResourceId, items);
		g_context = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.profile_item, null);
		}

		ProfileItem item = getItem(position);

		if(item != null){

			TextView title = (TextView) convertView.findViewById(R.id.title);
			title.setTypeface(A_PointSystem.get_language_font(g_context));
			title.setText(item.title);

			TextView value = (TextView) convertView.findViewById(R.id.value);
			value.setTypeface(A_PointSystem.get_language_font(g_context));
			value.setText(item.label_data);

			ToggleButton toggle_push = (ToggleButton) convertView.findViewById(R.id.on_off);
			if(item.switch_flg && item.on_pff != null){
				toggle_push.setChecked("0".equals(A_NenshoUtil.load_profile(g_context, item.on_pff, item.on_pff_def)));
				toggle_push.setTag(item.on_pff);
				toggle_push.setOnClickListener(item.listener);
				toggle_push.setVisibility(View.VISIBLE);
			}else{
				toggle_push.setOnClickListener(null);
				toggle_push.setVisibility(View.GONE);
			}

			ImageView arrow = (ImageView) convertView.findViewById(R.id.purchase_arrow);
			arrow.setVisibility(item.next_flg ? View.VISIBLE : View.INVISIBLE);
		}
		return convertView;
	}

}
