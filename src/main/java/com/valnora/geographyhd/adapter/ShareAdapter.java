/*
 * Adapts a list of Share items to a grid of icon-and-label cells. Each cell's icon is a centred
 * square sized to one twelfth of the screen width, and Share supplies resource ids for both the
 * icon drawable and the name string.
 */
package com.valnora.geographyhd.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnora.geographyhd.R;
import com.valnora.geographyhd.bean.Share;

import java.util.List;

public class ShareAdapter extends BaseAdapter{
	private Context context;
	public List<Share> sharelist;
	private DisplayMetrics dm;
	
	public ShareAdapter(Context context,List<Share> sharelist,DisplayMetrics dm){
		this.context = context;
		this.sharelist = sharelist;
		this.dm = dm;
	}
	
	@Override
	public int getCount() {
		return sharelist.size();
	}
	
	@Override
	public Object getItem(int position) {
		return sharelist.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if(convertView==null){
			viewholder = new ViewHolder();
			// Inflated with no parent; the icon's params are replaced below anyway.
			convertView = LayoutInflater.from(context).inflate(R.layout.share_gridview_item, null);
			viewholder.icon = (ImageView)convertView.findViewById(R.id.share_icon_iv);
			viewholder.name = (TextView)convertView.findViewById(R.id.share_name_iv);
			
			convertView.setTag(viewholder);
		}else{
			viewholder = (ViewHolder)convertView.getTag();
		}
		
		// Cells outside the list are returned unbound, showing whatever a recycled view last held.
		if(sharelist.size()>0&&position<sharelist.size()){
			Share share = sharelist.get(position);
			RelativeLayout.LayoutParams iconparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// For a 1080 px wide screen the icon is 1080/12 = 90 px square; the FILL_PARENT and
			// WRAP_CONTENT arguments are overwritten by these sizes.
			iconparams.width = dm.widthPixels/12;
			iconparams.height = iconparams.width;
			iconparams.addRule(RelativeLayout.CENTER_IN_PARENT);
			viewholder.icon.setLayoutParams(iconparams);
			// getIcon is used as a drawable resource id and getName as a string resource id
			// resolved through the context.
			viewholder.icon.setBackgroundResource(share.getIcon());
			viewholder.name.setText(context.getString(share.getName()));
		}
		return convertView;
	}
	
	public static class ViewHolder{
		public ImageView icon;
		public TextView name;
	}

}
