package jp.torbetra.nensho_fg;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.FileInputStream;
import java.util.Locale;

/**
 * Plays one system or character voice clip at a time: a downloaded files/voice/<head>/<name>.ogg
 * is preferred over the bundled voice/<head>/<name>.m4a asset, as MainActivity.speak_voice does.
 * Starting a clip stops the previous one; failures are only logged.
 */
public class A_VoiceController {

	private static A_CustomPlayer g_player;

	public static void init_voice(Context context, String name, A_OnCompletionListener listener) {
		String head = A_NenshoUtil.use_head(context);
		String file_name = name.toLowerCase(Locale.US);
		try {
			if (g_player != null) {
				g_player.self_remove();
			}
			g_player = new A_CustomPlayer();
			String path = context.getFilesDir().getPath() + "/voice/" + head + "/" + file_name + ".ogg";
			if (A_File.returnFile(path)) {
				FileInputStream in = new FileInputStream(path);
				g_player.setDataSource(in.getFD());
				in.close();
			} else {
				AssetFileDescriptor afd = context.getAssets().openFd("voice/" + head + "/" + file_name + ".m4a");
				g_player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
			}
			g_player.prepare();
			g_player.setListener(listener);
			g_player.start();
		} catch (Exception e) {
			MyLog.show(context, "voice fail " + file_name);
		}
	}
}
