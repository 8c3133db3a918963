/*
 * Shows the user's points. onCreate requests them at once with the stored user id under tag
 * TAG_MYCOLLEY. On result "1" handleMsg writes myIntegral followed by 分. On "0" it shows
 * return_msg and opens login for result with request code 12. onActivityResult repeats the request
 * when the returned result code is 12.
 */
package com.ralvano.page6.more;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ydcy.R;
import com.ralvano.app.BaseActivity;
import com.ralvano.constant.ConstantTag;
import com.ralvano.network.NetWorkUtil;
import com.ralvano.network.VolleyParams;
import com.ralvano.page2login.LoginActivity;
import com.ralvano.util.SharedpreferensUitls;
import com.ralvano.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的积分
 */
public class JifenduihuaActivity extends BaseActivity {
	private LinearLayout back;
	private TextView title;
	private TextView jifenText;
	private ProgressDialog proDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jifenduihua);
		init();
		// Sent after init so that proDialog and jifenText exist when the reply arrives.
		getJifen();
	}

	private void init() {
		proDialog = new ProgressDialog(this);
		proDialog.setCancelable(false);
		back = (LinearLayout) findViewById(R.id.backlayout);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.TitleText);
		title.setText("我的积分");
		jifenText = (TextView) findViewById(R.id.jifen_numText);
	}

	private void getJifen() {
		if (NetWorkUtil.isNetworkConnected(this)) {
			VolleyParams params = new VolleyParams();
			params.put("userId", SharedpreferensUitls.getUserId(getApplicationContext()));
			getData(ConstantTag.TAG_MYCOLLEY,
					"http://www.wealthapp.example/mobile/app_getMyTreasuer", "POST", params);
			proDialog.setMessage("正在加载....");
			proDialog.show();
		} else {
			ToastUtil.showToast(getApplicationContext(), "没有网络,请联网");
		}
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 登录后重新加载
		if (resultCode == 12) {
			// Matches on resultCode, not requestCode, so any started screen returning result code
			// 12 triggers a reload.
			getJifen();
		}
	}

	@Override
	public void handleMsg(Message msg) {
		if (proDialog.isShowing() && proDialog != null) {
			proDialog.dismiss();
		}
		String json = msg.getData().getString("json");
		if (ConstantTag.TAG_MYCOLLEY == msg.what) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				String errno = jsonObject.getString("result");
				// Any result other than "1" or "0" leaves the points text unchanged and shows no
				// message.
				if ("1".equals(errno)) {
					// E.g. a myIntegral of 120 displays as 120分; getString also accepts a numeric
					// value.
					jifenText.setText(jsonObject.getString("myIntegral") + "分");
				} else if ("0".equals(errno)) {
					ToastUtil.showToast(getApplicationContext(), jsonObject.getString("return_msg"));
					Intent intent = new Intent(this, LoginActivity.class);
					intent.putExtra("jifenislogin", true);
					startActivityForResult(intent, 12);
				}
			} catch (JSONException e) {
				// Reached when the body is not JSON or lacks result, myIntegral or return_msg.
				ToastUtil.showToast(getApplicationContext(), "获取积分失败");
			}
		}
	}
}
