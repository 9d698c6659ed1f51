// Stand-in for AndEngine's ITextureRegion (game engine, not rebuilt; no GL).
package org.andengine.opengl.texture.region;

import android.graphics.Bitmap;
import android.graphics.Rect;

public interface ITextureRegion {
	float getWidth();

	float getHeight();

	/** The image, or null when it could not be loaded (then the size is 0). */
	Bitmap getBitmap();

	/** The part of the image this region shows. */
	Rect getSourceRect();

	ITextureRegion deepCopy();
}
