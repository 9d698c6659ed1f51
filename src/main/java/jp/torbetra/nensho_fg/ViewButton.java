package jp.torbetra.nensho_fg;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A rounded-rectangle button drawn on a canvas (CaloryProfileButton, CalenderView). Enabled, it is
 * filled with color and its label is drawn in textColor; disabled, it is outlined and labelled in
 * color. x, y, width and height give its rectangle in pixels.
 */
public class ViewButton {
	private final String label;
	private final int textSize;
	private final int color;
	private final int textColor;
	private final RectF rect;
	private boolean enabled;
	private final int cornerRadius;

	public ViewButton(int id, String label, int textSize, int color, int textColor, float x, float y,
			float width, float height, boolean enabled, int cornerRadius) {
		this.label = label;
		this.textSize = textSize;
		this.color = color;
		this.textColor = textColor;
		this.rect = new RectF(x, y, x + width, y + height);
		this.enabled = enabled;
		this.cornerRadius = cornerRadius;
	}

	public void draw(Canvas canvas, Paint paint) {
		paint.setColor(color);
		paint.setStyle(enabled ? Paint.Style.FILL : Paint.Style.STROKE);
		canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(enabled ? textColor : color);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = paint.getFontMetrics();
		canvas.drawText(label, rect.centerX(), rect.centerY() - (fm.ascent + fm.descent) / 2, paint);
	}

	public boolean isPointInside(float x, float y) {
		return rect.contains(x, y);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
