/*
 * Resets the login password in two requests. The code button checks the phone number, starts a
 * 60-second countdown on itself and asks the server to text a code. The submit button checks
 * phone, code and new password before sending the reset. Both replies come back through handleMsg,
 * told apart by TAG_GETAUTO and TAG_FORGETPWD. The fields tel, code and password are filled in
 * onClick and checkTel and then read by the request methods, so those must run first.
 */
package com.ralvano.page2login;

import android.app.ProgressDialog;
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
import com.ralvano.util.CutDownTimer;
import com.ralvano.util.IsTellPhone;
import com.ralvano.util.PwdForRASUtil;
import com.ralvano.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记登录密码：手机验证码重置
 */
public class ForgetpwdActivity extends BaseActivity {
	private LinearLayout back;
	private TextView title;
	private EditText telEdit;
	private EditText codeEdit;
	private EditText pwdEdit;
	private Button getcodeButton;
	private Button submitButton;
	private ProgressDialog proDialog;
	String tel;
	String code;
	String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpwd);
		init();
	}

	private void init() {
		proDialog = new ProgressDialog(this);
		proDialog.setCancelable(false);
		back = (LinearLayout) findViewById(R.id.backlayout);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.TitleText);
		title.setText("找回密码");
		telEdit = (EditText) findViewById(R.id.forgetpwd_telEdit);
		codeEdit = (EditText) findViewById(R.id.forgetpwd_codeEdit);
		pwdEdit = (EditText) findViewById(R.id.forgetpwd_pwdEdit);
		getcodeButton = (Button) findViewById(R.id.forgetpwd_codeButton);
		getcodeButton.setOnClickListener(this);
		submitButton = (Button) findViewById(R.id.forgetpwd_submitButton);
		submitButton.setOnClickListener(this);
	}

	// 手机号检查，不对时提示
	private boolean checkTel() {
		// Stores the trimmed number in tel as a side effect; getCode and forgetPwd send whatever
		// this last stored.
		tel = telEdit.getText().toString().trim();
		if (TextUtils.isEmpty(tel)) {
			ToastUtil.showToast(getApplicationContext(), "请输入手机号");
			return false;
		}
		if (!IsTellPhone.isMobileNO(tel)) {
			ToastUtil.showToast(getApplicationContext(), "手机号不正确");
			return false;
		}
		return true;
	}

	// 发送验证码
	private void getCode() {
		if (NetWorkUtil.isNetworkConnected(this)) {
			VolleyParams params = new VolleyParams();
			params.put("j_mobileNumber", tel);
			params.put("userId", "");
			params.put("codeString", "find_password_by_mobile");
			getData(ConstantTag.TAG_GETAUTO,
					"https://www.app-host.example/mobile/app_sendPhoneCode", "POST", params);
		} else {
			ToastUtil.showToast(getApplicationContext(), "没有网络,请联网");
		}
	}

	// 重置登录密码
	private void forgetPwd() throws Exception {
		if (NetWorkUtil.isNetworkConnected(this)) {
			VolleyParams params = new VolleyParams();
			params.put("phoneNum", tel);
			params.put("j_code", code);
			// If getinfoToString throws, no request is sent and the progress dialog is never
			// shown; onClick only prints the stack trace.
			params.put("newPassword", PwdForRASUtil.getinfoToString(password));
			params.put("codeString", "find_password_by_mobile");
			getData(ConstantTag.TAG_FORGETPWD,
					"https://www.app-host.example/mobile/app_forgetPwd", "POST", params);
			// The dialog is shown only for the reset request; the send-code request runs without
			// it.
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
		case R.id.forgetpwd_codeButton:
			if (checkTel()) {
				// The countdown starts before getCode checks connectivity, so it also runs when no
				// request goes out.
				new CutDownTimer(getcodeButton, 60);
				getCode();
			}
			break;
		case R.id.forgetpwd_submitButton:
			// code and password are read before checkTel, so all three fields reflect the inputs
			// at this click. The checks then run phone, code and password in that order, stopping
			// at the first failure with its own toast.
			code = codeEdit.getText().toString().trim();
			password = pwdEdit.getText().toString().trim();
			if (!checkTel()) {
				break;
			}
			if (TextUtils.isEmpty(code)) {
				ToastUtil.showToast(getApplicationContext(), "请输入验证码");
				break;
			}
			if (TextUtils.isEmpty(password)) {
				ToastUtil.showToast(getApplicationContext(), "请输入新密码");
				break;
			}
			try {
				forgetPwd();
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
		// Dismissing here covers both tags, since handleMsg receives every reply and every
		// failure.
		if (proDialog.isShowing() && proDialog != null) {
			proDialog.dismiss();
		}
		String json = msg.getData().getString("json");
		if (ConstantTag.TAG_GETAUTO == msg.what) {
			try {
				// A network failure delivers an empty string, which JSONObject rejects with
				// JSONException, so it ends in the failure toast.
				JSONObject jsonobject = new JSONObject(json);
				ToastUtil.showToast(getApplicationContext(), jsonobject.getString("return_msg"));
			} catch (JSONException e) {
				ToastUtil.showToast(getApplicationContext(), "获取验证码失败");
			}
		}
		if (ConstantTag.TAG_FORGETPWD == msg.what) {
			try {
				JSONObject jsonobject = new JSONObject(json);
				// The server's return_msg is shown whatever result is; only result 1 closes the
				// screen.
				int result = jsonobject.getInt("result");
				ToastUtil.showToast(getApplicationContext(), jsonobject.getString("return_msg"));
				if (result == 1) {
					finish();
				}
			} catch (JSONException e) {
				ToastUtil.showToast(getApplicationContext(), "重置密码失败");
			}
		}
	}
}
