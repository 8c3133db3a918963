/*
 * Shows one investor per row with name, amount and time, reusing rows through a ViewHolder cached
 * in the view tag.
 */
package com.ralvano.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ydcy.R;
import com.ralvano.bean.TouziRenBean;

import java.util.List;

/**
 * 投资人列表
 */
public class TouzirenAdapter extends ListBaseAdapter<TouziRenBean> {

	public TouzirenAdapter(Context context, List<TouziRenBean> list) {
		super(context, list);
	}

	static class ViewHolder {
		TextView name;
		TextView money;
		TextView time;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_touziren, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.touziren_name);
			holder.money = (TextView) convertView.findViewById(R.id.touziren_money);
			holder.time = (TextView) convertView.findViewById(R.id.touziren_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TouziRenBean bean = list.get(position);
		holder.name.setText(bean.getName());
		// Only the amount gets a unit suffix. Name and time are shown as the bean holds them, and
		// a null money value would display as "null元" through string concatenation.
		holder.money.setText(bean.getMoney() + "元");
		holder.time.setText(bean.getTime());
		return convertView;
	}
}
