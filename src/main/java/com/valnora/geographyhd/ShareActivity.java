/*
 * Shows a popup grid of share targets for one article and sends that article to the target the
 * user taps. onCreate sizes the window, then init fills the GridView from Config.getShareList().
 * onItemClick reads the "pager" extra and matches the tapped cell's label against string
 * resources. WeChat, Moments, QQ, QZone and email are shared from here through ShareSDK. The two
 * microblog targets and Renren are handed to ShareEditActivity instead. Each ShareSDK share is
 * given a OneKeyShareCallback wrapping the handler, and the handler closes the activity with a
 * toast for each result code it knows.
 */
package com.valnora.geographyhd;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.valnora.geographyhd.adapter.ShareAdapter;
import com.valnora.geographyhd.bean.Pager;
import com.valnora.geographyhd.bean.Share;
import com.valnora.geographyhd.util.Config;

import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends Activity implements AdapterView.OnItemClickListener{
	public List<Share> list;
	public GridView pager_share_gv;
	public ShareAdapter shareAdapter;
	/**
	 * These are the three message codes the handler switches on; a message with any other what
	 * value is ignored and leaves the activity open.
	 */
	private static final int SUCCESS = 101;
	private static final int FAIL = 102;
	private static final int CANCEL = 103;
	/**
	 * init fills this with the real display metrics and hands it to ShareAdapter to size the grid
	 * cells.
	 */
	DisplayMetrics dm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		// ShareSDK is initialised here so that every ShareSDK.getPlatform call in onItemClick runs
		// after it.
		ShareSDK.initSDK(this);
		
		WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The popup takes half the screen width, so a 1080 px wide display gives a 540 px window;
        // the height stays as the layout sets it.
        lp.width = (int) (display.getWidth()*0.5); // 设置宽度
        lp.alpha = 1.0f;  //设置透明度
        // A dim amount of zero leaves the screen behind the popup undimmed.
        lp.dimAmount=0.0f;//设置阴影（背景）透明度
        getWindow().setAttributes(lp);
		
		init();
		
		
	}
	public void init(){
		// Every label in this list must equal one of the string resources that onItemClick
		// compares against; a label that matches none of them does nothing when tapped.
		list=Config.getShareList();
		pager_share_gv=(GridView)findViewById(R.id.pager_share_gv);
		// A zero (transparent) cache colour hint keeps the grid from painting a solid background
		// while it scrolls.
		pager_share_gv.setCacheColorHint(0);
		dm=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		shareAdapter=new ShareAdapter(ShareActivity.this,list,dm);
		pager_share_gv.setAdapter(shareAdapter);
		pager_share_gv.setOnItemClickListener(this);	
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tag is cast to ShareAdapter's ViewHolder; a cell without one is ignored.
		ShareAdapter.ViewHolder holder = (ShareAdapter.ViewHolder) view.getTag();
		if(holder!=null){
			// The caller must put a Parcelable "pager" extra in the intent; every branch below
			// reads its title, id, content and image URL.
			Pager pager =getIntent().getExtras().getParcelable("pager");
			// The visible label of the tapped cell is the only thing that picks the branch below,
			// and the labels are compared in the order the branches are listed.
			String name = holder.name.getText().toString();
			//微信
			if(name.equals(ShareActivity.this.getString(R.string.wechat))){
				
				Platform.ShareParams sp=new Platform.ShareParams();
				
				// The web-page share type makes WeChat show a link card that opens the URL set
				// with setUrl below.
				sp.setShareType(Platform.SHARE_WEBPAGE);
				sp.setTitle(pager.getTitle());
				sp.setTitleUrl("http://app.example/index.php/Share/index/id/"+pager.getId()); // 标题的超链接
				String content = pager.getContent();
				if(content!=null){
					String allcontent = content;
					// Content longer than 100 characters is cut and marked, so a 250-character
					// text becomes its first 100 characters plus "......"; text of exactly 100
					// characters is kept whole.
					if (allcontent.length() > 100){  
						allcontent = allcontent.substring(0,100);  
						if (allcontent != null)  
							allcontent =allcontent + "......";  
					} 
				    // The share text is the possibly shortened content followed by the app's own
				    // line and a download link; if the content is null, no text is set at all.
				    sp.setText(allcontent+this.getString(R.string.mylove_app)+" http://app.example/Down/index.php ");
				}
				
				sp.setImageUrl(pager.getImageurl());
				sp.setUrl("http://app.example/index.php/Share/index/id/"+pager.getId());
				
				Platform weixin= ShareSDK.getPlatform(ShareActivity.this, Wechat.NAME);

				// If WeChat is not installed or is too old, only a toast is shown and nothing is
				// shared.
				if(!weixin.isClientValid()){
					Toast.makeText(ShareActivity.this, "您未安装微信或微信版本过低", Toast.LENGTH_SHORT).show();
				}else{
					// The share result comes back through OneKeyShareCallback, which receives this
					// activity's handler.
					weixin.setPlatformActionListener(new OneKeyShareCallback(handler));
				   	weixin.share(sp);
				}
			}
			//微信朋友圈
			else if(name.equals(ShareActivity.this.getString(R.string.wechatmoments))){
				
				Platform.ShareParams sp=new Platform.ShareParams();
				
				sp.setShareType(Platform.SHARE_WEBPAGE);
				sp.setTitle(pager.getTitle());
				sp.setTitleUrl("http://app.example/index.php/Share/index/id/"+pager.getId()); // 标题的超链接
				
				String content = pager.getContent();
				if(content!=null){
					String allcontent = content;
					if (allcontent.length() > 100){  
						allcontent = allcontent.substring(0,100);  
						if (allcontent != null)  
							allcontent =allcontent + "......";  
					} 
				    sp.setText(allcontent+this.getString(R.string.mylove_app)+" http://app.example/Down/index.php ");
				}
				
				sp.setImageUrl(pager.getImageurl());
				sp.setUrl("http://app.example/index.php/Share/index/id/"+pager.getId());
				
				Platform weixinmoments= ShareSDK.getPlatform(ShareActivity.this, WechatMoments.NAME);
				
				if(!weixinmoments.isClientValid()){
					Toast.makeText(ShareActivity.this, "您未安装微信或微信版本过低", Toast.LENGTH_SHORT).show();
				}else{
					weixinmoments.setPlatformActionListener(new OneKeyShareCallback(handler));
				   	weixinmoments.share(sp);
				}
			}
			//新浪微博
			else if(name.equals(ShareActivity.this.getString(R.string.sinaweibo))){
				//去编辑页面进行分享
				Intent intent = new Intent(ShareActivity.this,ShareEditActivity.class);
				// ShareEditActivity reads both the "name" and "pager" keys, so it can only tell
				// which platform to use from this exact label string.
				Bundle bundle = new Bundle();
				bundle.putString("name",name);
				bundle.putParcelable("pager",pager);
				intent.putExtras(bundle);
				startActivity(intent);
				// The chooser closes right away, so pressing back in the edit screen does not
				// return to it.
				finish();
			}
			//腾讯微博
			else if(name.equals(ShareActivity.this.getString(R.string.tencentweibo))){
				//去编辑页面进行分享
				Intent intent = new Intent(ShareActivity.this,ShareEditActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("name",name);
				bundle.putParcelable("pager",pager);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
			//人人网
			else if(name.equals(ShareActivity.this.getString(R.string.renren))){
				//去编辑页面进行分享
				Intent intent = new Intent(ShareActivity.this,ShareEditActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("name",name);
				bundle.putParcelable("pager",pager);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
			//QQ
			else if(name.equals(ShareActivity.this.getString(R.string.qq))){
				
				// No share type is set for QQ, unlike the two WeChat branches.
				Platform.ShareParams sp=new Platform.ShareParams();
				
				sp.setTitle(pager.getTitle());
				sp.setTitleUrl("http://app.example/index.php/Share/index/id/"+pager.getId()); // 标题的超链接
				String content = pager.getContent() ;
				if(content!=null){
					String allcontent = content;
					// QQ gets a shorter preview, so 80 characters of content become their first 30
					// plus "......".
					if (allcontent.length() > 30){  
						allcontent = allcontent.substring(0,30);  
						if (allcontent != null)  
							allcontent =allcontent + "......";  
					}
				    sp.setText(allcontent+this.getString(R.string.mylove_app)+" http://app.example/Down/index.php ");
				}
				
				sp.setImageUrl(pager.getImageurl());
				// Site name and site URL are set for QQ and QZone, which the WeChat branches do
				// not set.
				sp.setSite(ShareActivity.this.getString(R.string.app_name));
				sp.setSiteUrl("http://app.example/index.php/Share/index/id/"+pager.getId());
				
				Platform qq = ShareSDK.getPlatform(this, QQ.NAME);
				
				if(!qq.isClientValid()){
					Toast.makeText(ShareActivity.this, "您未安装QQ客户端或者您的客户端版本过低", Toast.LENGTH_SHORT).show();
				}else{
					qq.setPlatformActionListener(new OneKeyShareCallback(handler));
					qq.share(sp);
				}
			}
			//QQ空间
			else if(name.equals(ShareActivity.this.getString(R.string.qzone))){
				
				Platform.ShareParams sp=new Platform.ShareParams();
				
				sp.setTitle(pager.getTitle());
				sp.setTitleUrl("http://app.example/index.php/Share/index/id/"+pager.getId()); // 标题的超链接
				
				String content = pager.getContent();
				if(content!=null){
					String allcontent = content;
					if (allcontent.length() > 30){  
						allcontent = allcontent.substring(0,30);  
						if (allcontent != null)  
							allcontent =allcontent + "......";  
					}
				    sp.setText(allcontent+this.getString(R.string.mylove_app)+" http://app.example/Down/index.php ");
				}
				
				sp.setImageUrl(pager.getImageurl());
				sp.setSite(ShareActivity.this.getString(R.string.app_name));
				sp.setSiteUrl("http://app.example/index.php/Share/index/id/"+pager.getId());
				
				// The QZone branch checks for no client before sharing, unlike the QQ and WeChat
				// branches.
				Platform qzone = ShareSDK.getPlatform(this, QZone.NAME);
				qzone.setPlatformActionListener(new OneKeyShareCallback(handler));
				qzone.share(sp);
			}
			//邮箱
			else if(name.equals(ShareActivity.this.getString(R.string.email))){
				
				Platform.ShareParams sp=new Platform.ShareParams();
				
				// The email subject is the "pager_title" string followed by the article title.
				sp.setTitle(ShareActivity.this.getString(R.string.pager_title)+pager.getTitle());
				sp.setTitleUrl("http://app.example/index.php/Share/index/id/"+pager.getId()); // 标题的超链接
				
				String content = pager.getContent();
				if(content!=null){
					String allcontent = content;
					if (allcontent.length() > 100){  
						allcontent = allcontent.substring(0,100);  
						if (allcontent != null)  
							allcontent =allcontent + "......";  
					} 
				    sp.setText(allcontent+this.getString(R.string.mylove_app)+" http://app.example/Down/index.php ");
				}
				
				sp.setImageUrl(pager.getImageurl());
				sp.setSite(ShareActivity.this.getString(R.string.app_name));
				sp.setSiteUrl("http://app.example/index.php/Share/index/id/"+pager.getId());
				
				Platform email = ShareSDK.getPlatform(this, Email.NAME);
				email.setPlatformActionListener(new OneKeyShareCallback(handler));
				email.share(sp);
				// This branch closes the activity as soon as share() has been called, without
				// waiting for the handler's result.
				finish();
			}
		}
	}
	/**
	 * Each of the three known codes shows its own toast and finishes; the application context is
	 * used so the toast still shows after the activity is gone.
	 */
	Handler handler = new Handler() {  
		  
	    @Override  
	    public void handleMessage(Message msg) {  
	        switch (msg.what) {  
	        case SUCCESS:  
	            // 分享成功  
	        	Toast.makeText(getApplicationContext(), R.string.share_completed , Toast.LENGTH_SHORT).show();
	        	finish();
	            break;  
	              
	        case FAIL:  
	            // 分享失败  
	        	Toast.makeText(getApplicationContext(), R.string.share_failed , Toast.LENGTH_SHORT).show();
	        	finish();
	        	break;  
	   
	        case CANCEL:  
	            // 分享取消   
	        	Toast.makeText(getApplicationContext(),R.string.share_canceled , Toast.LENGTH_SHORT).show();
	        	finish();
	        	break;  
	             
	        }  
	    }  
	  
	};  
	  
	/**
	 * Gathers the package name of every installed package and reports whether appName is exactly
	 * one of them; if the package list is null, the result is false.
	 */
	private boolean isAvilible(String appName) {  
	    PackageManager pm = getPackageManager();  
	    List<PackageInfo> pinfo = pm.getInstalledPackages(0);
	    List<String> pName = new ArrayList<String>();
	    if (null != pinfo) {  
	        for (int i = 0; i < pinfo.size(); i++) {  
	            String pn = pinfo.get(i).packageName;  
	            pName.add(pn);
	        }  
	    }
	    return pName.contains(appName);  
	}
}
