// Stand-in for AndEngine's RatioResolutionPolicy (game engine, not rebuilt): takes the ratio; the
// stand-in engine draws the scene at the view's own size.
package org.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy implements IResolutionPolicy {
	public RatioResolutionPolicy(float pWidthRatio, float pHeightRatio) {
	}
}
