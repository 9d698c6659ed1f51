/*
 * Shows a three-page tutorial whose layouts depend on the "type" extra: 0, 1 and any other value
 * each pick their own set. push_first and push_second move to pages two and three, and push_third
 * finishes the activity. Each setContentView is followed by overrideFonts so the newly inflated
 * views get the app font. The first page fades out a "front" overlay, and Back and Home presses
 * are consumed.
 */
package jp.torbetra.nensho_fg;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

public class TutlialActivity extends BaseActivity {
    public    float    r_width       = 640;
    public    float    r_height       = 960;    
    public int g_disp_w;
    public int g_disp_h;
    /**
     * Tutorial variant, read once in onCreate and used by every page switch.
     */
    private int g_type =0;

	   @Override
	   public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setVolumeControlStream(AudioManager.STREAM_MUSIC);
	        // Requested before any setContentView, which the window requires.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        Window win = getWindow();

	        win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        WindowManager wm = win.getWindowManager(); 
	       
	        g_type = getIntent().getIntExtra("type", 0);
	       
	        if (g_type == 0){
	        	setContentView(R.layout.tutlial);
	        }else if (g_type== 1){
	        	setContentView(R.layout.tutlial_udetate);
	        }else{
	        	setContentView(R.layout.tutlial_squat);
	        }
	        
	        A_Util.overrideFonts(TutlialActivity.this,win.getDecorView());
	        
	        Display disp = wm.getDefaultDisplay();
	        g_disp_w=disp.getWidth();
	    	g_disp_h=disp.getHeight();
	        // Fades the front view from opaque to transparent over 1000 ms; setFillAfter keeps it
	        // transparent once the fade ends.
	        AlphaAnimation anim = new AlphaAnimation( 1, 0 );
	        anim.setDuration( 1000 );
	        anim.setFillAfter( true );
	        TextView front = (TextView)findViewById(R.id.front);
	        front.setAnimation( anim);
	} 	   
	   
	   
    public void push_first(View v) {
    	if (g_type == 0){
    		setContentView(R.layout.tutlial2);
       	}else if (g_type== 1){
       		setContentView(R.layout.tutlial_udetate_2);
       	} else{
       		setContentView(R.layout.tutlial_squat_2);
       	}
        A_Util.overrideFonts(TutlialActivity.this,getWindow().getDecorView());
    }
    	   
    public void push_second(View v) {
     	if (g_type == 0){
    		setContentView(R.layout.tutlial3);
    	}else if (g_type== 1){
    		setContentView(R.layout.tutlial_udetate_3);
       	}else{
    		setContentView(R.layout.tutlial_squat_3);
    	}
        A_Util.overrideFonts(TutlialActivity.this,getWindow().getDecorView());
    }
    
    public void push_third(View v) {
    	finish();
    }
    
    /**
     * Android normally delivers Home to the system rather than the app, so in practice Back is the
     * key blocked here.
     */
    public boolean dispatchKeyEvent(KeyEvent ev) {
        if (ev.getAction() == KeyEvent.ACTION_DOWN) {
           switch (ev.getKeyCode()) {

                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_HOME:
                    return true;
            }
        }
        return super.dispatchKeyEvent(ev);	
    	
    }	   	
}
