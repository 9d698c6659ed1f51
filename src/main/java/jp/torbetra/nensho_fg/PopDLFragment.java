/*
 * Shows the download popup with a progress bar and a frame animation, and on the first resume
 * starts one download of dl_file plus ".zip" through A_DownloadAssist. Results come back as local
 * broadcasts with the action "PopDLFragment", carrying an integer string in the "command" extra.
 * The receiver is registered only between onResume and onPause; it parses that string and hands it
 * to download_finish, which either switches the text to the extracting message or pops the popup
 * off the back stack. dl_file must be set before the first resume.
 */
package jp.torbetra.nensho_fg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Shows the download progress popup. On its first resume it downloads dl_file + ".zip" and
 * handles the numeric result codes that arrive by local broadcast.
 */
public class PopDLFragment extends Fragment {

	private View my_view = null;
	public String dl_file;
	private boolean download_started = false;

	/**
	 * Static so other code can reach this popup's views without a fragment reference;
	 * progress_dialog and progress_text both end up pointing at the same download_now view.
	 */
	public static View progress_dialog;
	public static ProgressBar progress_bar;
	public static TextView progress_text;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		my_view = inflater.inflate(R.layout.popup_dl_layout, container, false);
		return my_view;
	}

	/**
	 * Must run after onCreateView because every lookup goes through my_view; the image background
	 * must be an AnimationDrawable or the cast throws.
	 */
	private void viewDidLoad() {
		progress_bar = (ProgressBar) my_view.findViewById(R.id.graph);
		progress_text = (TextView) my_view.findViewById(R.id.download_now);
		progress_dialog = my_view.findViewById(R.id.download_now);
		progress_bar.setProgress(0);
		progress_bar.setMax(100);

		ImageView image = (ImageView) my_view.findViewById(R.id.image);
		AnimationDrawable frameAnimation = (AnimationDrawable) image
				.getBackground();
		frameAnimation.start();

		download_file();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The receiver is registered before viewDidLoad starts the download, so a result broadcast
		// sent from then on has a listener.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				mCommandReceiver, new IntentFilter("PopDLFragment"));
		// Only the first resume starts the download; later resumes keep the running one.
		if (!download_started) {
			download_started = true;
			viewDidLoad();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// While paused no receiver is registered, so any result broadcast in that time is not
		// handled by this fragment.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mCommandReceiver);
	}

	/**
	 * The file and checksum lists are parallel, one entry each with a null checksum; the
	 * "PopDLFragment" argument is the same string the receiver's IntentFilter listens for.
	 */
	private void download_file() {
		ArrayList<String> files = new ArrayList<String>();
		ArrayList<String> md5 = new ArrayList<String>();
		files.add(dl_file + ".zip");
		md5.add(null);
		new A_DownloadAssist(getActivity(),
				"PopDLFragment", files, md5, true, "");
	}

	/**
	 * 100 only switches the label to the extracting text and keeps the popup open; -100 closes it
	 * silently; -200 and -400 show their toast and then close; any other negative closes without a
	 * toast; other non-negative codes are only logged.
	 */
	public void download_finish(int res) {
		MyLog.show(this, "did_download" + res);
		if (res == 100) {
			progress_text.setText(R.string.dl_extracting);
		} else if (res == -100) {
			getFragmentManager().popBackStack();
		} else if (res < 0) {
			if (res == -200) {
				Toast.makeText(getActivity(), R.string.dl_networkerror,
						Toast.LENGTH_LONG).show();
			} else if (res == -400) {
				Toast.makeText(getActivity(), R.string.dl_error,
						Toast.LENGTH_LONG).show();
			}
			getFragmentManager().popBackStack();
		}
	}

	private void sendMessage(String str) {
		MyLog.show(this, "Broadcasting message");
		Intent intent = new Intent("store_fragment");
		// You can also include some extra data.
		intent.putExtra("command", str);
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
	}
	
	// for BroadcastReceiver
	private BroadcastReceiver mCommandReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String msg = intent.getStringExtra("command");
			// A missing or non-numeric "command" extra makes parseInt throw NumberFormatException
			// here.
			download_finish(Integer.parseInt(msg));
		}
	};
}
