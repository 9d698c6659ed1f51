/*
 * Pages the older gallery's stills by index. The count is read from GallaryView.image on each
 * call, and each page is a new PreviewFragment for its position. FragmentStatePagerAdapter drops
 * off-screen fragments and keeps only their saved state.
 */
package jp.torbetra.nensho_fg;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * PreviewPage's pages: one PreviewFragment for each still in GallaryView.image.
 */
public class PreviewFragmentAdapter extends FragmentStatePagerAdapter {

	public PreviewFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return PreviewFragment.newInstance(position);
	}

	@Override
	public int getCount() {
		return GallaryView.image.length;
	}
}
