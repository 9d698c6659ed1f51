/*
 * Full-screen activity that pages through gallery images with a circle indicator. It opens at
 * GallaryView.selected_no and writes each newly selected page back to it. A tap toggles the header
 * and the indicator.
 */
package jp.torbetra.nensho_fg;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.viewpagerindicator.CirclePageIndicator;

public class PreviewPage extends BaseSampleActivity implements  ViewPager.OnPageChangeListener, View.OnTouchListener
{

	public static float disp_h=0;
	public static float disp_w=0;
	public static int pager=0;
	 
	private float x = 0;
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //フルスクリーン処理 フルスクリーン/ステータスバー無表示に
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //フルスクリーン処理 タイトル無表示に
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
       
        // requestWindowFeature must come before setContentView, so the layout is set only after
        // it.
        setContentView(R.layout.preview);

        mAdapter = new PreviewFragmentAdapter(getSupportFragmentManager());

        mPager = (ViewPager)findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        mPager.setOnTouchListener(this);
        
        mIndicator =  (CirclePageIndicator)findViewById(R.id.indicator);

        mIndicator.setViewPager(mPager);
        // setCurrentItem needs the pager already bound, so it follows setViewPager.
        mIndicator.setCurrentItem(GallaryView.selected_no);
        
        // Page changes are listened for on the indicator, because the indicator takes over the
        // pager's own listener.
        mIndicator.setOnPageChangeListener(this);
    }
    
	public void on_close(View v) {
		finish();
	}
	
	public void push_return(View v) {
		// Opens the gallery screen anew and closes this one.
		Intent intent = new Intent(this,GallaryView.class);
		startActivity(intent);
		finish();
	}
	@Override
	public void onPageScrollStateChanged(int index) {
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	@Override
	public void onPageSelected(int page_no) {
		GallaryView.selected_no = page_no;
	}
	/**
	 * Implement {@link android.view.View.OnTouchListener}.
	 * 
	 * タッチイベントのリスナー
	 * 
	 * @return true if this event is to be consumed.該当のタッチイベントが消費されたか否か
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motion) {
		float xx = motion.getRawX();
		switch (motion.getAction()) {// MotionEvent.getAction() プレスされたかリリースされたかを検知する   
		case MotionEvent.ACTION_DOWN:  {
			x = xx;
		} break;
		// Only horizontal raw distance counts. Down at x 300 and up at 350 differ by 50, which is
		// under 100, so this is a tap; vertical movement is ignored.
		case MotionEvent.ACTION_UP: {
			// スワイプでなくタップのときはヘッダとインジケータの表示を切り替える
			if (Math.abs(x - xx) < 100) {
		         View v = findViewById(R.id.header);
		         View indi = findViewById(R.id.indicator);
		         // The indicator follows the header's state, so both show or hide together.
		         if(v.getVisibility()==View.INVISIBLE){
		             v.setVisibility(View.VISIBLE);
		             indi.setVisibility(View.VISIBLE);
		         }else{
		             v.setVisibility(View.INVISIBLE);
					indi.setVisibility(View.INVISIBLE);
		         }
			}
		} break;
		case MotionEvent.ACTION_MOVE:
			break;
		}
		// Returning false lets the pager still handle the swipe.
		return false;
	}
}
