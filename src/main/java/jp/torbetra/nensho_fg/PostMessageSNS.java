package jp.torbetra.nensho_fg;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Shares a text by intent, with no sign-in: Twitter through its web intent page, LINE through its
 * msg/text scheme. extra is appended after the message.
 */
public class PostMessageSNS {

	public static void message2Twitter(String message, String extra, Activity activity) {
		open(activity, "https://twitter.com/intent/tweet?text=" + encode(message + extra));
	}

	public static void message2LINE(String message, String extra, Activity activity) {
		open(activity, "line://msg/text/" + encode(message + extra));
	}

	private static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	private static void open(Activity activity, String url) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (android.content.ActivityNotFoundException e) {
			MyLog.show(activity, "no app for " + url);
		}
	}
}
