/*
 * Draws one textured rectangle with its own tint, alpha, zoom and rotation. The constructor and
 * set() store the rect center and reset the alpha and tint limits to 0..1. draw() places the
 * rectangle by scaling its position about mCenterPoint. zoom() runs a timed pulse that needs
 * init_zoom_time() first, while fade(), dark() and sepia() change the tint one step per call.
 */
package jp.torbetra.nensho_fg;

import javax.microedition.khronos.opengles.GL10;

public class MyTarget {

	public float margin_x = 0;
	public float margin_y = 0;
	public float mX; // 位置
	public float mY;
	public float vX; // オフセット
	public float vY;
	public float mSpeed = 1; // 速度
	public float mLimit  = 0;
	public float mWidth;
	public float mHeight;
	public float mAngle;


	public float mZoomMax = 150; // 制限
	public float mZoomMin = 100;
	public float mZoomSpeed = 0; // 速度
	private long mCurrentLapTime; // ミリ秒
	private long mCurrentLapStartTime;
	public float mAlpha; // 透明度
	public float mRDark;
	public float mGDark;
	public float mBDark;
	public float mAlphaMax;// 透明度制限
	public float mAlphaMin;
	public float mDarkMax; // 制限
	public float mDarkMin;
    public float mZoom = 100;
    
    public float mCenterPointX = 0;
    public float mCenterPointY = 0;
    public float m_move_x = 0;
    public float m_move_y = 0;
    public float m_move_x_max = 0;
    public float m_move_y_max = 0;
    public float m_move_speed_x = 0;
    public float m_move_speed_y = 0;
    private long  m_zoom_time = 700;
	/**
	 * コンスタントのオブジェクト
	 * 
	 * @param x
	 * @param y
	 * @param size
	 * @param alpha
	 * @param dark
	 */
	public MyTarget(float x, float y, float[] size, float alpha,float dark) {
		mWidth = size[0];
		mHeight = size[1];
		// mX and mY hold the rect center; size {100, 50, 20, 30} gives 70 and 55.
		mX = size[2] + size[0] / 2;
		mY = size[3] + size[1] / 2;
		vX = x;
		vY = y;
		mAlpha = alpha;
		mRDark = dark;
		mGDark = dark;
		mBDark = dark;
		mAlphaMax = 1;
		mAlphaMin = 0;
		mDarkMax = 1;
		mDarkMin = 0;
	}

	/**
	 * コンスタントのオブジェクト
	 * 
	 * @param x
	 * @param y
	 * @param size
	 * @param alpha
	 * @param dark
	 */
	public void set(float x, float y, float[] size, float alpha,float dark) {
		mWidth = size[0];
		mHeight = size[1];
		mX = size[2] + size[0] / 2;
		mY = size[3] + size[1] / 2;
		vX = x;
		vY = y;
		mAlpha = alpha;
		mRDark = dark;
		mGDark = dark;
		mBDark = dark;
		mAlphaMax = 1;
		mAlphaMin = 0;
		mDarkMax = 1;
		mDarkMin = 0;
	}

	/**
	 * 自動的に移動する
	 * 
	 */
	public void move() {
		if(mY > mLimit ) mY += mSpeed;
	}

	/**
	 * Scales red and blue by the same factor and leaves green, so 1.0 becomes about 0.569.
	 * Repeated calls compound, and the cap keeps each channel at most 1.
	 */
	public void sepia() {
		mRDark *= 0.5686275f;
		mBDark *= 0.5686275f;
		mRDark = mRDark < 1 ? mRDark : 1;
		mBDark = mBDark < 1 ? mBDark : 1;
	}
	/**
	 * 画像表示
	 * 
	 * @param gl
	 * @param texture
	 */
	public void draw(GL10 gl, int texture) {
		gl.glPushMatrix();
        // Position is scaled about mCenterPoint, then the margins are added; center 0, position
        // 100 and zoom 150 give 150.
        gl.glTranslatef((mCenterPointX *(100-mZoom) /100) + ((mX+vX+m_move_x) *(mZoom) / 100) + margin_x
        		,(mCenterPointY*(100-mZoom) /100) + ((mY+vY+m_move_y) *(mZoom) / 100) + margin_y
		, 0.0f);
        gl.glRotatef(mAngle, 0,0,1);
        gl.glScalef(mZoom / 100, mZoom / 100, 1.0f);
		
		GraphicUtil.drawTexture(gl, 0, 0, mWidth, -mHeight, texture,
				mRDark, mGDark, mBDark, mAlpha);

		gl.glPopMatrix();
	}

	public void init_zoom_time() {
		mCurrentLapStartTime = System.currentTimeMillis();
		mZoomSpeed =1;
		mZoom = 100;
	}
	/**
	 * ズーム
	 */
	public void zoom() {
		long nowTime = System.currentTimeMillis();
		mCurrentLapTime = nowTime - mCurrentLapStartTime;
		
		if (mCurrentLapTime > m_zoom_time) {
			mZoomSpeed = 0;
			mCurrentLapTime = 0;
			mZoom = 100;
		}else{
			// Rises linearly from 100 to mZoomMax at half of m_zoom_time and falls back to 100.
			// This zoom leaves m_move_x and m_move_y as the caller set them.
			mZoom = mZoomMax + ((-Math.abs(((int) mCurrentLapTime) - (m_zoom_time/2.0f)))/(m_zoom_time/2.0f) * (mZoomMax-100));
		}
	}
	
	/**
	 * 透明をフェーディング
	 * 
	 * @param vc Fade速度
	 */
	public void fade(float vc) {
		if (vc != 0) {
			// Limits are tested before the step, so alpha can pass them by up to one step.
			if (mAlpha > mAlphaMin && vc < 0) {
				mAlpha += vc;
				mRDark += vc;
				mGDark += vc;
				mBDark += vc;
			} else if (mAlpha < mAlphaMax && vc > 0) {
				mAlpha += vc;
				mRDark += vc;
				mGDark += vc;
				mBDark += vc;
			}
		}
	}

	/**
	 * 画面を暗く
	 * 
	 * @param vc
	 *            Darken速度
	 */
	public void dark(float vc) {
		if (vc != 0) {
			// Only red is checked against the limits; green and blue move with it.
			if (mRDark > mDarkMin && vc < 0) {
				mRDark += vc;
				mGDark += vc;
				mBDark += vc;
			} else if (mRDark < mDarkMax && vc > 0) {
				mRDark += vc;
				mGDark += vc;
				mBDark += vc;
			}
		}
	}
}
