/*
 * Draws two side-by-side buttons on a SurfaceView strip one button tall and the full display
 * width. A tap released over a button enables that button, disables the other, wakes threads
 * waiting on the parent view's monitor, and redraws. Drawing happens both through doDraw on the
 * surface holder and through onDraw, each painting white and then both buttons.
 */
package jp.torbetra.nensho_fg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CaloryProfileButton extends SurfaceView {
	
	Paint paint = new Paint();
	
	/**
	 * Indexes 0 and 1 match txt and the ids given to ViewButton; the loops below assume exactly
	 * two.
	 */
	ViewButton button[] = new ViewButton[2];
	String txt[] = new String[] { "ユーザープロファイル", "カレンダー＆統計" };
	
	float g_per = TitleActivity.g_disp_w / 640.f;
	
	//	------------------------------------------------------------------------------------
	//	コンストラクト
	//
	//	------------------------------------------------------------------------------------
	public CaloryProfileButton(Context context, AttributeSet attriSet){
		super(context, attriSet);
		
	    getHolder().addCallback(new SurfaceHolder.Callback() {
	    	
	      @Override
	      public void surfaceDestroyed(SurfaceHolder holder) {
	    	  
	      }
	      
	      @Override
	      public void surfaceCreated(SurfaceHolder holder) {
	    	  doDraw(holder);
	      }
	      
	      @Override
	      public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	    	  doDraw(holder);
	      }
	    });
	    setFocusable(true);

	    // The buttons split the 640-unit width into 8 to 320 and 320 to 632, each 64 tall from the
	    // top.
	    button[0] = new ViewButton(0
				, txt[0]
				, (int)(28 * g_per)
				, Color.rgb(0x0A, 0x7B, 0xFF)
				, Color.WHITE
				, 8 * g_per
				, 0 * g_per
				, 312 * g_per
				, 64 * g_per
				, true
				, (int)(10 * g_per)
				);
	    button[1] = new ViewButton(1
				, txt[1]
				, (int)(28 * g_per)
				, Color.rgb(0x0A, 0x7B, 0xFF)
				, Color.WHITE
				, 320 * g_per
				, 0 * g_per
				, 312 * g_per
				, 64 * g_per
				, true
				, (int)(10 * g_per)
				);
	}
	
	//	------------------------------------------------------------------------------------
	//	doDraw(SurfaceHolder)
	//
	//	------------------------------------------------------------------------------------
	private void doDraw(SurfaceHolder holder){
		
		// Null while the surface is unavailable; the finally block posts a locked canvas so the
		// surface is released even if drawing throws.
		Canvas canvas = holder.lockCanvas();
		if(canvas == null){
			return;
		}
		try {

			canvas.drawColor(Color.WHITE);
			paint.setStrokeWidth( 1 * g_per);
			
			button[0].draw(canvas, paint);
			button[1].draw(canvas, paint);
			
		} finally {
			if(canvas != null){
				holder.unlockCanvasAndPost(canvas);
			}
		}
	}
	
	//	------------------------------------------------------------------------------------
	//	onMeasure(int, int)
	//
	//	------------------------------------------------------------------------------------
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width  = (int) TitleActivity.g_disp_w;
        // One button tall, e.g. 64 * 1.6875 = 108 pixels on a 1080-pixel-wide display.
        int height = (int) ((64 * g_per));
        setMeasuredDimension(width, height);
		
    }

	//	------------------------------------------------------------------------------------
	//	onDraw(Canvas)
	//
	//	------------------------------------------------------------------------------------
	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		canvas.drawColor(Color.WHITE);
		paint.setStrokeWidth( 1 * g_per);
		
		button[0].draw(canvas, paint);
		button[1].draw(canvas, paint);
	}

	//	------------------------------------------------------------------------------------
	//	onTouchEvent(MotionEvent)
	//
	//	------------------------------------------------------------------------------------
	@Override
	public boolean onTouchEvent(MotionEvent event){
		// Consuming every event, ACTION_DOWN included, keeps the gesture here so ACTION_UP is
		// delivered.
		float x = event.getX();
		float y = event.getY();
		
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			check_day_button(x, y);
			break;
		}
		return true;
	}
	
	private void check_day_button(float x, float y){
		
		// Only the first button containing the point is acted on; a tap outside both changes
		// nothing.
		for(int i=0; i<2; i++){
			if(button[i].isPointInside(x, y)){
				not_disable_day_button(i);
				break;
			}
		}
		
	}

	private void not_disable_day_button(int index){
		// Exactly one button ends enabled, the one at index.
		for(int i=0; i<2; i++){
			if(i == index){
				button[i].setEnabled(true);
			} else {
				button[i].setEnabled(false);
			}
			//	notify() needs the parent's monitor
			synchronized(getParent()){
				// Runs on each of the two loop passes, so a tap sends two notifications, each
				// waking at most one waiting thread.
				getParent().notify();
			}
		}
		// Redraws after the flags change so the new enabled state shows.
		doDraw(this.getHolder());
		
	}
	
	

}
