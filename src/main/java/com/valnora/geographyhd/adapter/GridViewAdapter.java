/*
 * Binds a list of Entry items to grid cells whose sizes are fractions of the screen width. It
 * loads each cell's image asynchronously through Universal Image Loader and shows a read-state
 * marker looked up in the database for each cell. getView reuses cells through ViewHolder tags and
 * recomputes every layout param on each call, since recycled cells keep the previous item's
 * settings. getIsShowImageLogo opens and closes the shared database around one IsReadInfoTable
 * lookup per bound cell. Images fade in only the first time a given URI finishes loading, tracked
 * by a static list shared by every adapter instance.
 */
package com.valnora.geographyhd.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnora.geographyhd.R;
import com.valnora.geographyhd.bean.Entry;
import com.valnora.geographyhd.db.DBHelper;
import com.valnora.geographyhd.db.IsReadInfoTable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class GridViewAdapter extends BaseAdapter{
	public Context context;
	public List<Entry> mainList;
	public DisplayImageOptions options;
	public DisplayMetrics dm;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public GridViewAdapter(Context context,List<Entry> mainList,DisplayImageOptions options,DisplayMetrics dm){
		this.context =context;
		this.mainList = mainList;
		this.options = options;
		this.dm = dm;
	}
	@Override
	public int getCount() {
		return mainList.size();
	}
	@Override
	public Object getItem(int position) {
		return mainList.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The id is just the position, not the entry's own id.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView ==null){
			viewHolder = new ViewHolder();
			// Inflated with no parent, so the XML root's layout params are not applied; the cell's
			// params are set by code below instead.
			convertView = LayoutInflater.from(context).inflate(R.layout.main_gridview_items, null);
			viewHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout);
			viewHolder.main_list_bg = (ImageView) convertView.findViewById(R.id.main_list_bg);
			viewHolder.main_isread_ige = (ImageView) convertView.findViewById(R.id.main_isread_ige);
			viewHolder.main_item_imageview = (ImageView)convertView.findViewById(R.id.main_item_imageview);
			viewHolder.main_item_textview = (TextView)convertView.findViewById(R.id.main_item_textview);
			viewHolder.main_item_imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		LinearLayout.LayoutParams image_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// For a 1080 px wide screen: width 1080*5/22 = 245 (integer division), height 245*3/4 =
		// 183, and 1080/44 = 24 px of vertical spacing.
		image_params.width = dm.widthPixels*5/22;	
		image_params.height = image_params.width*3/4;	
		
		if(mainList.size()>0&&position < mainList.size()){
			// The first four items also get a top margin equal to the bottom one; all later items
			// get only the bottom margin.
			if(position<4){
				image_params.setMargins(0, dm.widthPixels/44, 0, dm.widthPixels/44);
			}else{
				image_params.setMargins(0, 0, 0, dm.widthPixels/44);
			}
		}else{
			image_params.setMargins(0, 0, 0, dm.widthPixels/44);
		}
		viewHolder.relativeLayout.setLayoutParams(image_params);
		
		//主题按钮属性
		RelativeLayout.LayoutParams imagebtn_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// For 1080 px: 1080*45/220 = 220 wide, 165 high, and a margin of 1080*5/440 = 12 on each
		// side, so 220 plus 24 of margin roughly fills the 245 px cell.
		imagebtn_params.width=dm.widthPixels*45/220;
		imagebtn_params.height = imagebtn_params.width*3/4;
		imagebtn_params.setMargins(dm.widthPixels*5/440,dm.widthPixels*5/440,dm.widthPixels*5/440,dm.widthPixels*5/440);
		viewHolder.main_item_imageview.setLayoutParams(imagebtn_params);
		// The same params object is given to the picture, its background and the marker, so all
		// three cover the same rectangle.
		viewHolder.main_list_bg.setLayoutParams(imagebtn_params);
		viewHolder.main_isread_ige.setLayoutParams(imagebtn_params);
		//文本属性
		RelativeLayout.LayoutParams textview_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		textview_params.setMargins(dm.widthPixels*5/440,dm.widthPixels*5/440,dm.widthPixels*5/440,dm.widthPixels*5/440);
		textview_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		viewHolder.main_item_textview.setLayoutParams(textview_params); 
	
		if(mainList.size()>0&&position < mainList.size()){
			Entry entry = mainList.get(position);
			// A true lookup result hides the marker and false shows it. Both branches set
			// visibility because a recycled cell keeps the previous item's state.
			if(getIsShowImageLogo(entry.getId())){
				viewHolder.main_isread_ige.setVisibility(View.GONE);
			}else{
				viewHolder.main_isread_ige.setVisibility(View.VISIBLE);
			}		
			// A null or empty URL hides the image view instead of loading, which also clears any
			// image left over in a reused cell.
			if(entry.getImgurl()!=null&&!entry.getImgurl().equals("")){
				viewHolder.main_item_imageview.setVisibility(View.VISIBLE);		
				imageLoader.displayImage(entry.getImgurl(), viewHolder.main_item_imageview, options, animateFirstListener);
			}else{
				viewHolder.main_item_imageview.setVisibility(View.GONE);
			}
			viewHolder.main_item_textview.setText(mainList.get(position).getTitle());
				 
			// Stored on the holder so code holding the cell's tag can read the item's id, image
			// URL and ad flag.
			viewHolder.main_item_id = mainList.get(position).getId();
			viewHolder.main_item_imageurl = mainList.get(position).getImgurl();
			viewHolder.main_item_addshow = mainList.get(position).getAdshow();
		}
		return convertView;
	}
	
	//判断当前图片是否为已读状态来显示
		public synchronized boolean getIsShowImageLogo(String id){
			DBHelper dbHelper= DBHelper.newInstance(context);
			SQLiteDatabase db = dbHelper.getInstance().openDatabase();
			boolean  isread = IsReadInfoTable.getData(db, id);
			dbHelper.getInstance().closeDatabase();
			return isread;
		}
	
	public static class ViewHolder {
		public RelativeLayout relativeLayout;
		public ImageView main_list_bg;
		public ImageView main_isread_ige;
		public ImageView main_item_imageview;
		public TextView  main_item_textview;
		public TextView entry_id;
		public String main_item_id;
		public String main_item_imageurl;
		public String main_item_addshow;
	}
	
	/**
	 * Fades an image in over 500 ms only on the first successful load of its URI. The static
	 * synchronized list is shared across adapters and threads, and entries are only ever added to
	 * it.
	 */
	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}


	
}
