/*
 * Collects a phone number, password and optional referrer for sign-up, checks them locally and
 * asks the server about the phone number before moving on. onClick validates the fields and calls
 * gettelexist, which posts the number with the TAG_ISREGISTER tag. handleMsg reads the reply and,
 * when result is 1, starts GetAutoActivity with the phone, password and referrer as extras. The
 * agreement flag isAgreed and the password visibility flag isHidden2 are fields, so they keep
 * their values when init rebuilds the views on create and on restart.
 */
package com.ralvano.page2login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ydcy.R;
import com.umeng.analytics.MobclickAgent;
import com.ralvano.app.BaseActivity;
import com.ralvano.app.YdcyApplication;
import com.ralvano.constant.ConstantTag;
import com.ralvano.network.NetWorkUtil;
import com.ralvano.network.VolleyParams;
import com.ralvano.util.IsTellPhone;
import com.ralvano.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements OnClickListener {
	private TextView title;
	private LinearLayout back;
	private EditText telEdit;
	private EditText pwd;
	String tel;
	String password;
	private ProgressDialog proDialog;

	private EditText Automa;
	private Button Register;

	public String autocode;
	String auto;
	String othertel;
	private TextView tishi;
	private ImageView tishiimage;
	private EditText tuijianma;
	private ImageView ShowPwd;
	private LinearLayout xieyigouLayout;
	private ImageView agreeImage;
	/**
	 * Starts true, so the agreement box begins checked; joinIn flips it and handleMsg reads it.
	 */
	private boolean isAgreed = true;
	/**
	 * true means the password is masked; showpassword flips it and init applies it.
	 */
	private boolean isHidden2 = true;
	private ImageView phoneImage;
	private ImageView passwordImage;
	private int messageState = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);
		init();
		// Created after init, which never touches it; gettelexist replaces this message before
		// each show.
		proDialog = new ProgressDialog(this);
		proDialog.setCancelable(false);
		proDialog.setMessage("正在加载，请稍等.....");
		YdcyApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// init() runs again on restart. The agree icon and the password field are redrawn from
		// isAgreed and isHidden2, so they keep the state the user left them in.
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		// umeng
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void init() {
		tuijianma = (EditText) findViewById(R.id.tuijianTel);
		Register = (Button) findViewById(R.id.NextButton);
		Register.setOnClickListener(this);

		back = (LinearLayout) findViewById(R.id.backlayout);
		back.setOnClickListener(this);

		xieyigouLayout = (LinearLayout) findViewById(R.id.xieyigouLayout);
		xieyigouLayout.setOnClickListener(this);

		title = (TextView) findViewById(R.id.TitleText);
		title.setText("注册");
		telEdit = (EditText) findViewById(R.id.telEditText);
		pwd = (EditText) findViewById(R.id.PaswordEditText);

		ShowPwd = (ImageView) findViewById(R.id.ShowPwd);
		ShowPwd.setOnClickListener(this);

		agreeImage = (ImageView) findViewById(R.id.xieyigou);
		agreeImage.setOnClickListener(this);
		agreeImage.setImageResource(isAgreed ? R.drawable.gou_pressed
				: R.drawable.gou_normal);

		// 默认显示成的*
		pwd.setTransformationMethod(isHidden2 ? PasswordTransformationMethod
				.getInstance() : HideReturnsTransformationMethod.getInstance());

	}

	// 同意协议
	private void joinIn() {
		isAgreed = !isAgreed;
		agreeImage.setImageResource(isAgreed ? R.drawable.gou_pressed
				: R.drawable.gou_normal);
	}

	// 显示密码
	private void showpassword() {
		// The flag is flipped first and then drives the transformation, so each tap alternates
		// between masked and plain text.
		isHidden2 = !isHidden2;
		if (!isHidden2) {
			pwd.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
		} else {
			pwd.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		}
		pwd.postInvalidate();
		// Moves the cursor to the end of the password after the switch so typing continues from
		// the last character.
		CharSequence text = pwd.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}

	}

	// 获取手机号是否被注册

	private void gettelexist() {
		// Sends the tel stored by onClick, so onClick must set it first; the dialog appears only
		// when a request was actually sent.
		if (NetWorkUtil.isNetworkConnected(this)) {
			VolleyParams params = new VolleyParams();
			params.put("phoneNum", tel);
			getData(ConstantTag.TAG_ISREGISTER,
					"https://www.app-host.example/mobile/app_checkUserName", "POST",
					params);
			proDialog.setMessage("正在验证手机号....");
			proDialog.show();
		} else {
			ToastUtil.showToast(getApplicationContext(), "没有网络,请联网");
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backlayout:
			finish();
			break;
		case R.id.ShowPwd:
			showpassword();
			break;
		case R.id.xieyigouLayout:
		case R.id.xieyigou:
			joinIn();
			break;
		// The referrer field is optional. Once the earlier checks pass, the condition is always
		// true, so gettelexist runs whether or not a referrer was entered.
		case R.id.NextButton: // 注册
			tel = telEdit.getText().toString().trim();
			password = pwd.getText().toString().trim();
			othertel = tuijianma.getText().toString().trim();
			if (tel.equals("")) {
				ToastUtil.showToast(getApplicationContext(), "请输入手机号");
			} else if (!IsTellPhone.isMobileNO(tel)) {
				ToastUtil.showToast(getApplicationContext(), "手机号不正确");
			} else if (TextUtils.isEmpty(password)) {
				ToastUtil.showToast(getApplicationContext(), "请输入密码");
			} else if (!TextUtils.isEmpty(tel) && !TextUtils.isEmpty(password)
					|| TextUtils.isEmpty(othertel)) {
				gettelexist();
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void handleMsg(Message msg) {
		// Dismissed before any other check so it closes for every reply, including ones ignored
		// below.
		if (proDialog.isShowing() && proDialog != null) {
			proDialog.dismiss();
		}
		String json = msg.getData().getString("json");
		// The agreement box is checked only when a reply arrives, not before the request is sent;
		// with it unchecked, any reply, whatever its tag, only shows the prompt to accept the
		// agreement.
		if (isAgreed) {
			if (ConstantTag.TAG_ISREGISTER == msg.what) {
				try {
					JSONObject jsonobject = new JSONObject(json);
					int result = jsonobject.getInt("result");
					String return_msg = jsonobject.getString("return_msg");
					// On result 1 the flow continues in GetAutoActivity. This screen is not
					// finished, so going back returns here with the entered values still in place.
					if (result == 1) {
						Intent intent = new Intent(this, GetAutoActivity.class);
						intent.putExtra("usertel", tel);
						intent.putExtra("password", password);
						intent.putExtra("others", tuijianma.getText().toString()
								.trim());
						startActivity(intent);
					} else {
						ToastUtil.showToast(getApplicationContext(), return_msg);
					}
				} catch (JSONException e) {
					// A body that is not JSON, or one missing result or return_msg, ends here with
					// a generic failure toast.
					ToastUtil.showToast(getApplicationContext(), "注册失败");
				}
			}
		} else {
			ToastUtil.showToast(getApplicationContext(), "请您先确认协议再进行注册");
		}

	}

}
