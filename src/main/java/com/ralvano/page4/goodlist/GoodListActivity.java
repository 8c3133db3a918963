/*
 * Shows the product list in pages of 10 in an XListView, with pull-to-refresh and load-more. flag
 * holds the page number. initData resets it to 1 with a new dialog and an empty list, then
 * getGoodList requests that page. onLoadMore raises flag and getMoredata requests the next page.
 * handleMsg parses each reply with JsonUtil: page 1 gets a new adapter, and later pages are
 * appended to the current adapter. onCreate, onRestart and onResume each call initData, so each of
 * them starts a page-1 load. Tapping a row opens GoodListDetailActivity, and two back presses
 * within 2000 ms end the process.
 */
package com.ralvano.page4.goodlist;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ydcy.R;
import com.umeng.analytics.MobclickAgent;
import com.ralvano.adapter.GoodListAdapter;
import com.ralvano.app.BaseActivity;
import com.ralvano.app.YdcyApplication;
import com.ralvano.bean.Goodlist;
import com.ralvano.bean.lpercnet;
import com.ralvano.constant.ConstantTag;
import com.ralvano.network.NetWorkUtil;
import com.ralvano.network.VolleyParams;
import com.ralvano.page2login.LoginActivity;
import com.ralvano.util.JsonUtil;
import com.ralvano.util.ProgressWheel;
import com.ralvano.util.SharedpreferensUitls;
import com.ralvano.util.ToastUtil;
import com.ralvano.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class GoodListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private static final String TAG = "GoodListActivity";
	private TextView backText;
	private TextView wheelText;
	private ProgressDialog proDialog;
	private static int refreshCnt = 0;
	private GoodListAdapter adapter;
	private ImageView back;
	private TextView mHintView;
	private ImageView zhengzaihuankuan, yijinghuankuanImage,
			rongziyimanImage, shuxinshoubiao, xiangmuhasexeit,
			tuijianbiaoUImage;
	/**
	 * Sent as "currentPage" with "pageSize" "10"; for example, flag 3 asks for page "3".
	 */
	private int flag = 1;
	static String id, lkey;
	/**
	 * Replaced by initData and by every handleMsg parse, so it holds only the most recently parsed
	 * page.
	 */
	private static ArrayList<Goodlist> list = new ArrayList<Goodlist>();
	private lpercnet per;
	private TextView title;
	private TextView intenttishi;
	private XListView mList;
	private Handler mHandler;
	private GoodListAdapter.ViewHolder holder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodlist);
		YdcyApplication.getInstance().addActivity(this);
		// mList must be found before initData, because getGoodList calls setVisibility on it.
		mList = (XListView) findViewById(R.id.xListView);
		mList.setPullLoadEnable(true);
		list = new ArrayList<Goodlist>();
		initData();
		// The adapter starts over the empty list initData has just made; the page-1 reply replaces
		// it.
		adapter = new GoodListAdapter(GoodListActivity.this, list);
		ProgressWheel pw = (ProgressWheel) findViewById(R.id.progress_bar);
		mList.setAdapter(adapter);
		mList.setXListViewListener(this);
		mHandler = new Handler();
		mList.setDivider(null);// 无间隔线
		init();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Closes a dialog that is still open before initData replaces proDialog with a new one.
		if (proDialog.isShowing() && proDialog != null) {
			proDialog.dismiss();
		}
		initData();
		init();
	}

	@Override
	public void onResume() {
		MobclickAgent.onResume(this); // 统计时长

		super.onResume();
		if (proDialog.isShowing() && proDialog != null) {
			proDialog.dismiss();
		}
		initData();
		init();
	}

	private void init() {
		tuijianbiaoUImage = (ImageView) findViewById(R.id.tuijianbiaoUImage);// 推荐标
		shuxinshoubiao = (ImageView) findViewById(R.id.biaoImage);

		// 返回按钮
		back = (ImageView) findViewById(R.id.backImage);
		back.setVisibility(View.INVISIBLE);

		mHintView = (TextView) findViewById(R.id.xlistview_footer_hint_textview);

		backText = (TextView) findViewById(R.id.backText);// 请登录
		title = (TextView) findViewById(R.id.TitleText);// 标题
		title.setText("产品列表");
		// Only the logged-out case gets the click listener and the "登录" text on backText.
		if (SharedpreferensUitls.getUserId(getApplicationContext()) != null) {
			// 已登录，隐藏登录按钮
			backText.setVisibility(View.INVISIBLE);
		} else if (SharedpreferensUitls.getUserId(getApplicationContext()) == null) {
			// 未登录，显示登录按钮
			backText.setVisibility(View.VISIBLE);
			backText.setOnClickListener(this);
			backText.setText("登录");
			backText.setTextSize(20);
		}
		mList.setOnItemClickListener(this);
	}

	private void getGoodList() {
		if (NetWorkUtil.isNetworkConnected(this)) {
			// Hides the offline hint that the else branch may have shown on an earlier call.
			findViewById(R.id.intenttishi).setVisibility(View.GONE);
			VolleyParams params = new VolleyParams();
			params.put("pageSize", String.valueOf(10));
			params.put("currentPage", flag + "");
			getData(ConstantTag.TAG_GOODLIST,
					"https://www.lendingsite.example/mobile/app_getLoanList", "POST", params);
			proDialog.setMessage("正在加载....");
			proDialog.show();
			// The list stays hidden until handleMsg makes it visible again when the reply arrives.
			mList.setVisibility(View.GONE);
		} else {
			ToastUtil.showToast(getApplicationContext(), "没有网络,请联网");
			mList.setVisibility(View.GONE);
			intenttishi = (TextView) findViewById(R.id.intenttishi);
			intenttishi.setVisibility(View.VISIBLE);
		}
	}

	// 加载下一页
	private void getMoredata() {
		if (NetWorkUtil.isNetworkConnected(getApplicationContext())) {

			VolleyParams params = new VolleyParams();
			params.put("pageSize", String.valueOf(10));
			params.put("currentPage", String.valueOf(flag + ""));

			getData(ConstantTag.TAG_GOODLIST,
					"https://www.lendingsite.example/mobile/app_getLoanList", "POST", params);
			proDialog.setMessage("正在加载....");
			proDialog.show();
		} else {
			ToastUtil.showToast(getApplicationContext(), "没有网络,请联网");
			// Undoes the flag++ done in onLoadMore, so the next attempt asks for the same page
			// again.
			flag--;// 没有发出请求，页码退回

		}
	}

	// 初始化数据
	private void initData() {
		proDialog = new ProgressDialog(this);
		proDialog.setCancelable(false);
		flag = 1;// 重新从第一页加载，回复替换列表
		list = new ArrayList<Goodlist>();
		getGoodList();
	}

	// 加载更多
	private void loadMoreData() {
		getMoredata();
	}

	// 数据加载完成后回调
	private void onLoad() {
		// Stops both the refresh and the load-more indicators and stamps the header with the
		// current time.
		mList.stopRefresh();
		mList.stopLoadMore();
		refreshTime = formatter.format(new Date(System.currentTimeMillis()));
		mList.setRefreshTime(refreshTime);
	}

	/**
	 * The time is taken when the activity is built, and again by onLoad at each refresh or load more.
	 */
	private SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss ");

	// 获取系统时间
	private Date curDate = new Date(System.currentTimeMillis());
	private String refreshTime = formatter.format(curDate);

	// 子界面返回结果码 16 时重新加载列表
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list is requested again with flag unchanged; if flag is 3, page 3 is requested and
		// appended rather than reloading from page 1.
		if (resultCode == 16) {
			getGoodList();
			if (proDialog.isShowing() && proDialog != null) {
				proDialog.dismiss();

			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.backText:
			// 跳转到登录界面
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("goodlistisLogin", true);// 登录跳转标记
			// Uses request code 77; the extra "goodlistisLogin" tells the login screen where it
			// was opened from.
			startActivityForResult(intent, 77);

			break;
		}
	}

	// 退出
	long time;

	/**
	 * Every back press is consumed. A second press within 2000 ms ends the whole process; other
	 * keys go on to the system.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按两次退出程序
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			proDialog.dismiss();
			// time starts at 0, so the first press always shows the toast; a second press 1500 ms
			// later gives 1500 < 2000 and kills the process.
			if (System.currentTimeMillis() - time < 2000) {
				android.os.Process.killProcess(android.os.Process
						.myPid());
				System.exit(0);
			} else {
				ToastUtil
						.showToast(getApplicationContext(), "再按一次退出");
			}
			// Updated on every counted press, so a third press is measured from the second one.
			time = System.currentTimeMillis();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);

	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		// The work runs 2000 ms later on the main thread through mHandler.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				flag = 1;
				list.clear();
				// initData sets flag to 1 and makes a new list again, then requests page 1.
				initData();
				adapter.notifyDataSetChanged();
				mList.setAdapter(adapter);
				onLoad();
			}
		}, 2000);
	}

	// 加载更多
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// flag goes up before the request is sent. If the request is never sent or returns
				// no items, getMoredata or handleMsg takes it back.
				flag++;
				// getMoredata sends the request using the flag that was just raised.
				loadMoreData();
				adapter.notifyDataSetChanged();
				// Called right after the request is sent, not when the reply arrives, so the
				// indicators stop before the new rows appear.
				onLoad();
			}
		}, 2000);
	}

	// 条目监听
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (position != -1) {
			try {
				mList = (XListView) parent;
				// The row comes from the list view's own getItemAtPosition, since position counts
				// in the list view's terms; a null item is skipped.
				Goodlist mylist = (Goodlist) mList
						.getItemAtPosition(position);
				if (mList != null && mylist != null) {
					Intent intent = new Intent(this,
							GoodListDetailActivity.class);
					// The detail screen receives the title, the id, the minimum amount and the
					// status text of the tapped product.
					intent.putExtra("title", mylist.getTitle());// 标题
					intent.putExtra("goodlist", mylist.getId());
					intent.putExtra("minmoney", mylist.getGoodlistmoney());
					intent.putExtra("status", mylist.getLtext());// 状态
					startActivity(intent);
				}
			} catch (Exception e) {
				// Any failure here, such as a failed cast, is only logged.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void handleMsg(Message msg) {
		if (proDialog.isShowing() && proDialog != null) {
			proDialog.dismiss();
		}
		// Undoes the hiding done when the request was sent, whatever the tag.
		mList.setVisibility(View.VISIBLE);
		Bundle bundle = msg.getData();
		String json = bundle.getString("json");
		if (ConstantTag.TAG_GOODLIST == msg.what) {
			// A null or empty parse hides the footer hint, keeps the rows already shown and takes
			// back the page number of a later page. This is what happens at the last page.
			list = JsonUtil.parseGoodList(this, json);
			if (list == null || list.size() == 0) {
				mList.setVisibility(View.VISIBLE);
				mHintView.setVisibility(View.INVISIBLE);
				if (flag > 1) {
					flag--;
				}


			} else {
				mList.setVisibility(View.VISIBLE);
				// Page 1 clears the old adapter and shows a new one over the parsed rows; a later
				// page is appended, so a second page of 10 after a first of 10 shows 20 rows.
				if (1 == flag) {
					adapter.deleteAll();
					adapter = new GoodListAdapter(GoodListActivity.this,
							list);
					mList.setAdapter(adapter);
				} else {
					adapter.addAll(list);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}
}
