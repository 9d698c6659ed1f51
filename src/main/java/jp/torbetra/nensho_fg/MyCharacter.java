/*
 * Draws an avatar built from five textured rectangles that share one offset, zoom, rotation, tint
 * and alpha. set() hands over each part's rect, its texture table and, for the four parts other
 * than the base, offset tables indexed by the current base frame. The now* methods add a digit to
 * that offset to pick the texture each part shows. Each draw() first advances the timed eye and
 * mouth sequences started by eyetimer() and speakstart(), then draws the parts in a fixed order.
 * zoom() plays a pulse timed from init_zoom_time(), while fade() and dark() step the tint by a
 * given amount per call.
 */
package jp.torbetra.nensho_fg;

import javax.microedition.khronos.opengles.GL10;

public class MyCharacter {
	public float margin_x = 0;
	public float margin_y = 0;
	public float mX; // character position
	public float mY;
	/**
	 * vX and vY are added to every part's center in drawRect; mX and mY hold the base center from
	 * set() and are not read when drawing.
	 */
	public float vX; // character position
	public float vY;
	public float mSpeed = 1; // speed
	public float mLimit  = 0;
	public float mAngle;
	public float mZoomMax = 150; // limits
	public float mZoomMin = 100;
	public float mZoomSpeed = 0; // speed
	private long mCurrentLapTime; // time
	private long mCurrentLapStartTime;
	public float mAlpha; // alpha
	public float mRDark;
	public float mGDark;
	public float mBDark;
	public float mAlphaMax; // limits
	public float mAlphaMin;
	public float mDarkMax; // limits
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

    private int[] g_base_texture; //avatar parts texture
	/**
	 * Rect layout is width, height, left, top; drawRect places each part at left + width/2, top +
	 * height/2.
	 */
	private float[] g_base; //avatar parts rect
	private int g_base_index =0;
	private int[] g_eye_texture; //avatar parts texture
	private float[] g_eye; //avatar parts rect
	private int[] g_mayu_texture; //avatar parts texture
	private float[] g_mayu; //avatar parts rect
	private int g_eye_index=0;
	private int g_mouth_index=0;
	private int g_cheek_index=0;
	private int g_mayu_index=0;
	private int[] g_cheek_texture; //avatar parts texture
	private float[] g_cheek; //avatar parts rect
	private int[] g_mouth_texture; //avatar parts texture
	private float[] g_mouth; //avatar parts rect
    public int g_default_mouth = 0;
    /**
     * Each offset table is indexed by g_base_index, and a digit added to that entry gives the
     * texture index, so with eye_add[1] = 4, nowEye(2) under base frame 1 selects eye texture 6.
     */
    private int[] g_eye_add; //avatar parts index offset
    private int[] g_cheek_add; //avatar parts index offset
    private int[] g_mouth_add; //avatar parts index offset
    private int[] g_mayu_add; //avatar parts index offset
    //voice parameters
	private String g_voice = "";
    private boolean g_speak_flg = true;
    /**
     * Milliseconds each character of the voice string stays on screen.
     */
    private int g_voice_interval = 100;
    private int g_voice_count;
    private int g_voice_chlen;
    private long voice_lap_time;
    private long voice_lap_start_time;
    //zoom and eye parameters
    private long  m_zoom_time = 700;
    private String g_eyemotion = "";
    private int g_eye_count;
    private int g_eye_chlen = 0;
    private long eye_lap_start_time;
    private long eye_lap_time;
    private boolean g_eye_flg = false;
    /**
	 * Set the character parameters
	 * 
	 * @param x
	 * @param y
	 * @param alpha
	 * @param dark
	 */
	public void set(
			  float x, float y
			, float[] base, float[] mayu, float[] eye, float[] cheek, float[] mouth
			, int[] base_texture, int[] mayu_texture, int[] eye_texture, int[] cheek_texture, int[] mouth_texture
			, int[] mayu_add, int[] eye_add, int[] cheek_add, int[] mouth_add, float alpha, float dark
		) {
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
		g_base = base;
		g_eye = eye;
		g_mayu = mayu;
		g_cheek = cheek;
		g_mouth = mouth;
		//texture
		g_base_texture = base_texture;
		g_eye_texture = eye_texture;
		g_mayu_texture = mayu_texture;
		g_cheek_texture = cheek_texture;
		g_mouth_texture = mouth_texture;
		//index offsets
		g_mayu_add = mayu_add;
		g_eye_add = eye_add;
		g_cheek_add = cheek_add;
		g_mouth_add = mouth_add;
		//calc character center
		mX = g_base[2]+g_base[0]/2 ;
		mY = g_base[3]+g_base[1]/2 ;
	}
    /**
	 * Monitoring const speed drop
	 */
	public void move() {
		// Moves only while mY is above mLimit, so with the default limit of 0 a character at mY of
		// 0 or below stays put.
		if(mY > mLimit ) mY += mSpeed;
	}

    
    /**
	 * Draw
	 * 
	 * @param gl
	 */
	public void draw(GL10 gl) {
		// Nothing is drawn until set() has supplied the rects, and each texture array must hold an
		// entry at its current index or drawing throws.
		if(g_base != null ){
			eye_update();
			mouth_update();
			
			drawRect(gl,g_base_texture[g_base_index],g_base);
			drawRect(gl,g_eye_texture[g_eye_index],g_eye);
			drawRect(gl,g_mayu_texture[g_mayu_index],g_mayu);
			drawRect(gl,g_cheek_texture[g_cheek_index],g_cheek);
			drawRect(gl,g_mouth_texture[g_mouth_index],g_mouth);
		}
	}
	/**
	 * draw
	 * 
	 * @param gl
	 * @param texture
	 * @param size
	 */
	private void drawRect(GL10 gl,int texture,float[] size){
		gl.glPushMatrix();
		float w = size[0];
		float h = size[1];
		// part center
		float x = size[2] + size[0] / 2;
		float y = size[3] + size[1] / 2;
		// Scales positions about mCenterPoint: center*(100-zoom)/100 + position*zoom/100. With
		// center 200, position 100 and zoom 150 this gives -100 + 150 = 50, so the point moves
		// from 100 to 150 units away from the center.
		gl.glTranslatef((mCenterPointX*(100-mZoom) /100) + ((vX+x+m_move_x) *(mZoom) / 100) + margin_x
				,(mCenterPointY*(100-mZoom) /100) + ((vY+y+m_move_y) *(mZoom) / 100) + margin_y
				, 0.0f);
		// Rotation and scale come after the translation, so each part turns and grows about its
		// own center.
		gl.glRotatef(mAngle, 0,0,1);
		gl.glScalef(mZoom / 100, mZoom / 100, 1.0f);
		GraphicUtil.drawTexture(gl, 0, 0, w, -h, texture,
				mRDark, mGDark, mBDark, mAlpha);
		gl.glPopMatrix();
	}
	public void init_zoom_time() {
		mCurrentLapStartTime = System.currentTimeMillis();
		mZoomSpeed =1;
		mZoom = 100;
	}
	/**
	 *  update
	 */
	public void zoom() {
		long nowTime = System.currentTimeMillis();
		mCurrentLapTime = nowTime - mCurrentLapStartTime;
		
		if (mCurrentLapTime > m_zoom_time) {
			mZoomSpeed = 0;
			mCurrentLapTime = 0;
			mZoom = 100;
		}else{
			// Triangle pulse: with m_zoom_time 700 and mZoomMax 150, t = 0 gives 100, t = 350
			// gives 150 and t = 700 gives 100 again.
			mZoom = mZoomMax + ((-Math.abs(((int) mCurrentLapTime) - (m_zoom_time/2.0f)))/(m_zoom_time/2.0f) * (mZoomMax-100));
			// The offset advances once per call inside the pulse and stops once it passes
			// m_move_x_max. The sign of the max chooses the direction, and a max of 0 takes the
			// negative branch.
			if(m_move_speed_x != 0){
				m_move_x += m_move_speed_x;
				if(m_move_x_max>0){
					if(m_move_x_max < m_move_x) m_move_speed_x = 0;
				}else{
					if(m_move_x_max > m_move_x) m_move_speed_x = 0;
				}
			}
			if(m_move_speed_y != 0){
				m_move_y += m_move_speed_y;
				if(m_move_y_max>0){
					if(m_move_y_max < m_move_y) m_move_speed_y = 0;
				}else{
					if(m_move_y_max > m_move_y) m_move_speed_y = 0;
				}
			}
		}
	}
	
	/**
	 * 
	 * @param vc Fade speed
	 */
	public void fade(float vc) {
		if (vc != 0) {
			// The limit is checked before the step, so alpha can end up to one step past it; for
			// example, 0.95 with vc 0.1 gives 1.05. The tint channels move by the same amount.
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
	 * 
	 * @param vc
	 *            Darken speed
	 */
	public void dark(float vc) {
		if ( vc != 0) {
			// Only the red channel is tested; green and blue follow it.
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
	public void speakstart(int voicetime,String voicetext) {
		// Integer division, so 1000 ms over "012" gives 333 ms per digit, and an empty string
		// throws ArithmeticException here. Every character must be a decimal digit.
		g_voice_interval = voicetime/voicetext.length();
		g_voice_chlen = voicetext.length();
		g_voice = voicetext;
		g_voice_count=0;
		
		// The first digit is shown now, but mouth_update starts again from index 0. It only runs
		// while the speak flag is set, which this method leaves unchanged.
		if(g_voice_chlen>0){
	        String str = g_voice.substring(0,1);
	        nowMouth(Integer.parseInt(str));
		}
	}
	/**
	 *  mouth update
	 */
	private void mouth_update() {
		if(g_speak_flg == false) return;
		long nowTime = System.currentTimeMillis();
		voice_lap_time = nowTime - voice_lap_start_time;
		if (voice_lap_time > g_voice_interval) {
			voice_lap_start_time = System.currentTimeMillis();
			voice_lap_time=0;
			// After the last digit the default mouth returns and the sequence stops; with "012"
			// the fourth tick ends it.
			if(g_voice_count > g_voice_chlen -1 ){
				nowMouth(g_default_mouth);
				g_speak_flg = false;
				g_voice_count=0;
			}else{
		        String str = g_voice.substring(g_voice_count,g_voice_count+1);
		        nowMouth(Integer.parseInt(str));
		        g_voice_count++;
			}
    	} 
	}
    /**
     * Does nothing until set() has supplied mouth offsets.
     */
    public void nowMouth(int mc) {
    	if(g_mouth_add != null)
    		g_mouth_index = g_mouth_add[g_base_index]+mc;
		}
    
    public void speak_flg(boolean flg) {
    	g_speak_flg = flg;		
    	if(flg == false)
    		nowMouth(g_default_mouth);
		}
    
    public void default_mouth(int mc) {
    	g_default_mouth = mc;		
		}
    public void nowCheek(int mc) {
    		g_cheek_index = g_cheek_add[g_base_index]+mc;
		}
    public void nowMayu(int mc) {
    		g_mayu_index = g_mayu_add[g_base_index]+mc;
		}
    /**
     * The other now* setters read g_base_index when called, so they must be called again after
     * this to follow the new base.
     */
    public void nowBase(int mc) {
		g_base_index = mc;
	}
    
    /**
     * Shows the first digit at once, then eye_update plays one digit every 100 ms. An empty string
     * only sets the flag, which the next tick clears.
     */
    public void eyetimer(String eyetext) {
		g_eye_chlen = eyetext.length();
		g_eyemotion = eyetext;
		g_eye_count=0;
		g_eye_flg = true;
		if(g_eye_chlen>0){
			changeeye(g_eyemotion,g_eye_count);
			g_eye_count++;
		}		
		eye_lap_start_time = System.currentTimeMillis();
	}
    private void eye_update() {
    	if(g_eye_flg == false) return;
		long nowTime = System.currentTimeMillis();
		eye_lap_time = nowTime - eye_lap_start_time;
		if (eye_lap_time > 100) {
			eye_lap_start_time = System.currentTimeMillis();
			eye_lap_time=0;
			if(g_eye_count > g_eye_chlen -1 ){
				g_eye_flg = false;
				g_eye_count=0;
			}else{
				changeeye(g_eyemotion,g_eye_count);
		        g_eye_count++;
			}
    	} 
	}
    public void stopEye() {
    	g_eye_flg = false;
	}
    private void changeeye(String eyemotion,int pos) {
    	String str = eyemotion.substring(pos,pos+1);
    	g_eye_index = g_eye_add[g_base_index]+ Integer.parseInt(str);
	}
    public void nowEye(int mc) {
    	g_eye_flg = false;
    	g_eye_index = g_eye_add[g_base_index]+mc;
    	// Stores the chosen index written twice, with length 2; index 3 gives "33".
    	g_eyemotion = ""+ g_eye_index +g_eye_index;
		g_eye_chlen =2;
	}



}
