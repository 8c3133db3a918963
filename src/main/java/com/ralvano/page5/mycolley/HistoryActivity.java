/*
 * Shows a paged list of history records for the stored user, ten per page, with the grand total in
 * zongeText. getHistorylist posts userId, pageSize and currentPage (taken from flag) and shows a
 * progress dialog; the reply reaches handleMsg under TAG_HISTORYRECORD and is turned into
 * HistoryBeans by parseHistory. flag is the shared page counter: onRefresh resets it to 1,
 * onLoadMore raises it, and it is stepped back when there is no network or a page comes back
 * empty. Page 1, or the first non-empty reply, builds a new HistoryAdapter, while later pages are
 * appended to it.
 */
package com.ralvano.page5.mycolley;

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
import com.ralvano.adapter.HistoryAdapter;
import com.ralvano.app.BaseActivity;
import com.ralvano.bean.HistoryBeans;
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

/**
 * 历史记录
 */
public class HistoryActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private ProgressDialog proDialog;
	private XListView list;
	private Handler mHandler;
	private LinearLayout back;
	private TextView title;
	/**
	 * Page number sent as currentPage, starting at 1.
	 */
	private int flag = 1;
	private HistoryAdapter adapter;

	private TextView tishiText;
	private TextView zongeText;

	/**
	 * Holds only the most recently parsed page; earlier pages live in the adapter.
	 */
	private ArrayList<HistoryBeans> historylist = new ArrayList<HistoryBeans>();
	private SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
	private Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
	/**
	 * Formatted once when the activity is built, so the refresh time shown is this date, not the
	 * time of each refresh.
	 */
	private String str = formatter.format(curDate);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		init();
	}

	private void init() {
		tishiText = (TextView) findViewById(R.id.tishiText);
		zongeText = (TextView) findViewById(R.id.zongeText);

		back = (LinearLayout) findViewById(R.id.backlayout);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.TitleText);
		title.setText("历史记录");
		list = (XListView) findViewById(R.id.historyListView);
		list.setPullLoadEnable(true);
		list.setXListViewListener(this);
		list.setDivider(null);

		mHandler = new Handler();

		initdata();
	}

	private void getHistorylist() {
		if (NetWorkUtil.isNetworkConnected(HistoryActivity.this)) {
			VolleyParams params = new VolleyParams();
			params.put("userId",
					SharedpreferensUitls.getUserId(getApplicationContext()));
			params.put("pageSize", String.valueOf(10));
			params.put("currentPage", new StringBuilder().append(flag)
					.toString());
			getData(ConstantTag.TAG_HISTORYRECORD,
					"http://www.wealthapp.example/mobile/app_getHistoryList",
					"POST", params);

			// proDialog must already exist here, which is why initdata creates it before calling
			// this method; handleMsg dismisses it.
			proDialog.setMessage("正在加载....");
			proDialog.show();
		} else {
			// 加载更多的这一页没有加载，页数退回
			if (flag > 1) {
				// For example, onLoadMore raised flag from 2 to 3; going back to 2 means the next
				// load-more asks for page 3 again.
				flag -= 1;
			}
			ToastUtil.showToast(getApplicationContext(), "没有网络,请联网");
		}

	}

	private void initdata() {
		// A new non-cancelable dialog is made on every call, so the user cannot close it until
		// handleMsg does.
		proDialog = new ProgressDialog(HistoryActivity.this);
		proDialog.setCancelable(false);
		getHistorylist();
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

	public void onLoad() {
		list.stopRefresh();
		list.stopLoadMore();
		list.setRefreshTime(str);
	}

	@Override
	public void onRefresh() {
		// Both pull actions wait 2000 ms before asking for data.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Back to the first page, so handleMsg replaces the adapter instead of appending
				// to it.
				flag = 1;
				initdata();
				// adapter only exists after a non-empty first page
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				list.setAdapter(adapter);
				// Stops both the header and footer indicators and stamps the refresh time.
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// 加载更多时数据累加
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				flag += 1;
				initdata();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * 解析数据
	 */
	public ArrayList<HistoryBeans> parseHistory(Context context,
			String result) {
		ArrayList<HistoryBeans> beans = new ArrayList<HistoryBeans>();
		HistoryBeans bean;
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Code 1 carries totalMoney and an info array; 0 shows the server's return_msg; -1
			// shows a fixed no-data toast; any other code just yields an empty list.
			int errno = jsonObject.getInt("result");
			if (1 == errno) {
				String zongjine = jsonObject.getString("totalMoney");
				JSONArray dataArray = jsonObject.getJSONArray("info");
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject jsonObject2 = dataArray.getJSONObject(i);
					String shouyi = jsonObject2.getString("money");
					String proname = jsonObject2.getString("name");
					String shouyitime = jsonObject2.getString("time");

					bean = new HistoryBeans(proname, shouyi, shouyitime);
					beans.add(bean);
				}
				// The total is set only after every item parsed; a missing key in any item skips
				// it and returns the items collected so far.
				zongeText.setText(zongjine);
			} else if (0 == errno) {
				String returnMsg = jsonObject.getString("return_msg");
				ToastUtil.showToast(getApplicationContext(), returnMsg);
			} else if (-1 == errno) {
				jsonObject.getString("return_msg");
				ToastUtil.showToast(getApplicationContext(), "没有数据");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return beans;
	}

	@Override
	public void handleMsg(Message msg) {
		if (proDialog.isShowing() && proDialog != null) {
			proDialog.dismiss();
		}
		Bundle data = msg.getData();
		String json = data.getString("json");
		if (ConstantTag.TAG_HISTORYRECORD == msg.what) {
			try {
				historylist = parseHistory(getApplicationContext(), json);
				// An empty list covers both a real empty page and any non-1 result code.
				if (historylist.size() == 0) {
					// 这一页没有取到数据，页数退回，下次加载更多重新请求这一页
					if (flag > 1) {
						flag -= 1;
					}
					ToastUtil.showToast(getApplicationContext(), "数据已全部加载完毕");
				} else {
					// For example, after a refresh flag is 1 and the old rows are replaced; with
					// flag 2 and an adapter present, page 2's rows are added after page 1's.
					if (1 == flag || adapter == null) {
						adapter = new HistoryAdapter(getApplicationContext(),
								historylist);
						list.setAdapter(adapter);
					} else {
						adapter.addAll(historylist);
					}
					adapter.notifyDataSetChanged();
				}

			} catch (Exception e) {
				// Any other failure, such as a missing json string, is reported the same way as
				// the end of the data.
				ToastUtil.showToast(getApplicationContext(), "数据已全部加载完毕");
			}
		}
	}

}
