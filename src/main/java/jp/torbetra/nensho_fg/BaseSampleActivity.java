/*
 * Abstract activity base holding an adapter, a ViewPager and a page indicator for subclasses to
 * fill.
 */
package jp.torbetra.nensho_fg;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.PageIndicator;

public abstract class BaseSampleActivity extends FragmentActivity {

    PreviewFragmentAdapter mAdapter;
    ViewPager mPager;
    PageIndicator mIndicator;
}
