/*
 * Sets the server property before the launcher is built, so the app's requests reach the stub on
 * the port it reports; the stub stops in finally even when waiting, printing or rendering throws.
 */
package com.ralvano;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ydcy.R;
import com.ralvano.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.ApiServer;

/**
 * The README's start command (mvn -B test -Dtest=AppStart): the host's part. Starts the server's
 * replacement, the app's launcher against it, waits for the home tab's newest project, prints the
 * texts on screen, writes target/app-start.png and stops the server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		ApiServer server = ApiServer.start(0);
		System.setProperty("server", "http://127.0.0.1:" + server.port());
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			View screen = main.getWindow().getDecorView();
			TextView name = (TextView) main.getTabHost().getCurrentView().findViewById(R.id.titletext);
			String before = name.getText().toString();
			// Waits up to 20 s for the title to leave its initial text, running queued main-looper
			// tasks between 10 ms sleeps; on timeout it still prints and renders what is there.
			long end = System.currentTimeMillis() + 20000;
			while (name.getText().toString().equals(before) && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			printTexts(screen);
			// Measured and laid out at exactly 480×800, so the bitmap of the same size holds the
			// whole screen.
			screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			screen.layout(0, 0, 480, 800);
			Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			// Resolved against the working directory; FileOutputStream fails if the target
			// directory does not exist.
			File png = new File("target/app-start.png");
			FileOutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("screenshot: " + png.getAbsolutePath());
		} finally {
			server.stop();
		}
	}

	private static void printTexts(View view) {
		// Skips invisible or gone views with all their children; empty texts are not printed, and
		// groups are walked depth-first in child order.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
