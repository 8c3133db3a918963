/*
 * Shows the repayment plan of one investment as a paged pull-to-refresh list. The page number in
 * flag is posted by getHuankuanList with investId, userId and a page size of 10. handleMsg parses
 * the reply through parseHuankuan, replacing the adapter on page 1 and appending on later pages.
 * onRefresh resets to page 1 and onLoadMore moves to the next page, both after a 2-second delay; a
 * page that is never requested or brings nothing steps the number back.
 */
package com.ralvano.page5.mycolley;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ydcy.R;
import com.ralvano.adapter.HuanKuanAdapter;
import com.ralvano.app.BaseActivity;
import com.ralvano.bean.Huankuanbean;
import com.ralvano.constant.ConstantTag;
import com.ralvano.network.NetWorkUtil;
import com.ralvano.network.VolleyParams;
import com.ralvano.util.SharedpreferensUitls;
import com.ralvano.util.ToastUtil;
import com.ralvano.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 还款计划界面
public class TZR_HuankuanPlanActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private XListView list;
	private RelativeLayout titlelayout;
	private LinearLayout back;
	private TextView title;
	private Handler mHandler;
	private HuanKuanAdapter adapter;
	private ProgressDialog proDialog;// 一个默认等待的加载框
	/**
	 * Stays at 1 or above: the step-backs use Math.max or run only when it is above 1.
	 */
	private int flag = 1;
	private ArrayList<Huankuanbean> info =new ArrayList<Huankuanbean>();
	private TextView tishiText;
	private TextView timestart;

	SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
	Date curDate = new Date(System.currentTimeMillis());
	/**
	 * Formatted once when the activity object is built, so every refresh shows this same date, not
	 * the time of the pull.
	 */
	String refreshTime = formatter.format(curDate);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycolleydetail_huankuan);
		init();
		// Looked up before initdata, because the first request hides the list while loading.
		list = (XListView) findViewById(R.id.huankuanplanList);
		list.setPullLoadEnable(true);
		info = new ArrayList<>();
		initdata();
		adapter = new HuanKuanAdapter(getApplicationContext(), info);
		list.setAdapter(adapter);
		list.setXListViewListener(this);
		mHandler = new Handler();
		list.setDivider(null);

	}

	private void init() {
		tishiText = (TextView) findViewById(R.id.titlecontent);
		timestart = (TextView) findViewById(R.id.timestart);
		titlelayout=(RelativeLayout) findViewById(R.id.titlelayout);
		back = (LinearLayout) findViewById(R.id.backlayout);

		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.TitleText);
		title.setText("还款计划");
	}

	

	/**
	 * 请求还款计划
	 */
	public void getHuankuanList(){
		
		if (NetWorkUtil.isNetworkConnected(this)) {
			VolleyParams params = new VolleyParams();
			params.put("investId", getIntent().getStringExtra("investId"));
			// Without a stored user id, a toast is shown and no request is sent, so the dialog and
			// hidden list stay as they were, and a load-more page number goes back.
			if (SharedpreferensUitls.getUserId(getApplicationContext()) == null) {
				flag = Math.max(1, flag - 1);
				ToastUtil.showToast(getApplicationContext(), "请先登入");
			}else {
				params.put("userId",
						SharedpreferensUitls.getUserId(getApplicationContext()));
				params.put("currentPage", flag+"");
				params.put("pageSize",  String.valueOf(10));
				// 发送请求
				getData(ConstantTag.TAG_HUANKUANPLAN,
						"https://www.lending-platform.example/mobile/app_getRepayment", "POST", params);
				list.setVisibility(View.GONE);
				proDialog.setMessage("正在加载....");
				proDialog.show();
			}
			
		} else {
			// Math.max keeps page 1 from dropping to 0; for example flag 3 becomes 2, while flag 1
			// stays 1.
			flag = Math.max(1, flag - 1);// 没有请求，页数退回
			tishiText.setVisibility(View.VISIBLE);
			ToastUtil.showToast(getApplicationContext(), "没有网络,请联网");
		}
	
	}
	private void initdata() {
		proDialog = new ProgressDialog(this);
		// 设置进度条是否可以按退回键取消
		proDialog.setCancelable(false);
		info = new ArrayList<Huankuanbean>();
		getHuankuanList();
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backlayout:
			finish();
			break;
		}

	}

	public void onLoad() {
		// 停止刷新动画
		list.stopRefresh();
		// 停止加载更多的动画
		list.stopLoadMore();
		// 设置刷新时间
		list.setRefreshTime(refreshTime);
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// The list is cleared and the adapter set again right away, and the new rows
				// arrive later through handleMsg.
				flag = 1;// 设置页数为1
				info.clear();
				// 重新加载第一页数据
				initdata();
				adapter.notifyDataSetChanged();
				list.setAdapter(adapter);
				onLoad();
			}
		}, 2000);

	}
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// The page number goes up before the request; a load-more that brings no page
				// steps it back, so the next try asks for the same page.
				flag = flag + 1;// 页数加一
				// 加载下一页数据
				initdata();
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);

	}

	/**
	 * 解析还款计划列表数据
	 * @param context
	 * @param json
	 * @return
	 */
	public  ArrayList<Huankuanbean> parseHuankuan(Context context,String json){
		// Only a result of 1 fills this list; -1 and 0 show the server message, and any other
		// result gives an empty list with no toast.
		ArrayList<Huankuanbean> h = new ArrayList<Huankuanbean>();
		try {
			JSONObject jsonObject=new JSONObject(json);
			int errno=jsonObject.getInt("result");
			if (1==errno) {
				titlelayout.setVisibility(View.VISIBLE);
				String style=jsonObject.getString("type");
				String interestBeginTime=jsonObject.getString("interestBeginTime");
				tishiText.setText(style);
				timestart.setText(interestBeginTime);
				// Each loanInfo item needs time, money and earnings; a missing key jumps to the
				// catch, and the rows built before it are still returned at the end.
				JSONArray dataArray=jsonObject.getJSONArray("loanInfo");
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject jsonObject2=dataArray.getJSONObject(i);
					String time=jsonObject2.getString("time");
					String touzimoney=jsonObject2.getString("money");
					String touzigains=jsonObject2.getString("earnings");
					Huankuanbean bean=new Huankuanbean(time, touzimoney, touzigains);
					h.add(bean);
				}
				return h;
			}else if (-1==errno) {
				String returnMsg=jsonObject.getString("return_msg");
				ToastUtil.showToast(context, returnMsg);
			}else if (0==errno) {
				String returnMsg=jsonObject.getString("return_msg");
				ToastUtil.showToast(context, returnMsg);
			}
		} catch (JSONException e) {
			ToastUtil.showToast(context, "数据请求失败");
		}
		return h;
	}
	@Override
	public void handleMsg(Message msg) {
		// Dismissed before parsing, so a failed reply still closes the wait dialog and shows the
		// list that getHuankuanList hid.
		if (proDialog!=null) {
			if (proDialog.isShowing()) {
				proDialog.dismiss();
			}
		}
		list.setVisibility(View.VISIBLE);
		String json=msg.getData().getString("json");
		if(ConstantTag.TAG_HUANKUANPLAN == msg.what){
			info = parseHuankuan(this, json);
			// For example, a load-more at page 2 that parses no rows appends nothing and sets flag
			// back to 1, so the next load-more asks for page 2 again.
			if (1 == flag) {
				// 首次加载当删除所有数据在加进去
				adapter.deleteAll();
				adapter = new HuanKuanAdapter(this, info);
				list.setAdapter(adapter);

			} else {
				// 不是首次加载就追加数据
				adapter.addAll(info);
				if (info.isEmpty()) {
					flag = flag - 1;// 没有取到数据，页数退回
				}

			}
			adapter.notifyDataSetChanged();
		}
			
	}

}
