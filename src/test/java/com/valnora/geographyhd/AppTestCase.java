package com.valnora.geographyhd;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnora.geographyhd.db.DBHelper;

import contentserver.ContentServer;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Base of the app's tests: the content server from stubs/ with the sample data, reached through
 * the proxy setting, on a tablet screen. The app's singletons are reset after each test, since
 * Robolectric gives each test a new application and data folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public abstract class AppTestCase {
	protected static ContentServer server;

	@BeforeClass
	public static void startServer() {
		if (server == null) {
			server = ContentServer.start(new File("stubs/server/data"), 0);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	@After
	public void resetSingletons() throws Exception {
		ImageLoader.getInstance().destroy();
		Field field = DBHelper.class.getDeclaredField("instance");
		field.setAccessible(true);
		DBHelper helper = (DBHelper) field.get(null);
		if (helper != null) {
			helper.close();
		}
		field.set(null, null);
	}

	/** Runs the main looper (and its clock) until the condition holds, for 15 s at most. */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
