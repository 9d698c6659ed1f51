/*
 * Builds the gallery's full-screen pager from the static state that GallaryActivity holds. Each
 * page is a new ImageView whose bitmap comes from ImageCache, or is decoded from assets on first
 * use and then cached. Pages are added to and removed from the pager container by hand, so the
 * adapter's key object is the page view itself.
 */
package jp.torbetra.nensho_fg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Full-screen pager over GallaryActivity.image_arr (the unlocked stills, repeated), opened at
 * GallaryActivity.selected_no. The close button pops it off the back stack.
 */
public class GallaryPageFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.gallary_page, container, false);

		ViewPager pager = (ViewPager) view.findViewById(R.id.gallary_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return GallaryActivity.image_arr.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(getActivity());
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setImageBitmap(load_image(GallaryActivity.image_arr.get(position)));
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Only the view is removed; its bitmap stays in ImageCache for the next time the
				// page is shown.
				container.removeView((View) object);
			}
		});
		// Jumps straight to the tapped still, with no scroll animation.
		pager.setCurrentItem(GallaryActivity.selected_no, false);

		Button close = (Button) view.findViewById(R.id.gallary_close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});
		return view;
	}

	//アセットの画像を読み込む（一度読んだものはImageCacheから）
	private Bitmap load_image(String path) {
		Bitmap image = ImageCache.getImage(path);
		// On a miss the asset is decoded and cached. A null decode is stored too, but it still
		// reads as a miss the next time.
		if (image == null) {
			try {
				InputStream in = getActivity().getAssets().open(path);
				image = BitmapFactory.decodeStream(in);
				in.close();
				ImageCache.setImage(path, image);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return image;
	}
}
