/*
 * Stand-in for the nend ad SDK's banner view (the ad service is not rebuilt):
 * a plain view that loads and shows no ad, so its listener is never called.
 */
package net.nend.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class NendAdView extends RelativeLayout {
	public NendAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(NendAdListener listener) {
	}
}
