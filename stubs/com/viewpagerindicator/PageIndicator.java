// Stand-in for com.viewpagerindicator.PageIndicator (the ViewPagerIndicator library, not served):
// a view that follows a ViewPager and hands its page callbacks on to one listener.
package com.viewpagerindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
	void setViewPager(ViewPager view);

	void setCurrentItem(int item);

	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
