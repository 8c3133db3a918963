/*
 * Renders one investment record per row with labelled amount, gains, rate and time text, and wires
 * two buttons that open the repayment plan and contract screens for that record. Click listeners
 * are replaced on every bind and capture the bean at the current position, so a recycled row's
 * buttons act on the item it now shows. Both launches go through start, which accepts either an
 * Activity or another Context.
 */
package com.ralvano.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.example.ydcy.R;
import com.ralvano.bean.TouziRecordBeans;
import com.ralvano.page5.mycolley.HetongActivity;
import com.ralvano.page5.mycolley.TZR_HuankuanPlanActivity;

import java.util.List;

/**
 * 投资记录; 每行有 还款计划 和 合同 两个按钮
 */
public class TouziRecordAdapter extends ListBaseAdapter<TouziRecordBeans> {

	public TouziRecordAdapter(Context context, List<TouziRecordBeans> list) {
		super(context, list);
	}

	static class ViewHolder {
		TextView title;
		TextView status;
		TextView money;
		TextView gains;
		TextView rate;
		TextView time;
		Button huankuanButton;
		Button hetongButton;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_touzirecord, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.touzirecord_title);
			holder.status = (TextView) convertView.findViewById(R.id.touzirecord_status);
			holder.money = (TextView) convertView.findViewById(R.id.touzirecord_money);
			holder.gains = (TextView) convertView.findViewById(R.id.touzirecord_gains);
			holder.rate = (TextView) convertView.findViewById(R.id.touzirecord_rate);
			holder.time = (TextView) convertView.findViewById(R.id.touzirecord_time);
			holder.huankuanButton = (Button) convertView.findViewById(R.id.touzirecord_huankuanplan);
			holder.hetongButton = (Button) convertView.findViewById(R.id.touzirecord_hetong);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the anonymous listeners can capture it.
		final TouziRecordBeans bean = list.get(position);
		holder.title.setText(bean.getTitle());
		holder.status.setText(bean.getStatus());
		holder.money.setText("投资金额：" + bean.getMoney() + "元");
		holder.gains.setText("预期收益：" + bean.getGains() + "元");
		holder.rate.setText("年化收益：" + bean.getPercentage() + "%");
		holder.time.setText("投资时间：" + bean.getTime());
		// 还款计划
		holder.huankuanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TZR_HuankuanPlanActivity.class);
				// The plan screen receives the record id under "investId".
				intent.putExtra("investId", bean.getId());
				start(intent);
			}
		});
		// 合同
		holder.hetongButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, HetongActivity.class);
				// The contract screen receives only the title, not the id.
				intent.putExtra("title", bean.getTitle());
				start(intent);
			}
		});
		return convertView;
	}

	// 非 Activity 的 context 需要新任务标记
	private void start(Intent intent) {
		// Starting an activity from a non-Activity Context without FLAG_ACTIVITY_NEW_TASK throws
		// at runtime, so the flag is added only in that case. An Activity context keeps the new
		// screen in its own task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
