// Stand-in for AndEngine's TextureRegion (game engine, not rebuilt; no GL): a rectangle of a Bitmap.
package org.andengine.opengl.texture.region;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class TextureRegion implements ITextureRegion {
	protected final Bitmap mBitmap;
	protected final Rect mSourceRect;

	/**
	 * Takes a whole Bitmap, unlike AndEngine's texture plus coordinates; null gives an empty
	 * region.
	 */
	public TextureRegion(Bitmap pBitmap) {
		this(pBitmap, pBitmap == null ? new Rect() : new Rect(0, 0, pBitmap.getWidth(), pBitmap.getHeight()));
	}

	protected TextureRegion(Bitmap pBitmap, Rect pSourceRect) {
		mBitmap = pBitmap;
		mSourceRect = pSourceRect;
	}

	public float getWidth() {
		return mSourceRect.width();
	}

	public float getHeight() {
		return mSourceRect.height();
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public Rect getSourceRect() {
		return mSourceRect;
	}

	public TextureRegion deepCopy() {
		return new TextureRegion(mBitmap, new Rect(mSourceRect));
	}
}
