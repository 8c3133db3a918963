/*
 * Binds each FengxianBean to a row with one ImageView and fetches its picture through the shared
 * Volley ImageLoader. The ViewHolder keeps the row's pending image request, so a recycled row can
 * cancel it before it loads the picture for its new position.
 */
package com.ralvano.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.example.ydcy.R;
import com.ralvano.bean.FengxianBean;
import com.ralvano.network.NetWorkUtil;

import java.util.List;

/**
 * 风控措施的图片列表
 */
public class FengxianAdapter extends ListBaseAdapter<FengxianBean> {

	public FengxianAdapter(Context context, List<FengxianBean> list) {
		super(context, list);
	}

	static class ViewHolder {
		ImageView image;
		ImageLoader.ImageContainer container;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_fengxian, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.fengxian_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// 复用的行不再接收上一张图片
			holder.container.cancelRequest();
		}
		// A picUrl that starts with "/" is treated as a path on the fixed site host, and any other
		// value is used as a full URL. Both forms then pass through serverUrl, which may swap in
		// an override host.
		String url = list.get(position).getPicUrl();
		// 服务器给的是路径时补上站点地址
		if (url.startsWith("/")) {
			url = "http://www.lendingsite.example" + url;
		}
		// The container is stored on the holder because the reuse branch cancels it the next time
		// this view is recycled.
		holder.container = NetWorkUtil.getImageLoader(context).get(
				NetWorkUtil.serverUrl(url),
				ImageLoader.getImageListener(holder.image,
						R.drawable.img_placeholder, R.drawable.img_placeholder));
		return convertView;
	}
}
