package jp.torbetra.nensho_fg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A calendar day cell. set_hanamaru(true) marks a day with training: a red ring (hanamaru) is
 * drawn behind the day number.
 */
public class HanaButton extends Button {

	boolean hanamaru = false;
	private Paint g_paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public HanaButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void set_hanamaru(boolean flg) {
		hanamaru = flg;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (hanamaru) {
			float r = Math.min(getWidth(), getHeight()) * 0.4f;
			g_paint.setStyle(Paint.Style.STROKE);
			g_paint.setStrokeWidth(Math.max(2f, r / 6f));
			g_paint.setColor(Color.rgb(0xE6, 0x3C, 0x50));
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, g_paint);
		}
		super.onDraw(canvas);
	}
}
