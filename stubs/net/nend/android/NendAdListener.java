/*
 * Stand-in for the nend ad SDK's listener (the ad service is not rebuilt); the stand-in view never calls it.
 */
package net.nend.android;

public interface NendAdListener {
	void onReceiveAd(NendAdView adView);

	void onFailedToReceiveAd(NendAdView adView);

	void onDismissScreen(NendAdView adView);

	void onClick(NendAdView adView);
}
