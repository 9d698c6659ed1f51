/*
 * Posts a status update to the Twitter v1.1 API with OAuth credentials kept in the app profile.
 * doOauth builds a consumer from the app's consumer key and secret resources. It attaches the
 * saved access token and secret when get_mode is false and both strings are non-empty, and returns
 * null in every other case. updateStatus passes a consumer and text to Ansync_parts, which signs
 * and sends the POST on an AsyncTask background thread. The "complete" or empty result string
 * reaches onPostExecute, which does nothing with it.
 */
package jp.torbetra.nensho_fg;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class A_Twitter
{
	/**
	 * Exceptions raised while starting the task are printed and swallowed. A null consumer is not
	 * rejected here; it fails later at sign inside the background task, where that exception is
	 * printed too.
	 */
	public static void updateStatus(CommonsHttpOAuthConsumer consumer, String input_text)
	{
		try
		{
			Ansync_parts(consumer, input_text);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static CommonsHttpOAuthConsumer doOauth(Context this_context, boolean get_mode)
	{
		CommonsHttpOAuthConsumer ret_consumer = null;

		try
		{
			ret_consumer = new CommonsHttpOAuthConsumer(this_context.getString(R.string.consumer_key), this_context.getString(R.string.consumer_secret));

			String token = "";
			String token_secret = "";

			token = A_NenshoUtil.load_profile(this_context, "token", "");
			token_secret = A_NenshoUtil.load_profile(this_context, "token_secret", "");

			// tokenがあったら ret_consumerにセット
			if (get_mode == false && token.length() > 0 && token_secret.length() > 0)
			{
				ret_consumer.setTokenWithSecret(token, token_secret);
			}
			else
			{
				ret_consumer = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			ret_consumer = null;
		}

		return(ret_consumer);
	}


	/**
	 * m_consumer and m_text are captured as finals; the "async world" argument passed to execute
	 * is never read by doInBackground.
	 */
	public static void Ansync_parts(final CommonsHttpOAuthConsumer m_consumer, final String m_text)
	{
		new AsyncTask<String, Void, String>()
		{

			@Override
			protected String doInBackground(String... params)
			{
				String ret_str = "";

				try
				{
					HttpPost post = new HttpPost("https://api.twitter.com/1.1/statuses/update.json");

					List<NameValuePair> param = new ArrayList<NameValuePair>();
					param.add(new BasicNameValuePair("status", m_text));
	
					// The form entity must be in place before signing, because the OAuth signature
					// covers the form-encoded status parameter.
					post.setEntity(new UrlEncodedFormEntity(param, "UTF-8"));
					// Turns off the Expect: 100-continue handshake, so the body is sent straight
					// after the headers.
					post.getParams().setBooleanParameter("http.protocol.expect-continue", false);

					// 署名
					m_consumer.sign(post);

					// 実行
					DefaultHttpClient httpClient = new DefaultHttpClient();
					// ret_str becomes "complete" only when the server answers with a 2xx status.
					try
					{
						HttpResponse response = httpClient.execute(post);
						if (response.getEntity() != null)
						{
							// Reads the response body to the end so the connection is released
							// before the manager is shut down.
							response.getEntity().consumeContent();
						}
						int status = response.getStatusLine().getStatusCode();
						// For example, a 200 reply gives "complete", while a 403 leaves the empty
						// string.
						if (status >= 200 && status < 300)
						{
							ret_str = "complete";
						}
					}
					finally
					{
						// Runs in finally so the client's connections are closed even when execute
						// throws.
						httpClient.getConnectionManager().shutdown();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return(ret_str);
			}

			@Override
			protected void onPostExecute(String result)
			{
			}
		}.execute("async world");
	}

}
