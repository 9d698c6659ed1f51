/*
 * Modal dialog that shows download progress for one zip file and closes itself on the result.
 * show_dialog must be called with dl_file already set. It registers a local receiver for
 * "PopDLFragment", builds the progress view and starts A_DownloadAssist with that same action
 * name, so results return through mCommandReceiver into download_finish. dismiss unregisters the
 * receiver and relies on show_dialog having stored mActivity.
 */
package jp.torbetra.nensho_fg;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class PopDLAlert extends Dialog {

	private Activity mActivity;
	public String dl_file;
	/**
	 * Static, so these hold the views of the most recently shown dialog and can be reached without
	 * an instance.
	 */
	public static ProgressBar progress_bar;
	public static TextView progress_text;
	public static View progress_dialog;

	public PopDLAlert(Context context) {
		super(context);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Back presses and outside touches cannot cancel the dialog; closing is left to
		// download_finish.
		setCancelable(false);


		//背景消し
		int titleDividerId = getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
		View titleDivider = findViewById(titleDividerId);
		if (titleDivider != null){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ){
				titleDivider.setBackground(new ColorDrawable(Color.TRANSPARENT));
			}else{
				titleDivider.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
		}

	}

	public void show_dialog(final Activity activity) {
		mActivity = activity;
		LocalBroadcastManager.getInstance(mActivity).registerReceiver(mCommandReceiver, new IntentFilter("PopDLFragment"));

		View converutView_4 = LayoutInflater.from(activity).inflate(R.layout.popup_dl_layout, null);

		progress_bar = (ProgressBar)converutView_4.findViewById(R.id.graph);
		progress_text = (TextView)converutView_4.findViewById(R.id.download_now);
		progress_dialog = (View)converutView_4.findViewById(R.id.download_now);
		progress_bar.setProgress(0);
		progress_bar.setMax(100);

		//アニメーション
		ImageView messageIcon = (ImageView) converutView_4.findViewById(R.id.image);
		AnimationDrawable frameAnimation = (AnimationDrawable) messageIcon.getBackground();
		frameAnimation.start();

		setContentView(converutView_4);

		show();

		//ダウンロード
		download_file();

	}

	@Override
	public void dismiss(){

		LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mCommandReceiver);
		if(isShowing()) super.dismiss();
	}

	private BroadcastReceiver mCommandReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			//結果が帰ってくる
			String command = intent.getStringExtra("command");
			// The command extra is a number in string form; a missing or non-numeric value makes
			// parseInt throw.
			download_finish(Integer.parseInt(command));

		}
	};

	private void download_file() {

		//解凍あり
		ArrayList<String> file_list = new ArrayList<>();
		ArrayList<String> dl_location = new ArrayList<>();

		//ダウンロードリストに追加
		file_list.add(dl_file + ".zip");
		dl_location.add(null);

		//ダウンロード開始
		new A_DownloadAssist(mActivity, "PopDLFragment", file_list, dl_location, true, "");

	}

	/**
	 * 100 switches the text to the extracting message and keeps the dialog open, and -100 closes
	 * it as finished. -200 and -400 show a network or general error toast before closing. Any
	 * other negative closes without a message, and other positive values are ignored.
	 */
	public void download_finish(int command){

		MyLog.show(this,"did_download" + command);

		//正常にダウンロードされると100が来る
		if(command == 100){
			progress_text.setText(R.string.dl_extracting);
		}else if (command == -100){

			//ダウンロード完了
			dismiss();

		}else if(command < 0){

			if(command == -200){
				Toast.makeText(mActivity, R.string.dl_networkerror, Toast.LENGTH_LONG).show();//ネットワークエラー

			}else if(command == -400){

				Toast.makeText(mActivity, R.string.dl_error, Toast.LENGTH_LONG).show();//エラー

			}

			//ダウンロード失敗
			dismiss();

		}

	}
}
