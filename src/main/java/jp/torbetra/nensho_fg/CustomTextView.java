/*
 * TextView that reveals a string one character at a time through a Handler, and applies a
 * TextFilter to its text. Each textview_text call cancels the pending run and posts a new Runnable
 * that sets a growing prefix every intervaltime ms, then shows the full text and stops. stop_text
 * cancels a run in progress and leaves the current text as it is. The Handler is created with the
 * view, so the callbacks run on the thread that built it.
 */
package jp.torbetra.nensho_fg;

import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.ScrollView;
import android.widget.TextView;

public class CustomTextView extends TextView {
	private boolean g_stop_flg = false;
	private Handler g_text_handler = new Handler();
	private Runnable g_text_runnable;
	private TextView g_textview ;
	
	public CustomTextView(Context context) {
		super(context);
		this.setFilters(new InputFilter[] { new TextFilter(this) });
		g_textview= this;
	}

	public CustomTextView(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.setFilters(new InputFilter[] { new TextFilter(this) });
		g_textview= this;
	}
	public CustomTextView(Context context,AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
		this.setFilters(new InputFilter[] { new TextFilter(this) });
		g_textview = this;
	}
	
	
	public void textview_text(final String text,
			final int intervaltime) {
		// Cancels the run still pending from an earlier call, so two reveals never write to the
		// view at once.
		g_text_handler.removeCallbacks(g_text_runnable);
		g_text_runnable = new Runnable() {
			private int count = 0;

			@Override
			public void run() {
				// テキストを表示
				
				if (text.length() > count-1 && !g_stop_flg) {
					// 文字列表示

					g_textview.setText(text.substring(0, count));
					// Example for "abc": runs show "", "a", "ab" and "abc" while count ≤ 3. Then
					// count is 4, and the else branch sets the full text. The reveal ends after
					// five callbacks.
					count++;

					g_text_handler.postDelayed(this,
							 intervaltime);
				} else {
					// 終わった時の処理を記述
					g_textview.setText(text);
					g_stop_flg= false;
					g_text_handler.removeCallbacks(g_text_runnable);
				}
			}
		};
		// The first step also waits one interval, so a call with "" shows "" after intervaltime
		// and then stops on the next run.
		g_text_handler.postDelayed(g_text_runnable, intervaltime);
	}
	
	
	private void scroll_bottom() {
		final ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_view);
		scrollView.smoothScrollTo(0,findViewById(R.id.textview).getHeight());
	} 
	
	public void stop_text(){
		if(g_text_runnable != null){
			g_stop_flg = false;
			g_text_handler.removeCallbacks(g_text_runnable);
			g_text_runnable = null;
		}
	}
}
