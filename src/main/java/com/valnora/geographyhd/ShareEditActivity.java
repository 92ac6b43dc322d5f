/*
 * Lets the user edit the share text before posting an article to Sina Weibo, Tencent Weibo or
 * Renren. ShareActivity starts it with a "name" label and a "pager" article. init loads the
 * article image and fills the text box with a shortened copy of the content. The send button reads
 * the label again and posts the edited text through ShareSDK. The activity closes after the share
 * call, and the handler also shows a toast and finishes when it gets one of its three result
 * codes.
 */
package com.valnora.geographyhd;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.valnora.geographyhd.bean.Pager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ShareEditActivity extends Activity {
	private EditText share_edit_text ;
	private Button send_bt ; 
	private Button return_bt;
	private ImageView share_edit_image;
    /**
     * These display options are built in onCreate before init calls displayImage, so the image
     * loader already has them when it first uses them.
     */
    DisplayImageOptions options;
    public ImageLoader imageLoader = ImageLoader.getInstance();
    private static final int SUCCESS = 101;
	private static final int FAIL = 102;
	private static final int CANCEL = 103;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_edit);
		
		WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The window is half the screen in each direction, so a 1280 by 800 display gives a 640 by
        // 400 popup.
        lp.width = (int) (display.getWidth()*0.5); // 设置宽度
        lp.height = (int) (display.getHeight()*0.5);
        lp.alpha = 1.0f;  //设置透明度
        lp.dimAmount=0.0f;//设置阴影（背景）透明度
        getWindow().setAttributes(lp);
        
        // The same placeholder drawable is shown while loading, for an empty URI and on failure;
        // images are cached in memory and on disk, and RGB_565 uses 2 bytes per pixel instead of
        // ARGB_8888's 4.
        options = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.main_item_no_network_default_image)
        .showImageForEmptyUri(R.drawable.main_item_no_network_default_image)
        .showImageOnFail(R.drawable.main_item_no_network_default_image)
        .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
        .build();
       
		
		init();
	}

	private void init(){
		return_bt=(Button)findViewById(R.id.return_bt);
		send_bt=(Button)findViewById(R.id.send_bt);
		share_edit_image=(ImageView)findViewById(R.id.share_edit_image);
		share_edit_text=(EditText)findViewById(R.id.share_edit_text);
		// This needs the "pager" extra that ShareActivity puts in the intent.
		Pager pager =getIntent().getExtras().getParcelable("pager");
		imageLoader.displayImage(pager.getImageurl(), share_edit_image, options);
		String content=pager.getContent();
		if(content!=null){
			String allcontent = content;
			// This uses the same 100-character rule as ShareActivity's WeChat text, so 150
			// characters become 100 plus "......"; if the content is null, the box is left empty.
			if (allcontent.length() > 100){  
				allcontent = allcontent.substring(0,100);  
				if (allcontent != null)  
					allcontent =allcontent + "......";  
			}
			share_edit_text.setText(allcontent+this.getString(R.string.mylove_app)+" http://app.example/Down/index.php ");
		}
		
		// One listener serves both buttons and tells them apart by view id.
		ButtonOnclickListener buttonListener= new ButtonOnclickListener();
		return_bt.setOnClickListener(buttonListener);
		send_bt.setOnClickListener(buttonListener);
	}
	 /**按钮响应监听器*/
    class ButtonOnclickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.return_bt://返回按钮
					finish();
					break;
				case R.id.send_bt:
					// The label must equal one of the three string resources below; a label
					// matching none of them sends nothing but still closes the activity.
					String name=getIntent().getExtras().getString("name");
					Pager pager =getIntent().getExtras().getParcelable("pager");
					 if(name.equals(ShareEditActivity.this.getString(R.string.sinaweibo))){
						 
						 Platform.ShareParams sp=new Platform.ShareParams();

						 // The text is read from the edit box when the button is pressed, so the
						 // user's edits are what gets posted.
						 sp.setText(share_edit_text.getText().toString());
						 
						 sp.setImageUrl(pager.getImageurl());
						 
						 Platform weibo= ShareSDK.getPlatform(ShareEditActivity.this, SinaWeibo.NAME);
						 weibo.setPlatformActionListener(new OneKeyShareCallback(handler));
						 weibo.share(sp);
					 }
					 else if(name.equals(ShareEditActivity.this.getString(R.string.tencentweibo))){
						 
						 Platform.ShareParams sp=new Platform.ShareParams();
						 
						 sp.setText(share_edit_text.getText().toString());
						 
						 sp.setImageUrl(pager.getImageurl());
						 
						 Platform weibo= ShareSDK.getPlatform(ShareEditActivity.this, TencentWeibo.NAME);
						 weibo.setPlatformActionListener(new OneKeyShareCallback(handler));
						 weibo.share(sp);
					 }
					 else if(name.equals(ShareEditActivity.this.getString(R.string.renren))){
						 
						 Platform.ShareParams sp=new Platform.ShareParams();
						 
						 // Renren gets a title, a title link, a comment, a site and a site URL,
						 // while the two microblog branches send only text and image.
						 sp.setTitle(pager.getTitle());
						 sp.setTitleUrl("http://app.example/index.php/Share/index/id/"+pager.getId()); // 标题的超链接
						 sp.setText(share_edit_text.getText().toString());
						 sp.setImageUrl(pager.getImageurl());
						 sp.setComment(ShareEditActivity.this.getString(R.string.share));
						 sp.setSite(ShareEditActivity.this.getString(R.string.app_name));
						 sp.setSiteUrl("http://app.example/index.php/Share/index/id/"+pager.getId());
						 
						 Platform renren= ShareSDK.getPlatform(ShareEditActivity.this, Renren.NAME);
						 renren.setPlatformActionListener(new OneKeyShareCallback(handler));
						 renren.share(sp);
					 }
					 
					 // The activity closes right after share() is called, before any result can
					 // reach the handler.
					 finish();
					break;
				default:
					break;
			}
		}
    }
    
    /**
     * Like ShareActivity's handler, it shows a toast for SUCCESS, FAIL or CANCEL and then
     * finishes; any other code is ignored.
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
}
