/*
 * Robolectric tests of the album grid screen, run against the stub content server. They cover the
 * start-up refresh and its cache, a failed load and its retry, loading more by scrolling,
 * pull-down refresh, opening an album, the ad overlay and its rules, and leaving by back. The
 * helpers find the pull view as the first child of body and wait until the grid and the ad-count
 * thread have settled. They drag with ten move events and open an album by item click, joining the
 * ad thread so that its database writes are done before anything is checked.
 */
package com.valnora.geographyhd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.valnora.geographyhd.adapter.GridViewAdapter;
import com.valnora.geographyhd.bean.Entry;
import com.valnora.geographyhd.db.ADTable;
import com.valnora.geographyhd.db.DBHelper;
import com.valnora.geographyhd.db.EntryInfoTable;
import com.valnora.geographyhd.db.IsReadInfoTable;
import com.valnora.geographyhd.thread.Advert;
import com.valnora.geographyhd.view.ILoadingLayout;
import com.valnora.geographyhd.view.PullToRefreshGridView;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestCase {

	/**
	 * The pull view's own children are the header (0), the grid (1) and the footer (2); state()
	 * indexes them in that order.
	 */
	private static PullToRefreshGridView pull(MainActivity a) {
		return (PullToRefreshGridView) ((android.view.ViewGroup) a.findViewById(R.id.body)).getChildAt(0);
	}

	private static GridView grid(MainActivity a) {
		return pull(a).getRefreshableView();
	}

	private static ILoadingLayout.State state(MainActivity a, int child) {
		return ((ILoadingLayout) pull(a).getChildAt(child)).getState();
	}

	private static MainActivity start(int albums) {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		loaded(a, albums);
		return a;
	}

	private static void loaded(MainActivity a, int albums) {
		// Waits for laid-out cells, the expected adapter count and a finished ad-show-number
		// thread, so that no background work is still writing when the checks run.
		waitUntil(() -> grid(a).getChildCount() > 0 && grid(a).getAdapter().getCount() == albums
				&& a.adShowNumThread != null && !a.adShowNumThread.isAlive());
	}

	private static void drag(MainActivity a, float fromY, float toY) {
		// Sends a down at fromY, ten moves in even steps and an up at toY, all at x 200 with 100
		// ms between events. From 100 to 600, the first move (to 150) passes the touch slop and
		// starts the pull. The last move gives (600 − 150) / 2 = 225 px, and the test relies on
		// that being past the header's height.
		long t = SystemClock.uptimeMillis();
		View v = pull(a);
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 200,
					fromY + (toY - fromY) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 200, toY, 0));
	}

	private static IntentForResult open(MainActivity a, int position) throws Exception {
		GridView g = grid(a);
		// performItemClick runs the grid's item listener as a tap would. Joining adThread waits
		// until the ad for this album has been picked. A waitUntil whose condition already holds
		// only idles the main looper once, which runs what the thread posted.
		g.performItemClick(g.getChildAt(position), position, position);
		a.adThread.join();
		waitUntil(() -> true);
		return shadowOf(a).getNextStartedActivityForResult();
	}

	private static SQLiteDatabase db() {
		// Opens the app database through a new helper on the test's application; AppTestCase
		// closes and clears the helper after each test.
		return DBHelper.newInstance(RuntimeEnvironment.getApplication()).openDatabase();
	}

	private static void storeAd(String id, long time, int shown) {
		Advert ad = new Advert();
		ad.setAdvert_id(id);
		// The URL ends in the id plus ".html", which the overlay test uses to tell which ad was
		// picked.
		ad.setAdvert_url("http://ads.example/" + id + ".html");
		// The time is stored as epoch milliseconds in text.
		ad.setAdvert_time(String.valueOf(time));
		ad.setAdvert_shownum(shown);
		List<Advert> list = new ArrayList<Advert>();
		list.add(ad);
		ADTable.insertDataTodb(db(), list);
		DBHelper.getInstance().closeDatabase();
	}

	/**
	 * Returns the single ad with this id and fails if two rows share it; returns null when there
	 * is none.
	 */
	private static Advert ad(List<Advert> ads, String id) {
		Advert found = null;
		for (Advert ad : ads) {
			if (ad.getAdvert_id().equals(id)) {
				assertNull(found);
				found = ad;
			}
		}
		return found;
	}

	// The refresh at start fills a 4-column grid from p1 and the entry table; a restart shows the cache at once
	@Test
	public void refreshFillsGridAndCache() {
		MainActivity a = start(8);
		assertEquals(4, grid(a).getNumColumns());
		assertEquals("Desert dunes", ((Entry) grid(a).getAdapter().getItem(0)).getTitle());
		assertEquals(8, EntryInfoTable.getAllData(db()).size());
		// A second activity shows the eight cached entries and no progress bar straight after
		// setup, before any network answer; loaded then lets its own refresh finish.
		MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(8, grid(b).getAdapter().getCount());
		assertEquals(View.GONE, b.findViewById(R.id.main_progressbar).getVisibility());
		loaded(b, 8);
	}

	// A failed first load shows main_noload; main_again retries and fills the grid
	@Test
	public void failureShowsNoLoadAndRetryFills() throws Exception {
		// A port freed at once has no listener, so every request through the proxy fails to
		// connect.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		try {
			MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
			View noload = a.findViewById(R.id.main_noload);
			waitUntil(() -> noload.getVisibility() == View.VISIBLE);
			assertEquals(0, grid(a).getAdapter().getCount());
			System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
			// The click hides main_noload at once, before the retried load returns.
			a.findViewById(R.id.main_again).performClick();
			assertEquals(View.GONE, noload.getVisibility());
			loaded(a, 8);
		} finally {
			// The proxy is restored even on failure, because @BeforeClass sets it only once for
			// the whole class.
			System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		}
	}

	// Scrolling to the end appends p2 to grid and table; the "null" p3 adds nothing
	@Test
	public void scrollToEndLoadsMore() {
		MainActivity a = start(8);
		drag(a, 300, 50);
		// Page 2 adds 4 albums, taking the grid from 8 to 12.
		loaded(a, 12);
		assertEquals("Open steppe", ((Entry) grid(a).getAdapter().getItem(11)).getTitle());
		assertEquals(12, EntryInfoTable.getAllData(db()).size());
		// The second drag asks for page 3. Its reply adds nothing, so the footer goes from
		// REFRESHING back to RESET with the count unchanged.
		drag(a, 300, 50);
		assertEquals(ILoadingLayout.State.REFRESHING, state(a, 2));
		waitUntil(() -> state(a, 2) == ILoadingLayout.State.RESET);
		assertEquals(12, grid(a).getAdapter().getCount());
	}

	// Pull-down: a drag down from the grid's top past the header's height refreshes page 1 again
	@Test
	public void pullDownRefreshes() {
		MainActivity a = start(8);
		// The adapter's list object is kept so the test can show that the refresh replaced it with
		// a new one.
		List<?> before = ((GridViewAdapter) grid(a).getAdapter()).mainList;
		drag(a, 100, 600);
		assertEquals(ILoadingLayout.State.REFRESHING, state(a, 0));
		waitUntil(() -> state(a, 0) == ILoadingLayout.State.RESET);
		assertNotSame(before, ((GridViewAdapter) grid(a).getAdapter()).mainList);
		loaded(a, 8);
	}

	// Opening an album starts PagerActivity, hides its badge and keeps it hidden after a restart
	@Test
	public void openingAlbumMarksItRead() throws Exception {
		MainActivity a = start(8);
		IntentForResult started = open(a, 1);
		assertEquals(3, started.requestCode);
		assertEquals(PagerActivity.class.getName(), started.intent.getComponent().getClassName());
		Bundle extras = started.intent.getExtras();
		assertEquals("102", extras.getString("newsid"));
		assertEquals("Mountain lakes", extras.getString("newstitle"));
		assertEquals("http://images.example/cover/102.png", extras.getString("imgurl"));
		// These are the extras PagerActivity reads; album 102 is opened with its ad page.
		assertEquals("YES", extras.getString("adshow"));
		assertTrue(extras.getBoolean("Isimagetext"));
		assertEquals(View.GONE, grid(a).getChildAt(1).findViewById(R.id.main_isread_ige).getVisibility());
		assertTrue(IsReadInfoTable.getData(db(), "102"));
		MainActivity b = start(8);
		for (int i = 0; i < 8; i++) {
			// Each cell of the restarted activity is checked through its ViewHolder tag; only
			// album 102 has its badge hidden.
			GridViewAdapter.ViewHolder h = (GridViewAdapter.ViewHolder) grid(b).getChildAt(i).getTag();
			assertEquals("102".equals(h.main_item_id) ? View.GONE : View.VISIBLE, h.main_isread_ige.getVisibility());
		}
	}

	// After an album, result 10 shows the ad; its tap opens the browser; close and back hide it
	@Test
	public void adOverlayAfterAlbum() throws Exception {
		MainActivity a = start(8);
		IntentForResult started = open(a, 0);
		View overlay = a.findViewById(R.id.main_ad_bg);
		// This delivers result code 10, the code PagerActivity sets when it leaves. Each of the
		// three ways of closing the overlay is preceded by a new result, so the overlay is shown
		// again first.
		shadowOf(a).receiveResult(started.intent, 10, null);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		a.findViewById(R.id.main_ad_img).performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(a.adurl, web.getStringExtra("adurl"));
		assertEquals(2, web.getIntExtra("type", 0));
		assertEquals(View.GONE, overlay.getVisibility());
		shadowOf(a).receiveResult(started.intent, 10, null);
		a.findViewById(R.id.main_ad_close).performClick();
		assertEquals(View.GONE, overlay.getVisibility());
		shadowOf(a).receiveResult(started.intent, 10, null);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, overlay.getVisibility());
		// While the overlay is shown, back only hides it and gives no exit toast.
		assertNull(ShadowToast.getTextOfLatestToast());
		List<Advert> ads = ADTable.getAllData(db());
		assertEquals(2, ads.size());
		// Either stored ad may be picked. The picked one has a count of 1 after three overlays, so
		// the count rises once per album opened, not once per overlay shown.
		String picked = a.adurl.endsWith("1.html") ? "1" : "2";
		assertEquals(1, ad(ads, picked).getAdvert_shownum());
		assertEquals(0, ad(ads, picked.equals("1") ? "2" : "1").getAdvert_shownum());
	}

	// Ad rules: a stale stored ad is replaced, an ad shown adshownum (3) times is no longer picked
	@Test
	public void staleAdReplacedAndUsedUpAdsSkipped() throws Exception {
		// Two days in milliseconds before now makes ad 1 stale; ad 2 is fresh but has already been
		// shown 3 times.
		long stale = System.currentTimeMillis() - 2 * 86400000L;
		storeAd("1", stale, 0);
		storeAd("2", System.currentTimeMillis(), 3);
		MainActivity a = start(8);
		IntentForResult started = null;
		// Each open picks ad 1, rewrites its time and raises its count by one; ad 2 stays at 3.
		for (int i = 1; i <= 3; i++) {
			started = open(a, 0);
			assertEquals("http://ads.example/1.html", a.adurl);
			List<Advert> ads = ADTable.getAllData(db());
			assertEquals(2, ads.size());
			assertEquals(i, ad(ads, "1").getAdvert_shownum());
			assertNotEquals(String.valueOf(stale), ad(ads, "1").getAdvert_time());
			assertEquals(3, ad(ads, "2").getAdvert_shownum());
		}
		// After three opens, ad 1 has also reached 3, so a fourth open finds both ads used up and
		// the result shows no overlay.
		open(a, 0);
		shadowOf(a).receiveResult(started.intent, 10, null);
		assertEquals(View.GONE, a.findViewById(R.id.main_ad_bg).getVisibility());
	}

	// Back once toasts exit, twice within 2 s finishes
	@Test
	public void backTwiceExits() {
		MainActivity a = start(8);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(a.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// The second back ends the process with System.exit. This security manager turns that exit
		// into an exception so the test keeps running, and it lets every other permission check
		// pass.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission p) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
		try {
			a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			fail();
		} catch (SecurityException e) {
			// finish has already been called when the exit is attempted.
			assertTrue(a.isFinishing());
		} finally {
			System.setSecurityManager(null);
		}
	}
}
