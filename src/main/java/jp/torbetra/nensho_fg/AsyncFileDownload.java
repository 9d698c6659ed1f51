/*
 * Downloads one URL into outputFile on a background thread. doInBackground calls connect to issue
 * the GET and open the streams, then copies the body in chunks of up to 1024 bytes while counting
 * currentByte. A finally block closes the streams and disconnects. totalByte and currentByte are
 * shared with getLoadedBytePercent, which can be polled for progress while the copy runs. The
 * Boolean result goes to onPostExecute, which closes again on success or cancels on failure.
 */
package jp.torbetra.nensho_fg;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncFileDownload extends AsyncTask<String, Void, Boolean>{
    private final String TAG = AsyncFileDownload.class.getSimpleName();
    private final int TIMEOUT_READ = 5000;
    /**
     * 100 × 60000 is 6,000,000 ms, or 100 minutes, to connect, while each blocking read may wait
     * only 5 seconds.
     */
    private final int TIMEOUT_CONNECT = 100 * 60000;
    private final int BUFFER_SIZE = 1024;

    private HttpURLConnection urlConnection;
    private URL url;
    private InputStream inputStream;
    private BufferedInputStream bufferedInputStream;
    private FileOutputStream fileOutputStream;
    private byte[] buffer = new byte[BUFFER_SIZE];
    private String urlString;
    private File outputFile;
    /**
     * Holds getContentLength, which is -1 when the server sends no length; getLoadedBytePercent
     * then reports 0.
     */
    private long totalByte = 0;
    private long currentByte = 0;
    
    public Context owner;
    
    //呼び出し先を設定するためのデリゲート
    public interface AsyncResponse {
        void processFinish(String output);
    }
    public AsyncResponse delegate = null;
     

    public AsyncFileDownload(Context ownerContext, String url, File outputFile){
        this.owner = ownerContext;
        this.urlString = url;
        this.outputFile = outputFile;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            // A connect error cancels the task and returns false before any stream is used.
            connect();
        } catch (IOException e) {
            Log.d(TAG, "error on preExecute:" +e.toString());
            this.cancel(true);
            return false;
        }
    	// This is also true when connect got a non-200 response, since connect cancels the task
    	// without opening streams.
    	if(isCancelled()){return false;}
        try {
            // Stops at end of stream or when the task is cancelled between chunks.
            do {
                int readByte = bufferedInputStream.read(buffer);
                if(readByte == -1){
                	//読取終了
                    break;
                }
                fileOutputStream.write(buffer, 0, readByte);
                currentByte = currentByte + readByte;
            } while (!isCancelled());
        } catch (IOException e) {
            Log.d(TAG, "error on read file:" + e.toString());
            return false;
        } finally {
            // Runs whether copying succeeded or threw, so the file and connection are released
            // either way.
            closeQuietly();
        }
        return true;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
    }

    @Override
    protected void onPostExecute(Boolean result) {
    	// Streams are also closed by doInBackground when reading ends; once the task is cancelled,
    	// AsyncTask calls onCancelled instead of this method.
    	if(result){
            try {
                close();
            } catch (IOException e) {
                Log.d(TAG, "error on postExecute:" +e.toString());
            }
    	}else{
            Log.d(TAG, "result: load error");
            this.cancel(true);
    	}
    }

    private void connect() throws IOException{
    	
        url = new URL(urlString);
        urlConnection = (HttpURLConnection)url.openConnection();
        urlConnection.setRequestMethod("GET");
        urlConnection.setReadTimeout(TIMEOUT_READ);
        // Redirects are not followed, so a 3xx response counts as non-200 and cancels the task.
        urlConnection.setInstanceFollowRedirects(false);
        urlConnection.setConnectTimeout(TIMEOUT_CONNECT);
        urlConnection.setRequestProperty("Accept-Language", "jp");
        // getResponseCode sends the request. Any code other than 200 cancels and returns normally,
        // leaving the streams unset.
        int responseCode = urlConnection.getResponseCode();
        if (responseCode != HttpURLConnection.HTTP_OK) {
        	 this.cancel(true);
        	 return;
        }

        inputStream = urlConnection.getInputStream();
        bufferedInputStream = new BufferedInputStream(inputStream, BUFFER_SIZE);

        // Opened without append, so an existing file is truncated.
        fileOutputStream = new FileOutputStream(outputFile);

        totalByte = urlConnection.getContentLength();
        currentByte = 0;
    }

    private void close() throws IOException{
        fileOutputStream.flush();
        fileOutputStream.close();
        bufferedInputStream.close();
    }

    private void closeQuietly(){
        try {
            close();
        } catch (IOException e) {
            Log.d(TAG, "error on close:" + e.toString());
        }
        urlConnection.disconnect();
    }
    /*
     * パーセント表示で読み込み状況を返します
     * 総バイト数が不明な場合は0を返します。
     */
    public int getLoadedBytePercent(){
		if (totalByte <= 0)
			return 0;
        // Long division already rounds down. For example, 512 of 2048 bytes gives 51200 / 2048 =
        // 25.
        int percent = (int) Math.floor(currentByte*100/totalByte);
        return percent;
    }
}
