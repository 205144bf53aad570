package com.sylevo.reader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.sylevo.reader.storage.FileUtil;

import bookserver.BookServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host: the replacement book server, the sylevo.server property, Robolectric
 * launching SylevoHomeActivity, the system's CONNECTIVITY_ACTION broadcast, and a picture of the
 * window past the splash in target/screens/home.png. The app's own classes do the rest.
 *
 * <p>Run: {@code mvn -q test -Dtest=StartApp}
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		BookServer server = BookServer.start(0);
		try {
			SylevoHomeActivity activity = launch(server.address());
			// The slide show fetches its slides once it has been drawn, and caches them last.
			waitFor(() -> FileUtil.getFile("Cache/SlideShow/", "meta.dat").exists());
			File png = new File("target/screens/home.png");
			png.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(png)) {
				draw(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Picture of the window: " + png.getAbsolutePath());
		} finally {
			server.stop();
		}
	}

	/**
	 * Robolectric's native graphics set up their JNI constants on the first thread that needs them,
	 * and the JVM aborts ("JniConstants: Class not found", exit 134) when that is one of the app's
	 * background threads decoding a cover: so a NATIVE test decodes a file once on its main thread
	 * before it starts an activity.
	 */
	static void warmUp() {
		try {
			File warm = File.createTempFile("warm", ".png");
			try (FileOutputStream out = new FileOutputStream(warm)) {
				Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			BitmapFactory.decodeFile(warm.getPath());
			warm.delete();
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Launches SylevoHomeActivity against the server at address and runs it past the splash. */
	static SylevoHomeActivity launch(String address) {
		warmUp();
		System.setProperty("sylevo.server", address);
		Context app = RuntimeEnvironment.getApplication();
		// The device's own state: the phone's id and the install-time permission it is read with.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		SylevoHomeActivity activity = Robolectric.buildActivity(SylevoHomeActivity.class).setup().get();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> activity.findViewById(R.id.mainTabView) != null);
		// The first drawing lays out the grids' cells and gives the slide show its viewport.
		draw(activity);
		return activity;
	}

	static Bitmap draw(Activity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Runs the main looper until the condition holds (the app's background threads are real). */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
