/*
 * Shows the guide images in a paged view, with one full-page ImageView for each drawable in images
 * and an empty page after them. Selecting that empty last page finishes the activity with a slide
 * transition. The adapter and the page listener both read the views list that init builds, so init
 * must fill it before the pager asks for pages.
 */
package com.valnora.geographyhd;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.ImageView;

import com.valnora.geographyhd.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * @todo 引导页：第一次启动时显示三张引导图，滑过最后一张即关闭
 */
public class GuidanceActivity extends Activity {
	private ViewPager guid_vp;
	private List<View> views;
	/**
	 * Each drawable becomes one page, in this order. Adding an entry here adds a page, and the
	 * closing blank page still comes after it.
	 */
	private int[] images = { R.drawable.guidance_1, R.drawable.guidance_2,
			R.drawable.guidance_3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guidance);
		init();
	}

	private void init() {
		guid_vp = (ViewPager) findViewById(R.id.guid_vp);
		views = new ArrayList<View>();
		for (int i = 0; i < images.length; i++) {
			ImageView imageView = new ImageView(this);
			// FIT_XY stretches each image to fill the page and ignores its aspect ratio.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageResource(images[i]);
			views.add(imageView);
		}
		// 末尾空白页，滑到此页时关闭引导页
		views.add(new View(this));
		// The adapter is set only after views is filled, because getCount reads its size.
		guid_vp.setAdapter(new GuidPagerAdapter());
		guid_vp.setOnPageChangeListener(new MyPageChangeListener());
	}

	private class GuidPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page is the view itself, which is why instantiateItem returns the same view it
			// adds.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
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
			// 到达末尾空白页，结束引导
			if (position == views.size() - 1) {
				// With the three images, views holds four entries, so selecting position 3
				// finishes the guide. overridePendingTransition comes right after finish so that
				// the animation applies to this exit.
				GuidanceActivity.this.finish();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		}
	}
}
