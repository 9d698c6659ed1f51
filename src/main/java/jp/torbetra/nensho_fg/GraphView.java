/*
 * Plots one series of days into a fixed rectangle. Margins are cut from it, each series is scaled
 * to its own maximum, and then bars, line, axes and labels are drawn in that order. The caller's
 * paint is borrowed, and its colour, style and stroke width are put back at the end; its text size
 * stays at the label size and its alignment ends as LEFT.
 */
package jp.torbetra.nensho_fg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Draws the per-day training graph into a rectangle of a canvas: calories as bars and counts as a
 * line, one point per "yyyyMMdd" day, with the day labels under the axis. Sizes are given for a
 * 640-unit wide design and scaled by per. type selects the bar colour (the exercise type).
 */
public class GraphView {

	private Context g_context = null;
	private float g_x, g_y, g_w, g_h, g_per;

	private static final int[] BAR_COLOR = { Color.rgb(0xF0, 0x8C, 0xA0),
			Color.rgb(0x8C, 0xB4, 0xF0), Color.rgb(0x96, 0xD2, 0x8C),
			Color.rgb(0xF0, 0xC8, 0x78), Color.rgb(0xB4, 0x96, 0xE6) };

	public GraphView(float x, float y, float w, float h, float per) {
		g_x = x;
		g_y = y;
		g_w = w;
		g_h = h;
		g_per = per;
	}

	public GraphView(Context context, float x, float y, float w, float h, float per) {
		this(x, y, w, h, per);
		g_context = context;
	}

	public void draw_graph(Canvas canvas, Paint paint, String[] day, int[] cal, int[] kaisu, int type) {
		// Widens int calories to floats so both overloads share one drawing path.
		float[] value = new float[cal.length];
		for (int i = 0; i < cal.length; i++) {
			value[i] = cal[i];
		}
		draw_graph(canvas, paint, day, value, kaisu, type);
	}

	public void draw_graph(Canvas canvas, Paint paint, String[] day, float[] cal, int[] kaisu, int type) {
		int n = day.length;
		// An empty day array draws nothing. cal and kaisu are read at the same indices, so each
		// needs at least day.length entries.
		if (n < 1) {
			return;
		}
		float left = g_x + 70 * g_per;
		float right = g_x + g_w - 70 * g_per;
		float top = g_y + 40 * g_per;
		float bottom = g_y + g_h - 50 * g_per;
		float text = 18 * g_per;

		// Both maxima start at 1, so an all-zero series draws flat on the axis instead of dividing
		// by zero.
		float max_cal = 1, max_kaisu = 1;
		for (int i = 0; i < n; i++) {
			max_cal = Math.max(max_cal, cal[i]);
			max_kaisu = Math.max(max_kaisu, kaisu[i]);
		}

		int color = paint.getColor();
		Paint.Style style = paint.getStyle();
		float stroke = paint.getStrokeWidth();
		// Each day gets an equal slot. For example, 500 units of plot width and 10 days give
		// 50-unit slots, bars 35 units wide (15% trimmed on each side) and line points at the slot
		// centres.
		float step = (right - left) / n;

		// カロリー(棒)
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(BAR_COLOR[Math.abs(type) % BAR_COLOR.length]);
		for (int i = 0; i < n; i++) {
			float bh = (bottom - top) * cal[i] / max_cal;
			canvas.drawRect(left + step * i + step * 0.15f, bottom - bh,
					left + step * (i + 1) - step * 0.15f, bottom, paint);
		}

		// 回数(折れ線)
		paint.setColor(Color.rgb(0x30, 0x60, 0xC0));
		paint.setStrokeWidth(2 * g_per);
		float px = 0, py = 0;
		for (int i = 0; i < n; i++) {
			float cx = left + step * (i + 0.5f);
			float cy = bottom - (bottom - top) * kaisu[i] / max_kaisu;
			if (i > 0) {
				canvas.drawLine(px, py, cx, cy, paint);
			}
			// Point markers are drawn only for up to 31 days; longer ranges show just the line.
			if (n <= 31) {
				canvas.drawCircle(cx, cy, 3 * g_per, paint);
			}
			px = cx;
			py = cy;
		}

		// 軸
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(Math.max(1, g_per));
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(right, top, right, bottom, paint);

		// 目盛りと日付
		paint.setTextSize(text);
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(String.format("%.0f", max_cal) + unit(R.string.kcal), left - 4 * g_per, top + text / 2, paint);
		canvas.drawText("0", left - 4 * g_per, bottom, paint);
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText((int) max_kaisu + unit(R.string.kaisu), right + 4 * g_per, top + text / 2, paint);
		paint.setTextAlign(Paint.Align.CENTER);
		// Labels at most five days, one every ceil(n/5) days. For example, 12 days give every = 3,
		// which labels days 0, 3, 6 and 9.
		int every = Math.max(1, (n + 4) / 5);
		for (int i = 0; i < n; i += every) {
			// A yyyyMMdd value becomes MM/dd from characters 4-5 and 6-7; shorter strings are
			// shown as they are.
			String label = day[i].length() >= 8 ? day[i].substring(4, 6) + "/" + day[i].substring(6, 8) : day[i];
			canvas.drawText(label, left + step * (i + 0.5f), bottom + text * 1.5f, paint);
		}
		paint.setTextAlign(Paint.Align.LEFT);

		paint.setColor(color);
		paint.setStyle(style);
		paint.setStrokeWidth(stroke);
	}

	private String unit(int id) {
		// Without a context, as after the five-argument constructor, the unit suffixes are empty.
		return g_context == null ? "" : g_context.getString(id);
	}
}
