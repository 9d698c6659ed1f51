/*
 * Builds the older gallery. It walks still_collection and keeps the drawable id of each still
 * whose level's episode is cleared. It publishes these ids in the static image array, which
 * PreviewFragmentAdapter and PreviewPage read after a tap. The ids are then packed three to a
 * GallaryItem row, and all rows share one click listener that records the tapped index in
 * selected_no.
 */
package jp.torbetra.nensho_fg;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Older gallery screen: the unlocked stills of "still_collection" (its episode cleared) three per
 * row. image holds their drawable ids, and a tap opens PreviewPage on that still.
 */
public class GallaryView extends BaseActivity {
	public static int[] image = new int[0];
	public static int selected_no;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.gallary_layout);
		findViewById(R.id.HomeReturn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(GallaryView.this, CollectionView.class));
				finish();
			}
		});

		List<Integer> ids = new ArrayList<Integer>();
		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
		Cursor c = db.query("still_collection", new String[]{"thum", "level"}, null, null, null, null, null);
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			if (A_DB.check_episode_end(this, c.getInt(1))) {
				// getIdentifier yields 0 when no drawable has the thum name, and that 0 is kept as
				// an entry.
				ids.add(getResources().getIdentifier(c.getString(0), "drawable", getPackageName()));
			}
		}
		c.close();
		db.close();
		image = new int[ids.size()];
		for (int i = 0; i < image.length; i++) {
			image[i] = ids.get(i);
		}

		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				// The tapped view's tag must hold an Integer index into image.
				selected_no = (Integer) v.getTag();
				startActivity(new Intent(GallaryView.this, PreviewPage.class));
			}
		};
		List<GallaryItem> items = new ArrayList<GallaryItem>();
		// For example, 7 stills give rows 0-2, 3-5 and 6; the last row's other two thum slots keep
		// their defaults.
		for (int i = 0; i < image.length; i += 3) {
			GallaryItem item = new GallaryItem();
			item.listener = listener;
			for (int n = 0; n < 3 && i + n < image.length; n++) {
				item.thum[n] = image[i + n];
			}
			items.add(item);
		}
		((ListView) findViewById(R.id.gallary_view)).setAdapter(new GallaryAdapter(this, 0, items));
	}
}
