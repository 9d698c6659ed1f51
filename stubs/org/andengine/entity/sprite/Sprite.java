// Stand-in for AndEngine's Sprite (game engine, not rebuilt; no GL): an entity showing a texture
// region at a size that starts at the region's size.
package org.andengine.entity.sprite;

import android.graphics.Rect;

import org.andengine.entity.Entity;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Sprite extends Entity {
	private final ITextureRegion mTextureRegion;
	private float mWidth, mHeight;

	public Sprite(float pX, float pY, ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY);
		mTextureRegion = pTextureRegion;
		mWidth = pTextureRegion.getWidth();
		mHeight = pTextureRegion.getHeight();
	}

	public ITextureRegion getTextureRegion() {
		return mTextureRegion;
	}

	public float getWidth() { return mWidth; }

	public float getHeight() { return mHeight; }

	public void setWidth(float pWidth) { mWidth = pWidth; }

	public void setHeight(float pHeight) { mHeight = pHeight; }

	public float getWidthScaled() { return mWidth * getScaleX(); }

	public float getHeightScaled() { return mHeight * getScaleY(); }

	/** Bitmaps are always drawn with their alpha. */
	public void setBlendingEnabled(boolean pBlendingEnabled) {
	}

	/** The part of the texture drawn now. */
	public Rect getSourceRect() {
		return mTextureRegion.getSourceRect();
	}
}
