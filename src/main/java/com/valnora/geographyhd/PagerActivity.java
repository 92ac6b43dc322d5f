/*
 * Shows one photo album as full-screen swipeable pages, with a fading title bar and a caption box
 * over each photo. onCreate reads the album id and display flags from the intent extras, sets up
 * the pager and touch handling, and calls getPagerData. getPagerData shows rows stored in the
 * local database if there are any. Otherwise getNetWorkData fetches the album JSON on a worker
 * thread and posts LOAD_PAGER or NO_DATA to the UI-thread handler. The handler appends trailing
 * pages, saves the list and gives it to the adapter. Selecting the last page finishes the activity
 * with result code 10.
 */
package com.valnora.geographyhd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import android.support.v4.view.PagerAdapter;
import com.valnora.geographyhd.bean.ClassesItem;
import com.valnora.geographyhd.bean.Pager;
import com.valnora.geographyhd.db.CollectInfoTable;
import com.valnora.geographyhd.db.DBHelper;
import com.valnora.geographyhd.db.PagerInfoTable;
import com.valnora.geographyhd.util.Config;
import com.valnora.geographyhd.util.MyHttpClient;
import com.valnora.geographyhd.util.NetworkDetector;
import com.valnora.geographyhd.view.GestureDetector;
import com.valnora.geographyhd.view.ImageViewTouch;
import com.valnora.geographyhd.view.NoLineClickSpan;
import com.valnora.geographyhd.view.ScaleGestureDetector;
import com.valnora.geographyhd.view.ViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class PagerActivity extends Activity {

	/**
	 * Bundle key for the current page index. onSaveInstanceState writes it, and onCreate prefers
	 * it over the position passed in the intent extras.
	 */
	private static final String STATE_POSITION = "STATE_POSITION";

	/** 返回按钮 */
	private Button back_bt;
	/**
	 * Pager widget from the app's own view package. Its page-change callback receives both the new
	 * and the previous position.
	 */
	private ViewPager viewpager;
	/**
	 * Adapter keeps its own reference to the page list, so that reference must be reassigned
	 * whenever pagerlist is replaced.
	 */
	ImagePagerAdapter pageradapter;

	/** 网络加载的数据列表bean */
	private List<Pager> pagerlist = new ArrayList<Pager>();

	/** 普通下载图片工具类 */
	public ImageLoader imageLoader = ImageLoader.getInstance();

	/** 文章介绍布局 */
	private FrameLayout introduce_ly;
	/** 文章标题 */
	private TextView tv_title;
	/** 文章内容 */
	private TextView tv_content;
	/**
	 * Page counter drawn as "current/total ", for example "4/10 ".
	 */
	private TextView tv_page;
	/** 网络加载缓冲布局,无网络布局 */
	private RelativeLayout loaddata, pager_noload;
	private LinearLayout pager_user_operate;

	private ScrollView text_scroll;
	/** 给每一个文章项进行编号 */
	int itemid = 1;

	/** 判断文章栏目中的内容操作区域 是否显示介绍，或是隐藏介绍 */
	boolean Isimagetext = true;

	/**
	 * 标题栏关闭动画效果
	 */
	AlphaAnimation alphaAnimation1 = null;
	/**
	 * 标题栏显示动画效果
	 **/
	AlphaAnimation alphaAnimation2 = null;

	/** 标题栏 */
	private RelativeLayout title;
	/**
	 * Root page layouts by pager position. The adapter constructor creates this map,
	 * instantiateItem fills it, destroyItem removes entries and onDestroy clears it.
	 */
	public Map<Integer, View> layviews;
	String id;
	Bundle bundle;
	ButtonOnclickListener buttonListener;
	private Button horizontal_share_bt, horizontal_save_bt;
	/**
	 * Message codes for the handler. The album thread posts LOAD_PAGER and NO_DATA, loadImg posts
	 * the two save codes, and onPause drops any pending message of every code listed here.
	 */
	private final static int LOAD_PAGER = 1;
	private final static int NO_DATA = 2;
	private final static int SUCCESS = 101;
	private final static int FAIL = 102;
	private final static int CANCEL = 103;
	private static final int LOAD_HTML = 3;
	private static final int SAVE_IMAGE_SUCCESS = 104;

	private static final int SAVE_IMAGE_FAIL = 105;

	/** 是否显示广告页 ，YES显示 NO不显示 */
	String isShow = "NO";

	/**
	 * Image loading settings built in onCreate: memory and disk caching, RGB_565 bitmaps, a 270 ms
	 * fade-in and exact scaling.
	 */
	DisplayImageOptions options;

	MediaScannerConnection msc;

	/**
	 * Screen size in pixels, used for the title height, the caption box size and fitting loaded
	 * bitmaps to the screen.
	 */
	private DisplayMetrics dm;
	ProgressBar webload;
	/**
	 * Denominator of the page counter. The database path sets it to list size minus one. The
	 * network path parses it from the JSON and adds one when isShow is YES.
	 */
	int counttotal;
	boolean isCollect = false;

	/**
	 * 手势动作层
	 */
	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleGestureDetector;
	/**
	 * True from onScaleBegin until 100 ms after onScaleEnd. While set, pans are ignored and
	 * touches are not forwarded to the pager.
	 */
	private boolean mOnScale = false;
	/**
	 * The touch listener checks this flag. While it is true, neither gesture detector receives
	 * events.
	 */
	private boolean mOnPagerScoll = false;
	/**
	 * A single tap acts on the image only while this is false.
	 */
	private boolean horizontal_share_save_state = false;

	/**
	 * 缩放手势,结束时处理缩小,边界状态
	 * 
	 */
	private class MyOnScaleGestureListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {

		/**
		 * Last pinch scale and focal point, recorded by onScale and read by onScaleEnd to settle
		 * the zoom.
		 */
		float currentMiddleX;
		float currentMiddleY;
		float currentScale;

		/**
		 * Clamps the final pinch scale into [mMinZoom, mMaxZoom]. For example, with mMaxZoom 3 and
		 * a pinch ending at 4.5, it animates back, stores 3 and applies 3 at the same focal point.
		 * A scale inside the range is applied as is. The image is then recentred on both axes, and
		 * mOnScale is cleared only after 100 ms, so pans and page swipes stay blocked during that
		 * gap.
		 */
		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			ImageViewTouch imageview = getCurrentImageView();
			if (imageview != null) {
				if (currentScale > imageview.mMaxZoom) {
					imageview.zoomToNoCenterWithAni(currentScale
							/ imageview.mMaxZoom, 1, currentMiddleX,
							currentMiddleY);
					currentScale = imageview.mMaxZoom;
					imageview.zoomToNoCenterValue(currentScale, currentMiddleX,
							currentMiddleY);
				} else if (currentScale < imageview.mMinZoom) {
					imageview.zoomToNoCenterWithAni(currentScale,
							imageview.mMinZoom, currentMiddleX, currentMiddleY);
					currentScale = imageview.mMinZoom;
					imageview.zoomToNoCenterValue(currentScale, currentMiddleX,
							currentMiddleY);
				} else {
					imageview.zoomToNoCenter(currentScale, currentMiddleX,
							currentMiddleY);
				}
				imageview.center(true, true);
				imageview.postDelayed(new Runnable() {

					@Override
					public void run() {
						mOnScale = false;
					}
				}, 100);
			}
		}

		/**
		 * Setting mOnScale here stops the touch listener from feeding the tap/scroll detector or
		 * the pager while two fingers are down. Returning true accepts the pinch.
		 */
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			mOnScale = true;
			return true;
		}

		/**
		 * New scale is the view's current scale times the detector's factor, e.g. 1.5 × 1.2 = 1.8.
		 * It is always recorded for onScaleEnd but applied live only while the detector reports a
		 * pinch in progress.
		 */
		@Override
		public boolean onScale(ScaleGestureDetector detector, float mx,
				float my) {
			ImageViewTouch imageview = getCurrentImageView();
			if (imageview != null) {
				float ns = imageview.getScale() * detector.getScaleFactor();
				currentScale = ns;
				currentMiddleX = mx;
				currentMiddleY = my;
				if (detector.isInProgress()) {
					imageview.zoomToNoCenter(ns, mx, my);
				}
			}
			return true;
		}
	}

	/**
	 * 拖动、单击、双击手势
	 **/
	private class MyGestureListener extends
			GestureDetector.SimpleOnGestureListener {

		/**
		 * Pans the current image by the negated scroll distance, because the distance arrives as
		 * previous minus current position. Nothing happens during a pinch, and it returns false
		 * while the activity is stopped.
		 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			try {
				if (!mOnScale) {
					if (mPaused)
						return false;
					ImageViewTouch imageview = getCurrentImageView();
					if (imageview != null) {
						imageview.panBy(-distanceX, -distanceY);
						imageview.center(true, true);
						imageview.center(true, true);
					}
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			return true;
		}

		@Override
		public boolean onUp(MotionEvent e) {

			return super.onUp(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			try {
				if (pagerlist.size() > 0
						&& pagerlist.get(viewpager.getCurrentItem()).getType()
								.equals("pic")
						&& horizontal_share_save_state == false) {
					String adurl = pagerlist.get(viewpager.getCurrentItem())
							.getCopyright();

					if (adurl != null) {
						if (!"".equals(adurl)) {
							Intent intent_ad = new Intent(PagerActivity.this,
									WebViewActivity.class);
							Bundle bundle_ad = new Bundle();
							bundle_ad.putString("adurl", adurl);
							bundle_ad.putInt("type", 2);
							intent_ad.putExtras(bundle_ad);
							PagerActivity.this.startActivity(intent_ad);
						} else {
							/** 版权信息为空，点击，则请求是否显示或隐藏文章介绍部分 */
							if (Isimagetext) {
								hideTitle();
								/** 第一次点击要隐藏布局，所以为false */
								Isimagetext = false;
							} else {
								showTitle();
								Isimagetext = true;
							}
						}
					} else {
						/** 版权信息为空，点击，则请求是否显示或隐藏文章介绍部分 */
						if (Isimagetext) {
							hideTitle();
							/** 第一次点击要隐藏布局，所以为false */
							Isimagetext = false;
						} else {
							showTitle();
							Isimagetext = true;
						}
					}
				}
			} catch (IllegalArgumentException e2) {
				e2.printStackTrace();
			}
			return true;
		}

		/**
		 * Toggles zoom on a double tap. If mBaseZoom is below 1, a scale above 2 returns to 1,
		 * otherwise it zooms to 3 at the tap point. Otherwise the threshold is the midpoint of min
		 * and max: with min 1 and max 3, a scale of 2.5 goes back to 1 and 1.2 zooms to 3 at the
		 * tap point.
		 */
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			try {
				if (mPaused)
					return false;
				ImageViewTouch imageview = getCurrentImageView();
				if (imageview != null) {
					if (imageview.mBaseZoom < 1) {
						if (imageview.getScale() > 2) {
							imageview.zoomTo(1f);
						} else {
							imageview.zoomToPoint(3f, e.getX(), e.getY());
						}
					} else {
						if (imageview.getScale() > (imageview.mMinZoom + imageview.mMaxZoom) / 2f) {
							imageview.zoomTo(imageview.mMinZoom);
						} else {
							imageview.zoomToPoint(imageview.mMaxZoom,
									e.getX(), e.getY());
						}
					}
				}
			} catch (IllegalArgumentException e2) {
				e2.printStackTrace();
			}
			return true;
		}

	}

	/**
	 * True between onStop and onStart. dispatchTouchEvent swallows every touch, and the gesture
	 * callbacks return early, while it is set.
	 */
	private boolean mPaused;

	/**
	 * All view lookups, the adapter and the data load happen only when the intent carries extras.
	 * Without them the activity shows its layout with nothing wired up. The fullscreen flag is set
	 * before setContentView.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_pager);
		// 初始化ShareSDK
		ShareSDK.initSDK(this);
		// Decoded photos use RGB_565, which takes two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(270))
				.imageScaleType(ImageScaleType.EXACTLY).build();
		// 获取窗口大小
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		bundle = this.getIntent().getExtras();
		if (bundle != null) {
			id = bundle.getString("newsid");
			isShow = bundle.getString("adshow");
			Isimagetext = bundle.getBoolean("Isimagetext");
			// Keeps the caption flag passed in by the caller, so Isimagetext can be put back to it
			// at the end of setup.
			record = Isimagetext;
			// Start page comes from the extras, defaulting to 0, and a saved position overrides it
			// on re-creation.
			int pagerPosition = bundle.getInt(
					"com.nostra13.example.universalimageloader.IMAGE_POSITION", 0);
			if (savedInstanceState != null) {
				pagerPosition = savedInstanceState.getInt(STATE_POSITION);
			}
			back_bt = (Button) findViewById(R.id.back_bt);
			viewpager = (ViewPager) findViewById(R.id.pager);
			tv_title = (TextView) findViewById(R.id.tv_title);
			tv_content = (TextView) findViewById(R.id.tv_content);
			tv_page = (TextView) findViewById(R.id.tv_page);
			loaddata = (RelativeLayout) findViewById(R.id.loaddata);
			pager_user_operate = (LinearLayout) findViewById(R.id.pager_user_operate);
			introduce_ly = (FrameLayout) findViewById(R.id.introduce_ly);
			pager_noload = (RelativeLayout) findViewById(R.id.pager_noload);
			title = (RelativeLayout) findViewById(R.id.title);
			horizontal_share_bt = (Button) findViewById(R.id.horizontal_share_bt);
			horizontal_save_bt = (Button) findViewById(R.id.horizontal_save_bt);
			text_scroll = (ScrollView) findViewById(R.id.text_scroll);
			pageradapter = new ImagePagerAdapter(pagerlist);
			viewpager.setAdapter(pageradapter);
			viewpager.setCurrentItem(pagerPosition);
			viewpager.setOffscreenPageLimit(1);
			viewpager.setOnPageChangeListener(new MyPageChangeListener());
			// Touches on the pager go to the custom listener, which decides whether they zoom, pan
			// or turn the page.
			setupOnTouchListeners(viewpager);
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			// Title bar height is 12.4% of the screen height with integer math, e.g. 1280 * 124 /
			// 1000 = 158 px.
			p.height = dm.heightPixels * 124 / 1000;
			title.setLayoutParams(p);
			if (Isimagetext == true) {
				introduce_ly.setVisibility(View.VISIBLE);
				title.setVisibility(View.VISIBLE);
			} else {
				introduce_ly.setVisibility(View.GONE);
				title.setVisibility(View.GONE);
			}
			/**
			 * 设置文章介绍布局宽高 占到高的 1/4 宽的 2/3
			 * */
			RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

			// Caption box is two thirds of the width and a quarter of the height, e.g. 480 × 320
			// px on a 720 × 1280 screen.
			p2.width = dm.widthPixels * 2 / 3;
			p2.height = dm.heightPixels * 1 / 4;
			p2.addRule(RelativeLayout.CENTER_VERTICAL);
			introduce_ly.setLayoutParams(p2);
			if (record == true) {
				introduce_ly.setVisibility(View.VISIBLE);
				title.setVisibility(View.VISIBLE);
			} else {
				introduce_ly.setVisibility(View.GONE);
				title.setVisibility(View.GONE);
			}
			Isimagetext = record;
			// Called only after the views and the adapter exist, because getPagerData writes to
			// the text views and to pageradapter.
			getPagerData();
			buttonListener = new ButtonOnclickListener();
			back_bt.setOnClickListener(buttonListener);
			// Tapping the no-data layout runs getNetWorkData again.
			pager_noload.setOnClickListener(buttonListener);
		}
	}

	

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_POSITION, viewpager.getCurrentItem());
	}

	/**
	 * Returns whatever NetworkDetector.detect reports for this context.
	 */
	private boolean testNetWork() {
		return NetworkDetector.detect(this);
	}

	/**
	 * Tries the local database first, keyed by the album id in the extras. A non-empty result
	 * fills page one and the adapter at once with no network call. The counter uses size minus
	 * one, e.g. 11 stored rows show "1/10 ". An empty result falls back to getNetWorkData.
	 */
	private void getPagerData() {
		if (bundle != null) {
			String id = bundle.getString("newsid");
			pagerlist = getDBData(id);
			if (pagerlist.size() > 0) {
				if (loaddata != null) {
					loaddata.setVisibility(View.GONE);
					pager_noload.setVisibility(View.GONE);
					tv_title.setText(pagerlist.get(0).getTitle());
					counttotal = pagerlist.size() - 1;
					tv_page.setText("1" + "/" + counttotal + " ");
					String content = pagerlist.get(0).getContent();
					tv_content.setText(content);
					pageradapter.pagerlist = pagerlist;
					pageradapter.notifyDataSetChanged();
				}
			} else {
				getNetWorkData();
			}
		}
	}

	/**
	 * Without a connection it posts NO_DATA straight away. With one it starts a new thread for
	 * each call, so repeated retry taps can start parallel fetches. The synchronized modifier
	 * covers only starting the thread, not the download.
	 */
	private synchronized void getNetWorkData() {
		if (testNetWork()) {
			new Thread() {
				// Raw "counttotal" string from the JSON, parsed later on the UI thread.
				String newssize;
				public List<Pager> list = new ArrayList<Pager>();

				@Override
				public void run() {
					try {
						HttpClient httpclient = MyHttpClient.getHttpClient(
								5000, 5000);
						// Returning here sends no message, so the loading layout stays on screen.
						if (bundle == null) {
							return;
						}
						String img_id = bundle.getString("newsid");
						String URL = "http://albums.example/jiekou/albums/a"
								+ img_id + ".html";
						HttpGet request = new HttpGet(URL);
						HttpResponse respense = httpclient.execute(request);
						int code = respense.getStatusLine().getStatusCode();
						if (code == HttpStatus.SC_OK) {
							String result = EntityUtils.toString(
									respense.getEntity(), "UTF-8");
							// A literal "null" body leaves the list empty and posts NO_DATA, whose
							// layout retries on a tap.
							if (("null").equals(result)) {
								if (handler != null) {
									Message msg = handler.obtainMessage(NO_DATA);
									msg.sendToTarget();
								}
							} else {
								// Strips a leading byte-order mark, which would make the
								// JSONObject constructor fail because it expects the text to start
								// with a brace.
								if (result.length() > 1) {
									if (result.charAt(0) == '\ufeff') {
										result = result.substring(1);
									}
								}
								// Expected shape: an object with "counttotal" and a "picture"
								// array. getString throws on any missing key in an element, which
								// the generic catch turns into NO_DATA.
								JSONObject album = new JSONObject(result);
								newssize = album.getString("counttotal");
								JSONArray jsonArray = album
										.getJSONArray("picture");
								if (jsonArray != null) {
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject elemtObj = (JSONObject) jsonArray
												.opt(i);
										Pager pager = new Pager();
										pager.setId(elemtObj.getString("id"));
										// Album id comes from the request extras, not from the
										// JSON element.
										pager.setAlbumid(img_id);
										pager.setTitle(elemtObj
												.getString("title"));
										pager.setImage_downurl(elemtObj
												.getString("url"));
										pager.setImageurl(elemtObj
												.getString("thumb"));
										pager.setContent(elemtObj
												.getString("content"));
										pager.setAddtime(elemtObj
												.getString("addtime"));
										// A non-empty author becomes "（摄影：" + name + "）". Span
										// code later relies on those four leading characters and
										// the one trailing character, e.g. a 3-character name
										// gives length 8 and a clickable span from 4 to 7.
										String author = elemtObj
												.getString("author");
										if (author != null && !author.equals("")) {
											author = "（摄影：" + author + "）";
										}
										pager.setAuthor(author);
										pager.setType(elemtObj
												.getString("type"));
										pager.setWeburl(elemtObj
												.getString("weburl"));
										pager.setYourshortlink(elemtObj
												.getString("yourshotlink"));
										pager.setCopyright(elemtObj
												.getString("copyright"));
										list.add(pager);
									}
								}
							}
						} else {
							// Any status other than 200 is reported the same way as a missing
							// connection.
							if (handler != null) {
								Message msg = handler.obtainMessage(NO_DATA);
								msg.sendToTarget();
							}
						}
					} catch (ConnectTimeoutException e) {
						if (handler != null) {
							Message msg = handler.obtainMessage(NO_DATA);
							msg.sendToTarget();
						}

					} catch (UnknownHostException e) {
						if (handler != null) {
							Message msg = handler.obtainMessage(NO_DATA);
							msg.sendToTarget();
						}
					} catch (ClientProtocolException e) {
						e.getStackTrace();
						if (handler != null) {
							Message msg = handler.obtainMessage(NO_DATA);
							msg.sendToTarget();
						}

					} catch (InterruptedIOException e) {

						e.printStackTrace();
						if (handler != null) {
							Message msg = handler.obtainMessage(NO_DATA);
							msg.sendToTarget();
						}
					} catch (Exception e) {
						e.printStackTrace();
						list.clear();
						if (handler != null) {
							Message msg = handler.obtainMessage(NO_DATA);
							msg.sendToTarget();
						}
					} finally {
						// This runs after the catch blocks as well. A list partly filled before a
						// parse error was emptied there, so only a whole album is delivered as
						// LOAD_PAGER. An empty list sends nothing from here.
						if (handler != null && list.size() != 0) {
							Message msg = handler.obtainMessage(LOAD_PAGER);
							Bundle data = new Bundle();
							data.putString("counttotal", newssize);
							// An ArrayList is Serializable, so the list can travel to the UI
							// thread inside the message Bundle.
							data.putSerializable("pagerlist", (Serializable) list);
							msg.setData(data);
							msg.sendToTarget();
						}
					}
				}
			}.start();
		} else {

			if (handler != null) {
				Message msg = handler.obtainMessage(NO_DATA);
				msg.sendToTarget();
			}
		}
	}

	/**
	 * 有加载数据的handler统一处理
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Replaces the page list with the delivered one and sets the counter from the JSON
			// total. For example, "12" with isShow YES shows "1/13 ". An empty or missing total
			// leaves the previous counttotal.
			case LOAD_PAGER:
				if (loaddata != null) {
					loaddata.setVisibility(View.GONE);
					pager_noload.setVisibility(View.GONE);
				}
				pagerlist.clear();
				String count = msg.getData().getString("counttotal");
				if (count != null && !count.equals("")) {
					counttotal = Integer.parseInt(count);
				}
				if (isShow.equals("YES")) {
					counttotal = counttotal + 1;
				}
				pagerlist = (List<Pager>) msg.getData().getSerializable(
						"pagerlist");
				if (pagerlist.size() > 0) {
					tv_title.setText(pagerlist.get(0).getTitle());
					tv_page.setText("1" + "/" + counttotal + " ");
					String content = pagerlist.get(0).getContent();
					tv_content.setText(content);
					// The first page's caption gets the author line. When a short link exists, the
					// name part becomes a clickable span; otherwise the plain author text is
					// appended.
					if (pagerlist.get(0).getAuthor() != null
							&& !pagerlist.get(0).getAuthor().equals("")) {
						if (pagerlist.get(0).getYourshortlink() != null
								&& !pagerlist.get(0).getYourshortlink()
										.equals("")) {
							String author = pagerlist.get(0).getAuthor();
							SpannableString sp_author = new SpannableString(
									author);
							String yourshortlink = pagerlist.get(0)
									.getYourshortlink();
							ClickableSpan author_clickSpan = new NoLineClickSpan(
									PagerActivity.this, yourshortlink);
							// Offsets 4 and length - 1 skip the four-character "（摄影：" prefix and
							// the closing "）" added when the JSON was parsed.
							sp_author.setSpan(author_clickSpan, 4,
									sp_author.length() - 1,
									Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							tv_content.append(sp_author);
							/** 版权信息,这里是所有的图片文章统一的版权网页信息 */
							if ("".equals(pagerlist.get(0).getCopyright())) {
								String cp = "\n\n"
										+ getString(R.string.copyright);
								SpannableString sp_cp = new SpannableString(cp);
								String cp_url = getString(R.string.copyright_href);
								ClickableSpan cp_clickSpan = new NoLineClickSpan(
										PagerActivity.this, cp_url);
								sp_cp.setSpan(cp_clickSpan, 7, 16,
										Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
								tv_content.append(sp_cp);
							}
							// A LinkMovementMethod is required for taps on a ClickableSpan to
							// reach it.
							tv_content
									.setMovementMethod(LinkMovementMethod
											.getInstance());
						} else {
							tv_content.append(pagerlist.get(0).getAuthor());
						}
					}
				}
				/** 如果显示广告页，先添加广告页，再添加末尾页 */
				if (isShow.equals("YES")) {
					Pager pager = new Pager();
					// Calling get(0) is safe because LOAD_PAGER is only sent with a non-empty
					// list.
					pager.setAlbumid(pagerlist.get(0).getAlbumid());
					pager.setTitle("");
					pager.setContent("");
					pager.setType("web");
					pager.setImageurl("http://images.example/Upload/ketoimg/thumb_1403765070.jpg");
					pagerlist.add(pager);
				}
				Pager pager = new Pager();
				pager.setAlbumid(pagerlist.get(0).getAlbumid());
				pager.setTitle("");
				pager.setContent("");
				pager.setType("pic");
				pager.setImageurl("http://images.example/Upload/ketoimg/thumb_1403765070.jpg");
				pagerlist.add(pager);
				// The saved list includes the appended trailing entries.
				insertPagerData(pagerlist);
				// The adapter gets the new list reference, because its old one points at the
				// cleared list. Since getItemPosition returns POSITION_NONE, the refresh rebuilds
				// every live page.
				pageradapter.pagerlist = pagerlist;
				pageradapter.notifyDataSetChanged();
				break;
			case LOAD_HTML:

				break;
			// Shows the retry layout and a short no-network toast.
			case NO_DATA:
				if (loaddata != null) {
					loaddata.setVisibility(View.GONE);
					pager_noload.setVisibility(View.VISIBLE);
				}
				Toast.makeText(getApplicationContext(), R.string.no_net,
						Toast.LENGTH_SHORT).show();
				break;
			case SAVE_IMAGE_SUCCESS:
				Toast.makeText(getApplicationContext(),
						R.string.save_image_sucess, Toast.LENGTH_SHORT).show();
				break;
			case SAVE_IMAGE_FAIL:
				Toast.makeText(getApplicationContext(),
						R.string.save_image_fail, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Drops any queued message of every code so that none is handled while paused. A running
	 * worker thread can still post later.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if (handler != null) {
			handler.removeMessages(LOAD_PAGER);
			handler.removeMessages(NO_DATA);
			handler.removeMessages(SUCCESS);
			handler.removeMessages(FAIL);
			handler.removeMessages(CANCEL);
			handler.removeMessages(SAVE_IMAGE_SUCCESS);
			handler.removeMessages(SAVE_IMAGE_FAIL);
			handler.removeMessages(LOAD_HTML);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Clearing the flag lets touches through again.
		mPaused = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		mPaused = true;
	}

	/**
	 * The scale detector is only built on API 7 or later, and it is only used under the same
	 * check. Each event goes first to the tap/scroll detector, then to the scale detector, and
	 * then possibly to the pager.
	 */
	private void setupOnTouchListeners(View rootView) {
		if (android.os.Build.VERSION.SDK_INT >= 7) {
			mScaleGestureDetector = new ScaleGestureDetector(this,
					new MyOnScaleGestureListener());
		}
		mGestureDetector = new GestureDetector(this, new MyGestureListener());
		View.OnTouchListener rootListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					if (!mOnScale && !mOnPagerScoll) {
						mGestureDetector.onTouchEvent(event);
					}
					if (android.os.Build.VERSION.SDK_INT >= 7
							&& !mOnPagerScoll) {
						mScaleGestureDetector.onTouchEvent(event);
					}
					// Maps the bitmap's bounds through the image matrix. The pager gets the event
					// unless the image overflows both sides at once. For example, on a 720 px wide
					// view an image mapped to −100..900 is panned instead of swiped, while one at
					// 0..720 lets the pager turn. The 0.1 margin absorbs float rounding. This step
					// needs a non-null mBitmapDisplayed.
					ImageViewTouch currentView = getCurrentImageView();
					if (currentView != null && !mOnScale) {
						Matrix calcula_matarix = currentView
								.getImageViewMatrix();
						Bitmap map = currentView.mBitmapDisplayed
								.getBitmap();
						if (map != null) {
							RectF rect = new RectF(0, 0, map.getWidth(),
									map.getHeight());
							calcula_matarix.mapRect(rect);
							// 图片未超出两侧边界时交给ViewPager翻页
							if (!(rect.right > currentView.getWidth() + 0.1
									&& rect.left < -0.1)) {
								try {
									// An ArrayIndexOutOfBoundsException from the pager's own touch
									// handling is swallowed so that the gesture continues.
									viewpager.onTouchEvent(event);
								} catch (ArrayIndexOutOfBoundsException e) {
								}
							}
						}
					}
				} catch (IllegalArgumentException e2) {
					e2.printStackTrace();
				}
				// Always consumes the event, so the pager only sees what this listener forwards.
				return true;
			}
		};
		rootView.setOnTouchListener(rootListener);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent m) {
		// Touches are dropped while the activity is stopped.
		if (mPaused)
			return true;
		return super.dispatchTouchEvent(m);
	}

	// 返回键退出
	@Override
	public void onBackPressed() {
		// 给数据返回的一个值
		PagerActivity.this.setResult(10);
		// Uses result code 10 with a right-push transition, the same as the back button.
		PagerActivity.this.finish();
		overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {
		// Expects onCreate to have found the views and built the adapter. Detaching the back
		// button's drawable callback and clearing the maps removes references to the views.
		// Setting handler to null makes background threads skip their posts.
		Drawable back_drawable = back_bt.getBackground();
		back_drawable.setCallback(null);
		layviews.clear();
		pageradapter.views = null; 
		pageradapter.lay_map = null;
		layviews = null;
		pagerlist.clear();
		handler = null;
		// Frees the decoded images held in the image loader's memory cache.
		imageLoader.clearMemoryCache();
		System.gc();
		super.onDestroy();
	}

	private ImageViewTouch getCurrentImageView() {
		// Returns null when the current page has no instantiated view. Every caller checks for
		// that.
		return pageradapter.views.get(viewpager.getCurrentItem());
	}

	/** 记录初始是否显示文章介绍 */
	boolean record;

	/** 点击隐藏标题来 */
	public void hideTitle() {
		// Fades from opaque to transparent over 500 ms. The views stay visible until
		// onAnimationEnd sets them to GONE; hiding them sooner would cut off the fade.
		alphaAnimation1 = new AlphaAnimation(1, 0);
		alphaAnimation1.setDuration(500);
		introduce_ly.startAnimation(alphaAnimation1);
		title.startAnimation(alphaAnimation1);
		alphaAnimation1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				introduce_ly.setVisibility(View.GONE);
				title.setVisibility(View.GONE);
			}
		});
	}

	/** 点击显示标题来 */
	public void showTitle() {
		// Fades in over 270 ms. Visibility is set at once so the fade can be seen.
		alphaAnimation2 = new AlphaAnimation(0, 1);
		alphaAnimation2.setDuration(270);
		introduce_ly.startAnimation(alphaAnimation2);
		title.startAnimation(alphaAnimation2);
		introduce_ly.setVisibility(View.VISIBLE);
		title.setVisibility(View.VISIBLE);
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position, int prePostion) {
			// Scrolls the caption back to the top for the new page.
			text_scroll.smoothScrollTo(0, 0);
			// Resets the page being left to its base zoom by setting its current bitmap again with
			// a reset.
			ImageViewTouch view = pageradapter.views.get(prePostion);
			if (view != null) {
				view.setImageBitmapResetBase(
						view.mBitmapDisplayed.getBitmap(), true);
			}
			// With the web page present, index size - 2 shows only the title, and index size - 1
			// recycles its bitmap and finishes with result 10 and a left-push transition. For
			// example, with 12 entries, swiping to 11 closes the album. Web pages hide the
			// caption, and photo pages follow Isimagetext.
			if (isShow.equals("YES")) {
				if (position == pagerlist.size() - 2) {
					introduce_ly.setVisibility(View.GONE);
					title.setVisibility(View.VISIBLE);
				} else if (position == pagerlist.size() - 1) {
					introduce_ly.setVisibility(View.GONE);
					title.setVisibility(View.VISIBLE);
					view = getCurrentImageView();
					if (view != null) {
						view.mBitmapDisplayed.recycle();
						view.clear();
						System.gc();
					}
					PagerActivity.this.setResult(10);
					PagerActivity.this.finish();
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} else if (pagerlist.get(position).getType().equals("web")) {
					introduce_ly.setVisibility(View.GONE);
					title.setVisibility(View.VISIBLE);
				} else {
					if (Isimagetext) {
						introduce_ly.setVisibility(View.VISIBLE);
						title.setVisibility(View.VISIBLE);
					} else {
						introduce_ly.setVisibility(View.GONE);
						title.setVisibility(View.GONE);
					}
				}
			} else {

				if (position == pagerlist.size() - 1) {
					introduce_ly.setVisibility(View.GONE);
					title.setVisibility(View.VISIBLE);
					view = getCurrentImageView();
					if (view != null) {
						view.mBitmapDisplayed.recycle();
						view.clear();
						System.gc();
					}
					PagerActivity.this.setResult(10);
					PagerActivity.this.finish();
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} else if (pagerlist.get(position).getType().equals("web")) {
					introduce_ly.setVisibility(View.GONE);
					title.setVisibility(View.VISIBLE);
				} else {
					if (Isimagetext) {
						introduce_ly.setVisibility(View.VISIBLE);
						title.setVisibility(View.VISIBLE);
					} else {
						introduce_ly.setVisibility(View.GONE);
						title.setVisibility(View.GONE);
					}
				}
			}
			// Runs even after finish() was called above, because finish does not leave this
			// method. For example, position 3 with counttotal 10 shows "4/10 ".
			Pager pager = pagerlist.get(position);
			itemid = position + 1;
			tv_title.setText(pager.getTitle());
			String content = pager.getContent();
			tv_page.setText(itemid + "/" + counttotal + " ");
			tv_content.setText(content);
			if (pager.getAuthor() != null && !pager.getAuthor().equals("")) {
				if (pager.getYourshortlink() != null
						&& !pager.getYourshortlink().equals("")) {
					SpannableString sp_author = new SpannableString(
							pager.getAuthor());
					ClickableSpan author_clickSpan = new NoLineClickSpan(
							PagerActivity.this, pager.getYourshortlink());
					sp_author.setSpan(author_clickSpan, 4,
							sp_author.length() - 1,
							Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					tv_content.append(sp_author);
					/** 版权信息,这里是所有的图片文章统一的版权网页信息 */
					if ("".equals(pager.getCopyright())) {
						SpannableString sp_cp = new SpannableString("\n\n"
								+ getString(R.string.copyright));
						String cp_url = getString(R.string.copyright_href);
						ClickableSpan cp_clickSpan = new NoLineClickSpan(
								PagerActivity.this, cp_url);
						sp_cp.setSpan(cp_clickSpan, 7, 16,
								Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						tv_content.append(sp_cp);
					}
					tv_content.setMovementMethod(LinkMovementMethod
							.getInstance());
				} else {
					tv_content.append(pager.getAuthor());
				}
			}
		}
	}

	/**
	 * Builds one inflated layout per page and records, by position, the item layout, the zoomable
	 * image view and the root view. getCurrentImageView, the page-change listener and onDestroy
	 * all read these maps.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private List<Pager> pagerlist;
		public Map<Integer, RelativeLayout> lay_map;
		public Map<Integer, ImageViewTouch> views;
		private LayoutInflater inflater;

		/**
		 * Also creates the activity's layviews map, so that map exists once the adapter does.
		 */
		@SuppressLint("UseSparseArrays")
		ImagePagerAdapter(List<Pager> pagerlist) {
			this.pagerlist = pagerlist;
			inflater = getLayoutInflater();
			lay_map = new HashMap<Integer, RelativeLayout>();
			views = new HashMap<Integer, ImageViewTouch>();
			layviews = new HashMap<Integer, View>();
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return pagerlist.size();
		}

		/**
		 * Share and save listeners are attached again each time a page is built. The page kind is
		 * chosen by position and type: with the web page present, size - 2 shows a fixed drawable
		 * and size - 1 is blank. A web page with a non-empty weburl shows the same drawable, and a
		 * "pic" page loads its download URL.
		 */
		@Override
		public Object instantiateItem(View view, int position) {
			Pager pager = pagerlist.get(position);
			horizontal_share_bt.setOnClickListener(buttonListener);
			horizontal_save_bt.setOnClickListener(buttonListener);
			View imageLayout = inflater.inflate(R.layout.item_pager_image,
					(ViewGroup) view, false);
			RelativeLayout viewpager_item_lay = (RelativeLayout) imageLayout
					.findViewById(R.id.viewpager_item_lay);
			ImageViewTouch imageView = (ImageViewTouch) imageLayout
					.findViewById(R.id.image);
			final ImageViewTouch defaultimage = (ImageViewTouch) imageLayout
					.findViewById(R.id.default_image);
			final ProgressBar spinner = (ProgressBar) imageLayout
					.findViewById(R.id.loading);
			if (imageView != null) {
				imageView.mBitmapDisplayed.recycle();
				imageView.clear();
				System.gc();
			}
			if (isShow.equals("YES")) {
				if (position == pagerlist.size() - 2) {
					spinner.setVisibility(View.GONE);
					defaultimage.setVisibility(View.GONE);
					Bitmap bitmap = BitmapFactory.decodeResource(
							getResources(), R.drawable.imageloader_fail);
					view.setDrawingCacheEnabled(true);
					imageView.setImageBitmapResetBase(bitmap, true);
				} else if (position == pagerlist.size() - 1) {
					spinner.setVisibility(View.GONE);
					defaultimage.setVisibility(View.GONE);
					imageView.setVisibility(View.GONE);
				} else if (pagerlist.get(position).getType().equals("web")) {
					String webrul = pagerlist.get(position).getWeburl();
					if (webrul != null && !webrul.equals("")) {
						spinner.setVisibility(View.GONE);
						defaultimage.setVisibility(View.GONE);
						Bitmap bitmap = BitmapFactory.decodeResource(
								getResources(), R.drawable.imageloader_fail);
						view.setDrawingCacheEnabled(true);
						imageView.setImageBitmapResetBase(bitmap, true);
					}
				} else if (pagerlist.get(position).getType().equals("pic")) {
					imageView.setVisibility(View.VISIBLE);
					// Loads the full-size image into the zoomable view. A progress spinner and a
					// placeholder view show while it loads.
					imageLoader.displayImage(pager.getImage_downurl(),
							imageView, options,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri,
										View view) {
									spinner.setVisibility(View.VISIBLE);
									defaultimage.setVisibility(View.VISIBLE);
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									String message = "Yes";
									switch (failReason.getType()) {
									case IO_ERROR:
										message = getString(R.string.no_net);
										break;
									case DECODING_ERROR:
										message = getString(R.string.no_net);
										break;
									case NETWORK_DENIED:
										message = getString(R.string.no_net);
										break;
									case OUT_OF_MEMORY:
										message = getString(R.string.no_net);
										break;
									case UNKNOWN:
										message = getString(R.string.no_net);
										break;
									}
									// Every listed failure reason gives the same no-network toast.
									// The view gets the fallback drawable and the spinner is
									// hidden.
									view.setVisibility(View.GONE);
									Bitmap bitmap = BitmapFactory
											.decodeResource(getResources(),
													R.drawable.imageloader_fail);
									view.setDrawingCacheEnabled(true);
									((ImageViewTouch) view)
											.setImageBitmapResetBase(bitmap, true);
									Toast.makeText(getApplicationContext(),
											message, Toast.LENGTH_SHORT).show();
									spinner.setVisibility(View.INVISIBLE);

								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									// Scales the bitmap to fill the screen. If its aspect ratio is
									// wider than the screen, it matches the height; otherwise it
									// matches the width. On a 720 × 1280 screen, 1600 × 900 scales
									// by 1280/900 to about 2276 × 1280, and 500 × 1000 scales by
									// 1.44 to 720 × 1440. The result is never smaller than the
									// screen, so one axis can overflow and be panned.
									view.setVisibility(View.VISIBLE);
									spinner.setVisibility(View.GONE);
									defaultimage.setVisibility(View.GONE);
									float screenwidth = dm.widthPixels;
									float screenhight = dm.heightPixels;
									float width = loadedImage.getWidth();
									float height = loadedImage.getHeight();
									float scalescreen = screenwidth
											/ screenhight;
									float bitmapscale = width / height;
									float scalewidth = screenwidth / width;
									float scaleheight = screenhight / height;
									float scale = 0;
									if (bitmapscale > scalescreen) {
										scale = scaleheight;
									} else {
										scale = scalewidth;
									}
									Matrix matrix = new Matrix();
									matrix.postScale(scale, scale);
									// Creates a filtered, scaled copy through the matrix, e.g.
									// 1600 × 900 at a scale of 1.422 gives about 2276 × 1280.
									Bitmap bit = Bitmap.createBitmap(
											loadedImage, 0, 0, (int) width,
											(int) height, matrix, true);
									view.setDrawingCacheEnabled(true);
									((ImageViewTouch) view).clear();
									((ImageViewTouch) view)
											.setImageBitmapResetBase(bit, true);
								}
							}, new ImageLoadingProgressListener() {
								@Override
								public void onProgressUpdate(String imageUri,
										View view, int current, int total) {
									// Converts bytes read into a percentage, e.g. 512 of 2048
									// gives 25.
									spinner.setProgress(Math
											.round(100.0f * current / total));
								}
							});
				}
			} else {
				// Same handling as above without the web page, so only the last index is the blank
				// closing page.
				if (position == pagerlist.size() - 1) {
					spinner.setVisibility(View.GONE);
					defaultimage.setVisibility(View.GONE);
					imageView.setVisibility(View.GONE);
				} else if (pagerlist.get(position).getType().equals("web")) {
					String webrul = pagerlist.get(position).getWeburl();
					if (webrul != null && !webrul.equals("")) {
						spinner.setVisibility(View.GONE);
						defaultimage.setVisibility(View.GONE);
						Bitmap bitmap = BitmapFactory.decodeResource(
								getResources(), R.drawable.imageloader_fail);
						view.setDrawingCacheEnabled(true);
						imageView.setImageBitmapResetBase(bitmap, true);
					}
				} else if (pagerlist.get(position).getType().equals("pic")) {
					imageView.setVisibility(View.VISIBLE);
					// Same load and fitting steps as the branch with the web page.
					imageLoader.displayImage(pager.getImage_downurl(),
							imageView, options,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri,
										View view) {
									spinner.setVisibility(View.VISIBLE);
									defaultimage.setVisibility(View.VISIBLE);
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									String message = "Yes";
									switch (failReason.getType()) {
									case IO_ERROR:
										message = getString(R.string.no_net);
										break;
									case DECODING_ERROR:
										message = getString(R.string.no_net);
										break;
									case NETWORK_DENIED:
										message = getString(R.string.no_net);
										break;
									case OUT_OF_MEMORY:
										message = getString(R.string.no_net);
										break;
									case UNKNOWN:
										message = getString(R.string.no_net);
										break;
									}
									view.setVisibility(View.GONE);
									Bitmap bitmap = BitmapFactory
											.decodeResource(getResources(),
													R.drawable.imageloader_fail);
									view.setDrawingCacheEnabled(true);
									((ImageViewTouch) view)
											.setImageBitmapResetBase(bitmap, true);
									Toast.makeText(getApplicationContext(),
											message, Toast.LENGTH_SHORT).show();
									spinner.setVisibility(View.INVISIBLE);

								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									view.setVisibility(View.VISIBLE);
									spinner.setVisibility(View.GONE);
									defaultimage.setVisibility(View.GONE);
									// Same fill-the-screen scaling: wider-than-screen images match
									// the height, others match the width.
									float screenwidth = dm.widthPixels;
									float screenhight = dm.heightPixels;
									float width = loadedImage.getWidth();
									float height = loadedImage.getHeight();
									float scalescreen = screenwidth
											/ screenhight;
									float bitmapscale = width / height;
									float scalewidth = screenwidth / width;
									float scaleheight = screenhight / height;
									float scale = 0;
									if (bitmapscale > scalescreen) {
										scale = scaleheight;
									} else {
										scale = scalewidth;
									}
									Matrix matrix = new Matrix();
									matrix.postScale(scale, scale);
									Bitmap bit = Bitmap.createBitmap(
											loadedImage, 0, 0, (int) width,
											(int) height, matrix, true);
									view.setDrawingCacheEnabled(true);
									((ImageViewTouch) view).clear();
									((ImageViewTouch) view)
											.setImageBitmapResetBase(bit, true);
								}
							}, new ImageLoadingProgressListener() {
								@Override
								public void onProgressUpdate(String imageUri,
										View view, int current, int total) {
									spinner.setProgress(Math
											.round(100.0f * current / total));
								}
							});
				}
			}
			((ViewPager) view).addView(imageLayout, 0);
			// Keys are pager positions, so a rebuilt page at the same position overwrites the
			// earlier entries.
			lay_map.put(position, viewpager_item_lay);
			views.put(position, imageView);
			layviews.put(position, imageLayout);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the root layout itself, so the page view and its key object
			// are the same object.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved, so nothing is restored on re-creation.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every notifyDataSetChanged drop and rebuild all live pages.
			return POSITION_NONE;
		}

		/**
		 * Takes the image view out of its item layout, recycles its bitmap holder and clears it,
		 * then drops all three map entries and removes the root from the pager. The image memory
		 * cache is cleared each time, so a revisited page reloads from the disk cache or the
		 * network.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			RelativeLayout relative = lay_map.get(position);
			// Reads the map through the activity's adapter field, which refers to this same
			// instance.
			ImageViewTouch imageview = pageradapter.views.get(position);
			if (relative != null) {
				relative.removeView(imageview);
				if (imageview != null) {
					imageview.mBitmapDisplayed.recycle();
					imageview.clear();
				}
			}
			views.remove(position);
			layviews.remove(position);
			lay_map.remove(position);
			((ViewPager) container).removeView((View) object);
			imageLoader.clearMemoryCache();
		}
	}

	/** WebView客户端 */
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {

		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	/**
	 * Downloads the image on a new thread into Config.SDImageLoacal, under the last path segment
	 * of the URL. For example, ".../a/photo_12.jpg" becomes "photo_12.jpg", and an existing file
	 * with that name is overwritten. Success or failure is reported through the handler.
	 */
	private void loadImg(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(Config.SDImageLoacal);
				if (!file.exists()) {
					// Creates the directory and any missing parents before the file is written.
					file.mkdirs();
				}
				if (url != null) {
					InputStream is = null;
					FileOutputStream fos = null;
					HttpGet httpRequest = new HttpGet(url);
					// Client built with timeout arguments 2000 and 3000.
					HttpClient imagehttpclient = MyHttpClient.getHttpClient(
							2000, 3000);
					try {
						HttpResponse httpResponse = imagehttpclient
								.execute(httpRequest);
						if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							HttpEntity httpEntity = httpResponse.getEntity();
							is = httpEntity.getContent();
							String bitmapName = url.substring(url
									.lastIndexOf("/") + 1);
							File bitmapFile = new File(Config.SDImageLoacal
									+ bitmapName);
							if (!bitmapFile.exists()) {
								try {
									bitmapFile.createNewFile();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							fos = new FileOutputStream(
									bitmapFile);
							if (fos != null) {
								// Copies in 4 KB chunks until read returns −1 at the end of the
								// stream.
								byte[] buffer = new byte[4 * 1024];
								int len = 0;
								while (true) {
									len = is.read(buffer);
									if (len == -1) {
										break;
									} else {
										fos.write(buffer, 0, len);
									}
								}
								// Asks the media scanner to index the saved file.
								PagerActivity.scanPhotos(
										bitmapFile.toString(),
										PagerActivity.this
												.getApplicationContext());
							}
							fos.flush();
							fos.close();
							System.gc();
							is.close();
							// Success is posted only after both streams are closed.
							if (handler != null) {
								Message msg = handler
										.obtainMessage(SAVE_IMAGE_SUCCESS);
								msg.sendToTarget();
							}
						} else {
							if (handler != null) {
								Message msg = handler
										.obtainMessage(SAVE_IMAGE_FAIL);
								msg.sendToTarget();
							}
						}
					} catch (UnknownHostException e) {
						if (handler != null) {
							Message msg = handler
									.obtainMessage(SAVE_IMAGE_FAIL);
							msg.sendToTarget();
						}
					} catch (ConnectTimeoutException e) {
						if (handler != null) {
							Message msg = handler
									.obtainMessage(SAVE_IMAGE_FAIL);
							msg.sendToTarget();
						}
					} catch (ClientProtocolException e) {
						if (handler != null) {
							Message msg = handler
									.obtainMessage(SAVE_IMAGE_FAIL);
							msg.sendToTarget();
						}
						e.getStackTrace();
					} catch (InterruptedIOException e) {
						if (handler != null) {
							Message msg = handler.obtainMessage(SAVE_IMAGE_FAIL);
							msg.sendToTarget();
						}

						e.printStackTrace();
					} catch (Exception e) {
						if (handler != null) {
							Message msg = handler.obtainMessage(SAVE_IMAGE_FAIL);
							msg.sendToTarget();
						}
						e.printStackTrace();
					} finally {
						// Closes the streams again on every path. closeSilently ignores errors, so
						// closing an already closed stream does no harm.
						IoUtils.closeSilently(fos);
						IoUtils.closeSilently(is);
					}
				}
			}
		}).start();
	}

	/**
	 * 扫描图片，然后更新图片视图
	 */
	public static void scanPhotos(String filePath, Context context) {
		// Broadcasts a scan request for the file's URI so media apps can list the new file.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(new File(filePath));
		intent.setData(uri);
		context.sendBroadcast(intent);
	}

	/**
	 * 所有的导航切换操作和按钮的点击监听器
	 */
	class ButtonOnclickListener implements View.OnClickListener {
		/**
		 * One listener serves every button, switching on the view id. Back finishes with result
		 * 10, and the no-data layout retries the fetch. Share passes the current Pager as a
		 * Parcelable to ShareActivity. Save starts loadImg only when the current page has a
		 * non-empty download URL. The share and save branches index pagerlist by the current item,
		 * so they need a loaded album.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_bt:
				PagerActivity.this.setResult(10);
				PagerActivity.this.finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				break;
			case R.id.pager_noload:
				getNetWorkData();
				break;
			/** 保存，分享按钮 */
			case R.id.horizontal_share_bt:
				// 分享条目
				Pager pager_share = pagerlist.get(viewpager.getCurrentItem());
				Intent in = new Intent(PagerActivity.this, ShareActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("pager", pager_share);
				in.putExtras(bundle);
				startActivity(in);
				break;
			case R.id.horizontal_save_bt:
				String imageurl = pagerlist.get(viewpager.getCurrentItem())
						.getImage_downurl();
				if (imageurl != null && !imageurl.equals("")) {
					Toast.makeText(PagerActivity.this, R.string.save_image,
							Toast.LENGTH_LONG).show();
					loadImg(imageurl);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 把收藏数据添加到数据库 封装成方法
	 * 
	 * @param classesItem
	 */
	public synchronized void insertCollect(ClassesItem classesItem) {
		// Opens the shared database, adds one saved-item row through CollectInfoTable, and closes
		// it. An IllegalStateException is only logged. All the database methods here are
		// synchronized on the activity, so they never overlap with each other.
		try {
			DBHelper dbHelper;
			dbHelper = DBHelper.newInstance(this);
			SQLiteDatabase db = dbHelper.getInstance().openDatabase();
			CollectInfoTable.insertDataTodb(db, classesItem);
			dbHelper.getInstance().closeDatabase();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从数据库删除收藏数据 封装成方法
	 * 
	 * @param classesitem_id
	 */
	public synchronized void deleteCollect(String classesitem_id) {
		// Same open, act and close pattern, removing the saved-item row with this id.
		try {
			DBHelper dbHelper;
			dbHelper = DBHelper.newInstance(this);
			SQLiteDatabase db = dbHelper.getInstance().openDatabase();
			CollectInfoTable.deleteData(db, classesitem_id);
			dbHelper.getInstance().closeDatabase();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询数据 封装成方法
	 * 
	 * @param pager_albumid
	 */
	public synchronized List<Pager> getDBData(String pager_albumid) {
		// Returns whatever PagerInfoTable.getAllData gives for the album id, or null when opening
		// or reading throws IllegalStateException.
		DBHelper dbHelper;
		List<Pager> pagers = null;
		try {
			dbHelper = DBHelper.newInstance(this);
			SQLiteDatabase db = dbHelper.getInstance().openDatabase();
			pagers = PagerInfoTable.getAllData(db, pager_albumid);
			dbHelper.getInstance().closeDatabase();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return pagers;
	}

	/**
	 * 插入图集数据
	 * 
	 * @param pagerList
	 */
	public synchronized void insertPagerData(List<Pager> pagerList) {
		// Writes the whole page list, including any appended trailing pages, through
		// PagerInfoTable.
		try {
			DBHelper dbHelper = DBHelper.newInstance(this);
			SQLiteDatabase db = dbHelper.getInstance().openDatabase();
			PagerInfoTable.insertDataTodb(db, pagerList);
			dbHelper.getInstance().closeDatabase();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除图集数据库的相关的数据
	 * 
	 * @param pager_albumid
	 */
	public synchronized void deletePagerData(String pager_albumid) {
		// Same pattern, deleting the stored pages of one album.
		try {
			DBHelper dbHelper = DBHelper.newInstance(this);
			SQLiteDatabase db = dbHelper.getInstance().openDatabase();
			PagerInfoTable.deleteData(db, pager_albumid);
			dbHelper.getInstance().closeDatabase();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/** 通过反射设置WebView配置回调中的WindowManager */
	public void setConfigCallback(WindowManager windowManager) {
		// Walks private fields by reflection: WebView's mWebViewCore, then mBrowserFrame on that
		// field's type, then the static sConfigCallback. If that callback is non-null, its
		// mWindowManager is set to the given manager. A missing callback returns early, and any
		// reflection failure, such as a field absent on the running platform, is silently ignored.
		try {
			Field field = WebView.class.getDeclaredField("mWebViewCore");
			field = field.getType().getDeclaredField("mBrowserFrame");
			field = field.getType().getDeclaredField("sConfigCallback");
			field.setAccessible(true);
			Object configCallback = field.get(null);
			if (null == configCallback) {
				return;
			}
			field = field.getType().getDeclaredField("mWindowManager");
			field.setAccessible(true);
			field.set(configCallback, windowManager);
		} catch (Exception e) {
		}
	}

}
