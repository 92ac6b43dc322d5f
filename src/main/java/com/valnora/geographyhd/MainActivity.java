/*
 * Shows a four-column grid of entries and keeps it filled from a local database and from paged
 * HTTP requests. Cached rows are shown first, then a background thread fetches a page, parses its
 * JSON and posts the result to `handler` on the UI thread. The handler then either replaces or
 * extends `mainList` and the stored table, depending on `mIsStart`. Tapping an entry marks it
 * read, starts a thread that fetches ads, and opens the detail screen for a result. `handler`
 * filters the returned ads against stored ones and picks one at random, and it is shown as an
 * overlay only when the detail screen returns the expected result code.
 */
package com.valnora.geographyhd;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.valnora.geographyhd.adapter.GridViewAdapter;
import com.valnora.geographyhd.bean.Entry;
import com.valnora.geographyhd.db.ADTable;
import com.valnora.geographyhd.db.DBHelper;
import com.valnora.geographyhd.db.EntryInfoTable;
import com.valnora.geographyhd.db.IsReadInfoTable;
import com.valnora.geographyhd.thread.AdListThread;
import com.valnora.geographyhd.thread.AdShowNumThread;
import com.valnora.geographyhd.thread.Advert;
import com.valnora.geographyhd.adapter.GridViewAdapter.AnimateFirstDisplayListener;
import com.valnora.geographyhd.util.MyHttpClient;
import com.valnora.geographyhd.util.NetworkDetector;
import com.valnora.geographyhd.util.UpateVersion;
import com.valnora.geographyhd.view.PullToRefreshBase;
import com.valnora.geographyhd.view.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @todo App主界面
 */
public class MainActivity extends Activity {
	private PullToRefreshGridView mPullGridView;
	private GridViewAdapter mAdapter;
	private GridView mGridView;
	/**
	 * Formats the pull-to-refresh "last updated" label as month-day hour:minute.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private int mCurIndex = 0;
	private RelativeLayout body;
	private List<Entry> mainList;
	private int id;
	/**
	 * Number of the next page to request. Pull-down sets it to 1, and the worker thread increments
	 * it after each response body other than the literal "null", so a pull-up asks for the
	 * following page.
	 */
	private int page;
	private String lauguage = "";
	private ProgressBar main_progressbar;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	DisplayImageOptions adoptions;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private RelativeLayout main_noload;
	private Button main_again, main_set_bt;
	private long exitTime = 0;
	/**
	 * Copy of the "ImageIstext" preference. It is passed to the detail and settings screens and
	 * changed by `MyHandler` on YES/NO.
	 */
	boolean Isimagetext = true;
	private static final int mLoadDataCount = 100;
	/**
	 * True when the pending load should replace the list (pull-down), false when it should append
	 * (pull-up). `LOAD_NEWS` reads it.
	 */
	boolean mIsStart = true;
	/**
	 * Stays true until entries have been shown from the database or the network. `NO_NEWS` uses it
	 * to decide whether the no-load panel appears.
	 */
	boolean IsFirst = true;
	private static final int LOAD_NEWS = 1;
	private static final int NO_NEWS = 2;
	/**
	 * Used as the request code when opening the detail screen, not as a handler message.
	 */
	private static final int SHOW_AD = 3;
	public DisplayMetrics dm;
	private UILApplication mAPP = null;
	private MyHandler myhandler = null;
	SharedPreferences sharedPreferences;
	/**
	 * Message codes handled by `MyHandler`, which is handed to the application object before the
	 * settings screen opens.
	 */
	private static final int YES = 16;
	private static final int NO = 17;
	/**
	 * Message codes handled by `handler` for the ad list and ad show-count threads.
	 */
	private static final int ADLIST_YES = 5;
	private static final int ADLIST_NO = 6;
	private static final int ADSHOWNUM_YES = 7;
	private static final int ADSHOWNUM_NO = 8;
	private RelativeLayout main_ad_bg;
	private RelativeLayout main_ad_lay;
	private ImageButton main_ad_close;
	private ImageView main_ad_img;
	/**
	 * Starts at 1 and is replaced by the `ADSHOWNUM_YES` value, which is raised to at least 1. A
	 * recent stored ad whose show count equals it is left out of the random pick, and it is what
	 * `updateAd` records.
	 */
	private int adshownum;
	/**
	 * Link of the ad chosen last; a tap on the ad image opens it only when it is non-empty.
	 */
	String adurl;
	AdShowNumThread adShowNumThread;
	AdListThread adThread;
	private List<Advert> adList;
	/**
	 * Set only when `ADLIST_YES` chose an ad. `onActivityResult` requires it before showing the
	 * overlay.
	 */
	boolean isShowAd = false;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		MiPushClient.subscribe(getApplicationContext(), "平板", null);
		ShareSDK.initSDK(this);	
		
		// 检测更新
		UpateVersion update = new UpateVersion(this);
		update.updateVersion(0);

		// 反馈
		FeedbackAgent agent = new FeedbackAgent(this);
		agent.sync();

		// Grid thumbnails use one placeholder for loading, empty URI and failure, are cached in
		// memory and on disk, and are decoded as RGB_565 (2 bytes per pixel instead of 4).
		options = new DisplayImageOptions.Builder()
				.showStubImage(
						R.drawable.main_item_no_network_default_image)
				.showImageForEmptyUri(
						R.drawable.main_item_no_network_default_image)
				.showImageOnFail(
						R.drawable.main_item_no_network_default_image)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		adoptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ad_load_img)
				.showImageForEmptyUri(R.drawable.ad_load_img)
				.showImageOnFail(R.drawable.ad_load_img).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		// Must come after both option sets are built, because `init` hands `options` to the
		// adapter.
		init();

	}

	private void init() {
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		sharedPreferences = getSharedPreferences("GeographyGD", 0);
		// On first run "YES" is stored and `Isimagetext` keeps its default of true. Afterwards any
		// stored value other than "YES" makes it false.
		if (sharedPreferences.getString("ImageIstext", null) == null) {
			sharedPreferences.edit().putString("ImageIstext", "YES").commit();
		} else if (sharedPreferences.getString("ImageIstext", null).equals(
				"YES")) {
			Isimagetext = true;
		} else {
			Isimagetext = false;
		}
		mAPP = (UILApplication) getApplication();
		myhandler = new MyHandler();
		body = (RelativeLayout) findViewById(R.id.body);
		main_progressbar = (ProgressBar) findViewById(R.id.main_progressbar);
		main_noload = (RelativeLayout) findViewById(R.id.main_noload);

		main_ad_bg = (RelativeLayout) findViewById(R.id.main_ad_bg);
		main_ad_lay = (RelativeLayout) findViewById(R.id.main_ad_lay);
		main_ad_close = (ImageButton) findViewById(R.id.main_ad_close);
		main_ad_img = (ImageView) findViewById(R.id.main_ad_img);

		main_set_bt = (Button) findViewById(R.id.main_set_bt);
		main_again = (Button) findViewById(R.id.main_again);

		ButtonOnclickListener buttonListener = new ButtonOnclickListener();
		main_set_bt.setOnClickListener(buttonListener);
		main_again.setOnClickListener(buttonListener);
		main_ad_close.setOnClickListener(buttonListener);
		main_ad_img.setOnClickListener(buttonListener);

		RelativeLayout.LayoutParams imagebtn_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// The refreshable grid is built in code and added to `body`, filling it in both
		// directions.
		mPullGridView = new PullToRefreshGridView(MainActivity.this);
		mPullGridView.setLayoutParams(imagebtn_params);
		body.addView(mPullGridView);
		
		RelativeLayout.LayoutParams imagead_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The ad panel is a centred square whose side is 540/640 of the screen height. For
		// example, 800 px tall gives 800*540/640 = 675 px.
		imagead_params.height = (dm.heightPixels * 540 / 640);
		imagead_params.width = imagead_params.height;
		imagead_params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		imagead_params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		main_ad_lay.setLayoutParams(imagead_params);

		id = 2;
		adshownum = 1;
		// Loading at the bottom happens through scroll loading; the pull gesture at the bottom is
		// turned off.
		mPullGridView.setPullLoadEnabled(false);
		mPullGridView.setScrollLoadEnabled(true);
		mCurIndex = mLoadDataCount;
		mainList = new ArrayList<Entry>();
		mGridView = mPullGridView.getRefreshableView();
		mGridView.setNumColumns(4);
		mGridView.setCacheColorHint(0);
		mGridView.setSelector(R.color.main_item_down_bg);
		// Column spacing and both side paddings are 1/44 of the screen width. For example, 1280 px
		// gives 29 px after integer division.
		mGridView.setHorizontalSpacing((dm.widthPixels / 44));
		mGridView.setScrollBarStyle(GridView.SCROLLBARS_OUTSIDE_OVERLAY);
		mGridView.setPadding(dm.widthPixels * 1 / 44, 0, dm.widthPixels * 1 / 44, 0);
		// Must run before the adapter is created, since it replaces `mainList`. The adapter then
		// starts with the cached rows.
		readDatabase();

		mAdapter = new GridViewAdapter(MainActivity.this, mainList, options, dm);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				// Clicks act only on views that carry a `ViewHolder` tag.
				GridViewAdapter.ViewHolder holder = (GridViewAdapter.ViewHolder) view
						.getTag();
				if (holder != null) {
				    // A fresh ad thread starts on each tap. Its answer reaches `handler` while the
				    // detail screen is open, so an ad can be ready when it returns.
				    adThread = new AdListThread(handler);
					adThread.start();
					String atlas_id = holder.main_item_id;
					String title = holder.main_item_textview.getText().toString();
					String imgurl = holder.main_item_imageurl;
					String addshow = holder.main_item_addshow;
					Intent intent = new Intent(MainActivity.this,
							PagerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("newsid", atlas_id);
					bundle.putString("newstitle", title);
					bundle.putString("imgurl", imgurl);
					bundle.putString("adshow", addshow);
					bundle.putBoolean("Isimagetext", Isimagetext);
					intent.putExtras(bundle);
					insertReadData(atlas_id);
					// The entry is marked read in the table just above.
					holder.main_isread_ige.setVisibility(View.GONE);
					// The request code SHOW_AD must match the check in onActivityResult, which shows
					// the ad overlay.
					MainActivity.this.startActivityForResult(intent, SHOW_AD);
					MainActivity.this.overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		});
		mPullGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Pull-down restarts at page 1 and switches `LOAD_NEWS` to replace mode.
						page = 1;
						mIsStart = true;
						getNetData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Pull-up keeps `page` where the last response left it and switches
						// `LOAD_NEWS` to append mode.
						mIsStart = false;
							getNetData();
							main_progressbar.setVisibility(View.VISIBLE);
					}
				});

		setLastUpdateTime();
		// Starts the first refresh once the refresh listener above is registered, so that
		// registration has to come first.
		mPullGridView.doPullRefreshing(true, 500);
	}

	/**
	 * Hides the progress bar and no-load panel, and clears `IsFirst`, only when the cache holds
	 * rows. With an empty cache the progress bar stays until the network answers.
	 */
	public void readDatabase() {
		mainList = getAllData();
		if (mainList.size() > 0) {
			IsFirst = false;
			findViewById(R.id.main_progressbar).setVisibility(View.GONE);
			findViewById(R.id.main_noload).setVisibility(View.GONE);
		}
	}

	private boolean testNetWork() {
		return NetworkDetector.detect(MainActivity.this);
	}

	/**
	 * Without a network connection it posts `NO_NEWS` at once. Otherwise the request and parsing
	 * run on a new thread, and every outcome reaches the UI only through `handler`.
	 */
	private synchronized void getNetData() {
		if (testNetWork()) {
			new Thread() {
				// Filled by the worker thread and sent to the UI thread as a parcelable array
				// list, which the cast below requires of `Entry`.
				List<Entry> list = new ArrayList<Entry>();

				@Override
				public void run() {
					try {
						HttpClient httpClient = MyHttpClient.getHttpClient(5000, 5000);
						String URL = "http://gallery.example/jiekou/mains/p"
								+ page + ".html";
						HttpGet httpGet = new HttpGet(URL);
						HttpResponse response = httpClient.execute(httpGet);
						int code = response.getStatusLine().getStatusCode();
						if (code == HttpURLConnection.HTTP_OK) {
							String receive = EntityUtils.toString(
									response.getEntity(), "UTF-8");
							// A body of exactly "null" leaves the list empty and `page` unchanged,
							// so `finally` posts `NO_NEWS`.
							if ("null".equals(receive)) {

							} else {
								// `page` is advanced before parsing, so a JSON error after this
								// line still moves on to the next page.
								page++;

								// Removes a leading character with code 65279 before the text is
								// handed to `JSONObject`.
								if (receive.length() > 1
										&& receive.charAt(0) == 65279) {
									receive = receive.substring(1);
								}
								JSONObject json = new JSONObject(receive);
								// The value is discarded, but a missing "total" key throws
								// `JSONException`, which ends in the generic catch and `NO_NEWS`.
								json.getString("total");
								JSONArray jsonArray = json.getJSONArray("album");
								if (jsonArray != null) {
									for (int i = 0; i < jsonArray.length(); i++) {
										// Each element must hold id, title, url, addtime and
										// adshow. A missing key throws and drops the whole page,
										// because `list` is filled only up to that point.
										JSONObject elemtObj = (JSONObject)jsonArray.opt(i);
										Entry entry = new Entry();
										entry.setId(elemtObj.getString("id"));
										entry.setTitle(elemtObj.getString("title"));
										String imageUrl = elemtObj.getString("url");
										entry.setImgurl(imageUrl);
										entry.setAddtime(elemtObj.getString("addtime"));
										entry.setAdshow(elemtObj.getString("adshow"));
										list.add(entry);
									}
								}
							}
						} else {
							if (handler != null) {
								Message msg = handler.obtainMessage(NO_NEWS);
								msg.sendToTarget();
							}
						}
					} catch (ConnectTimeoutException e) {
						// 可在此做延迟一会儿的操作
						if (handler != null) {
							Message msg = handler.obtainMessage(NO_NEWS);
							msg.sendToTarget();
						}
					} catch (UnknownHostException e) {
						if (handler != null) {
							Message msg = handler.obtainMessage(NO_NEWS);
							msg.sendToTarget();
						}
					} catch (ClientProtocolException e) {
						e.getStackTrace();
						if (handler != null) {
							Message msg = handler.obtainMessage(NO_NEWS);
							msg.sendToTarget();
						}
					} catch (InterruptedIOException e) {
						e.printStackTrace();
						if (handler != null) {
							Message msg = handler.obtainMessage(NO_NEWS);
							msg.sendToTarget();
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (handler != null) {
							Message msg = handler.obtainMessage(NO_NEWS);
							msg.sendToTarget();
						}
					} finally {
						// Runs after every path. A non-empty list goes out as `LOAD_NEWS`, and
						// anything else as `NO_NEWS`, so error paths post `NO_NEWS` both from
						// their catch block and from here.
						if (handler != null && list.size() != 0) {
							Message msg = handler.obtainMessage(LOAD_NEWS);
							Bundle data = new Bundle();
							data.putParcelableArrayList("mainList",
									(ArrayList<? extends Parcelable>) list);
							msg.setData(data);
							msg.sendToTarget();
						} else {
							if (handler != null) {
								Message msg = handler.obtainMessage(NO_NEWS);
								msg.sendToTarget();
							}
						}
					}
				}

			}.start();
		} else if (handler != null) {
			Message msg = handler.obtainMessage(NO_NEWS);
			msg.sendToTarget();
		}
	}
	
	public synchronized List<Entry> getAllData() {
		// Returns an empty list when IllegalStateException is caught, otherwise the table's list.
		List<Entry> list = new ArrayList<Entry>();
		try {
			DBHelper helper = DBHelper.newInstance(MainActivity.this);
			SQLiteDatabase db = helper.getInstance().openDatabase();
			list = EntryInfoTable.getAllData(db);
			helper.getInstance().closeDatabase();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Clears the entry table and then writes the list, so after a pull-down the cache holds only
	 * the first page.
	 */
	public synchronized void insertData(List<Entry> list) {
		try {
			DBHelper helper = DBHelper.newInstance(MainActivity.this);
			SQLiteDatabase db = helper.getInstance().openDatabase();
			EntryInfoTable.deleteAllData(db);
			EntryInfoTable.insertDataTodb(db, list);
			helper.getInstance().closeDatabase();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends without deleting, used for pull-up pages.
	 */
	public synchronized void insertMoreData(List<Entry> list) {
		try {
			DBHelper helper = DBHelper.newInstance(MainActivity.this);
			SQLiteDatabase db = helper.getInstance().openDatabase();
			EntryInfoTable.insertDataTodb(db, list);
			helper.getInstance().closeDatabase();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Records the id of an opened entry in the read table.
	 */
	public synchronized void insertReadData(String isread_id) {
		try {
			DBHelper helper = DBHelper.newInstance(MainActivity.this);
			SQLiteDatabase db = helper.getInstance().openDatabase();
			IsReadInfoTable.insertDataTodb(db, isread_id);
			helper.getInstance().closeDatabase();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Not synchronized; it is called only from `handler` on the UI thread.
	 */
	public List<Advert> getAdList() {
		List<Advert> adList = new ArrayList<Advert>();
		try {
			DBHelper helper = DBHelper.newInstance(MainActivity.this);
			SQLiteDatabase db = helper.getInstance().openDatabase();
			adList = ADTable.getAllData(db);
			helper.getInstance().closeDatabase();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return adList;
	}
	
	/**
	 * Stores the current `adshownum` against the given ad id.
	 */
	public void updateAd(String ad_id) {
		try {
			DBHelper helper = DBHelper.newInstance(MainActivity.this);
			SQLiteDatabase db = helper.getInstance().openDatabase();
			db.beginTransaction();
			ADTable.updateAd(db, ad_id, adshownum);
			helper.getInstance().closeDatabase();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
	
	public void deleteAd(String ad_id) {
		try {
			DBHelper helper = DBHelper.newInstance(MainActivity.this);
			SQLiteDatabase db = helper.getInstance().openDatabase();
			ADTable.deleteData(db, ad_id);
			helper.getInstance().closeDatabase();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
	
	public void insertAdList(List<Advert> list) {
		try {
			DBHelper helper = DBHelper.newInstance(MainActivity.this);
			SQLiteDatabase db = helper.getInstance().openDatabase();
			ADTable.insertDataTodb(db, list);
			helper.getInstance().closeDatabase();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullGridView.setLastUpdatedLabel(text);
	}

	/**
	 * Returns "" for 0, otherwise the time formatted by `mDateFormat`.
	 */
	private String formatDateTime(long time) {
		return (0 == time) ? "" : mDateFormat.format(new Date(time));
	}

	class ButtonOnclickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.main_set_bt:
				// `myhandler` is registered with the application before settings opens, so
				// settings can send YES/NO back.
				mAPP.setHandler(myhandler);
				Intent intent = new Intent(MainActivity.this, SetActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("Isimagetext", Isimagetext);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.main_again:
				// Retry shows the progress bar and reuses whatever `page` and `mIsStart` the last
				// refresh left.
				if (main_progressbar != null) {
					main_progressbar.setVisibility(View.VISIBLE);
					findViewById(R.id.main_noload).setVisibility(View.GONE);
				}
				getNetData();
				break;
			case R.id.main_ad_close:
				if (main_ad_bg != null) {
					main_ad_bg.setVisibility(View.GONE);
				}
				break;
			case R.id.main_ad_img:
				// The ad tap does nothing until an ad with a non-empty link has been chosen. After
				// opening the link it hides the overlay.
				if (adurl != null && !"".equals(adurl)) {
					Intent ad_intent = new Intent(MainActivity.this, WebViewActivity.class);
					Bundle  ad_bundle = new Bundle();
					ad_bundle.putString("adurl", adurl);
					ad_bundle.putInt("type", 2);
					ad_intent.putExtras(ad_bundle);
					startActivity(ad_intent);
					if (main_ad_bg != null) {
						main_ad_bg.setVisibility(View.GONE);
					}
				}
				break;
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Created while the activity is constructed on the main thread, so the worker threads'
	 * messages are handled on the UI thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_NEWS:
				if (main_progressbar != null) {
					main_progressbar.setVisibility(View.GONE);
					findViewById(R.id.main_noload).setVisibility(View.GONE);
					IsFirst = false;
				}
				// Replace mode: the fresh page becomes the list, overwrites the cached table and
				// is handed to the adapter.
				if (mIsStart) {
					mainList.clear();
					mainList = msg.getData().getParcelableArrayList("mainList");
					insertData(mainList);
					mAdapter.mainList = mainList;
					mAdapter.notifyDataSetChanged();
				} else {
					// Append mode adds the page to the list and the table only when it is
					// non-empty.
					List<Entry> list = msg.getData().getParcelableArrayList("mainList");
					if (list != null && list.size() > 0) {
						insertMoreData(list);
						mainList.addAll(list);
						mAdapter.mainList = mainList;
						mAdapter.notifyDataSetChanged();
					}
					list.clear();
				}
				mPullGridView.onPullDownRefreshComplete();
				mPullGridView.onPullUpRefreshComplete();
				// `hasMoreData` is set to true after every load, so scroll loading stays enabled.
				mPullGridView.setHasMoreData(true);
				setLastUpdateTime();

			    // Each successful load starts a show-count thread, whose answer arrives as
			    // `ADSHOWNUM_YES` or `ADSHOWNUM_NO`.
			    adShowNumThread = new AdShowNumThread(handler);
				adShowNumThread.start();
				
				break;
			case NO_NEWS:
				if (main_progressbar != null) {
					main_progressbar.setVisibility(View.GONE);
				}
				// The no-load panel appears only when nothing has been shown yet; otherwise the
				// existing rows stay in view.
				if (IsFirst) {
					findViewById(R.id.main_noload).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.main_noload).setVisibility(View.GONE);
				}
				mPullGridView.onPullDownRefreshComplete();
				mPullGridView.onPullUpRefreshComplete();
				mPullGridView.setHasMoreData(true);
				break;
				
			// Merges the server ads with stored ones, then picks one at random. If the incoming
			// list is null or empty nothing changes, and `isShowAd` keeps its previous value.
			case ADLIST_YES:
				// 广告
				List<Advert> list = (List<Advert>) msg.getData().getSerializable("list");
				List<Advert> advertlist = new ArrayList<Advert>();
				if (list != null && list.size() > 0) {
					List<Advert> adList = getAdList();
					if (adList.size() > 0) {
						for (int i = 0; i < adList.size(); i++) {
							Advert advert = adList.get(i);
							// Stored ads with an empty time skip both branches and stay
							// candidates. Others hold epoch milliseconds.
							String timeStr = advert.getAdvert_time();
							if (!"".equals(timeStr)) {
								long time = Long.parseLong(timeStr);
								long nowTime = System.currentTimeMillis();
								// 24*60*60000 = 86,400,000 ms, one day. For a recent stored ad,
								// matching incoming ids are removed, so they are not inserted
								// again.
								if ((nowTime - time) <= 24*60*60000) {
									for (int j = 0; j < list.size(); j++) {
										Advert adv = list.get(j);
										if (adv.getAdvert_id().equals(advert.getAdvert_id())) {
											list.remove(j);
											j--;
										}
									}
									// Example: with `adshownum` 3, a stored ad shown 3 times two
									// hours ago is dropped from the candidates, and any incoming
									// copy is removed as well.
									if (advert.getAdvert_shownum() == adshownum) {
										adList.remove(i);
										i--;
									} 
								} else {
									// An ad stored more than a day ago is deleted from the table
									// and from the candidates. If an incoming ad has the same id,
									// it survives and is reinserted below.
									deleteAd(adList.get(i).getAdvert_id());
									adList.remove(i);
									i--;
								}
							}
						}
						if (list.size() > 0) {
							adList.addAll(list);
							insertAdList(list);
						} 
					}else {
						adList.addAll(list);
						insertAdList(list);
					}
					
					if (adList != null) {
						if (adList.size() > 0) {
							int max = adList.size();
							// The index runs from 0 to max-1. For example, max 3 and a random 0.7
							// give 2.
							int ran = (int) (Math.random() * max);
							String adimageurl = adList.get(ran).getAdvert_imgurl();
							String adid = adList.get(ran).getAdvert_id();
							adurl = adList.get(ran).getAdvert_url();
							imageLoader.displayImage(adimageurl, main_ad_img,
									adoptions, animateFirstListener);
							// Records `adshownum` against the chosen ad, then marks an ad as ready
							// for `onActivityResult`.
							updateAd(adid);
							isShowAd = true;
						} else {
							isShowAd = false;
						}
					}
					
				}
				
				break;
			case ADLIST_NO:
				break;
				
			case ADSHOWNUM_YES:
				adshownum = msg.getData().getInt("adshownum");
				// A count of zero or below is raised to 1.
				if (adshownum < 1) {
					adshownum = 1;
				}
				break;
			case ADSHOWNUM_NO:
				break;
			}
		}

	};

	/**
	 * Updates only the in-memory flag, which later opens of the detail and settings screens
	 * receive; no preference is written here.
	 */
	final class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case YES:
				Isimagetext = true;
				break;
			case NO:
				Isimagetext = false;
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The overlay appears only after the detail screen opened with `SHOW_AD` returns result
		// code 10 and an ad was prepared.
		if (requestCode == SHOW_AD) {
			if (resultCode == 10) {
				if (isShowAd && main_ad_bg != null) {
					main_ad_bg.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The analytics session follows the activity's resume and pause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back hides a visible ad overlay first. Otherwise it goes to `exitApp`, and `super` is
		// not called for back.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			{
				if (main_ad_bg != null) {
					if (main_ad_bg.getVisibility() == View.VISIBLE) {
						main_ad_bg.setVisibility(View.GONE);
					} else {
						exitApp();
					}
				} else {
					exitApp();
				}
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Needs two back presses within 2000 ms. Because `exitTime` starts at 0, the first press
	 * always shows the toast and stamps the time, and a second press inside the window finishes
	 * the activity and ends the process.
	 */
	private void exitApp() {
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(MainActivity.this, R.string.exit, Toast.LENGTH_SHORT)
					.show();
			exitTime = System.currentTimeMillis();
		} else {
			finish();
			int nPid = android.os.Process.myPid();
			android.os.Process.killProcess(nPid);
			System.exit(0);
		}
	}
}
