/*
 * Pages a ViewPager through views the caller built. Each page's key is the view itself: it is
 * added to the container when the pager asks for it and removed when the pager drops it.
 */
package com.evdedor.qdd.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页：把调用方已建好的各页视图依次交给 ViewPager。
 */
public class GuideViewPagerAdapter extends PagerAdapter {

	/** 各页视图 */
	private List<View> views;

	/**
	 * context is taken for the caller's sake; the pages come ready made.
	 */
	public GuideViewPagerAdapter(Context context, List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views != null ? views.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Because the key and the page are the same object, identity is the whole test.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// The view must have no parent here; destroyItem detaching it is what lets the same view
		// be added again later.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
