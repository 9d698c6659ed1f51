/*
 * Runs a zip or unzip job on a worker thread while a non-cancelable progress dialog is shown, then
 * reports the outcome on the thread that built the object. The Activity constructor shows the
 * dialog and starts the thread; run picks the job by p_mode and posts a result code to handler.
 * handleMessage shows a toast, dismisses the dialog and, on success, invokes the optional method
 * on the activity. onCancelClick sets a flag that unzip checks between entries.
 */
package jp.torbetra.nensho_fg;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.hishidama.zip.ZipEntry;
import jp.hishidama.zip.ZipFile;

/**
 * Download Assistant
 * 
 * 
 */
public class A_BackupAssist implements Runnable {

	/**
	 * Shown by startDialog and dismissed by every outcome handler; unzip reads its progress bar.
	 */
	private Dialog dialog;
	private Activity p_context;
	private ArrayList<File> p_srcFile;
	private File p_dstDir;
	private String p_password;
	/**
	 * Read by unzip before each entry.
	 */
	private boolean g_cancel = false;
	/**
	 * Set by unzip on any exception and read by run to choose the result code.
	 */
	private boolean g_unzip_error = false;
	/**
	 * 0 unzips the first source file into p_dstDir, 1 zips all source files; any other value posts
	 * no message, so the dialog stays open.
	 */
	private int p_mode = 0;
	/**
	 * Invoked on p_context after a successful job; null means nothing extra runs.
	 */
	private Method p_method;

	public A_BackupAssist(Activity context, Method method,
			ArrayList<File> srcFile, File dstDir, String password, int mode) {

		this.p_context = context;
		this.p_srcFile = srcFile;
		this.p_dstDir = dstDir;
		this.p_password = password;
		this.p_mode = mode;
		this.p_method = method;
		// startDialog starts the worker thread, so every field must be assigned before this call.
		startDialog();
	}

	/**
	 * Stores only the password; no dialog is shown and no thread is started.
	 */
	public A_BackupAssist(String password) {
		this.p_password = password;
	}

	public void startDialog() {
		LayoutInflater inflater = LayoutInflater.from(p_context);

		final View layout = inflater.inflate(R.layout.custom_progress_dialog,
				null);

		TextView textView = (TextView) layout
				.findViewById(R.id.download_message_id);

		textView.setText(p_context.getString(R.string.menu_process));
		textView.setTextColor(Color.BLACK);

		// Context: Activityクラスを渡します
		dialog = new Dialog(p_context);

		// プログレスバーのみのダイアログの場合は、この一行を入れる
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		// ダイアログ以外にフォーカスを移させないようにするための記述
		dialog.setCancelable(false);

		// ダイアログを表示する
		dialog.show();

		// スレッド開始
		Thread thread = new Thread(this);
		// run executes on this new thread, not on the UI thread.
		thread.start();
	}

	public void onCancelClick() {
		g_cancel = true;
	}

	@Override
	public void run() {
		switch (p_mode) {
		case 0:
			// unzip
			unzip(p_srcFile.get(0), p_dstDir);
			// unzip catches its own exceptions and records them, so this branch sends 0 on failure.
			handler.sendEmptyMessage(g_unzip_error ? 0 : 1);
			break;
		case 1:
        // zip
        List<String> file_list = new ArrayList<String>();
        // ZipAll takes the sources as path strings.
        for (File one : p_srcFile) {
            file_list.add(one.getPath());
        }
			String ret = A_File.ZipAll(p_context, p_dstDir, file_list,
					p_password);
			// A non-empty return from ZipAll is treated as success (1), an empty one as failure
			// (0).
			if (!ret.equals("")) {
				handler.sendEmptyMessage(1);
			} else {
				handler.sendEmptyMessage(0);
			}
			break;
		default:
			break;
		}
	}

	// sendEmptyMessage(...)で吐き出されたメッセージをキャッチしてUIに反映する処理
	private Handler handler = new Handler() {
		// The handler is created during field initialization, before the constructor body, with
		// the constructing thread's Looper, so building the object on the UI thread makes toasts
		// and dialog calls run there.
		@Override
		public void handleMessage(Message msg) {
			// Codes: 0 error, 1 success, 2 network error, 3 switch the text to extracting, 4
			// canceled; run in this class posts only 0 and 1.
			switch (msg.what) {
			case 0:
				error_progress();
				break;
			case 1:
				normaprogress();
				break;
			case 2:
				networkerror_progress();
				break;
			case 3:
				setextract_progress();
				break;
			case 4:
				cancel_error_progress();
				break;
			}
		}

	};

	private void cancel_error_progress() {
		Toast.makeText(p_context, R.string.dl_canceled,
				Toast.LENGTH_SHORT).show();
		dialog.dismiss();
	}

	private void error_progress() {
		Toast.makeText(p_context, R.string.dl_error,
				Toast.LENGTH_SHORT).show();
		dialog.dismiss();
	}

	private void normaprogress() {
		Toast.makeText(p_context, R.string.dl_downloadok,
				Toast.LENGTH_SHORT).show();
		// The dialog is dismissed before the method is invoked, so the method runs with the dialog
		// closed.
		dialog.dismiss();
		// メソッドが設定されれば実行
		if (p_method != null) {
			try {
				// Called with no arguments, so it must be a no-argument method of the activity's
				// class; its exceptions are only printed.
				p_method.invoke(p_context);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

	private void networkerror_progress() {
		Toast.makeText(p_context, R.string.dl_networkerror,
				Toast.LENGTH_SHORT).show();
		dialog.dismiss();
	}

	/**
	 * Changes the message only; the dialog stays open.
	 */
	private void setextract_progress() {
		TextView text_view = (TextView) dialog
				.findViewById(R.id.download_message_id);
		text_view.setText(p_context.getString(R.string.dl_extracting));
	}

	public void unzip(File outFile, File inFile) {

		ZipFile mZipFile = null;
		InputStream mInputStream = null;
		OutputStream mOutputStream = null;
		try {

			/** ZIPファイルを読み込みます。ファイルが無かったらここでエラー */
			mZipFile = new ZipFile(outFile, "MS932");

			// Entry names and the password are both read as MS932, so the password is turned into
			// bytes with the same charset.
			mZipFile.setPassword(p_password.getBytes("MS932"));
			// With the CRC check on, a damaged or wrongly decrypted entry throws, which reaches
			// the catch and marks the job failed.
			mZipFile.setCheckCrc(true);

			/** プログレスダイアログにプログレスバーを取得する準備 */
			int all_count = mZipFile.size();
			int index = 0;
			ProgressBar dialog_progress = (ProgressBar) dialog
					.findViewById(R.id.custom_progress_bar);
			// The maximum is the entry count and progress is set before each entry, so it shows
			// entries finished: 3 of 10 while the fourth is written.
			dialog_progress.setMax(all_count);

			/** ZipEntry＝Zipに含まれるファイルごとに処理を行う。 */
			Iterator<ZipEntry> it = mZipFile.getEntriesIterator();
			// A cancel is seen only between entries; the loop then ends without an exception, so
			// run still posts code 1.
			while (it.hasNext() && !g_cancel) {
				// 中に含まれるZipEntryオブジェクトを取得
				ZipEntry mZipEntry = it.next();

				/** プログレスバーの更新 */
				dialog_progress.setProgress(index);

				/** Zipからの入力ストリーム */
				mInputStream = mZipFile.getInputStream(mZipEntry);

				/** 書き出すファイル名を取得 */
				// ★★注意★★
				// ZipEntry#getName()の戻り値がファイルシステムにそぐわない場合があります
				//
				// 外部の人が作ったZipファイルだと、
				// ファイル名に":"や"*"などがつかわれている場合があるが
				//
				// そういう場合は変換などの対応が必要です
				String mFileName = mZipEntry.getName();

				// Entries whose canonical path falls outside the destination, such as "../x", are
				// skipped but still counted for progress.
				File mOutFile = new File(inFile.getPath() + "/" + mFileName);
				if (!isInsideDir(new File(inFile.getPath() + "/"), mOutFile)) {
					mInputStream.close();
					index++;
					continue;
				}

				/** Zipから解凍したファイルの書き出し準備 */
				ByteArrayOutputStream mByteArrayOutputStream = new ByteArrayOutputStream();
				mOutputStream = new FileOutputStream(mOutFile);

				/** 1バイトずつ出力ストリームに書き出します。 */
				for (;;) {
					// The whole entry is buffered in memory, one byte per read, before it is
					// written to the file.
					int mByteData = mInputStream.read();

					// 終端なら抜ける
					if (mByteData == -1)
						break;

					mByteArrayOutputStream.write(mByteData);
				}

				mByteArrayOutputStream.writeTo(mOutputStream);

				mByteArrayOutputStream.close();
				mByteArrayOutputStream.flush();
				mOutputStream.flush();
				mOutputStream.close();
				mInputStream.close();
				index++;

			}

			mZipFile.close();

		} catch (Exception e) {
			e.printStackTrace();
			g_unzip_error = true;
		} finally {
			// These closes also run on the failure path, so an exception partway through an entry
			// leaves nothing open.
			A_Util.closeQuietly(mOutputStream);
			A_Util.closeQuietly(mInputStream);
			try {
				if (mZipFile != null) {
					mZipFile.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Appending the separator keeps out siblings that share a prefix: base "/sd/out/" rejects
	 * "/sd/outside/a", which "/sd/out" alone would accept; canonical paths resolve ".." first.
	 */
	private static boolean isInsideDir(File dir, File target) throws IOException {
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		return target.getCanonicalPath().startsWith(base);
	}
}
