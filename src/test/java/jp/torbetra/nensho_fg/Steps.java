/*
 * Holds the user actions the tests share. Each action that clicks idles the main looper
 * afterwards, so the fragments, dialogs and list changes it posts are in place before the next
 * check. Every dialog helper works on ShadowDialog's latest dialog, so the dialog meant must be
 * the one shown last.
 */
package jp.torbetra.nensho_fg;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** What a user does on the app's screens in the tests: rows, dialogs, buttons. */
final class Steps {

	static View view(TitleActivity title, String tag) {
		// Idles first so pending fragment transactions have run; an unknown tag gives a null
		// fragment, and getView then throws.
		ShadowLooper.idleMainLooper();
		Fragment fragment = title.getSupportFragmentManager().findFragmentByTag(tag);
		return fragment.getView();
	}

	static void click(View view) {
		view.performClick();
		ShadowLooper.idleMainLooper();
	}

	static View row(ListView list, int position) {
		// Builds a fresh row view from the adapter, so a row can be reached without the list being
		// laid out.
		return list.getAdapter().getView(position, null, list);
	}

	static void click_row(ListView list, int position) {
		list.performItemClick(row(list, position), position, position);
		ShadowLooper.idleMainLooper();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static String message() {
		return ((TextView) dialog().findViewById(R.id.message)).getText().toString();
	}

	static void ok() {
		click(dialog().findViewById(R.id.positive_button));
	}

	/** Presses the open dialog's button that shows the given text. */
	static void press(int text) {
		click(button(dialog().getWindow().getDecorView(), dialog().getContext().getString(text)));
	}

	/**
	 * Searches depth-first for a Button whose text matches exactly, returning the first match or
	 * null.
	 */
	private static View button(View view, String text) {
		if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = button(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Picks a row from the list inside the latest dialog.
	 */
	static void choose(int position) {
		click_row((ListView) dialog().findViewById(R.id.list_view), position);
	}
}
