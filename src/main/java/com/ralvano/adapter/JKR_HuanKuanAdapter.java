/*
 * Lists a borrower's repayment schedule, one period per row, with time, repayment amount,
 * principal and interest copied as plain strings from each JKR_Huankuanbean. Views are cached in a
 * ViewHolder stored as the row's tag, so a recycled row skips inflation and lookups.
 */
package com.ralvano.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ydcy.R;
import com.ralvano.bean.JKR_Huankuanbean;

import java.util.List;

/**
 * 借款人还款计划: 时间, 还款金额, 本金, 利息
 */
public class JKR_HuanKuanAdapter extends ListBaseAdapter<JKR_Huankuanbean> {

	public JKR_HuanKuanAdapter(Context context, List<JKR_Huankuanbean> list) {
		super(context, list);
	}

	static class ViewHolder {
		TextView time;
		TextView money;
		TextView corpus;
		TextView interest;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_jkr_huankuan, parent, false);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.jkr_huankuan_time);
			holder.money = (TextView) convertView.findViewById(R.id.jkr_huankuan_money);
			holder.corpus = (TextView) convertView.findViewById(R.id.jkr_huankuan_corpus);
			holder.interest = (TextView) convertView.findViewById(R.id.jkr_huankuan_interest);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All four fields are set on every bind. No amount is computed or formatted here; each
		// view gets the string the bean was built with.
		JKR_Huankuanbean bean = list.get(position);
		holder.time.setText(bean.getTime());
		holder.money.setText(bean.getMoney());
		holder.corpus.setText(bean.getCorpus());
		holder.interest.setText(bean.getInterest());
		return convertView;
	}
}
