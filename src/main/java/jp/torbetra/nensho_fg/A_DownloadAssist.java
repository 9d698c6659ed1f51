/*
 * Downloads a list of zip archives one after another into the app's files directory as
 * tmp_<index>.zip, then unpacks them on a worker thread and reports each stage as a local
 * broadcast. The constructor starts the chain at file 0. check_download, or canceled on abort,
 * moves it forward. A failed or undersized file restarts the whole list from the next host in dn
 * until all four hosts have been tried. Progress codes travel through handler to send_progress,
 * which broadcasts an Intent with action p_target and the code as the string extra "command".
 */
package jp.torbetra.nensho_fg;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

public class A_DownloadAssist implements Runnable {
	private String p_target = "";
	private Context p_context;
	private ArrayList<String> p_srcURL;
	private ArrayList<String> p_pathDir;
	private boolean p_zipmode;
	private String p_password;
	private AsyncFileDownload asyncfiledownload;
	private ProgressHandler progressHandler;
	/**
	 * Index into dn of the host in use; retry_download advances it and resets it to 0 after the
	 * last host.
	 */
	private int g_dns = 0;
	private String[] dn = new String[]{
			"http://203.0.113.1/nensho_fg/v5/ogg/",
			"http://203.0.113.2/test_patcher/nensho_fg/v5/ogg/",
			"http://o.download.example/nensho_fg/v5/",
			"http://nensho.download.example/nensho_fg/5/",
		};
	/**
	 * Index into p_srcURL of the file being downloaded; it also names that file's temp zip.
	 */
	private int download_count = 0;

	Handler g_hander = null;
	Runnable g_runnable = null;

	public A_DownloadAssist(Context p_context, String p_target, ArrayList<String> p_srcURL, ArrayList<String> p_pathDir, boolean p_zipmode, String p_password) {
		this.p_context = p_context;
		this.p_target = p_target;
		this.p_srcURL = p_srcURL;
		this.p_pathDir = p_pathDir;
		this.p_zipmode = p_zipmode;
		this.p_password = p_password;
		download_count = 0;
		g_dns = 0;
		start_download(download_count);
	}

	public void start_download(int count){
		// 配信元のホストは設定 nensho_fg.mirror（このマシンのサーバー）に置き換える
		String url = (dn[g_dns] + p_srcURL.get(count)).replaceFirst("^\\w+://[^/]+", System.getProperty("nensho_fg.mirror", "http://127.0.0.1:8089"));
		asyncfiledownload = new AsyncFileDownload(p_context, url, new File(p_context.getFilesDir()+"/tmp_"+count+".zip"));
		asyncfiledownload.execute();

		progressHandler = new ProgressHandler();
		// PopDLAlert's progress views must already exist, since their text is set here before the
		// first progress message.
		progressHandler.progressBar = PopDLAlert.progress_bar;
		progressHandler.asyncfiledownload = asyncfiledownload;
		if(asyncfiledownload != null){
			PopDLAlert.progress_text.setText(R.string.dl_downloading);
			progressHandler.sendEmptyMessage(0);
			progressHandler.download_assist = this;
		}else{
			Toast.makeText(p_context, "NULL Error", Toast.LENGTH_LONG).show();
		}
	}

	public void check_download(){
		asyncfiledownload = null;
        /* ダウンロードしたファイルの容量をチェックして10KB未満なら失敗とみなす */
        if(new File(p_context.getFilesDir()+"/tmp_" + download_count + ".zip").length() < 1024*10){
			retry_download(-400);
        }else{
            // With 3 URLs, indices 0 and 1 move on to the next file; after index 2 finishes,
            // extraction starts.
            if(p_srcURL.size()-1 > download_count){
                download_count++;
                start_download(download_count);
            }else{
				/* 以降、解凍して終了 */
				new Thread(this).start();
            }
        }
	}

	public void canceled(){
		retry_download(-400);
	}

	/**
	 * Runs on its own thread. It sends 100 at the start, the index i after each file, -200 for a
	 * zip error and -100 at the end. The index is still sent after -200, so a receiver sees both
	 * codes.
	 */
	public void run(){
		handler.sendEmptyMessage(100);
		
		/* ダウンロードしたzipファイルを解凍する */
		for (int i = 0; i < p_srcURL.size(); i++) {
			if (p_zipmode) {
				try {
					ZipFile zipfile = new ZipFile(p_context.getFilesDir()+"/tmp_"+i+".zip");
					if (zipfile.isEncrypted()) {
						zipfile.setPassword(p_password);
					}
					if (p_pathDir.get(i) == null) {
						zipfile.extractAll(p_context.getFilesDir().getPath());
					} else {
						File f1 = new File(p_pathDir.get(i));
						if(!f1.exists()){ // 存在しないときディレクトリ作成
							f1.mkdirs();
						}
						// zip解凍
						List<?> fileHeaderList = zipfile.getFileHeaders();
						for (int y = 0; y < fileHeaderList.size(); y++) {
							FileHeader fileHeader = (FileHeader)fileHeaderList.get(y);
							File extractedFile = new File(fileHeader.getFileName());
							zipfile.extractFile(fileHeader.getFileName(),
								p_pathDir.get(i),
								null,
								extractedFile.getName()
							);
						}
					}
					A_File.deleteFile(new File(p_context.getFilesDir() + "/tmp_"+ i +".zip")); // 一時zipファイル削除
				} catch (ZipException e) {
					e.printStackTrace();
					A_File.deleteFile(new File(p_context.getFilesDir() + "/tmp_"+ i +".zip")); // 一時zipファイル削除
					handler.sendEmptyMessage(-200);
				}
			}
			handler.sendEmptyMessage(i);
		}
		handler.sendEmptyMessage(-100);
	}

	private void send_progress(int state){
    	Intent it = new Intent(p_target);
    	it.putExtra("command",""+state+"");
    	LocalBroadcastManager.getInstance(p_context).sendBroadcast(it);
	}

	/**
	 * Created without a Looper argument, it binds to the thread that constructs this object, so
	 * codes sent from the worker thread are broadcast back on that thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			send_progress(msg.what);
		}
	};

	private void retry_download(int arg){
		// 不完全なファイルなので削除する
		A_File.deleteFile(new File(p_context.getFilesDir()+"/tmp_" + download_count + ".zip"));
		// Hosts 0 to 3 are tried in turn. From hosts 0, 1 and 2 it advances and redownloads every
		// file from index 0; at host 3 it reports the failure code and resets to host 0.
		if(g_dns > 2){
			handler.sendEmptyMessage(arg); // 失敗
			g_dns = 0;
		}else{
			g_dns++;
			download_count = 0;
			start_download(download_count);
		}
	}
}
