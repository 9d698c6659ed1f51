// Stand-in for AndEngine's ScreenOrientation (game engine, not rebuilt).
package org.andengine.engine.options;

public enum ScreenOrientation {
	LANDSCAPE_FIXED, PORTRAIT_FIXED
}
