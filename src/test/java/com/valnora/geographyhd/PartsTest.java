/*
 * Unit tests for single parts of the app, each built directly under Robolectric instead of through
 * a screen: nested opens of DBHelper, the transaction of PagerInfoTable.insertDataTodb, the
 * failure replies of the two ad threads, the touch and scroll handling of the pull-to-refresh
 * grid, and the centring of ImageViewTouch. The ad test points the http.proxyPort property at an
 * empty ContentServer of its own and sets it back to the shared server's port in a finally block,
 * so later tests see the sample data again.
 */
package com.valnora.geographyhd;

import static org.junit.Assert.*;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.valnora.geographyhd.bean.Pager;
import com.valnora.geographyhd.db.DBHelper;
import com.valnora.geographyhd.db.PagerInfoTable;
import com.valnora.geographyhd.thread.AdListThread;
import com.valnora.geographyhd.thread.AdShowNumThread;
import com.valnora.geographyhd.view.ILoadingLayout;
import com.valnora.geographyhd.view.ImageViewTouch;
import com.valnora.geographyhd.view.PullToRefreshBase;
import com.valnora.geographyhd.view.PullToRefreshGridView;

import contentserver.ContentServer;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PartsTest extends AppTestCase {

	// The database stays open until the last of nested opens is closed.
	@Test
	public void databaseClosesAtLastClose() {
		DBHelper helper = DBHelper.newInstance(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = helper.openDatabase();
		helper.openDatabase();
		// After two opens and one close the helper still counts one open, so the same handle must
		// stay usable.
		helper.closeDatabase();
		assertTrue(db.isOpen());
		helper.closeDatabase();
		assertFalse(db.isOpen());
	}

	// An album insert that throws (here on an empty list) still ends its transaction.
	@Test
	public void failedAlbumInsertEndsTransaction() {
		SQLiteDatabase db = DBHelper.newInstance(RuntimeEnvironment.getApplication()).openDatabase();
		// An empty list makes insertDataTodb throw IndexOutOfBoundsException partway through. The
		// assertion below then checks that the shared connection is not left inside a transaction.
		assertThrows(IndexOutOfBoundsException.class, () -> PagerInfoTable.insertDataTodb(db, new ArrayList<Pager>()));
		assertFalse(db.inTransaction());
	}

	// A server without the ad list or the show-count page gives the failure replies 6 and 8.
	@Test
	public void adThreadsReplyFailure() throws Exception {
		// Port 0 lets the system pick a free port, and the empty temporary directory means every
		// request finds no file.
		ContentServer empty = ContentServer.start(Files.createTempDirectory("empty").toFile(), 0);
		// Sends the app's HTTP traffic through the empty server for the length of this test.
		System.setProperty("http.proxyPort", String.valueOf(empty.getPort()));
		final List<Integer> replies = new ArrayList<Integer>();
		// The handler runs on the main looper, so replies only grows while that looper is run.
		// Each thread's outcome arrives as one message whose what value is recorded.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				replies.add(msg.what);
			}
		};
		try {
			new AdListThread(handler).start();
			new AdShowNumThread(handler).start();
			// Each thread sends one reply, so two entries mean both threads have finished.
			waitUntil(() -> replies.size() == 2);
		} finally {
			// Done in finally so that a failed wait still restores the shared server's port before
			// the empty server is stopped.
			System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
			empty.stop();
		}
		// Uses contains rather than a fixed order because the two threads race each other.
		assertTrue(replies.contains(6) && replies.contains(8));
	}

	// A pull shorter than the header resets without refreshing; no more data stops scroll loading.
	@Test
	public void shortPullAndNoMoreDataDoNotLoad() {
		PullToRefreshGridView view = new PullToRefreshGridView(RuntimeEnvironment.getApplication());
		final List<String> calls = new ArrayList<String>();
		view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				calls.add("down");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				calls.add("up");
			}
		});
		view.setScrollLoadEnabled(true);
		view.getRefreshableView().setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_list_item_1, new String[] { "a" }));
		// 1 << 30 is MeasureSpec.EXACTLY, so the view is measured at exactly 1000 by 800 before
		// layout.
		view.measure(1000 | 1 << 30, 800 | 1 << 30);
		view.layout(0, 0, 1000, 800);
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y 10 and moves to 40 and then 60, a pull of 50 pixels in all,
		// before it is lifted.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 40, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 60, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 60, 0));
		// Child 0 is read as the header loading layout; once the short pull is released it must be
		// back at RESET.
		assertEquals(ILoadingLayout.State.RESET, ((ILoadingLayout) view.getChildAt(0)).getState());
		view.setHasMoreData(false);
		// 0 is the idle scroll state, the point at which the grid would start loading more items
		// if more data were expected.
		view.onScrollStateChanged(view.getRefreshableView(), 0);
		assertEquals(ILoadingLayout.State.NO_MORE_DATA, ((ILoadingLayout) view.getChildAt(2)).getState());
		// Neither the short pull nor the idle scroll reached either listener method.
		assertTrue(calls.isEmpty());
	}

	// A zoomed picture panned past its edge is brought back to cover the view.
	@Test
	public void centerKeepsZoomedPictureOnScreen() {
		ImageViewTouch image = new ImageViewTouch(RuntimeEnvironment.getApplication());
		// Laying out first gives the view a 400 by 300 size, the same as the bitmap, before the
		// base matrix is set from it.
		image.layout(0, 0, 400, 300);
		image.setImageBitmapResetBase(Bitmap.createBitmap(400, 300, Bitmap.Config.RGB_565), true);
		// At zoom 2 the picture becomes 800 by 600, larger than the view on both axes.
		image.zoomTo(2f);
		// Pans far beyond any edge, which leaves a gap that center must close.
		image.panBy(1000, 1000);
		image.center(true, true);
		// Maps the bitmap's bounds through the view matrix to find where the picture lies on
		// screen. The 0.1 margin allows for float rounding.
		RectF rect = new RectF(0, 0, 400, 300);
		image.getImageViewMatrix().mapRect(rect);
		assertTrue(rect.left <= 0.1 && rect.top <= 0.1 && rect.right >= 399.9 && rect.bottom >= 299.9);
	}
}
