/*
 * Second step of registration. It takes the phone number, password and referrer number passed in
 * by the previous screen, requests an SMS code for that number, then submits the registration.
 * Both requests go through the base class getData with a tag. Each reply returns to handleMsg,
 * which uses msg.what to tell the code reply from the registration reply. A registration reply
 * with result 1 calls finishAll on the application object and opens the login screen.
 */
package com.ralvano.page2login;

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
import com.ralvano.app.YdcyApplication;
import com.ralvano.constant.ConstantTag;
import com.ralvano.network.NetWorkUtil;
import com.ralvano.network.VolleyParams;
import com.ralvano.util.CutDownTimer;
import com.ralvano.util.PwdForRASUtil;
import com.ralvano.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册第二步：获取短信验证码并注册
 */
public class GetAutoActivity extends BaseActivity {
	private LinearLayout back;
	private TextView title;
	private TextView telText;
	private EditText codeEdit;
	private Button getcodeButton;
	private Button registerButton;
	private ProgressDialog proDialog;
	/**
	 * Set once in onCreate from the Intent extras usertel, password and others, and read by both
	 * requests; a missing extra leaves the field null.
	 */
	String tel;
	String password;
	String others;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getauto);
		tel = getIntent().getStringExtra("usertel");
		password = getIntent().getStringExtra("password");
		others = getIntent().getStringExtra("others");
		// init must run after the extras are read, because it writes tel into telText.
		init();
		// Registers this activity with the application object, whose finishAll is called after a
		// successful registration in handleMsg.
		YdcyApplication.getInstance().addActivity(this);
	}

	private void init() {
		proDialog = new ProgressDialog(this);
		proDialog.setCancelable(false);
		back = (LinearLayout) findViewById(R.id.backlayout);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.TitleText);
		title.setText("注册");
		telText = (TextView) findViewById(R.id.getauto_telText);
		telText.setText(tel);
		codeEdit = (EditText) findViewById(R.id.getauto_codeEdit);
		getcodeButton = (Button) findViewById(R.id.getauto_codeButton);
		getcodeButton.setOnClickListener(this);
		registerButton = (Button) findViewById(R.id.getauto_registerButton);
		registerButton.setOnClickListener(this);
	}

	// 发送验证码
	private void getCode() {
		if (NetWorkUtil.isNetworkConnected(this)) {
			VolleyParams params = new VolleyParams();
			params.put("j_mobileNumber", tel);
			// The code request sends an empty userId and the fixed purpose string register.
			params.put("userId", "");
			params.put("codeString", "register");
			getData(ConstantTag.TAG_GETAUTO,
					"https://www.app-host.example/mobile/app_sendPhoneCode", "POST", params);
		} else {
			ToastUtil.showToast(getApplicationContext(), "没有网络,请联网");
		}
	}

	// 注册
	private void register(String code) throws Exception {
		if (NetWorkUtil.isNetworkConnected(this)) {
			VolleyParams params = new VolleyParams();
			params.put("phoneNum", tel);
			// The password goes through PwdForRASUtil.getinfoToString before sending; that call is
			// why register declares throws Exception.
			params.put("password", PwdForRASUtil.getinfoToString(password));
			params.put("j_code", code);
			params.put("recommendPhone", others);
			getData(ConstantTag.TAG_REGISTER,
					"https://www.app-host.example/mobile/app_register", "POST", params);
			// The progress dialog is shown only for registration; the code request runs without
			// it.
			proDialog.setMessage("正在注册....");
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
		case R.id.getauto_codeButton:
			// The timer disables the button and relabels it every second for 60 seconds, e.g. 59秒,
			// 58秒, then restores it in onFinish; it is started before getCode checks the network.
			new CutDownTimer(getcodeButton, 60);
			getCode();
			break;
		case R.id.getauto_registerButton:
			// Trimmed so that a code of only spaces counts as empty and is refused before any
			// request.
			String code = codeEdit.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				ToastUtil.showToast(getApplicationContext(), "请输入验证码");
				break;
			}
			// An exception from register, including one from the password transform, is only
			// printed; it is thrown before proDialog.show, so no dialog appears.
			try {
				register(code);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void handleMsg(Message msg) {
		// The dialog is dismissed for every incoming message, whichever tag it carries.
		if (proDialog.isShowing() && proDialog != null) {
			proDialog.dismiss();
		}
		// The reply body arrives in the message Bundle under the key json; a body that is not
		// valid JSON or lacks return_msg ends in the catch branch with a failure toast.
		String json = msg.getData().getString("json");
		if (ConstantTag.TAG_GETAUTO == msg.what) {
			try {
				JSONObject jsonobject = new JSONObject(json);
				ToastUtil.showToast(getApplicationContext(), jsonobject.getString("return_msg"));
			} catch (JSONException e) {
				ToastUtil.showToast(getApplicationContext(), "获取验证码失败");
			}
		}
		if (ConstantTag.TAG_REGISTER == msg.what) {
			try {
				JSONObject jsonobject = new JSONObject(json);
				// result is read as an int; any value other than 1 only shows return_msg and
				// leaves the user on this screen to try again.
				int result = jsonobject.getInt("result");
				String return_msg = jsonobject.getString("return_msg");
				ToastUtil.showToast(getApplicationContext(), return_msg);
				// 1 注册成功：关闭注册页面，去登录
				if (result == 1) {
					// Calls finishAll on the application object, with which this activity
					// registered itself in onCreate, then opens the login screen and finishes this
					// activity.
					YdcyApplication.getInstance().finishAll();
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
					finish();
				}
			} catch (JSONException e) {
				ToastUtil.showToast(getApplicationContext(), "注册失败");
			}
		}
	}
}
