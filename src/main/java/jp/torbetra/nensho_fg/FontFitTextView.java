/*
 * Shrinks a single-line text to fit its view's width. After the normal measure, a copy of the
 * paint is stepped down one pixel at a time, and only a changed size is applied and measured
 * again.
 */
package jp.torbetra.nensho_fg;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line title that shrinks its text size until the text fits the view's width.
 */
public class FontFitTextView extends TextView {

	private static final float MIN_TEXT_SIZE = 8f;

	public FontFitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		if (width <= 0) {
			return;
		}
		Paint paint = new Paint(getPaint());
		float size = getTextSize();
		String text = getText().toString();
		paint.setTextSize(size);
		// The loop stops at MIN_TEXT_SIZE even if the text is still too wide, and each step costs
		// one measureText call.
		while (size > MIN_TEXT_SIZE && paint.measureText(text) > width) {
			size -= 1f;
			paint.setTextSize(size);
		}
		if (size != getTextSize()) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
