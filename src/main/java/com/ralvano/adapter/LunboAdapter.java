/*
 * Pages a ViewPager through a list of image URLs, creating a fresh full-size ImageView per page
 * and loading into it through the shared ImageLoader. The page view itself is the key returned
 * from instantiateItem, which is why isViewFromObject compares by identity and destroyItem removes
 * the object directly.
 */
package com.ralvano.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.example.ydcy.R;
import com.ralvano.network.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图, 每页一张按地址加载的图片
 */
public class LunboAdapter extends PagerAdapter {
	private Context context;
	/**
	 * Starts empty, so getCount is zero until change supplies URLs.
	 */
	private List<String> urls = new ArrayList<String>();

	public LunboAdapter(Context context) {
		this.context = context;
	}

	// 换成新的图片地址
	public void change(List<String> urls) {
		// The given list is kept by reference; notifyDataSetChanged then makes the pager query
		// getCount again.
		this.urls = urls;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		NetWorkUtil.getImageLoader(context).get(
				NetWorkUtil.serverUrl(urls.get(position)),
				ImageLoader.getImageListener(image, R.drawable.img_placeholder,
						R.drawable.img_placeholder));
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
