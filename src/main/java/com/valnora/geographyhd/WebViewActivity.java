/*
 * Shows the page whose address arrives in the "adurl" intent extra inside an embedded WebView,
 * with the title bar fed from the page title and a fading menu offering back, refresh,
 * open-in-browser and cancel. init wires the views, the two WebView clients and the click
 * listeners, then starts the load. Link navigation and load progress reach the UI through the
 * handler, which shows the spinner dialog on START_LOAD and hides it on STOP_LOAD. Leaving through
 * the return button or the back key stops loading and, when "type" is 1, opens MainActivity and,
 * on a first run per the "guidancetext" preferences, GuidanceActivity too. onDestroy tears the
 * WebView down.
 */
package com.valnora.geographyhd;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class WebViewActivity extends Activity implements View.OnClickListener{
	/**
	 * Address from the launching intent; "open in system browser" reuses it, so that action opens
	 * this starting page rather than whichever page is currently shown.
	 */
	String adurl;
	private WebView ad_webview;
	/**
	 * Only the value 1 makes leaving open MainActivity; any other value just finishes.
	 */
	int type;
	private Button return_bt;
	private Button main_set_bt;
	private Button operate_cancel;
	private Button operate_goback;
	private Button operate_systemweb;
	private Button operate_refresh;
	private TextView title_tv;
	private static final int START_LOAD = 0;
	private static final int STOP_LOAD = 1;
	/**
	 * Created in init after the first loadUrl; both handler cases call it, so it must exist before
	 * any message is handled.
	 */
	ProgressDialog pd;
	AlphaAnimation alphaAnimation1 = null;
	 AlphaAnimation alphaAnimation2 = null; 
	RelativeLayout operate_lay;
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor editor;
	/**
	 * True only when the stored flag is "YES"; null or any other value leaves it false, and
	 * leaving then also opens the guide.
	 */
	boolean Isonestarttext=false;
	 RelativeLayout relative_lay;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_webview);
	    init();  
	}
	/**
	 * Messages are queued rather than run inline, so a message sent during onCreate is handled
	 * only after init has finished building pd.
	 */
	Handler handler = new Handler() {
		 public void handleMessage(Message msg) {
      		   int what = msg.what; 
      		   switch(what) { 
      		   case START_LOAD:
      			 pd.show();
      			  break;
      		   case STOP_LOAD: //  此处为加载完毕，直接去除pd窗口即可
      			   pd.hide();
      			   break;
      		   }
      	 }
};

	private void init(){
		// On first install the key is absent, so "NO" is put into the editor. It is saved only if
		// a later commit runs, which happens only on the return paths below.
		sharedPreferences = getSharedPreferences("guidancetext",0);
		editor = sharedPreferences.edit();
		String isone = sharedPreferences.getString("IsOneStart", null);
		if(isone==null){
			editor.putString("IsOneStart", "NO");
		}else if(isone.equals("YES")){
			Isonestarttext = true;
		}else{
			Isonestarttext = false;
		}
		
		return_bt = (Button)findViewById(R.id.return_bt);
		main_set_bt = (Button)findViewById(R.id.main_set_bt);
		operate_cancel = (Button)findViewById(R.id.operate_cancel);
		operate_goback = (Button)findViewById(R.id.operate_goback);
		operate_systemweb = (Button)findViewById(R.id.operate_systemweb);
		operate_refresh = (Button)findViewById(R.id.operate_refresh);
		title_tv = (TextView)findViewById(R.id.title_tv);
		ad_webview = (WebView)findViewById(R.id.ad_webview);
		relative_lay = (RelativeLayout)findViewById(R.id.relative_lay);
		operate_lay = (RelativeLayout)findViewById(R.id.operate_lay);
	
		main_set_bt.setVisibility(View.VISIBLE);
		
		ad_webview.getSettings().setJavaScriptEnabled(true);
		// Honours the page's viewport width so the content is scaled to the screen.
		ad_webview.getSettings().setUseWideViewPort(true);//缩放至屏幕的大小
		
			CookieManager.getInstance().setAcceptCookie(true);
			// Passing true also deletes disk cache files, so each open fetches the page afresh.
			ad_webview.clearCache(true);
	
			// Returning true after loading the URL here keeps every followed link inside this
			// WebView instead of handing it to another app. The spinner is shown only for these
			// followed links, not for the first load.
			ad_webview.setWebViewClient(new WebViewClient() {   
			    public boolean shouldOverrideUrlLoading(WebView view, String url) {   
			        view.loadUrl(url); 
			        handler.sendEmptyMessage(START_LOAD);
			        return true;   
			    }   
			});  
			
		ad_webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
			    super.onReceivedTitle(view, title);
			    title_tv.setText(title);
			}
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Only a full 100 hides the dialog; intermediate progress values leave it showing.
				if(progress == 100){        
					handler.sendEmptyMessage(STOP_LOAD); 
			      }
			   super.onProgressChanged(view, progress);
			}
		   
		});

		// Both values come from the launching intent's extras bundle.
		adurl = getIntent().getExtras().getString("adurl");
		type = getIntent().getExtras().getInt("type");
		
		ad_webview.loadUrl(adurl);
		
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage("数据载入中，请稍候！"); 
		
		return_bt.setOnClickListener(this);
		main_set_bt.setOnClickListener(this);
		operate_cancel.setOnClickListener(this);
		operate_systemweb.setOnClickListener(this);
		operate_goback.setOnClickListener(this);
		operate_refresh.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.return_bt:
			 ad_webview.stopLoading();
			// Stopping first halts the page. With type 1 the main screen opens, and the guide
			// opens after it only on a first run; that run then stores and commits "YES" so the
			// guide is not shown again.
			if(type==1){
				 Intent intent = new Intent(WebViewActivity.this, MainActivity.class);
				 startActivity(intent);
				 if(!Isonestarttext){
					 Intent intent2 = new Intent();
				        intent2.setClass(WebViewActivity.this, GuidanceActivity.class);
				        startActivity(intent2); 
					  editor.putString("IsOneStart", "YES");
					  editor.commit();
				 }
			}
			finish();
			break;
		case R.id.main_set_bt:
			// Only a fully hidden menu reacts. While it fades in it is INVISIBLE, so repeated
			// presses are ignored.
			if(operate_lay.getVisibility() ==View.GONE){
				showOperateMenu();
			}
			break;
		case R.id.operate_cancel:
			if(operate_lay.getVisibility() == View.VISIBLE){
				hideOperateMenu();
			}
			break;
		// Starts a VIEW intent for adurl. An exception, such as no app able to handle the address,
		// is caught and printed, and the menu still closes afterwards.
		case R.id.operate_systemweb:
			Intent intent = new Intent();
	        intent.setAction("android.intent.action.VIEW");
	        try{
	        Uri app_url = Uri.parse(adurl);
	        intent.setData(app_url);
			  startActivity(intent);
	        }catch(Exception e){
	            e.printStackTrace();
	        }
	        if(operate_lay.getVisibility() == View.VISIBLE){
				hideOperateMenu();
			}
			break;
		case R.id.operate_goback:
			// Goes back only when the WebView has history; otherwise it just closes the menu.
			if(ad_webview.canGoBack()){
				ad_webview.goBack();
			}
			if(operate_lay.getVisibility() == View.VISIBLE){
				hideOperateMenu();
			}
			break;
		case R.id.operate_refresh:
			 ad_webview.reload();
				if(operate_lay.getVisibility() == View.VISIBLE){
					hideOperateMenu();
				}
			break;
		}
	}
	@Override
	public void onBackPressed() {
		 ad_webview.stopLoading();
		if(type==1){
			 Intent intent = new Intent(WebViewActivity.this, MainActivity.class);
			 startActivity(intent);
			 if(!Isonestarttext){
				 Intent intent2 = new Intent();
			        intent2.setClass(WebViewActivity.this, GuidanceActivity.class);
			        startActivity(intent2); 
				  editor.putString("IsOneStart", "YES");
				  editor.commit();
			 }
		}
		finish();
	}
	@Override
	public void onStop() {
	    super.onStop();
	    ad_webview.stopLoading();
	}
	@Override
	protected void onDestroy() {
	    // Teardown order: blank the page, drop its history, detach it from relative_lay, then
	    // destroy it and clear the field so nothing touches the destroyed view.
	    super.onDestroy();
	    pd.dismiss();
	    if (ad_webview != null) {
	    	ad_webview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null); 
	    	ad_webview.clearHistory();
	    	relative_lay.removeView(ad_webview);  
	    	ad_webview.removeAllViews();
	    	ad_webview.destroy();
	    	ad_webview = null;
	    }
	}
	
	
	/**
	 * Fades from full to zero opacity over 500 ms and sets GONE only when the fade ends, so the
	 * menu stays visible while fading.
	 */
	public void hideOperateMenu(){
		 alphaAnimation1 = new AlphaAnimation(1, 0); 
		   alphaAnimation1.setDuration(500);//设置动画持续时间 
		   operate_lay.startAnimation(alphaAnimation1); 
		   alphaAnimation1.setAnimationListener(new Animation.AnimationListener(){   
	           public void onAnimationStart(Animation animation){//动画开始     	   
	           }
	           public void onAnimationRepeat(Animation animation){ 
	   	   }
	           public void onAnimationEnd(Animation animation) {
	        	   operate_lay.setVisibility(View.GONE);
	        	   
	           }   
	       });  
	}
	public void showOperateMenu(){
		// INVISIBLE rather than VISIBLE during the 300 ms fade-in takes the menu out of the GONE
		// state at once, so main_set_bt ignores further presses. VISIBLE is set when the fade
		// ends.
		operate_lay.setVisibility(View.INVISIBLE);
		   alphaAnimation2 = new AlphaAnimation(0, 1); 
		   alphaAnimation2.setDuration(300);//设置动画持续时间 
		   operate_lay.startAnimation(alphaAnimation2);  
		   alphaAnimation2.setAnimationListener(new Animation.AnimationListener(){   
	           public void onAnimationStart(Animation animation){//动画开始     	   
	           }
	           public void onAnimationRepeat(Animation animation){ 
	   	   }
	           public void onAnimationEnd(Animation animation) {
	        	   operate_lay.setVisibility(View.VISIBLE);
	           }   
	       });  
	}
	
	
}
