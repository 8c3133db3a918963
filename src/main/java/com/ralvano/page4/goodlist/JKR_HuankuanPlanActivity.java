/*
 * Shows the repayment schedule of one loan as a list that loads in pages of 10, with
 * pull-to-refresh and load-more. The page number `flag` drives everything. onRefresh resets it to
 * 1, and onLoadMore increments it. initdata then calls getHuankuanList, which posts the page
 * request under TAG_JKR_HUANKUANPLAN. handleMsg takes the reply with that tag, parses it through
 * parseHuankuan, and either replaces the adapter (page 1) or appends to it. A page that cannot be
 * requested, or that comes back empty, rolls `flag` back, so the next load-more asks for the same
 * page again.
 */
package com.ralvano.page4.goodlist;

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
import com.ralvano.adapter.JKR_HuanKuanAdapter;
import com.ralvano.app.BaseActivity;
import com.ralvano.bean.JKR_Huankuanbean;
import com.ralvano.constant.ConstantTag;
import com.ralvano.network.NetWorkUtil;
import com.ralvano.network.VolleyParams;
import com.ralvano.util.ToastUtil;
import com.ralvano.view.XListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 借款人还款计划的Activity
 *
 */
public class JKR_HuankuanPlanActivity extends BaseActivity implements XListView.IXListViewListener {
	
	/**
	 * Pull-to-refresh list whose callbacks this activity receives through setXListViewListener.
	 */
	private XListView list;
	private TextView titlecontent;
	private TextView timestart;
	private RelativeLayout titlelayout;
	private LinearLayout back;       //返回按钮
	private TextView title;          //抬头
	private ProgressDialog proDialog;  //加载转圈动画
	/**
	 * 还款计划列表  的适配器
	 */
	private JKR_HuanKuanAdapter adapter;
	/**
	 *  第几页
	 */
	private int flag=1;
	/**
	 * Used only to run refresh and load-more work after a 2000 ms delay.
	 */
	private Handler mHandler;
	/**
	 * 加载更多
	 */
	private TextView mHintView;

	/**
	 * 还款计划列表
	 */
	private ArrayList<JKR_Huankuanbean> info=new ArrayList<JKR_Huankuanbean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huankuanplan);
		// init must run first, because getHuankuanList touches `list`, which only init assigns.
		init();
		initdata();
	}
	private void init(){
		back=(LinearLayout) findViewById(R.id.backlayout);
		back.setOnClickListener(this);
		title=(TextView) findViewById(R.id.TitleText);
		title.setText("还款计划");
		titlecontent=(TextView) findViewById(R.id.titlecontent);
		timestart=(TextView) findViewById(R.id.timestart);
		// Header texts come straight from the caller's intent extras of the same names.
		titlecontent.setText(getIntent().getStringExtra("titlecontent"));
		timestart.setText(getIntent().getStringExtra("timestart"));
		titlelayout=(RelativeLayout) findViewById(R.id.titlelayout);
		proDialog=new ProgressDialog(this);
		proDialog.setCancelable(false);
		list=(XListView) findViewById(R.id.jiekuanren_huankuanplanlist);
		// Turns on the footer, so scrolling to the end triggers onLoadMore.
		list.setPullLoadEnable(true);
		info=new ArrayList<JKR_Huankuanbean>();
		adapter=new JKR_HuanKuanAdapter(getApplicationContext(), info);
		list.setAdapter(adapter);
		list.setXListViewListener(this);
		mHandler=new Handler();
		list.setDivider(null);
		// Footer hint text; handleMsg hides it once a page comes back empty.
		mHintView=(TextView) findViewById(R.id.xlistview_footer_hint_textview);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backlayout:
			finish();
			break;
		}
	}
	/**
	 * 结束下拉刷新和加载更多
	 */
	public void onLoad() {
		list.stopRefresh();
		list.stopLoadMore();
	}
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Page 1 makes handleMsg build a new adapter instead of appending.
				flag = 1;
				info.clear();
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
			@Override
			public void run() {
				// The page is advanced before the request. getHuankuanList or handleMsg step it
				// back on failure, so page 3 offline goes 3 → 4 → 3.
				flag++;
				initdata();
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);

	}
	/**
	 * Sends `flag` as currentPage with a fixed pageSize of 10; the loan id comes from the
	 * "InvestId" extra.
	 */
	public void getHuankuanList() {
		if (NetWorkUtil.isNetworkConnected(this)) {//判断网络是否连接
			VolleyParams params = new VolleyParams();////volley参数
			params.put("loanId", getIntent().getStringExtra("InvestId"));
			params.put("currentPage", flag+"");
			params.put("pageSize", String.valueOf(10));
			getData(ConstantTag.TAG_JKR_HUANKUANPLAN,"http://www.loanplatform.example/mobile/app_getRepaymentToLoan",  //请求接口
					"POST", params);
			// The list stays hidden behind a non-cancelable dialog until handleMsg makes it
			// visible again.
			list.setVisibility(View.GONE);
			proDialog.setMessage("正在加载....");
			proDialog.show();
		} else {
			ToastUtil.showToast(getApplicationContext(), "没有网络,请联网");
			// Only pages above 1 are stepped back, so `flag` never drops below 1.
			if (flag > 1) {
				flag--;// 没有发出请求，页码退回
			}
		}
	}

	/**
	 * Each request gets a fresh non-cancelable dialog before getHuankuanList runs.
	 */
	private void initdata() {
		//请求转圈动画
		proDialog = new ProgressDialog(this);
		proDialog.setCancelable(false);
		info = new ArrayList();
		//获取还款列表
		getHuankuanList();
	}
	
	/**
	 * Returns a new list and never null. It holds one bean per element of "info" only when result
	 * is 1. Result -1, result 0, any other code, or a JSON error all give an empty list. For
	 * example, a reply with three "info" entries yields three beans of time, money, corpus and
	 * interest strings.
	 */
	public ArrayList<JKR_Huankuanbean> parseHuankuan(Context context, String json) {
		ArrayList<JKR_Huankuanbean> info = new ArrayList<JKR_Huankuanbean>();// 将Json数据解析塞入还款list中
		String returnMsg;
		try {
			JSONObject mBundlejson = new JSONObject(json);
			// A missing or non-integer "result" throws here and ends in the catch below with an
			// empty list.
			int errno = mBundlejson.getInt("result");   // 1有数据  -1错误  0无数据
			if (1 == errno) {
					titlelayout.setVisibility(View.VISIBLE);
					JSONArray dataArray = mBundlejson.getJSONArray("info");  //还款列表的json数组
					for (int i = 0; i < dataArray.length(); i++) {    //获取还款计划的json数据
						JSONObject jsonObject2 = dataArray.getJSONObject(i); //获取还款计划的json对象
						String time = jsonObject2.getString("time");//			时间
						String money = jsonObject2.getString("money");//			还款金额
						String corpus = jsonObject2.getString("corpus");//			本金
						String interest = jsonObject2.getString("interest");//			利息
						JKR_Huankuanbean bean=new JKR_Huankuanbean(time, money, corpus, interest);
						info.add(bean);
				}
			}else if (-1 == errno) {
				returnMsg = mBundlejson.getString("return_msg");
				ToastUtil.showToast(context, returnMsg);
			} else if (errno == 0) {
				// On a later page, result 0 means no further data; on page 1 the server's own
				// message is shown instead.
				if (flag > 1) {     //上拉加载更多
					ToastUtil.showToast(context, "数据已全部加载完毕");
				} else {     
					returnMsg = mBundlejson.getString("return_msg");
					ToastUtil.showToast(context, returnMsg);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtil.showToast(context, "数据请求失败");
		}
		// Result codes other than 1, -1 and 0 fall through to here with an empty list and no
		// toast.
		return info;
	}
	
	@Override
	public void handleMsg(Message msg) {
		if (proDialog.isShowing() && proDialog != null) {
			proDialog.dismiss();
		}
		// Undoes the hiding done in getHuankuanList, whatever the reply.
		list.setVisibility(View.VISIBLE);
		String json = msg.getData().getString("json");//获取json数据
		if (ConstantTag.TAG_JKR_HUANKUANPLAN== msg.what) {    //还款计划
			info = parseHuankuan(this,json);      //获取解析json数据并填充还款列表
			// An empty page steps `flag` back and hides the footer hint. For example, if page 4 is
			// empty, `flag` goes 4 → 3, and the next load-more asks for 4 again.
			if (info.size()==0) {
				proDialog.dismiss();
				list.setVisibility(View.VISIBLE);
				if (flag > 1) {
					flag--;// 没有更多数据，页码退回
				}
				mHintView.setVisibility(View.INVISIBLE);
			} else {
				list.setVisibility(View.VISIBLE);
				// Page 1 replaces the adapter with one over the parsed list; later pages are
				// appended through addAll.
				if (1==flag) {
					adapter.deleteAll();
					adapter=new JKR_HuanKuanAdapter(this, info);
					list.setAdapter(adapter);
				}else{
					adapter.addAll(info);
				}
				adapter.notifyDataSetChanged();
			}

		}
	}
}
