/*
 * Shows the investors in one loan as a paged list. getPeople posts the loan id, a page size of 10
 * and the page number in flag. handleMsg parses the reply with parseTouziren and then either
 * builds a new TouzirenAdapter for page 1 or appends to the existing one. flag is the page counter
 * that all paths share. onRefresh sets it back to 1 and onLoadMore raises it, each after a
 * 2-second delay. getPeople and handleMsg lower it again when no request goes out or the page
 * comes back empty.
 */
package com.ralvano.page4.goodlist;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ydcy.R;
import com.ralvano.adapter.TouzirenAdapter;
import com.ralvano.app.BaseActivity;
import com.ralvano.bean.TouziRenBean;
import com.ralvano.constant.ConstantTag;
import com.ralvano.network.NetWorkUtil;
import com.ralvano.network.VolleyParams;
import com.ralvano.util.ProgressWheel;
import com.ralvano.util.ToastUtil;
import com.ralvano.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TouziRenActivity extends BaseActivity implements AdapterView.OnItemClickListener,XListView.IXListViewListener {

	private LinearLayout back;
	private TextView	title,mHintView;
	private ProgressWheel wheel;
	private ProgressDialog proDialog;
	private XListView mlist;						//listview
	private Handler mHandler;
	private  TouzirenAdapter adapter;
	/**
	 * Replaced by each parsed page rather than added to, so it holds only the latest page's rows.
	 */
	private ArrayList<TouziRenBean> peopleinfo = new ArrayList<TouziRenBean>();
	/**
	 * Current page number, starting at 1; it never drops below 1 because both decrements check
	 * flag > 1 first.
	 */
	private int flag=1;
	/**
	 * refreshTime is formatted when the activity is created, and again by onLoad at each refresh
	 * or load more.
	 */
	private SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss ");
	private Date curDate = new Date(System.currentTimeMillis());
	private String refreshTime= formatter.format(curDate);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_touzipeople);
		
		init();
	}
	
	private void init(){
		back = (LinearLayout) findViewById(R.id.backlayout);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.TitleText);
		title.setText("投资人数");
		// The footer hint of the list, hidden once a page comes back empty.
		mHintView = (TextView) findViewById(R.id.xlistview_footer_hint_textview);
		wheel = (ProgressWheel) findViewById(R.id.progress_bar);
		mlist = (XListView) findViewById(R.id.TouzirenList);
		mlist.setXListViewListener(this);			//绑定监听器
		mlist.setPullLoadEnable(true);				//激活加载更多
		mlist.setDivider(null);
		mHandler = new Handler();

		// Must come last: it needs mlist and mHintView looked up before the reply reaches
		// handleMsg.
		initPersonData();
	}
	
	/*
	 * 请求服务器端数据
	 */
	private void getPeople(){
		if (NetWorkUtil.isNetworkConnected(this)) {
			VolleyParams params = new VolleyParams();
			// The loan id is read from the biaoId extra but sent under the key loanId.
			params.put("loanId",  getIntent().getStringExtra("biaoId"));
			params.put("pageSize",String.valueOf(10));
			params.put("currentPage",  flag+"");
			getData(ConstantTag.TAG_TOUZIREN, "https://www.invest-app.example/mobile/app_getInvestmentNum", "POST", params);
			// proDialog must already exist here, which is why callers go through initPersonData
			// instead of calling getPeople directly.
			proDialog.setMessage("正在加载....");
			proDialog.show();
		}else{
			ToastUtil.showToast(getApplicationContext(), "没有网络,请联网");
			if (flag > 1) {
				// Example: a load more raises flag from 2 to 3; with no network it drops back to
				// 2, so the next attempt asks for page 3 again.
				flag--;// 没有发出请求，页码退回
			}
		}
	}
	
	private void initPersonData(){
		// A new non-cancelable dialog is made on every request, replacing the reference to the
		// previous one.
		proDialog = new ProgressDialog(this);
		proDialog.setCancelable(false);
		getPeople();
	}
	/*
	 * 停止刷新
	 */
	private void onLoad() {
		// Stops both the refresh header and the load-more footer, so either path can call it
		// whichever one is running.
		mlist.stopRefresh();
		mlist.stopLoadMore();
		refreshTime = formatter.format(new Date(System.currentTimeMillis()));
		mlist.setRefreshTime(refreshTime);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position,
			long id) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backlayout:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {							// 延迟2秒执行
			@Override
			public void run() {
				flag = 1;
				initPersonData();
				// This redraws the rows already loaded; the reply to the new page-1 request
				// replaces the adapter later, in handleMsg.
				if (adapter != null) {
					adapter.notifyDataSetChanged();							// 通知Adapter数据发生改变,刷新Listview
					mlist.setAdapter(adapter);
				}
				// Runs right after the request is sent rather than when the reply arrives, so the
				// pull indicator stops before the new data is shown.
				onLoad();
			}
		}, 2000);

	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {							// 延迟2秒执行
			@Override
			public void run() {
				// flag is incremented before the request is sent; getPeople or handleMsg takes it
				// back when no request goes out or the page comes back empty.
				flag++;
				initPersonData();
				if (adapter != null) {
					adapter.notifyDataSetChanged();							// 通知Adapter数据发生改变,刷新Listview
				}
				onLoad();
			}
		}, 2000);
	}

	/**
	 * Returns an empty list for any result other than "1", and shows return_msg as a toast for
	 * "-1" and "0". Example: result "1" with three entries in info gives three beans, built from
	 * username, time and money in that order. If parsing fails part-way through, the rows parsed
	 * before the error are returned, and null is never returned.
	 */
	public static ArrayList<TouziRenBean> parseTouziren(Context context, String json) {
		ArrayList<TouziRenBean> bean = null;
		try {
			bean = new ArrayList<TouziRenBean>();
			JSONObject jsonObject = new JSONObject(json);
			// The result is read as a string, so a numeric 1 in the JSON still matches "1".
			String errno = jsonObject.getString("result");         // 获取返回码
			if ("1".equals(errno)){
				JSONArray dataArray = jsonObject.getJSONArray("info");
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject dataObject = dataArray.getJSONObject(i);
					String touziname = dataObject.getString("username");
					String touzimoney = dataObject.getString("money");
					String datatime = dataObject.getString("time");
					TouziRenBean touziren = new TouziRenBean(touziname, datatime, touzimoney);
					bean.add(touziren);
				} 
			}else if ("-1".equals(errno)) {
				String backmeg = jsonObject.getString("return_msg");
				ToastUtil.showToast(context, backmeg);
			}else if ("0".equals(errno)) {
				String backmeg = jsonObject.getString("return_msg");
				ToastUtil.showToast(context, backmeg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}
	

	@Override
	public void handleMsg(Message msg) {
		if (proDialog.isShowing()&&proDialog!=null) {
			proDialog.dismiss();
		}
		String json = msg.getData().getString("json");
		try {
			if (ConstantTag.TAG_TOUZIREN==msg.what) {
				peopleinfo = parseTouziren(getApplicationContext(), json);
				// An empty page leaves the adapter and its rows as they are, hides the footer hint
				// and takes back the page number of a later page.
				if (peopleinfo.size()==0) {
					// The dialog was already dismissed above, so this second call only repeats it.
					proDialog.dismiss();
					mlist.setVisibility(View.VISIBLE);
					if (flag > 1) {
						flag--;
					}
					mHintView.setVisibility(View.INVISIBLE);
				}else {
					mlist.setVisibility(View.VISIBLE);
					// Page 1 always gets a new adapter, which drops any rows left from earlier
					// pages after a refresh.
					if (1==flag) {
						adapter = new TouzirenAdapter(this, peopleinfo);
						mlist.setAdapter(adapter);
					}else {
						// On pages after the first, adapter is assumed to exist from page 1; if it
						// is null the exception is caught below and the "获取数据失败" toast is shown.
						adapter.addAll(peopleinfo);
					}
					adapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			ToastUtil.showToast(getApplicationContext(), "获取数据失败");
		}
	}
	
}
