// Stand-in for AndEngine's TiledTextureRegion (game engine, not rebuilt; no GL): a Bitmap cut into
// columns x rows tiles, numbered row by row.
package org.andengine.opengl.texture.region;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class TiledTextureRegion extends TextureRegion {
	private final int mTileColumns;
	private final int mTileRows;

	public TiledTextureRegion(Bitmap pBitmap, int pTileColumns, int pTileRows) {
		super(pBitmap, pBitmap == null ? new Rect() : new Rect(0, 0,
				pBitmap.getWidth() / pTileColumns, pBitmap.getHeight() / pTileRows));
		mTileColumns = pTileColumns;
		mTileRows = pTileRows;
	}

	/** The source rectangle of one tile. */
	public Rect getTileRect(int pTileIndex) {
		int w = mSourceRect.width();
		int h = mSourceRect.height();
		int x = (pTileIndex % mTileColumns) * w;
		int y = (pTileIndex / mTileColumns) * h;
		return new Rect(x, y, x + w, y + h);
	}

	@Override
	public TiledTextureRegion deepCopy() {
		return new TiledTextureRegion(mBitmap, mTileColumns, mTileRows);
	}
}
