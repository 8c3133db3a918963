/*
 * Shows the user's wealth summary and the entry points to related screens. On create, and again on
 * every restart and resume, init rebinds the views and makes a fresh progress dialog. getMycolley
 * then posts for the account summary (TAG_MYCOLLEY), and getXiaoxiList, which init also calls,
 * posts for the first page of messages (TAG_XIAOXI). handleMsg fills the account text views from
 * the first reply and, from the second, reveals the message icon when the newest message has
 * statue "0". Clicks open other activities, and two back presses within two seconds end the
 * process.
 */
package com.ralvano.page5.mycolley;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ydcy.R;
import com.ralvano.app.BaseActivity;
import com.ralvano.constant.ConstantTag;
import com.ralvano.network.NetWorkUtil;
import com.ralvano.network.VolleyParams;
import com.ralvano.page6.more.JifenduihuaActivity;
import com.ralvano.page6.more.XiaoxiCenterActivity;
import com.ralvano.util.SharedpreferensUitls;
import com.ralvano.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的财富
 */
public class MyColleyActivity extends BaseActivity {

	private TextView yuanfenText;
	private TextView touzibenjinText;
	// 个人账户 账户总额
	private TextView allzhanghuText;
	// 个人账户 总收益
	private TextView allshouyiText;
	// 个人账户 可用余额
	private TextView keyongyueText;
	// 个人账户 我的积分
	private TextView jifenText;

	private TextView title;
	private TextView leftText;
	ImageView triangle;
	private ProgressDialog proDialog;
	private LinearLayout chongzhilayout;
	private LinearLayout tixianlayout;
	private LinearLayout zijinlayout;
	private LinearLayout touzibenjinlayout;
	private LinearLayout yuanfenshouyilayout;
	private LinearLayout touzirecordlayout;
	private LinearLayout myjinfenlayout;

	private ImageView xiaoxi;
	private ImageView back;

	SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss ");
	Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
	String str = formatter.format(curDate);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycolley);

		init();
		getMycolley();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Android runs onResume right after onCreate and after onRestart, so a launch requests the
		// summary twice and the message list three times; returning to the screen repeats this.
		if (proDialog.isShowing() && proDialog != null) {
			// Dismisses the old dialog before init replaces the field with a new one, which would
			// leave the old one unreachable.
			proDialog.dismiss();
		}
		init();
		getMycolley();
		getXiaoxiList();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (proDialog.isShowing() && proDialog != null) {
			proDialog.dismiss();
		}
		init();
		getMycolley();
		getXiaoxiList();
	}

	private void init() {
		// Each init call makes a new non-cancelable dialog, so the one shown belongs to the latest
		// getMycolley call.
		proDialog = new ProgressDialog(MyColleyActivity.this);
		proDialog.setCancelable(false);

		allzhanghuText = (TextView) findViewById(R.id.allzhanghuText);
		allshouyiText = (TextView) findViewById(R.id.allshouyiText);
		yuanfenText = (TextView) findViewById(R.id.yuanfenText);
		keyongyueText = (TextView) findViewById(R.id.keyongyueText);
		jifenText = (TextView) findViewById(R.id.jifenText);

		yuanfenshouyilayout = (LinearLayout) findViewById(R.id.yuanfenshouyilayout);
		yuanfenshouyilayout.setOnClickListener(this);
		touzibenjinlayout = (LinearLayout) findViewById(R.id.touzibenjinlayout);
		touzibenjinlayout.setOnClickListener(this);
		touzirecordlayout = (LinearLayout) findViewById(R.id.touzirecordlayout);
		touzirecordlayout.setOnClickListener(this);
		zijinlayout = (LinearLayout) findViewById(R.id.zijinlayout);
		zijinlayout.setOnClickListener(this);
		tixianlayout = (LinearLayout) findViewById(R.id.tixianlayout);
		tixianlayout.setOnClickListener(this);
		chongzhilayout = (LinearLayout) findViewById(R.id.chongzhilayout);
		chongzhilayout.setOnClickListener(this);
		myjinfenlayout = (LinearLayout) findViewById(R.id.myjinfenlayout);
		myjinfenlayout.setOnClickListener(this);

		triangle = (ImageView) findViewById(R.id.triangle);
		triangle.setVisibility(View.VISIBLE);
		xiaoxi = (ImageView) findViewById(R.id.xiaoxiImage);
		// Hidden on every init; only a TAG_XIAOXI reply with an unread newest message shows it
		// again.
		xiaoxi.setVisibility(View.INVISIBLE);
		xiaoxi.setOnClickListener(this);
		back = (ImageView) findViewById(R.id.backImage);
		// The back image is hidden; the left text view instead acts as a button that opens
		// YuanfenActivity.
		back.setVisibility(View.INVISIBLE);
		title = (TextView) findViewById(R.id.TitleText);
		title.setOnClickListener(this);

		leftText = (TextView) findViewById(R.id.backText);
		leftText.setOnClickListener(this);
		leftText.setText("圆粉");
		leftText.setTextSize(20f);

		touzibenjinText = (TextView) findViewById(R.id.touzibenjinText);
		title.setText("我的财富");

		getXiaoxiList();
	}

	/**
	 * Time of the last back press; it starts at 0, so the first press always only shows the toast.
	 */
	long time;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			proDialog.dismiss();
			// For example, presses at t and t+1500 ms end the process, while a second press at
			// t+2500 ms only shows the toast again and resets time.
			if ((System.currentTimeMillis() - time) < 2000) {
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			} else {
				ToastUtil.showToast(getApplicationContext(), "再按一次退出");
			}
			time = System.currentTimeMillis();
		}
		// Returning true for back consumes the key, so the default handling never finishes the
		// activity; other keys go to super.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	private void getMycolley() {
		if (NetWorkUtil.isNetworkConnected(MyColleyActivity.this)) {
			VolleyParams params = new VolleyParams();
			params.put("userId",
					SharedpreferensUitls.getUserId(getApplicationContext()));
			// Only userId is sent; the reply is handled by handleMsg under TAG_MYCOLLEY.
			getData(ConstantTag.TAG_MYCOLLEY,
					"https://www.wealthapp.example/mobile/app_getMyTreasuer",
					"POST", params);
			// Only this request shows the dialog; the message-list request runs without it.
			proDialog.setMessage("正在加载....");
			proDialog.show();
		} else {
			ToastUtil.showToast(getApplicationContext(), "没有网络,请联网");
		}

	}

	/**
	 * 获取消息列表
	 */
	private void getXiaoxiList() {
		if (NetWorkUtil.isNetworkConnected(MyColleyActivity.this)) {
			VolleyParams params = new VolleyParams();
			params.put("userId",
					SharedpreferensUitls.getUserId(getApplicationContext()));
			params.put("pageSize", String.valueOf(10));
			// Only the first page of ten messages is fetched, since just the newest entry is
			// checked.
			params.put("currentPage", "1");
			getData(ConstantTag.TAG_XIAOXI,
					"https://www.wealthapp.example/mobile/app_getMsgList",
					"POST", params);
		} else {
			ToastUtil.showToast(getApplicationContext(), "没有网络,请联网");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yuanfenshouyilayout:// 圆粉收益
			Intent intent1 = new Intent(MyColleyActivity.this,
					HistoryActivity.class);
			startActivity(intent1);
			break;
		case R.id.touzibenjinlayout:// 投资本金
			Intent intent2 = new Intent(MyColleyActivity.this,
					TouziBenjinActivity.class);
			// Passes the principal text currently shown, which is the last value set by handleMsg
			// or the layout's own text before any reply.
			intent2.putExtra("touzimoney", touzibenjinText.getText().toString()
					.trim());
			startActivity(intent2);
			break;
		// Opens the same screen as the principal row, but without the touzimoney extra.
		case R.id.touzirecordlayout:// 投资记录
			Intent intent3 = new Intent(MyColleyActivity.this,
					TouziBenjinActivity.class);
			startActivity(intent3);
			break;
		case R.id.zijinlayout:// 资金记录
			// Opens the same HistoryActivity as the earnings row.
			Intent intent4 = new Intent(MyColleyActivity.this,
					HistoryActivity.class);
			startActivity(intent4);
			break;
		case R.id.tixianlayout:// 提现
			Intent intent5 = new Intent(MyColleyActivity.this,
					TixianActivity.class);
			startActivity(intent5);
			break;
		case R.id.chongzhilayout:// 充值
			Intent intent6 = new Intent(MyColleyActivity.this,
					ChongzhiActivity.class);
			startActivity(intent6);
			break;
		case R.id.TitleText:// 昵称
			Intent intent7 = new Intent(MyColleyActivity.this,
					ZhanghuCenterActivity.class);
			startActivity(intent7);
			break;
		case R.id.backText:
			Intent intent8 = new Intent(MyColleyActivity.this,
					YuanfenActivity.class);
			startActivity(intent8);

			break;
		case R.id.xiaoxiImage:
			Intent intent9 = new Intent(MyColleyActivity.this,
					XiaoxiCenterActivity.class);
			startActivity(intent9);
			break;
		case R.id.myjinfenlayout:// 我的积分
			Intent intent10 = new Intent(MyColleyActivity.this,
					JifenduihuaActivity.class);
			startActivity(intent10);
			break;
		default:
			break;
		}
	}

	@Override
	public void handleMsg(Message msg) {
		if (proDialog.isShowing() && proDialog != null) {
			proDialog.dismiss();
		}
		Bundle data = msg.getData();
		String json = data.getString("json");
		if (ConstantTag.TAG_MYCOLLEY == msg.what) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				// Read as a string and compared with "1", "-1" and "0"; org.json turns a numeric
				// result into the same text, and any other value changes nothing.
				String errno = jsonObject.getString("result");
				if ("1".equals(errno)) {
					String name = jsonObject.getString("name");
					String totalmoney = jsonObject.getString("totalmoney");
					String allearnings = jsonObject.getString("allearnings");
					String allreferearnings = jsonObject
							.getString("allreferearnings");
					String availableMoney = jsonObject
							.getString("availableMoney");
					String myCountInvest = jsonObject.getString("myCountInvest");
					String myIntegral = jsonObject.getString("myIntegral");
					// Every getString above runs before any setText, so a missing key throws first
					// and leaves all views unchanged.
					title.setText(name);
					allzhanghuText.setText(totalmoney);
					allshouyiText.setText(allearnings);
					yuanfenText.setText(allreferearnings);
					touzibenjinText.setText(myCountInvest);
					keyongyueText.setText(availableMoney);
					// For example, myIntegral "120" is shown as "120分".
					jifenText.setText(new StringBuilder().append(myIntegral)
							.append("分").toString());
				} else if ("-1".equals(errno)) {
					String msgString = jsonObject.getString("return_msg");
					ToastUtil.showToast(getApplicationContext(), msgString);
				} else if ("0".equals(errno)) {
					String msgString = jsonObject.getString("return_msg");
					ToastUtil.showToast(getApplicationContext(), msgString);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.showToast(getApplicationContext(), "获取数据失败");
			}
		}
		if (ConstantTag.TAG_XIAOXI == msg.what) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				String errno = jsonObject.getString("result");
				if ("1".equals(errno)) {
					JSONArray info = jsonObject.getJSONArray("info");
					if (info.length() != 0) {
						// Only the first entry of info is checked; an empty array leaves the icon
						// hidden.
						JSONObject jsonObject2 = info.getJSONObject(0);
						String statue = jsonObject2.getString("statue");
						if (statue.equals("0")) {
							xiaoxi.setVisibility(View.VISIBLE);
						}
					}

				}
			} catch (JSONException e) {
				// Parse errors are only logged, so the icon keeps the state init gave it.
				e.printStackTrace();
			}
		}
	}

}
