package com.valnora.geographyhd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (not part of the test run): the manifest's launcher activity on a tablet screen,
 * against the content server with the sample data; follows the screens it moves to, writes a
 * picture of each to target/ and prints which screen each is.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

	@Test
	public void start() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = show(intent);
		Intent next;
		while ((next = nextStarted(activity)) != null) {
			Activity started = show(next);
			// the start screen starts the main grid and, on a first start, the guidance too
			Intent more = shadowOf(activity).getNextStartedActivity();
			if (more != null) {
				show(more);
			}
			activity = started;
		}
	}

	private Intent nextStarted(final Activity activity) {
		if (!(activity instanceof SplashActivity)) {
			return null;
		}
		waitUntil(() -> activity.isFinishing());
		return shadowOf(activity).getNextStartedActivity();
	}

	private Activity show(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		final Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		if (activity instanceof MainActivity) {
			// the automatic refresh fills the grid from the content server
			waitUntil(() -> {
				GridView grid = findGrid(activity.getWindow().getDecorView());
				return grid != null && grid.getChildCount() > 0;
			});
		}
		waitUntil(() -> true);
		Thread.sleep(1000);
		waitUntil(() -> true);
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		String name = "target/screen-" + type.getSimpleName() + ".png";
		try (FileOutputStream out = new FileOutputStream(name)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + type.getSimpleName() + " -> " + name);
		return activity;
	}

	private static GridView findGrid(View view) {
		if (view instanceof GridView) {
			return (GridView) view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				GridView grid = findGrid(group.getChildAt(i));
				if (grid != null) {
					return grid;
				}
			}
		}
		return null;
	}
}
