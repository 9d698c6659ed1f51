// Stand-in for AndEngine's Background (game engine, not rebuilt): a clear colour.
package org.andengine.entity.scene.background;

import android.graphics.Color;

public class Background {
	private final int mColor;

	public Background(float pRed, float pGreen, float pBlue, float pAlpha) {
		mColor = Color.argb(Math.round(pAlpha * 255), Math.round(pRed * 255),
				Math.round(pGreen * 255), Math.round(pBlue * 255));
	}

	public int getColor() {
		return mColor;
	}
}
