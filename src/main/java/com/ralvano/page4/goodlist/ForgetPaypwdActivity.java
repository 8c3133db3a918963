/*
 * Resets the payment password using a code sent to the user's phone. init hides the password and
 * re-enter rows, leaving the confirm field, the code field and two buttons. The send-code button
 * needs a non-empty password, disables itself and posts a code request, setting messageState to 1.
 * The submit button needs both fields and messageState 1, then posts the user id, the code and the
 * password passed through PwdForRASUtil. handleMsg closes the screen on result 1, or opens the
 * login screen on result 0.
 */
package com.ralvano.page4.goodlist;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ydcy.R;
import com.ralvano.app.BaseActivity;
import com.ralvano.constant.ConstantTag;
import com.ralvano.network.NetWorkUtil;
import com.ralvano.network.VolleyParams;
import com.ralvano.page2login.LoginActivity;
import com.ralvano.util.CutDownTimer;
import com.ralvano.util.PwdForRASUtil;
import com.ralvano.util.SharedpreferensUitls;
import com.ralvano.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记支付密码
 */
public class ForgetPaypwdActivity extends BaseActivity {
	private LinearLayout back;
	private TextView title;
	private LinearLayout mimalayout;
	private LinearLayout querenmimalayout;
	private Button yanzhengmaAnniu;
	private Button updatepayButton;
	private EditText updateconfim;
	private EditText duanxin;
	private ProgressDialog proDialog;
	/**
	 * Stays 0 until getCodeFromHttp finds a connection; submit refuses while it is 0. Nothing in
	 * this class sets it back.
	 */
	private int messageState = 0;
	// 用户输入的数据
	String confimString;
	String yanzhengString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatepaypwd);
		init();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Running init again makes a fresh ProgressDialog and sets the views and listeners again.
		init();
	}

	private void init() {
		proDialog = new ProgressDialog(this);
		title = (TextView) findViewById(R.id.TitleText);// 标题
		title.setText("找回支付密码");

		mimalayout = (LinearLayout) findViewById(R.id.mimalayout);
		mimalayout.setVisibility(View.GONE);

		querenmimalayout = (LinearLayout) findViewById(R.id.querenmimalayout);
		querenmimalayout.setVisibility(View.GONE);

		updateconfim = (EditText) findViewById(R.id.updateconfim);// 确认密码

		duanxin = (EditText) findViewById(R.id.duanxin);

		back = (LinearLayout) findViewById(R.id.backlayout);
		back.setOnClickListener(this);
		yanzhengmaAnniu = (Button) findViewById(R.id.yanzhengmaAnniu);
		updatepayButton = (Button) findViewById(R.id.updatepayButton);

		yanzhengmaAnniu.setOnClickListener(this);
		updatepayButton.setOnClickListener(this);

	}

	private void getCodeFromHttp() {
		if (NetWorkUtil.isNetworkConnected(this)) {
			// Set as soon as the request is issued; handleMsg does not examine the TAG_GETAUTO
			// reply, so the state does not depend on it.
			messageState = 1;
			VolleyParams params = new VolleyParams();
			params.put("j_mobileNumber", SharedpreferensUitls
					.getUserNumberPhone(getApplicationContext()));
			params.put("userId", SharedpreferensUitls
					.getUserId(getApplicationContext()));
			// The reset request sends the same "codeString", tying the code to this purpose.
			params.put("codeString", "find_cash_password_by_mobile");
			getData(ConstantTag.TAG_GETAUTO,
					"https://www.lendingsite.example/mobile/app_sendPhoneCode", "POST", params);
		} else {
			ToastUtil.showToast(this, "没有网络。。。");
		}
	}

	// 发送重置支付密码的请求
	private void ChongzhiPaypwd() throws Exception {
		if (NetWorkUtil.isNetworkConnected(this)) {

			VolleyParams params = new VolleyParams();
			params.put("userId", SharedpreferensUitls
					.getUserId(getApplicationContext()));
			params.put("newCashPassword",
					 PwdForRASUtil.getinfoToString(confimString));
			params.put("j_code", yanzhengString);
			params.put("codeString", "find_cash_password_by_mobile");
			getData(ConstantTag.TAG_FORGETPAYPWD,
					"https://www.lendingsite.example/mobile/app_forgetCashPwd", "POST", params);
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
		case R.id.yanzhengmaAnniu:
			// Sending a code checks only the password field; the code field is read here but not
			// checked.
			confimString = updateconfim.getText().toString().trim();
			yanzhengString = duanxin.getText().toString().trim();
			if (TextUtils.isEmpty(confimString)) {
				ToastUtil.showToast(getApplicationContext(), "请确认新密码");
				break;
			}
			new CutDownTimer(yanzhengmaAnniu, 60);
			// The button stops being clickable before getCodeFromHttp checks the network, so this
			// also happens when no request goes out.
			yanzhengmaAnniu.setClickable(false);
			getCodeFromHttp();

			break;
		case R.id.updatepayButton:
			confimString = updateconfim.getText().toString().trim();
			yanzhengString = duanxin.getText().toString().trim();
			// Checks run in order: password, then code, then whether a code was requested; the
			// first one that fails shows its toast and stops.
			if (TextUtils.isEmpty(confimString)) {
				ToastUtil.showToast(getApplicationContext(), "请确认新密码");
				break;
			}
			if (TextUtils.isEmpty(yanzhengString)) {
				ToastUtil.showToast(getApplicationContext(), "请输入手机验证码");
				break;
			}

			// Only states 0 and 1 exist; any other value would do nothing.
			switch (messageState) {
			case 0:
				ToastUtil.showToast(getApplicationContext(), "请发送手机验证码");
				break;
			case 1:
				try {
					ChongzhiPaypwd();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 34 from any child screen rebuilds the views through onRestart, whatever the
		// request code.
		if (resultCode == 34) {
			onRestart();
			if (proDialog.isShowing() && proDialog != null) {
				proDialog.dismiss();

			}
		}
	}

	@Override
	public void handleMsg(Message msg) {
		if (proDialog.isShowing() && proDialog != null) {
			proDialog.dismiss();
		}
		Bundle b = msg.getData();
		String json = b.getString("json");

		try {

			if (ConstantTag.TAG_FORGETPAYPWD == msg.what) {
				JSONObject jsonobject = new JSONObject(json);
				// "return_msg" is read before branching, so if it is missing, every result falls
				// into the JSONException handler.
				int errno = jsonobject.getInt("result");
				String returnMsg = jsonobject.getString("return_msg");
				// Result 1 closes the screen; -1 and -2 only show the message and keep the form; 0
				// shows it and opens login.
				if (1 == errno) {// 找回支付密码成功
					ToastUtil.showToast(getApplicationContext(), returnMsg);
					finish();
				} else if (-1 == errno) {
					ToastUtil.showToast(getApplicationContext(), returnMsg);
				} else if (-2 == errno) {
					ToastUtil.showToast(getApplicationContext(), returnMsg);
				} else if (0 == errno) {
					ToastUtil.showToast(getApplicationContext(), returnMsg);
					Intent intent = new Intent(this, LoginActivity.class);
					intent.putExtra("chongzhipaypwd", true);
					// The login screen gets the flag "chongzhipaypwd" and request code 15.
					startActivityForResult(intent, 15);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
