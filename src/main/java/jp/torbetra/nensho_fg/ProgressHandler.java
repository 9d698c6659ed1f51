package jp.torbetra.nensho_fg;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

/**
 * Polls a running AsyncFileDownload on the main thread, shows its progress and tells
 * A_DownloadAssist when it is finished or cancelled.
 */
public class ProgressHandler extends Handler {
	public ProgressBar progressBar;
	public AsyncFileDownload asyncfiledownload;
	public A_DownloadAssist download_assist;

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// キャンセルされたタスクもFINISHEDになるので先に確認する
		if (asyncfiledownload.isCancelled()) {
			download_assist.canceled();
		} else if (asyncfiledownload.getStatus() == AsyncTask.Status.FINISHED) {
			progressBar.setProgress(100);
			download_assist.check_download();
		} else {
			progressBar.setProgress(asyncfiledownload.getLoadedBytePercent());
			sendEmptyMessageDelayed(0, 100);
		}
	}
}
