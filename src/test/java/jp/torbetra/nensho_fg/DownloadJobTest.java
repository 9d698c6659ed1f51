/*
 * Robolectric tests of the pack download dialog against a local MirrorServer. serve starts a
 * server on a free port and points the app at it through the nensho_fg.mirror property. tearDown
 * clears that property and stops the server. download shows a PopDLAlert over a bare activity and
 * waits until it closes. The outcome is then read from files/ and from A_File.check_file_data. The
 * three cases cover a pack on the first mirror path, a pack only on the second, and a pack on
 * neither.
 */
package jp.torbetra.nensho_fg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import localmirror.MirrorServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadJobTest {
	/**
	 * Holds the mirror trees built per test, deleted by the rule afterwards.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * The packaged episode-0 zip. It is either served as it stands or copied under the second
	 * mirror path.
	 */
	private final File pack = new File("stubs/localmirror/www/nensho_fg/v5/ogg/ja_episode_0.zip");
	private Context ctx;
	private MirrorServer server;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		A_DB.setDatabase(ctx);
	}

	@After
	public void tearDown() {
		System.clearProperty("nensho_fg.mirror");
		// server is still null if a test failed before calling serve.
		if (server != null) server.stop();
	}

	private void serve(File root) throws Exception {
		server = new MirrorServer(root, 0);
		System.setProperty("nensho_fg.mirror", "http://127.0.0.1:" + server.getPort());
	}

	// the way EpisodeCategoryFragment.pop_dl_fragment starts it
	private PopDLAlert download(String dl_file) throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final PopDLAlert alert = new PopDLAlert(activity);
		alert.dl_file = dl_file;
		alert.show_dialog(activity);
		// Waits for the dialog to close. That happens whether the download worked or not, so each
		// test checks the outcome itself.
		CollectionJobsTest.waitFor(() -> !alert.isShowing());
		return alert;
	}

	@Test
	public void contentZipIsDownloadedAndUnzippedIntoFiles() throws Exception {
		serve(new File("stubs/localmirror/www"));
		assertFalse(A_File.check_file_data(ctx, "ja_episode_0"));
		download("ja_episode_0");
		assertTrue(new File(ctx.getFilesDir(), "voice/ja/story/00/ja_pack_0.ogg").isFile());
		// The temporary tmp_0.zip is removed once its contents are unpacked.
		assertFalse(new File(ctx.getFilesDir(), "tmp_0.zip").exists());
		assertTrue(A_File.check_file_data(ctx, "ja_episode_0"));
	}

	@Test
	public void failingFirstMirrorFallsBackToTheNext() throws Exception {
		// only the second mirror (…/test_patcher/nensho_fg/v5/ogg/) holds the pack
		File second = new File(tmp.getRoot(), "test_patcher/nensho_fg/v5/ogg/ja_episode_0.zip");
		second.getParentFile().mkdirs();
		Files.copy(pack.toPath(), second.toPath());
		// The root holds only the second path, so the first mirror request fails and the job must
		// try the next one.
		serve(tmp.getRoot());
		download("ja_episode_0");
		assertTrue(A_File.check_file_data(ctx, "ja_episode_0"));
	}

	@Test
	public void noMirrorHoldingThePackClosesWithAnError() throws Exception {
		serve(tmp.getRoot());
		download("ja_episode_0");
		// A failed download ends with the dl_error toast and records no pack.
		assertEquals(ctx.getString(R.string.dl_error), ShadowToast.getTextOfLatestToast());
		assertFalse(A_File.check_file_data(ctx, "ja_episode_0"));
	}
}
