/*
 * Robolectric tests of the album pager screen, run against the stub content server. They cover
 * paging and the end page, storing an album and reading it back offline, the ad page, failed and
 * broken downloads, taps, zoom and pan, saving, sharing, favourites and the links in the text. The
 * helpers build the activity from an intent carrying the extras the grid passes, and reach the
 * current page's ImageViewTouch through the adapter's views map. They also build multi-pointer
 * touch events on a clock that only moves forward. The proxy port is restored after each test,
 * because several tests point it at a dead port or at another server.
 */
package com.valnora.geographyhd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.valnora.geographyhd.bean.ClassesItem;
import com.valnora.geographyhd.bean.Pager;
import com.valnora.geographyhd.db.CollectInfoTable;
import com.valnora.geographyhd.db.DBHelper;
import com.valnora.geographyhd.db.PagerInfoTable;
import com.valnora.geographyhd.util.Config;
import com.valnora.geographyhd.view.ImageViewTouch;
import com.valnora.geographyhd.view.NoLineClickSpan;
import com.valnora.geographyhd.view.ViewPager;

import contentserver.ContentServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class PagerActivityTest extends AppTestCase {
	/**
	 * downTime is the time of the last ACTION_DOWN and is shared by every event of that gesture;
	 * time is the time of the latest event.
	 */
	private long downTime, time;

	@After
	public void restoreProxy() {
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	private static PagerActivity open(String id, String adshow) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PagerActivity.class);
		// These are the same five extras MainActivity sends, with an empty imgurl.
		intent.putExtra("newsid", id).putExtra("newstitle", "t").putExtra("imgurl", "")
				.putExtra("adshow", adshow).putExtra("Isimagetext", true);
		return Robolectric.buildActivity(PagerActivity.class, intent).setup().get();
	}

	private static PagerActivity loaded(String id, String adshow) {
		PagerActivity a = open(id, adshow);
		// An album counts as loaded once the current page's view holds a bitmap, so the gesture
		// tests act on a decoded picture.
		waitUntil(() -> image(a) != null && image(a).mBitmapDisplayed.getBitmap() != null);
		return a;
	}

	private static <T extends View> T view(PagerActivity a, int id) {
		return a.findViewById(id);
	}

	private static String text(PagerActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static ImageViewTouch image(PagerActivity a) {
		// pageradapter keeps a map from page position to its ImageViewTouch; the entry for the
		// current item is the page on screen.
		Map<Integer, ImageViewTouch> views = ReflectionHelpers.getField(ReflectionHelpers.getField(a, "pageradapter"), "views");
		return views.get(((ViewPager) view(a, R.id.pager)).getCurrentItem());
	}

	private static void select(PagerActivity a, int page) {
		((ViewPager) view(a, R.id.pager)).setCurrentItem(page);
		// Idling the main looper runs the page-change listeners before the checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int deadPort() throws Exception {
		// The port is free once the socket closes, so a proxy pointed there refuses connections.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	private static int storedRows(String id) {
		// Counts the album's stored rows through a new helper and closes the database afterwards.
		SQLiteDatabase db = DBHelper.newInstance(RuntimeEnvironment.getApplication()).openDatabase();
		int n = PagerInfoTable.getAllData(db, id).size();
		DBHelper.getInstance().closeDatabase();
		return n;
	}

	private static Intent started(PagerActivity a, Class<?> cls) {
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	private void touch(View v, int action, float... xy) {
		// xy holds one x, y pair per pointer, and pointer ids run from 0 to n − 1; for example,
		// four floats make two pointers.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			pp[i] = new MotionEvent.PointerProperties();
			pp[i].id = i;
			pp[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			pc[i] = new MotionEvent.PointerCoords();
			pc[i].x = xy[2 * i];
			pc[i].y = xy[2 * i + 1];
			pc[i].pressure = 1;
		}
		// Each event is at least 50 ms after the previous one and never behind real uptime, so the
		// gesture detectors see rising times. For example, with time 1000 and uptime 900 the next
		// event is at 1050.
		time = Math.max(time + 50, SystemClock.uptimeMillis());
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = time;
		}
		// The action may carry a pointer index, as in the pinch, which sends ACTION_POINTER_DOWN
		// for pointer 1.
		v.dispatchTouchEvent(MotionEvent.obtain(downTime, time, action, n, pp, pc, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0));
	}

	private static void idle(long ms) {
		// Runs the main looper and moves its clock forward by ms, so timed callbacks posted by the
		// gesture handling get to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void tap(View v, float x, float y) {
		// Down and up come 50 ms apart at one point, so two taps in a row fall inside the
		// platform's double-tap window.
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		touch(v, MotionEvent.ACTION_UP, x, y);
	}

	// Album opened from the grid shows its first page, swipes, leaves with 10 at the end page
	@Test
	public void albumFromGridShowsPagesAndEndPageLeaves() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = ReflectionHelpers.getField(main, "mGridView");
		waitUntil(() -> grid.getChildCount() > 0);
		// The grid's first album is 101, and its intent is used to start the pager.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("101", intent.getStringExtra("newsid"));
		PagerActivity a = Robolectric.buildActivity(PagerActivity.class, intent).setup().get();
		waitUntil(() -> text(a, R.id.tv_title).equals("Desert dunes 1"));
		assertEquals("1/3 ", text(a, R.id.tv_page));
		assertTrue(text(a, R.id.tv_content).startsWith("Wind shapes these dunes"));
		assertTrue(text(a, R.id.tv_content).contains("Tom Hart"));
		select(a, 1);
		assertEquals("Desert dunes 2", text(a, R.id.tv_title));
		assertEquals("2/3 ", text(a, R.id.tv_page));
		assertFalse(a.isFinishing());
		// Page index 3 is the end page that follows the three pictures. Selecting it empties the
		// title and finishes with 10, the code on which MainActivity shows its ad overlay.
		select(a, 3);
		assertEquals("", text(a, R.id.tv_title));
		assertTrue(a.isFinishing());
		assertEquals(10, shadowOf(a).getResultCode());
	}

	// The album is stored once and read back from the pager table without network; back leaves with 10
	@Test
	public void albumIsStoredOnceAndReadBackOffline() throws Exception {
		// With adshow NO there is no ad page, so the total stays at 3.
		PagerActivity first = open("101", "NO");
		waitUntil(() -> text(first, R.id.tv_page).equals("1/3 "));
		first.onBackPressed();
		assertTrue(first.isFinishing());
		assertEquals(10, shadowOf(first).getResultCode());
		int rows = storedRows("101");
		// The first visit stores 4 rows. The second visit, through a dead proxy, shows the same
		// pages and adds none.
		assertEquals(4, rows);
		System.setProperty("http.proxyPort", String.valueOf(deadPort()));
		PagerActivity again = open("101", "NO");
		// There is no wait here: the stored album is shown straight after setup.
		assertEquals("Desert dunes 1", text(again, R.id.tv_title));
		assertEquals("1/3 ", text(again, R.id.tv_page));
		assertEquals(View.GONE, view(again, R.id.pager_noload).getVisibility());
		assertEquals(rows, storedRows("101"));
		// The back button leaves with 10, just as onBackPressed does.
		view(again, R.id.back_bt).performClick();
		assertTrue(again.isFinishing());
		assertEquals(10, shadowOf(again).getResultCode());
	}

	// An adshow YES album gets an ad page before the end page, counted in the total
	@Test
	public void adAlbumGetsAdPageBeforeEndPage() {
		PagerActivity a = open("102", "YES");
		// With adshow YES the total is 4. Page index 3 is the ad page, which hides the text block,
		// and index 4 is the end page.
		waitUntil(() -> text(a, R.id.tv_page).equals("1/4 "));
		select(a, 3);
		assertEquals("4/4 ", text(a, R.id.tv_page));
		assertFalse(a.isFinishing());
		assertEquals(View.GONE, view(a, R.id.introduce_ly).getVisibility());
		assertEquals(View.VISIBLE, view(a, R.id.title).getVisibility());
		select(a, 4);
		assertTrue(a.isFinishing());
	}

	// No network shows pager_noload and the no_net toast; tapping it retries
	@Test
	public void noNetworkShowsNoloadAndTapRetries() throws Exception {
		System.setProperty("http.proxyPort", String.valueOf(deadPort()));
		PagerActivity a = open("101", "NO");
		View noload = view(a, R.id.pager_noload);
		waitUntil(() -> noload.getVisibility() == View.VISIBLE);
		assertEquals(a.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
		restoreProxy();
		// Tapping the noload view retries through the restored proxy, and the view is hidden once
		// the album arrives.
		noload.performClick();
		waitUntil(() -> text(a, R.id.tv_title).equals("Desert dunes 1"));
		assertEquals(View.GONE, noload.getVisibility());
	}

	// An album page broken partway is neither shown nor stored; pager_noload stays for a retry
	@Test
	public void brokenAlbumIsNotShownOrStored() throws Exception {
		File data = Files.createTempDirectory("broken").toFile();
		File page = new File(data, "albums.example/jiekou/albums/a101.html");
		page.getParentFile().mkdirs();
		// Copies the stub album for 101 and removes the title field of picture 3, so the reply
		// breaks partway through.
		String album = new String(Files.readAllBytes(new File("stubs/server/data/albums.example/jiekou/albums/a101.html").toPath()), "UTF-8");
		Files.write(page.toPath(), album.replace("\"title\": \"Desert dunes 3\", ", "").getBytes("UTF-8"));
		// A second server on a free port serves only this folder.
		ContentServer broken = ContentServer.start(data, 0);
		try {
			System.setProperty("http.proxyPort", String.valueOf(broken.getPort()));
			PagerActivity a = open("101", "NO");
			// The failure shows as the no_net toast, and zero stored rows show that nothing of the
			// album was kept.
			waitUntil(() -> a.getString(R.string.no_net).equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(View.VISIBLE, view(a, R.id.pager_noload).getVisibility());
			assertEquals(0, storedRows("101"));
		} finally {
			broken.stop();
		}
	}

	// Single tap hides and shows title and text; on a page with a copyright URL it opens that URL
	@Test
	public void singleTapTogglesTextOrOpensCopyright() {
		PagerActivity a = loaded("101", "NO");
		View pager = view(a, R.id.pager);
		tap(pager, 300, 300);
		// A tap counts as a single tap only after the double-tap wait, so the looper is idled
		// before the text is checked.
		idle(1000);
		assertEquals(View.GONE, view(a, R.id.introduce_ly).getVisibility());
		assertEquals(View.GONE, view(a, R.id.title).getVisibility());
		tap(pager, 300, 300);
		idle(400);
		assertEquals(View.VISIBLE, view(a, R.id.introduce_ly).getVisibility());
		assertEquals(View.VISIBLE, view(a, R.id.title).getVisibility());
		select(a, 1);
		tap(pager, 300, 300);
		idle(400);
		Intent web = started(a, WebViewActivity.class);
		assertEquals("http://gallery.example/copyright/101-2.html", web.getStringExtra("adurl"));
		assertEquals(2, web.getIntExtra("type", 0));
	}

	// Double tap zooms in and out, a drag pans the zoomed picture, a pinch zooms
	@Test
	public void doubleTapPinchAndDragZoomAndPan() {
		PagerActivity a = loaded("101", "NO");
		View pager = view(a, R.id.pager);
		ImageViewTouch img = image(a);
		float cx = pager.getWidth() / 2f, cy = pager.getHeight() / 2f;
		// Two taps 50 ms apart at the centre make a double tap, which zooms in above scale 1;
		// idling lets the zoom settle before the matrix is read.
		tap(pager, cx, cy);
		tap(pager, cx, cy);
		assertTrue(img.getScale() > 1);
		idle(400);
		float[] before = new float[9], after = new float[9];
		img.getImageViewMatrix().getValues(before);
		touch(pager, MotionEvent.ACTION_DOWN, cx, cy);
		// Four moves of 30 px right and 20 px down, 120 px right in all, raise the zoomed
		// picture's x translation.
		for (int i = 1; i <= 4; i++) {
			touch(pager, MotionEvent.ACTION_MOVE, cx + 30 * i, cy + 20 * i);
		}
		touch(pager, MotionEvent.ACTION_UP, cx + 120, cy + 80);
		img.getImageViewMatrix().getValues(after);
		assertTrue(after[Matrix.MTRANS_X] > before[Matrix.MTRANS_X]);
		idle(400);
		// A second double tap brings the scale back to 1.
		tap(pager, cx, cy);
		tap(pager, cx, cy);
		assertEquals(1f, img.getScale(), 0.01f);
		idle(400);
		// Pinch: pointer 0 starts 100 px above the centre and pointer 1 100 px below. Five moves
		// spread them by 20 px each way per step, from 200 to 400 px apart, a span ratio of 2, and
		// the test needs the final scale above 1.5.
		touch(pager, MotionEvent.ACTION_DOWN, cx, cy - 100);
		touch(pager, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				cx, cy - 100, cx, cy + 100);
		for (int i = 1; i <= 5; i++) {
			touch(pager, MotionEvent.ACTION_MOVE, cx, cy - 100 - 20 * i, cx, cy + 100 + 20 * i);
		}
		touch(pager, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				cx, cy - 200, cx, cy + 200);
		touch(pager, MotionEvent.ACTION_UP, cx, cy - 200);
		assertTrue(img.getScale() > 1.5f);
	}

	// Save downloads the picture, asks the media scanner, toasts; a 404 picture toasts failure
	@Test
	public void saveDownloadsPictureOrToastsFailure() throws Exception {
		PagerActivity a = loaded("101", "NO");
		view(a, R.id.horizontal_save_bt).performClick();
		waitUntil(() -> a.getString(R.string.save_image_sucess).equals(ShadowToast.getTextOfLatestToast()));
		// The saved file for album 101's first picture must have the same bytes as the stub
		// picture.
		File file = new File(Config.SDImageLoacal + "101_1.png");
		try {
			assertArrayEquals(Files.readAllBytes(new File(
					"stubs/server/data/images.example/picture/101_1.png").toPath()),
					Files.readAllBytes(file.toPath()));
			// The first broadcast asks the media scanner to scan the saved file.
			Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
			assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
			assertEquals(Uri.fromFile(file), scan.getData());
		} finally {
			// Deleted so the saved picture does not stay in the folder after the test.
			file.delete();
		}
		// A server with an empty folder has no picture to give, so the second save fails.
		ContentServer empty = ContentServer.start(Files.createTempDirectory("empty").toFile(), 0);
		try {
			System.setProperty("http.proxyPort", String.valueOf(empty.getPort()));
			view(a, R.id.horizontal_save_bt).performClick();
			waitUntil(() -> a.getString(R.string.save_image_fail).equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			empty.stop();
		}
	}

	// Share: the share button hands the current page to ShareActivity
	@Test
	public void shareButtonHandsCurrentPageToShareActivity() {
		PagerActivity a = loaded("101", "NO");
		select(a, 1);
		view(a, R.id.horizontal_share_bt).performClick();
		// ShareActivity receives the current page as a Parcelable Pager; after selecting page 2
		// its title is that page's.
		Pager pager = started(a, ShareActivity.class).getParcelableExtra("pager");
		assertEquals("Desert dunes 2", pager.getTitle());
	}

	// insertCollect and deleteCollect keep the collect table
	@Test
	public void favouritesAreInsertedAndDeleted() {
		// The activity is built without an intent; the favourite methods are called directly, not
		// through a button.
		PagerActivity a = Robolectric.buildActivity(PagerActivity.class).setup().get();
		ClassesItem item = new ClassesItem();
		item.setId("101");
		item.setTitle("Desert dunes");
		a.insertCollect(item);
		// One open connection is used to check the row both before and after deleteCollect.
		SQLiteDatabase db = DBHelper.getInstance().openDatabase();
		assertTrue(CollectInfoTable.getData(db, "101"));
		a.deleteCollect("101");
		assertFalse(CollectInfoTable.getData(db, "101"));
		DBHelper.getInstance().closeDatabase();
	}

	// The author and copyright links in the text open their URLs
	@Test
	public void linkSpansOpenAuthorAndCopyrightPages() {
		PagerActivity a = open("101", "NO");
		waitUntil(() -> text(a, R.id.tv_page).equals("1/3 "));
		TextView content = view(a, R.id.tv_content);
		Spanned text = (Spanned) content.getText();
		NoLineClickSpan[] spans = text.getSpans(0, text.length(), NoLineClickSpan.class);
		assertEquals("Tom Hart", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
		spans[0].onClick(content);
		Intent web = started(a, WebViewActivity.class);
		assertEquals("http://gallery.example/photographers/tom.html", web.getStringExtra("adurl"));
		assertEquals(2, web.getIntExtra("type", 0));
		assertEquals(a.getString(R.string.copyright).substring(5, 14), text.subSequence(text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])).toString());
		spans[1].onClick(content);
		assertEquals(a.getString(R.string.copyright_href), started(a, WebViewActivity.class).getStringExtra("adurl"));
	}
}
