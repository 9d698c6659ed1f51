/*
 * Runs the three OAuth steps in order. A background thread gets a request token and the authorize
 * URL, and the WebView loads that URL on the UI thread. The redirect to the callback URL then
 * starts a second thread that trades the verifier for the access token. consumer and provider are
 * shared by both threads and carry the token state from one step to the next.
 */
package jp.torbetra.nensho_fg;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import oauth.signpost.OAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;

/**
 * Twitter sign-in (OAuth 1.0a) for ProfileView: takes the extras consumer_key, consumer_secret
 * and callback, shows Twitter's authorize page, and when the page goes to the callback URL
 * exchanges its oauth_verifier for an access token. Returns RESULT_OK with the extras
 * ProfileView.TOKEN, TOKEN_SECRET and SCREEN_NAME, or RESULT_CANCELED on any failure.
 */
public class OAuthActivity extends Activity {
	private static final String REQUEST_TOKEN_URL = "https://api.twitter.com/oauth/request_token";
	private static final String ACCESS_TOKEN_URL = "https://api.twitter.com/oauth/access_token";
	private static final String AUTHORIZE_URL = "https://api.twitter.com/oauth/authorize";

	private CommonsHttpOAuthConsumer consumer;
	private OAuthProvider provider;
	private String callback;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		consumer = new CommonsHttpOAuthConsumer(intent.getStringExtra("consumer_key"), intent.getStringExtra("consumer_secret"));
		provider = new CommonsHttpOAuthProvider(REQUEST_TOKEN_URL, ACCESS_TOKEN_URL, AUTHORIZE_URL);
		callback = intent.getStringExtra("callback");

		webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Catches the callback before the WebView loads it; every other URL loads
				// normally.
				if (url.startsWith(callback)) {
					access_token(Uri.parse(url).getQueryParameter("oauth_verifier"));
					return true;
				}
				return false;
			}
		});
		setContentView(webView);

		new Thread(new Runnable() {
			public void run() {
				try {
					// This is a network call, so it runs off the UI thread. It also stores the
					// request token in consumer for the later exchange.
					final String url = provider.retrieveRequestToken(consumer, callback);
					runOnUiThread(new Runnable() {
						public void run() {
							webView.loadUrl(url);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					cancel();
				}
			}
		}).start();
	}

	private void access_token(final String verifier) {
		// A callback URL without an oauth_verifier parameter ends as a cancel.
		if (verifier == null) {
			cancel();
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					provider.retrieveAccessToken(consumer, verifier);
					Intent data = new Intent();
					data.putExtra(ProfileView.TOKEN, consumer.getToken());
					data.putExtra(ProfileView.TOKEN_SECRET, consumer.getTokenSecret());
					// screen_name is read from the extra parameters of the access token response;
					// it is null if the response lacks it.
					data.putExtra(ProfileView.SCREEN_NAME, provider.getResponseParameters().getFirst("screen_name"));
					setResult(RESULT_OK, data);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
					cancel();
				}
			}
		}).start();
	}

	private void cancel() {
		setResult(RESULT_CANCELED);
		finish();
	}
}
