/*
 * Draws a month calendar on a SurfaceView, laid out in 640 design units scaled by g_per.
 * make_calendar or a tap on an arrow button sets yyyy and MM, set_calendar rebuilds day_map from
 * them, and on_draw paints the grid, day numbers and title from that shared state. on_draw is
 * reached both through doDraw on the surface holder and through onDraw; the constructor loads
 * August 2013 first.
 */
package jp.torbetra.nensho_fg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Calendar;

public class CalenderView extends SurfaceView {
	
	/**
	 * Day labels indexed [row][column], column 0 being Monday; cells with no shown date hold an
	 * empty string.
	 */
	String day_map[][] = new String[7][7];		//	7x7 = 49個

	String month_of_year[] = { "January", "Febrary", "March", "April", "May" , "June", "July", "August", "Sepctember", "October", "November", "December" };
	int yyyy, MM;
	
	Paint paint = new Paint();
	
	/**
	 * Scale from the 640-unit layout to pixels, read once at construction; a 1080-pixel-wide
	 * display gives 1080 / 640 = 1.6875.
	 */
	float g_per = TitleActivity.g_disp_w / 640.f;
	
	/**
	 * Drawn at the left edge, x 8 to 72; a tap on it steps back one month.
	 */
	ViewButton right_button;
	/**
	 * Drawn at the right edge, x 568 to 632; a tap on it steps forward one month.
	 */
	ViewButton left_button;
	
	//	------------------------------------------------------------------------------------
	//	コンストラクト
	//
	//	------------------------------------------------------------------------------------
	public CalenderView(Context context, AttributeSet attriSet){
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

		make_calendar("201308");
		
		right_button = new ViewButton(3
										, ""
										, (int)(28 * g_per)
										, Color.rgb(0x99, 0x99, 0x99)
										, Color.WHITE
										, 8 * g_per
										, 10 * g_per
										, 64 * g_per
										, 64 * g_per
										, true
										, (int)(10 * g_per));
		left_button = new ViewButton(4
										, ""
										, (int) (28 * g_per)
										, Color.rgb(0x99, 0x99, 0x99)
										, Color.WHITE
										, 568 * g_per
										, 10 * g_per
										, 64 * g_per
										, 64 * g_per
										, true
										, (int)(10 * g_per));
	}
	
	//	------------------------------------------------------------------------------------
	//	doDraw(SurfaceHolder)
	//
	//	------------------------------------------------------------------------------------
	private void doDraw(SurfaceHolder holder){
		
		// Null while the surface is not ready, so nothing is drawn; the finally block posts the
		// canvas even if on_draw throws, so the surface is not left locked.
		Canvas canvas = holder.lockCanvas();
		if(canvas == null){
			return;
		}
		try {
			on_draw(canvas);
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
        // Ignores the measure specs and always takes a square whose side is the display width.
        int width  = (int) TitleActivity.g_disp_w;
        int height = (int)TitleActivity.g_disp_w;
        setMeasuredDimension(width, height);
		
    }

	//	------------------------------------------------------------------------------------
	//	make_calendar(String)
	//	カレンダー用意
	//	------------------------------------------------------------------------------------
	public void make_calendar(String year_month){
		// Expects yyyyMM, e.g. "201308" gives yyyy 2013 and MM 7; a shorter or non-numeric string
		// throws from substring or parseInt.
		yyyy = Integer.parseInt(year_month.substring(0, 4));
		MM = Integer.parseInt(year_month.substring(4, 6)) - 1;
		set_calendar();
	}

	//	------------------------------------------------------------------------------------
	//	set_calendar()
	//	MM [0-11]
	//	------------------------------------------------------------------------------------
	private void set_calendar(){

		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(yyyy, MM, 1);

		
		int d_num = 1;			//	日カウンター
		int dayofweek = 0;
		//	曜日を取得する。カレンダー（アメリカ式）では日曜が1、土曜が7だが　月曜を0にした（火曜が1・・日曜が6）
		dayofweek = (cal.get(Calendar.DAY_OF_WEEK)) - 2;
		// Sunday gives 1 - 2 = -1, mapped to column 6; e.g. 1 August 2013, a Thursday with
		// DAY_OF_WEEK 5, gives 3, so cells 0 to 2 stay blank.
		if(dayofweek == -1){
			dayofweek = 6;
		}

		for(int j=0; j<7; j++){

			for(int i=0; i<7; i++){
				day_map[j][i] = "";

				// j * 7 + i counts cells from the top left; d_num rises for every cell from the
				// first weekday on, and a label is written only when A_PointSystem.checkDate
				// accepts that yyyyMMdd string.
				if( (j * 7) + i >= dayofweek){
					String day_str = String.format("%04d%02d%02d", yyyy, MM+1, d_num);
					if(A_PointSystem.checkDate(day_str)){
						String day_num = String.format("%2d", d_num);
						day_map[j][i] = day_num;
					}
					d_num++;
				}
			}
		}
	}

	//	------------------------------------------------------------------------------------
	//	on_draw(Canvas)
	//	キャンバスに描く
	//
	//	------------------------------------------------------------------------------------
	@SuppressLint("FloatMath") 
	private void on_draw(Canvas canvas){

		canvas.drawColor(Color.WHITE);
		
		// Grid origin and cell size in design units: 7 columns of 89.14 span about 624 from x 8,
		// and 7 rows of 78 run from 86 to 632.
		float fx = 8 * g_per;
		float fy = 86 * g_per;
		
		float fw = 89.14f * g_per;
		float fh = 78 * g_per;
		
		//	grid
		paint.setColor(Color.rgb(0x99, 0x99, 0x99));
		paint.setStrokeWidth( 1.5f * g_per);
		paint.setStyle(Style.STROKE);
		//	全体外枠
		canvas.drawRect(fx, fy, fx + fw * 7, fy + fh * 7, paint);
		paint.setStrokeWidth( 1 * g_per);
		//	基本縦線
		for(int i=1; i<7; i++){
			canvas.drawLine(fx + fw * i, fy, fx + fw * i, fy + fh * 7, paint);
		}
		//	基本横線
		for(int i=1; i<7; i++){
			canvas.drawLine(fx, fy + fh * i, fx + fw * 7, fy + fh * i, paint);
		}
		for(int i=0; i<7; i++){
			for(int j=0; j<7; j++){
				paint.setStyle(Style.FILL_AND_STROKE);
				paint.setAntiAlias(true);

				// Column 6 is Sunday in set_calendar's layout and is drawn lighter.
				if(i != 6){
					paint.setColor(Color.GRAY);
				} else {
					paint.setColor(Color.LTGRAY);
				}
				paint.setTextSize(38 * g_per);
				paint.setTextAlign(Paint.Align.CENTER);
				// Text sits a little right of the cell centre (fw / 1.8), with its baseline half a
				// cell into row j + 1.
				canvas.drawText(day_map[j][i], fx + (i * fw) + (fw / 1.8f), fy + (j + 1) * fh + (fh / 2.f), paint);
				
			}
		}
		
		right_button.draw(canvas, paint);
		left_button.draw(canvas, paint);
		
	    // Metrics use the text size the paint holds after the buttons draw, before 32 is set;
	    // minus half of ascent plus descent centres text vertically on y 60.
	    FontMetrics fm = paint.getFontMetrics(); 
	    float fl_f = -1 * (fm.ascent + fm.descent) / 2;
	    
		paint.setTextSize(32 * g_per);
		paint.setColor(Color.rgb(0x99, 0x99, 0x99));
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setTextAlign(Paint.Align.RIGHT);
		// Month name ends at x 280 and the year starts at 360, leaving room for the larger month
		// number centred at 320.
		canvas.drawText(month_of_year[MM], 280 * g_per, 60 * g_per + fl_f, paint);

		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(yyyy + "", 360 * g_per, 60 * g_per + fl_f, paint);

		paint.setTextSize(64 * g_per);
		paint.setColor(Color.LTGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(MM+1 + "", 320 * g_per, 60 * g_per + fl_f, paint);

	}
	
	//	------------------------------------------------------------------------------------
	//	onDraw(Canvas)
	//
	//	------------------------------------------------------------------------------------
	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		on_draw(canvas);

	}

	//	------------------------------------------------------------------------------------
	//	onTouchEvent(MotionEvent)
	//
	//	------------------------------------------------------------------------------------
	@Override
	public boolean onTouchEvent(MotionEvent event){
		// Returning true for every event, ACTION_DOWN included, keeps the gesture here so the
		// ACTION_UP that navigates arrives.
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
		
		if(right_button.isPointInside(x, y)){
			// Calendar.add carries the year, e.g. 2014 with MM 0 minus one month gives 2013 with
			// MM 11.
			Calendar cal = Calendar.getInstance();

			cal.clear();
			cal.set(yyyy, MM, 1);
			cal.add(Calendar.MONTH, -1);
			yyyy = cal.get(Calendar.YEAR);
			MM = cal.get(Calendar.MONTH);
			
			set_calendar();
			doDraw(this.getHolder());
		}
		if(left_button.isPointInside(x, y)){
			Calendar cal = Calendar.getInstance();
			cal.clear();
			cal.set(yyyy, MM, 1);
			cal.add(Calendar.MONTH, 1);
			yyyy = cal.get(Calendar.YEAR);
			MM = cal.get(Calendar.MONTH);
			
			set_calendar();
			doDraw(this.getHolder());
		}
	}
	
	
}
