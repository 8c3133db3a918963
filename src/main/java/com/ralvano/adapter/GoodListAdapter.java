/*
 * Renders one product row per Goodlist. Title, rate, term and minimum amount appear as text, and
 * badge and state images are chosen from the item's status and lkey. lkey values 4 and 5 also
 * drive a ProgressWheel with a caption, as a countdown or as a subscription percentage. Every
 * visibility is set on each bind, so a recycled row never keeps a badge or wheel from the item it
 * showed before.
 */
package com.ralvano.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ydcy.R;
import com.ralvano.bean.Goodlist;
import com.ralvano.util.ProgressWheel;

import java.util.List;

/**
 * 产品列表
 */
public class GoodListAdapter extends ListBaseAdapter<Goodlist> {

	public GoodListAdapter(Context context, List<Goodlist> list) {
		super(context, list);
	}

	/**
	 * Holds the looked-up child views, so getView calls findViewById only when it inflates a new
	 * row.
	 */
	public static class ViewHolder {
		public TextView title;
		public TextView rate;
		public TextView deadline;
		public TextView money;
		public ImageView xinshouImage;// 新手标
		public ImageView tuijianImage;// 推荐标
		public ImageView huankuaningImage;// 还款中
		public ImageView yimanImage;// 已满
		public ImageView huankuanedImage;// 已还款
		public ProgressWheel wheel;
		public TextView wheelText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_goodlist, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.goodlist_title);
			holder.rate = (TextView) convertView.findViewById(R.id.goodlist_rate);
			holder.deadline = (TextView) convertView.findViewById(R.id.goodlist_deadline);
			holder.money = (TextView) convertView.findViewById(R.id.goodlist_money);
			holder.xinshouImage = (ImageView) convertView.findViewById(R.id.biaoImage);
			holder.tuijianImage = (ImageView) convertView.findViewById(R.id.tuijianbiaoUImage);
			holder.huankuaningImage = (ImageView) convertView.findViewById(R.id.goodlist_huankuaning);
			holder.yimanImage = (ImageView) convertView.findViewById(R.id.goodlist_yiman);
			holder.huankuanedImage = (ImageView) convertView.findViewById(R.id.goodlist_huankuaned);
			holder.wheel = (ProgressWheel) convertView.findViewById(R.id.progress_bar);
			holder.wheelText = (TextView) convertView.findViewById(R.id.goodlist_wheeltext);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Goodlist good = list.get(position);
		holder.title.setText(good.getTitle());
		holder.rate.setText(good.getRate() + "%");
		holder.deadline.setText("期限：" + good.getDeadline());
		holder.money.setText("起投金额：" + good.getGoodlistmoney() + "元");
		// status 标记 新手标 或 推荐标
		holder.xinshouImage.setVisibility("新手标".equals(good.getStatus()) ? View.VISIBLE : View.GONE);
		holder.tuijianImage.setVisibility("推荐标".equals(good.getStatus()) ? View.VISIBLE : View.GONE);
		// lkey: 1 还款中 2 已满 3 已还款 4 倒计时 5 认筹进度
		String lkey = good.getLkey();
		String ltext = good.getLtext();
		// At most one of the three state images can be visible, since each tests a different lkey.
		// lkey 4, 5 or any other value hides all three.
		holder.huankuaningImage.setVisibility("1".equals(lkey) ? View.VISIBLE : View.GONE);
		holder.yimanImage.setVisibility("2".equals(lkey) ? View.VISIBLE : View.GONE);
		holder.huankuanedImage.setVisibility("3".equals(lkey) ? View.VISIBLE : View.GONE);
		if ("4".equals(lkey)) {
			// ltext 为剩余秒数
			int seconds = Integer.parseInt(ltext);
			// Splits the seconds into days, hours, minutes and seconds: 90061 gives 1 day, 1 hour,
			// 1 minute and 1 second. ltext must parse as an int here, or parseInt throws
			// NumberFormatException.
			int day = seconds / (60 * 60 * 24);
			int hour = (seconds - day * 60 * 60 * 24) / 3600;
			int minute = (seconds - day * 60 * 60 * 24 - hour * 3600) / 60;
			int miao = seconds - day * 60 * 60 * 24 - hour * 3600 - minute * 60;
			// The wheel stays empty during the countdown, and only the caption shows the remaining
			// time.
			holder.wheel.setProgress(0);
			holder.wheelText.setText(day + "天" + hour + "时" + minute + "分" + miao + "秒");
		} else if ("5".equals(lkey)) {
			// ltext is a percentage scaled by 3.6, so "50" sets 180 and "100" sets 360 on the
			// wheel.
			holder.wheel.setProgress((int) (Double.parseDouble(ltext) * 3.6));
			holder.wheelText.setText(ltext + "%");
		}
		// For lkey 1 to 3 the wheel keeps whatever progress and caption it last had, but both are
		// hidden.
		boolean wheelShown = "4".equals(lkey) || "5".equals(lkey);
		holder.wheel.setVisibility(wheelShown ? View.VISIBLE : View.GONE);
		holder.wheelText.setVisibility(wheelShown ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
