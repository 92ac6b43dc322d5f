/*
 * Tests the start-up flow and the screens reached from it: the splash ad, the guidance pager, the
 * browser, and settings with the update check. Screens are built with Robolectric, and next()
 * reads the class of the next activity each one started. idle(ms) moves the main looper's clock
 * forward, so timed delays are checked without real waiting. serve() swaps the shared content
 * server for one that serves a single file from a temporary folder. restoreServer then points the
 * proxy back at the shared server after every test and stops the test's own server.
 */
package com.valnora.geographyhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnora.geographyhd.view.ViewPager;

import contentserver.ContentServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestCase {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Stays null unless serve was called; updateCheck stops and clears it itself so that
	 * restoreServer does not stop it a second time.
	 */
	private ContentServer own;

	@After
	public void restoreServer() {
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		if (own != null) {
			own.stop();
		}
	}

	/** Serves one file of the test's own from a temp folder instead of the sample data. */
	private void serve(String path, String body) throws Exception {
		File file = new File(tmp.getRoot(), path);
		// The path may contain folders, so its parent folders are created before the file is
		// written.
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), body);
		// Port 0 lets the system choose a free port, which is then handed to the proxy setting.
		own = ContentServer.start(tmp.getRoot(), 0);
		System.setProperty("http.proxyPort", String.valueOf(own.getPort()));
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static <T extends Activity> T build(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static <T extends Activity> T build(Class<T> type) {
		return build(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	private static SplashActivity launch() throws Exception {
		// Uses the manifest's launcher intent, so the test follows whichever activity is declared
		// as the launcher and expects it to be SplashActivity.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return (SplashActivity) build(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent);
	}

	private static String next(Activity activity) {
		// Each call takes the next started intent off the shadow's queue. It throws a
		// NullPointerException if nothing was started, so it also acts as an assertion.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test // The splash ad for its 3 s, then main with guidance on the first start only
	public void startShowsAdThenMainAndGuidanceOnce() throws Exception {
		SplashActivity splash = launch();
		View ad = splash.findViewById(R.id.splash_ad_img);
		waitUntil(() -> ad.getVisibility() == View.VISIBLE);
		// At 2900 ms the splash is still open, and at 3000 ms it has finished, so the ad is shown
		// for 3 seconds.
		idle(2900);
		assertFalse(splash.isFinishing());
		idle(100);
		assertTrue(splash.isFinishing());
		// On the first start the guidance intent comes before the main intent.
		assertEquals(GuidanceActivity.class.getName(), next(splash));
		assertEquals(MainActivity.class.getName(), next(splash));
		// A second launch in the same test skips guidance, so the first-start mark has been
		// stored.
		SplashActivity again = launch();
		waitUntil(again::isFinishing);
		assertEquals(MainActivity.class.getName(), next(again));
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test // No ad (body null) moves on after the default 2 s with the ad view hidden
	public void startWithoutAdMovesOnAfterDefaultDelay() throws Exception {
		// A body of "null" means there is no ad to show.
		serve("api.example/jiekou/ad/ad.html", "null");
		long start = SystemClock.uptimeMillis();
		SplashActivity splash = launch();
		waitUntil(splash::isFinishing);
		// Measured in real uptime, because waitUntil does not advance the clock the way idle does.
		assertTrue(SystemClock.uptimeMillis() - start >= 2000);
		assertEquals(View.GONE, splash.findViewById(R.id.splash_ad_img).getVisibility());
		// Discards the guidance intent from this test's first start.
		next(splash);
		assertEquals(MainActivity.class.getName(), next(splash));
	}

	@Test // The tapped ad opens the browser (type 1); back and return_bt lead to main, guidance once
	public void splashAdTapOpensBrowserThatLeadsToMain() throws Exception {
		SplashActivity splash = launch();
		View ad = splash.findViewById(R.id.splash_ad_img);
		waitUntil(() -> ad.getVisibility() == View.VISIBLE);
		ad.performClick();
		assertTrue(splash.isFinishing());
		Intent web = shadowOf(splash).getNextStartedActivity();
		assertEquals("http://ads.example/splash.html", web.getStringExtra("adurl"));
		// Type 1 marks a browser opened from the splash ad.
		assertEquals(1, web.getIntExtra("type", 0));
		// After the tap, the splash's timed move to the next screen no longer starts anything.
		idle(3000);
		assertNull(shadowOf(splash).getNextStartedActivity());
		WebViewActivity first = build(WebViewActivity.class, web);
		// Leaving a type-1 browser continues the start-up flow, with guidance and then main.
		first.onBackPressed();
		assertEquals(GuidanceActivity.class.getName(), next(first));
		assertEquals(MainActivity.class.getName(), next(first));
		// A second pass through the browser finds the first start already recorded, so only main
		// follows.
		WebViewActivity second = build(WebViewActivity.class, web);
		second.findViewById(R.id.return_bt).performClick();
		assertEquals(MainActivity.class.getName(), next(second));
		assertNull(shadowOf(second).getNextStartedActivity());
		assertTrue(first.isFinishing() && second.isFinishing());
	}

	@Test // Guidance: three pictures; moving on past the last one closes it
	public void guidanceClosesAfterLastPicture() {
		GuidanceActivity guidance = build(GuidanceActivity.class);
		ViewPager pager = guidance.findViewById(R.id.guid_vp);
		// Four pages for three pictures: landing on the extra last page closes the screen.
		assertEquals(4, pager.getAdapter().getCount());
		assertTrue(pager.getChildAt(0) instanceof ImageView);
		pager.setCurrentItem(2, false);
		assertFalse(guidance.isFinishing());
		pager.setCurrentItem(3, false);
		assertTrue(guidance.isFinishing());
	}

	@Test // The browser loads adurl, shows the page title; each menu button closes the menu
	public void browserLoadsUrlAndMenuButtonsClose() {
		String url = "http://ads.example/1.html";
		WebViewActivity web = build(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				WebViewActivity.class).putExtra("adurl", url).putExtra("type", 2));
		WebView view = web.findViewById(R.id.ad_webview);
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
		// Simulates the page reporting its title.
		shadowOf(view).getWebChromeClient().onReceivedTitle(view, "Sample ad 1");
		assertEquals("Sample ad 1", ((TextView) web.findViewById(R.id.title_tv)).getText().toString());
		View menu = web.findViewById(R.id.operate_lay);
		for (int id : new int[] { R.id.operate_refresh, R.id.operate_goback, R.id.operate_systemweb,
				R.id.operate_cancel }) {
			web.findViewById(R.id.main_set_bt).performClick();
			// The idles give the menu time to show and to hide.
			idle(400);
			assertEquals(View.VISIBLE, menu.getVisibility());
			web.findViewById(id).performClick();
			idle(600);
			assertEquals(View.GONE, menu.getVisibility());
		}
		// Of the four buttons, only operate_systemweb starts an activity: a system view of the
		// same URL.
		Intent system = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, system.getAction());
		assertEquals(url, system.getDataString());
	}

	@Test // The text switch is stored and reaches MainActivity (17, then 16); return closes
	public void settingsSwitchReachesMain() {
		MainActivity main = build(MainActivity.class);
		View set = main.findViewById(R.id.main_set_bt);
		set.performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Text is shown by default.
		assertTrue(intent.getBooleanExtra("Isimagetext", false));
		SetActivity settings = build(SetActivity.class, intent);
		// Mode 0 is private; the settings screen writes the text switch under the ImageIstext key
		// of this file.
		SharedPreferences prefs = settings.getSharedPreferences("GeographyGD", 0);
		// Each click toggles the stored value, first to NO and then back to YES.
		for (boolean text : new boolean[] { false, true }) {
			settings.findViewById(R.id.show_text_bt).performClick();
			assertEquals(text ? "YES" : "NO", prefs.getString("ImageIstext", null));
			// Runs posted work so that main reads the new setting before the next click.
			idle(0);
			set.performClick();
			// The default is the opposite value, so the assertion only passes if the extra is
			// really present.
			assertEquals(text, shadowOf(main).getNextStartedActivity().getBooleanExtra("Isimagetext", !text));
		}
		settings.findViewById(R.id.return_bt).performClick();
		assertTrue(settings.isFinishing());
	}

	@Test // Silent at start; from settings: no update, a newer version, a time-out
	public void updateCheck() throws Exception {
		MainActivity main = build(MainActivity.class);
		// The start-up check runs in the background, so real time passes before the looper
		// delivers its result. Having no dialog means that check is silent.
		Thread.sleep(500);
		idle(0);
		assertNull(ShadowDialog.getLatestDialog());
		main.findViewById(R.id.main_set_bt).performClick();
		SetActivity settings = build(SetActivity.class, shadowOf(main).getNextStartedActivity());
		View check = settings.findViewById(R.id.check_update_bt);
		check.performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog none = ShadowDialog.getLatestDialog();
		none.findViewById(R.id.umeng_noupdate_id_cancel).performClick();
		assertFalse(none.isShowing());
		// From this point the update check receives a reply offering version 2.0.
		serve("update.example/geographyhd/update.json",
				"{\"versionCode\":2,\"versionName\":\"2.0\",\"notes\":\"New maps.\"}");
		check.performClick();
		// Waits for a new dialog rather than the no-update one shown earlier.
		waitUntil(() -> ShadowDialog.getLatestDialog() != none);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().contains("2.0"));
		// Stopping the server while the proxy still points at its port makes the next check fail
		// to connect.
		own.stop();
		// Cleared so that restoreServer does not stop this server again.
		own = null;
		check.performClick();
		waitUntil(() -> "网络连接超时".equals(ShadowToast.getTextOfLatestToast()));
	}
}
