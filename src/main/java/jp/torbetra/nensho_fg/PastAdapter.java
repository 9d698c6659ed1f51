/*
 * Adapter that draws the past-goals list with two row kinds: type 999 header rows that show only a
 * title, and goal rows sized from the screen dimensions read in the constructor. A goal row shows
 * a completed mark, with the goal as its count, once a record for its type and index exists.
 * Otherwise it shows a blank image and the current count.
 */
package jp.torbetra.nensho_fg;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class PastAdapter extends ArrayAdapter<PastItem> {
    private LayoutInflater inflater;
    float width, height;

    public PastAdapter(Context context, int textViewResourceId, List<PastItem> objects) {
        super(context, textViewResourceId, objects);

        Point size = A_Util.getDisplaySize(context);
        width = size.x;
        height = size.y;

        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final PastItem data = getItem(position);
        View inflate;

        // A new view is inflated on every call and convertView is not used, so a header view is
        // never handed to a goal row.
        if(data.type == 999){
            //ヘッダーの場合
            inflate = inflater.inflate(R.layout.past_head_item, null);

            TextView title = (TextView) inflate.findViewById(R.id.title);
            title.setText(data.title);

            ViewGroup.LayoutParams params = title.getLayoutParams();
            params.height = (int)(height * 0.07f);
            title.setLayoutParams(params);

        }else{

            inflate = inflater.inflate(R.layout.past_item, null);

            // Widths are fractions of the screen width that add up to 100%. On a 1080 px screen
            // they truncate to 108, 702, 118, 32 and 118 px, each 8% of the height tall.
            ImageView comp = (ImageView) inflate.findViewById(R.id.comp);
            ViewGroup.LayoutParams params = comp.getLayoutParams();
            params.width = (int)(width * 0.10f);
            params.height = (int)(height * 0.08f);

            TextView title = (TextView) inflate.findViewById(R.id.title);
            params = title.getLayoutParams();
            params.width = (int)(width * 0.65f);
            params.height = (int)(height * 0.08f);

            TextView count = (TextView) inflate.findViewById(R.id.count);
            params = count.getLayoutParams();
            params.width = (int)(width * 0.11f);
            params.height = (int)(height * 0.08f);

            TextView separate = (TextView) inflate.findViewById(R.id.separate);
            params = separate.getLayoutParams();
            params.width = (int)(width * 0.03f);
            params.height = (int)(height * 0.08f);

            TextView goal = (TextView) inflate.findViewById(R.id.goal);
            params = goal.getLayoutParams();
            params.width = (int)(width * 0.11f);
            params.height = (int)(height * 0.08f);

            //目標を達成済みか
            if(A_Data.loadStringData(getContext(), "goal_type_" + data.type + "_" + data.index, null) != null){
                //達成
                comp.setImageResource(R.drawable.d_002);
                // A non-null string stored under goal_type_<type>_<index>, e.g. goal_type_0_3,
                // marks the goal as reached, so the count shows the goal itself instead of the
                // running count.
                count.setText("" + data.goal);
            }else{
                //未達成
                comp.setImageResource(R.drawable.trans);
                count.setText("" + data.count);
            }

            title.setText(data.title);
            goal.setText("" + data.goal);
        }

        return inflate;
    }
}
