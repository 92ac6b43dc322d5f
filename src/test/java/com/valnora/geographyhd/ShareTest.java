/*
 * Tests the share picker and its editor. picker() starts ShareActivity with a Pager extra, pick()
 * clicks one grid target, and install/installClient register fake apps in the shadow package
 * manager so a target's intent can resolve. The intent each screen sends is read back with sent(),
 * and toasts are checked only after the main looper has been idled. prefill is the text the picker
 * is expected to build, cut from the pager's content.
 */
package com.valnora.geographyhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.valnora.geographyhd.bean.Pager;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends AppTestCase {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * "Ice shelves " is 12 characters, so twelve copies make 144, which is longer than the 100
	 * characters that are kept.
	 */
	private final String content = "Ice shelves ".repeat(12);
	private final String picture = "http://images.example/cover/101.png";
	/**
	 * Keeps the first 100 of the 144 characters, then adds six dots and the app string.
	 */
	private final String prefill = content.substring(0, 100) + "......" + app.getString(R.string.mylove_app);

	private ShareActivity picker() {
		Pager pager = new Pager();
		pager.setId("1");
		pager.setTitle("Antarctica");
		pager.setContent(content);
		pager.setImageurl(picture);
		// The cast to Parcelable selects the putExtra overload that stores the pager as a parcel.
		return Robolectric.buildActivity(ShareActivity.class,
				new Intent(app, ShareActivity.class).putExtra("pager", (android.os.Parcelable) pager)).setup().get();
	}

	private static void pick(ShareActivity picker, int target) {
		GridView grid = picker.findViewById(R.id.pager_share_gv);
		// Builds a fresh item view for the target and clicks it, with the position and the id both
		// set to the target index.
		grid.performItemClick(grid.getAdapter().getView(target, null, grid), target, target);
	}

	/** Installs an app of package pkg whose one activity takes intents that filter matches. */
	private void install(String pkg, IntentFilter filter) {
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		pm.installPackage(info);
		ComponentName target = new ComponentName(pkg, pkg + ".Share");
		pm.addActivityIfNotPresent(target);
		// Implicit intents only resolve to activities whose filters include CATEGORY_DEFAULT, so
		// the category is added to every filter.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		pm.addIntentFilterForActivity(target, filter);
	}

	private void installClient(String pkg) throws Exception {
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addDataType("text/plain");
		install(pkg, filter);
	}

	private static Intent sent(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	private void assertToast(int text) {
		// The toast is shown from posted work, so the looper is idled before its text is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(text), ShadowToast.getTextOfLatestToast());
	}

	@Test // Seven targets; WeChat needs its client, then shares the cut text and closes on the result
	public void wechatSharesOnlyWithItsClient() throws Exception {
		ShareActivity picker = picker();
		// The indices used below are 0 for WeChat, 2 and 3 for the two Weibos, 5 for QZone and 6
		// for Email.
		assertEquals(7, ((GridView) picker.findViewById(R.id.pager_share_gv)).getAdapter().getCount());
		pick(picker, 0);
		// With no client installed the picker only shows a toast and stays open.
		assertEquals("您未安装微信或微信版本过低", ShadowToast.getTextOfLatestToast());
		assertFalse(picker.isFinishing());
		installClient("com.tencent.mm");
		pick(picker, 0);
		Intent share = sent(picker);
		assertEquals("com.tencent.mm", share.getPackage());
		assertEquals("Antarctica", share.getStringExtra(Intent.EXTRA_SUBJECT));
		// The text is the cut content, followed by a space and a link.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(prefill + " http"));
		assertToast(R.string.share_completed);
		assertTrue(picker.isFinishing());
	}

	@Test // QZone (nothing takes it: failed) and Email share at once and close; the Weibos open the editor
	public void otherTargetsShareAtOnceOrOpenTheEditor() throws Exception {
		ShareActivity qzone = picker();
		// Nothing installed handles the QZone share, so the picker reports failure and still
		// closes.
		pick(qzone, 5);
		assertToast(R.string.share_failed);
		assertTrue(qzone.isFinishing());
		// The email target resolves only to an app that takes ACTION_SENDTO with a mailto address.
		IntentFilter mail = new IntentFilter(Intent.ACTION_SENDTO);
		mail.addDataScheme("mailto");
		install("org.mail", mail);
		ShareActivity email = picker();
		pick(email, 6);
		// The subject is the pager_title string followed directly by the pager's title.
		assertEquals(app.getString(R.string.pager_title) + "Antarctica",
				sent(email).getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(email.isFinishing());
		ShareActivity weibo = picker();
		// Both Weibo targets are picked on one picker; after the first pick it is already
		// finishing, yet it still handles the second click.
		for (int target : new int[] { 2, 3 }) {
			pick(weibo, target);
			Intent edit = sent(weibo);
			assertEquals(ShareEditActivity.class.getName(), edit.getComponent().getClassName());
			assertEquals(app.getString(target == 2 ? R.string.sinaweibo : R.string.tencentweibo),
					edit.getStringExtra("name"));
			// The whole Pager is passed on to the editor as a parcelable, not just its text.
			assertEquals("Antarctica", edit.<Pager> getParcelableExtra("pager").getTitle());
			assertTrue(weibo.isFinishing());
		}
	}

	@Test // The editor shows picture and prefilled text, sends the edited text and closes; return closes
	public void editorSendsEditedText() throws Exception {
		ShareActivity picker = picker();
		pick(picker, 2);
		Intent edit = sent(picker);
		// The editor is built from the very intent that the picker sent.
		ShareEditActivity editor = Robolectric.buildActivity(ShareEditActivity.class, edit).setup().get();
		EditText text = editor.findViewById(R.id.share_edit_text);
		assertTrue(text.getText().toString().startsWith(prefill));
		ImageView image = editor.findViewById(R.id.share_edit_image);
		// Waits until the image loader has cached the picture and the view shows that same bitmap
		// object, not just any drawable.
		waitUntil(() -> {
			List<Bitmap> loaded = MemoryCacheUtils.findCachedBitmapsForImageUri(picture,
					ImageLoader.getInstance().getMemoryCache());
			return !loaded.isEmpty() && image.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) image.getDrawable()).getBitmap() == loaded.get(0);
		});
		text.setText("Look at this ice");
		// The client is installed only just before sending, so that the send intent can resolve.
		installClient("com.sina.weibo");
		editor.findViewById(R.id.send_bt).performClick();
		assertTrue(editor.isFinishing());
		// The edited text replaces the prefill and is followed by a line break.
		assertTrue(sent(editor).getStringExtra(Intent.EXTRA_TEXT).startsWith("Look at this ice\n"));
		// A second editor, built from the same intent, checks the return button on its own.
		ShareEditActivity other = Robolectric.buildActivity(ShareEditActivity.class, edit).setup().get();
		other.findViewById(R.id.return_bt).performClick();
		assertTrue(other.isFinishing());
	}
}
