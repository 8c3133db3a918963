/*
 * Shows one fund record per row, copying the bean's name, amount and time strings unchanged into
 * three TextViews. Recycled rows reuse their ViewHolder from the view tag, so findViewById runs
 * only when a row is first inflated.
 */
package com.ralvano.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ydcy.R;
import com.ralvano.bean.HistoryBeans;

import java.util.List;

/**
 * 资金记录: 名称, 金额, 时间
 */
public class HistoryAdapter extends ListBaseAdapter<HistoryBeans> {

	public HistoryAdapter(Context context, List<HistoryBeans> list) {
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
			convertView = inflater.inflate(R.layout.item_history, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.history_name);
			holder.money = (TextView) convertView.findViewById(R.id.history_money);
			holder.time = (TextView) convertView.findViewById(R.id.history_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each bind overwrites all three fields, so no text from a previous item survives on a
		// reused row.
		HistoryBeans bean = list.get(position);
		holder.name.setText(bean.getName());
		holder.money.setText(bean.getMoney());
		holder.time.setText(bean.getTime());
		return convertView;
	}
}
