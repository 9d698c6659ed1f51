package jp.torbetra.nensho_fg;

import javax.microedition.khronos.opengles.GL10;

/**
 * Plain textured rect with a ping-pong alpha fade.
 */
public class MyShine {
	public float mWidth;
	public float mHeight;

	public float mX; // 位置
	public float mY;

	public float vX; // オフセット
	public float vY;
	public float mAlpha; // 透明度
	public float mLimit = 0;
	private float vAlpha;

	/**
	 * 透明のオブジェクト
	 * 
	 * @param x
	 * @param y
	 * @param size
	 * @param alpha
	 */
	public MyShine(float x, float y, float[] size, float alpha) {
		mWidth = size[0];
		mHeight = size[1];
		// Here mX/mY store the rect center, the same as set().
		mX = size[2] + size[0] / 2;
		mY = size[3] + size[1] / 2;
		vX = x;
		vY = y;
		mAlpha = alpha;
	}

	/**
	 * 透明のオブジェクト
	 * 
	 * @param x
	 * @param y
	 * @param size
	 * @param alpha
	 */
	public void set(float x, float y, float[] size, float alpha) {
		mWidth = size[0];
		mHeight = size[1];
		mX = size[2] + size[0] / 2;
		mY = size[3] + size[1] / 2;
		vX = x;
		vY = y;
		mAlpha = alpha;
	}

	/**
	 * 画像表示
	 * 
	 * @param gl
	 * @param texture
	 */
	public void draw(GL10 gl, int texture) {
		gl.glPushMatrix();
		gl.glTranslatef(mX + vX, mY + vY, 0.0f);// 始点、移動（始点からの移動）

		GraphicUtil.drawTexture(gl, 0, 0, mWidth, -mHeight, texture,
				mAlpha, mAlpha, mAlpha, mAlpha);

		gl.glPopMatrix();
	}


	public void init_fade(float alpha) {
		vAlpha = alpha;
	}

	public void finish_fade() {
		vAlpha = 0;
		mAlpha = 0;
	}

	/**
	 * 透明をフェーディング
	 */
	public void fade() {
		mAlpha += vAlpha;
		// Leaving 0..1 reverses the step and undoes it, e.g. 0.95 + 0.1 = 1.05 turns into step
		// -0.1 and alpha 0.95. Nothing moves until init_fade sets a step.
		if (mAlpha > 1 || mAlpha < 0) {
			vAlpha = -vAlpha;
			mAlpha += vAlpha;
		}
	}
}
