/*
 * Lists an investor's repayment schedule, one period per row, showing time, amount and gains as
 * the raw strings of each Huankuanbean. A new row is inflated, and its views cached in a
 * ViewHolder tag, only when no recycled view is offered.
 */
package com.ralvano.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ydcy.R;
import com.ralvano.bean.Huankuanbean;

import java.util.List;

/**
 * 投资人还款计划: 时间, 金额, 收益
 */
public class HuanKuanAdapter extends ListBaseAdapter<Huankuanbean> {

	public HuanKuanAdapter(Context context, List<Huankuanbean> list) {
		super(context, list);
	}

	static class ViewHolder {
		TextView time;
		TextView money;
		TextView gains;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_huankuan, parent, false);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.huankuan_time);
			holder.money = (TextView) convertView.findViewById(R.id.huankuan_money);
			holder.gains = (TextView) convertView.findViewById(R.id.huankuan_gains);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Amounts are shown without a unit suffix, unlike the investor and product lists in this
		// package.
		Huankuanbean bean = list.get(position);
		holder.time.setText(bean.getTime());
		holder.money.setText(bean.getMoney());
		holder.gains.setText(bean.getGains());
		return convertView;
	}
}
