// The start. Robolectric is this app's host here, and this class plays the host's part and no
// more: it launches the activity of the manifest's launcher intent, lets the clock run, launches
// each activity the app starts in turn, and writes a PNG of each screen it lands on (target/start/)
// with a line of the texts on it. It runs the app twice in one go: first use, then a later start.
// Run it with: mvn test -Dtest=Start (Maven starts the stub server of stubs/server first).
package com.ixvovex.android.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class Start {

	private int screens = 0;

	@Test
	public void start() throws Exception {
		waitForServer();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		run(launcher); // first use
		run(launcher); // a later start
	}

	/** Waits, at most 30 s, until the stub server takes connections. */
	public static void waitForServer() throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			try (Socket socket = new Socket("www.timeline-host.example", 80)) {
				return;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("the stub server does not answer");
	}

	/** Lets the clock and the app's background work run for the given time. */
	public static void letRun(Duration duration) throws InterruptedException {
		for (long ms = 0; ms < duration.toMillis(); ms += 100) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	@SuppressWarnings("unchecked")
	private void run(Intent intent) throws Exception {
		while (intent != null) {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			intent = null;
			for (int tick = 0; tick < 5 && intent == null; tick++) {
				letRun(Duration.ofSeconds(1));
				intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			screenshot(activity);
		}
	}

	private void screenshot(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/start", String.format("%02d-%s.png", ++screens, activity.getClass().getSimpleName()));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println(file + ":" + texts);
	}

	private static void collectTexts(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.append(" [").append(((TextView) view).getText()).append(']');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
	}
}
