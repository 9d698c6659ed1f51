package jp.torbetra.nensho_fg;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app the way the launcher does, with Robolectric as the host: LogoActivity runs its
 * splash on the main looper until it opens TitleActivity; the title screen's texts are printed and
 * a picture of it is written to target/title.png.
 * Run: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		TitleActivity title = launch();
		View root = title.getWindow().getDecorView();
		print_texts(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/title.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + png.getAbsolutePath());
	}

	/** Runs the splash until it starts TitleActivity, then shows that screen. */
	static TitleActivity launch() {
		Intent next = shadowOf(run_splash()).getNextStartedActivity();
		ActivityController<TitleActivity> controller = Robolectric.buildActivity(TitleActivity.class, next);
		return controller.setup().get();
	}

	/**
	 * Runs LogoActivity on the main looper until it starts the next screen; its background task
	 * runs where the looper does, so the splash waits for it as it would on a device.
	 */
	static LogoActivity run_splash() {
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable command) {
				command.run();
			}
		});
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		for (int i = 0; i < 600 && shadowOf(logo).peekNextStartedActivity() == null; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		return logo;
	}

	private static void print_texts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print_texts(group.getChildAt(i));
			}
		}
	}
}
