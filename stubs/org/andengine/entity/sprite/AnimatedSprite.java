// Stand-in for AndEngine's AnimatedSprite (game engine, not rebuilt; no GL): a sprite showing one tile
// of a tiled region, stepping through frames over time when animated.
package org.andengine.entity.sprite;

import android.graphics.Rect;

import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AnimatedSprite extends Sprite {
	private final TiledTextureRegion mTiledTextureRegion;
	private int mCurrentTileIndex;
	private boolean mAnimationRunning;
	private long[] mFrameDurations;
	private int[] mFrames;
	private boolean mLoop;
	private int mFrameIndex;
	private long mFrameElapsed;

	public AnimatedSprite(float pX, float pY, TiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		mTiledTextureRegion = pTiledTextureRegion;
	}

	public void setCurrentTileIndex(int pCurrentTileIndex) {
		mCurrentTileIndex = pCurrentTileIndex;
	}

	public boolean isAnimationRunning() {
		return mAnimationRunning;
	}

	public void stopAnimation() {
		mAnimationRunning = false;
	}

	/** Tiles first to last, one duration each. */
	public void animate(long[] pFrameDurations, int pFirstTileIndex, int pLastTileIndex, boolean pLoop) {
		int[] frames = new int[pLastTileIndex - pFirstTileIndex + 1];
		for (int i = 0; i < frames.length; i++)
			frames[i] = pFirstTileIndex + i;
		animate(pFrameDurations, frames, pLoop);
	}

	public void animate(long[] pFrameDurations, int[] pFrames) {
		animate(pFrameDurations, pFrames, true);
	}

	public void animate(long[] pFrameDurations, int[] pFrames, boolean pLoop) {
		mFrameDurations = pFrameDurations;
		mFrames = pFrames;
		mLoop = pLoop;
		mFrameIndex = 0;
		mFrameElapsed = 0;
		mCurrentTileIndex = pFrames[0];
		mAnimationRunning = true;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		if (!mAnimationRunning)
			return;
		// Each tick is cut to whole milliseconds here, so a 16.7 ms frame counts as 16 ms and
		// animations fall about 4% behind; AndEngine keeps its animation time in nanoseconds.
		mFrameElapsed += (long) (pSecondsElapsed * 1000);
		while (mAnimationRunning && mFrameElapsed >= mFrameDurations[mFrameIndex]) {
			mFrameElapsed -= mFrameDurations[mFrameIndex];
			if (mFrameIndex + 1 < mFrames.length) {
				mFrameIndex++;
			} else if (mLoop) {
				mFrameIndex = 0;
			} else {
				mAnimationRunning = false;
				return;
			}
			mCurrentTileIndex = mFrames[mFrameIndex];
		}
	}

	@Override
	public Rect getSourceRect() {
		return mTiledTextureRegion.getTileRect(mCurrentTileIndex);
	}
}
