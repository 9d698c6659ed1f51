package jp.torbetra.nensho_fg;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextPaint;
import android.widget.TextView;

/**
 * Wraps text for the given TextView one character at a time: a line break goes in wherever the
 * next character would pass the view's width, and a character that may not start a line (closing
 * brackets, punctuation, small kana) takes the character before it onto the new line. Does
 * nothing while the view has no width.
 */
public class TextFilter implements InputFilter {
	private static final String NO_LINE_START = "、。，．,.・：；？！?!ー）」』】〕〉》…‥ぁぃぅぇぉっゃゅょゎァィゥェォッャュョヮヵヶ)";
	private final TextView view;

	public TextFilter(TextView view) {
		this.view = view;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		int width = view.getWidth() - view.getCompoundPaddingLeft() - view.getCompoundPaddingRight();
		if (width <= 0) {
			return null;
		}
		TextPaint paint = view.getPaint();
		String before = dest.subSequence(0, dstart).toString();
		float lineWidth = paint.measureText(before, before.lastIndexOf('\n') + 1, before.length());
		StringBuilder out = new StringBuilder();
		boolean changed = false;
		for (int i = start; i < end; i++) {
			char c = source.charAt(i);
			if (c == '\n') {
				out.append(c);
				lineWidth = 0;
				continue;
			}
			float w = paint.measureText(String.valueOf(c));
			if (lineWidth > 0 && lineWidth + w > width) {
				int last = out.length() - 1;
				if (NO_LINE_START.indexOf(c) >= 0 && last > 0 && out.charAt(last - 1) != '\n' && out.charAt(last) != '\n') {
					out.insert(last, '\n');
					lineWidth = paint.measureText(String.valueOf(out.charAt(last + 1)));
				} else {
					out.append('\n');
					lineWidth = 0;
				}
				changed = true;
			}
			out.append(c);
			lineWidth += w;
		}
		return changed ? out.toString() : null;
	}
}
