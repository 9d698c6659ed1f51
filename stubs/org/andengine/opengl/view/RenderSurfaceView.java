// Stand-in for AndEngine's RenderSurfaceView (game engine, not rebuilt; no GL): a plain View that
// draws the engine's scene with a Canvas after each engine tick.
package org.andengine.opengl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import org.andengine.engine.Engine;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;

public class RenderSurfaceView extends View {
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private Engine mEngine;

	public RenderSurfaceView(Context pContext, AttributeSet pAttrs) {
		super(pContext, pAttrs);
	}

	public void setRenderer(Engine pEngine) {
		mEngine = pEngine;
		pEngine.setRenderCallback(new Runnable() {
			@Override
			public void run() {
				invalidate();
			}
		});
	}

	/**
	 * Empty here, as is onResume; AndEngine's view is a GLSurfaceView, whose onPause and onResume
	 * pause and resume its render thread.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	@Override
	protected void onDraw(Canvas pCanvas) {
		Scene scene = mEngine == null ? null : mEngine.getScene();
		if (scene == null)
			return;
		if (scene.isBackgroundEnabled() && scene.getBackground() != null)
			pCanvas.drawColor(scene.getBackground().getColor());
		drawEntity(pCanvas, scene, 1f);
	}

	private void drawEntity(Canvas pCanvas, Entity pEntity, float pAlpha) {
		if (!pEntity.isVisible())
			return;
		float alpha = pAlpha * pEntity.getAlpha();
		int save = pCanvas.save();
		pCanvas.translate(pEntity.getX(), pEntity.getY());
		pCanvas.scale(pEntity.getScaleX(), pEntity.getScaleY(), pEntity.getScaleCenterX(),
				pEntity.getScaleCenterY());
		if (pEntity instanceof Sprite) {
			Sprite sprite = (Sprite) pEntity;
			if (sprite.getTextureRegion().getBitmap() != null && alpha > 0) {
				mPaint.setAlpha(Math.round(Math.min(1f, alpha) * 255));
				pCanvas.drawBitmap(sprite.getTextureRegion().getBitmap(), sprite.getSourceRect(),
						new RectF(0, 0, sprite.getWidth(), sprite.getHeight()), mPaint);
			}
		}
		for (IEntity child : pEntity.getChildren())
			drawEntity(pCanvas, (Entity) child, alpha);
		pCanvas.restoreToCount(save);
	}
}
