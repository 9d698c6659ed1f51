/*
 * Empty background task: doInBackground does nothing and hands null to onPostExecute.
 */
package jp.torbetra.nensho_fg;

import android.os.AsyncTask;

public class MyAsyncTask extends AsyncTask<Void, Void, String>{
	
	@Override
	protected String doInBackground(Void... params){
		return null; //戻り値をpostExecuteに引き渡す
	}

}
