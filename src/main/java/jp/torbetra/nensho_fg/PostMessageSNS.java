package jp.torbetra.nensho_fg;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Shares a message by handing it to another app: Twitter (the app when installed, else the web
 * tweet page) or LINE. No sign-in here.
 */
public class PostMessageSNS {
	private static final String TWITTER_PACKAGE = "com.twitter.android";

	/**
	 * The suffix is appended to the message as it is.
	 */
	public static void message2Twitter(String message, String suffix, Activity activity) {
		String text = message + suffix;
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.setPackage(TWITTER_PACKAGE);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://twitter.com/intent/tweet?text=" + encode(text))));
		}
	}

	public static void message2LINE(String message, String suffix, Activity activity) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("line://msg/text/" + encode(message + suffix)));
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	private static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
}
