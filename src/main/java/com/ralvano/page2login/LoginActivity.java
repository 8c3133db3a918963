/*
 * Shows the phone-and-password sign-in screen, checks the input locally, posts the credentials to
 * the login endpoint and handles the reply. onClick validates the fields and calls getdata, which
 * builds a JSON map of the credentials, passes it through PwdForRASUtil.getinfoToString and hands
 * it to the inherited getData with the TAG_LOGIN tag. handleMsg reads the reply from the message's
 * json entry and stores the returned id and info. It then picks a result code from the boolean
 * extra the caller set, or opens MainActivity when none is set. The tel field is shared: onClick
 * and getdata set it, and handleMsg saves it as the remembered phone number.
 */
package com.ralvano.page2login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.ydcy.R;
import com.ralvano.app.BaseActivity;
import com.ralvano.constant.ConstantTag;
import com.ralvano.main.MainActivity;
import com.ralvano.network.NetWorkUtil;
import com.ralvano.network.VolleyParams;
import com.ralvano.util.IsTellPhone;
import com.ralvano.util.PwdForRASUtil;
import com.ralvano.util.SharedpreferensUitls;
import com.ralvano.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements OnClickListener {

	private TextView title;
	private LinearLayout backlayout;
	private ImageView deleteImage;
	private ImageView register;

	private TextView forgetpwdText;
	private EditText telEdit;
	private EditText pwdEdit;
	private ImageView phoneImage;
	private ImageView passwordImage;
	private Button login;
	/**
	 * Created non-cancelable in init, shown by getdata while the request runs and dismissed at the
	 * start of handleMsg.
	 */
	ProgressDialog proDialog;
	private ImageView clearuser;
	private ImageView clearpwd;
	/**
	 * Filled from the field in onClick and again in getdata; after a successful login handleMsg
	 * saves this value, not the field's current text.
	 */
	private String tel;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		init();
		// Runs after init, so the phone watcher is already attached; a non-empty saved number
		// fires it and shows the clear icon straight away.
		telEdit.setText(SharedpreferensUitls
				.getUserNumberPhone(getApplicationContext()));
	}

	/**
	 * This wires the views. The TextWatchers reference phoneImage and passwordImage, which are
	 * only looked up further down. That is fine only because no text change fires before init()
	 * returns.
	 */
	private void init() {
		// Non-cancelable so the back key cannot close the dialog while the login request is
		// pending.
		proDialog = new ProgressDialog(this);
		proDialog.setCancelable(false);

		clearuser = (ImageView) findViewById(R.id.clearuser);
		clearuser.setOnClickListener(this);

		clearpwd = (ImageView) findViewById(R.id.clearpwd);
		clearpwd.setOnClickListener(this);

		telEdit = (EditText) findViewById(R.id.telEdit);
		telEdit.requestFocus();
		telEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each non-empty change replaces the clear icon's click listener, which started as
				// this Activity, with one that empties the field. An empty field hides the icon
				// and resets the phone icon to its normal drawable.
				if (!TextUtils.isEmpty(s)) {
					clearuser.setVisibility(View.VISIBLE);
					clearuser.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							telEdit.setText("");
							clearuser.setVisibility(View.INVISIBLE);
						}
					});
				} else {
					clearuser.setVisibility(View.INVISIBLE);
					phoneImage.setImageResource(R.drawable.telimage_normal);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		pwdEdit = (EditText) findViewById(R.id.passwordEdit);

		pwdEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Same pattern as the phone field: the clear icon empties the password and hides
				// itself, and an empty field resets the password icon.
				if (!TextUtils.isEmpty(s)) {
					clearpwd.setVisibility(View.VISIBLE);
					clearpwd.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							pwdEdit.setText("");
							clearpwd.setVisibility(View.INVISIBLE);
						}
					});
				} else {
					clearpwd.setVisibility(View.INVISIBLE);
					passwordImage.setImageResource(R.drawable.password_normal);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		phoneImage = (ImageView) findViewById(R.id.phoneiamge);
		passwordImage = (ImageView) findViewById(R.id.passwordImage);
		deleteImage = (ImageView) findViewById(R.id.deleteImage);
		deleteImage.setOnClickListener(this);

		// Here the close icon is shown while the back layout and title are hidden; tapping the
		// close icon reaches the deleteImage case in onClick, which finishes the activity.
		deleteImage.setVisibility(View.VISIBLE);
		deleteImage.setOnClickListener(this);
		backlayout = (LinearLayout) findViewById(R.id.backlayout);
		backlayout.setVisibility(View.INVISIBLE);
		backlayout.setOnClickListener(this);

		login = (Button) findViewById(R.id.LoginButton);
		login.setOnClickListener(this);

		title = (TextView) findViewById(R.id.TitleText);
		title.setVisibility(View.INVISIBLE);
		register = (ImageView) findViewById(R.id.RegisterImage);
		register.setOnClickListener(this);
		forgetpwdText = (TextView) findViewById(R.id.forgetpasswordText);
		forgetpwdText.setOnClickListener(this);

		telEdit = (EditText) findViewById(R.id.telEdit);
		pwdEdit = (EditText) findViewById(R.id.passwordEdit);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Reads and trims both fields, wraps them as j_username and j_password in a JSON object,
	 * passes that string through PwdForRASUtil.getinfoToString and posts the result as dataAES.
	 * The progress dialog is shown only when a request was actually sent; without a connection
	 * only a toast appears. Exceptions from the helper propagate to onClick, which prints them.
	 */
	private void getdata() throws Exception {
		if (NetWorkUtil.isNetworkConnected(this)) {

			tel = telEdit.getText().toString().trim();
			password = pwdEdit.getText().toString().trim();

			Map<String, String> map = new HashMap<String, String>();
			map.put("j_username", tel);
			map.put("j_password", password);
			String mapjson = JSON.toJSONString(map);
			String data2 = PwdForRASUtil.getinfoToString(mapjson);

			VolleyParams params = new VolleyParams();
			params.put("dataAES", data2);
			getData(ConstantTag.TAG_LOGIN,
					"https://www.app-host.example/mobile/app_login", "POST",
					params);
			proDialog.setMessage("正在登录....");
			proDialog.show();
		} else {

			ToastUtil.showToast(getApplicationContext(), "没有网络,请联网");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forgetpasswordText:// 忘记密码
			Intent intent = new Intent(this, ForgetpwdActivity.class);
			startActivity(intent);
			break;
		case R.id.LoginButton: // 登录
			tel = telEdit.getText().toString().trim();
			password = pwdEdit.getText().toString().trim();
			// Checks run in order, so only the first failure is reported: a blank phone with any
			// password reports only the missing phone, and a malformed phone is reported before an
			// empty password.
			if (tel.equals("")) {
				ToastUtil.showToast(getApplicationContext(), "请输入手机号");
			} else if (!IsTellPhone.isMobileNO(tel)) {
				ToastUtil.showToast(getApplicationContext(), "手机号不正确");
			} else if (password.equals("")) {
				ToastUtil.showToast(getApplicationContext(), "请输入密码");
			} else {
				try {
					getdata();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			break;
		case R.id.RegisterImage:
			Intent intent2 = new Intent(this, RegisterActivity.class);
			startActivity(intent2);
			break;
		// Both ids share one branch and close the screen without setting a result, so if this
		// screen was started for a result the caller receives RESULT_CANCELED.
		case R.id.deleteImage:
		case R.id.backImage: // 回到主页面
			finish();
			break;

		}

	}

	@Override
	public void handleMsg(Message msg) {
		// Runs before the tag check, so the dialog also closes for replies that are not login
		// replies or that fail to parse.
		if (proDialog.isShowing() && proDialog != null) {
			proDialog.dismiss();
		}
		String json = msg.getData().getString("json");
		if (ConstantTag.TAG_LOGIN == msg.what) {
			try {
				JSONObject jsonobject = new JSONObject(json);
				// getInt and getString throw JSONException when result or return_msg is missing or
				// of the wrong type, and a body that is not JSON throws too; all of these end in
				// the generic failure toast.
				int result = jsonobject.getInt("result");
				String return_msg = jsonobject.getString("return_msg");

				if (result == 1) {
					// The date value is read and discarded, but the key is still required: a
					// success reply without date falls to the failure toast and nothing after this
					// line runs, so id and info are not saved.
					jsonobject.getString("date");
					String id = jsonobject.getString("id");
					String info = jsonobject.getString("info");
					SharedpreferensUitls.saveUserId(getApplicationContext(), id);
					SharedpreferensUitls.saveInfo(getApplicationContext(), info);
					// Each caller marks where it came from with a boolean extra; the first extra
					// in this chain that is true picks the result code, so zhuyelogin set to true
					// gives result 2, and order decides when several are set. With none set,
					// MainActivity is opened instead.
					if (getIntent().getBooleanExtra("MycolleyisLogin", false)) {
						Intent intent = new Intent();
						setResult(8, intent);
					} else if (getIntent()
							.getBooleanExtra("zhuyelogin", false)) {
						Intent intent = new Intent();
						setResult(2, intent);
					} else if (getIntent().getBooleanExtra("jifenislogin",
							false)) {
						Intent intent = new Intent();
						setResult(12, intent);
					} else if (getIntent().getBooleanExtra("goodlistisLogin",
							false)) {
						Intent intent = new Intent();
						setResult(16, intent);
					} else if (getIntent().getBooleanExtra("adviceisLogin",
							false)) {
						Intent intent = new Intent();
						setResult(20, intent);
					} else if (getIntent().getBooleanExtra("xiaoxiuisLogin",
							false)) {
						Intent intent = new Intent();
						setResult(66, intent);
					} else if (getIntent().getBooleanExtra("shimingisLogin",
							false)) {
						Intent intent = new Intent();
						setResult(21, intent);
					} else if (getIntent().getBooleanExtra("setpaypwdisLogin",
							false)) {
						Intent intent = new Intent();
						setResult(22, intent);
					} else if (getIntent().getBooleanExtra("touziisLogin",
							false)) {
						Intent intent = new Intent();
						setResult(23, intent);
					} else if (getIntent().getBooleanExtra("ZhanghuisLogin",
							false)) {
						Intent intent = new Intent();
						setResult(24, intent);
					} else if (getIntent().getBooleanExtra(
							"shimingrenzhengisLogin", false)) {
						Intent intent = new Intent();
						setResult(25, intent);
					} else if (getIntent().getBooleanExtra("tixianisLogin",
							false)) {
						Intent intent = new Intent();
						setResult(26, intent);
					} else if (getIntent().getBooleanExtra(
							"goodlisedetailisLogin", false)) {
						Intent intent = new Intent();
						setResult(55, intent);
					} else if (getIntent()
							.getBooleanExtra("backcardisLogin", false)) {
						Intent intent = new Intent();
						setResult(27, intent);
					} else if (getIntent().getBooleanExtra("ChongzhiisLogin",
							false)) {
						Intent intent = new Intent();
						setResult(28, intent);
					} else if (getIntent().getBooleanExtra("tixianisLogin",
							false)) {
						Intent intent = new Intent();
						setResult(29, intent);
					} else if (getIntent().getBooleanExtra(
							"bankcardGuanlisLogin", false)) {
						Intent intent = new Intent();
						setResult(30, intent);
					} else if (getIntent().getBooleanExtra("paypwdisLogin",
							false)) {
						Intent intent = new Intent();
						setResult(31, intent);
					} else if (getIntent().getBooleanExtra("jiaoyiisLogin",
							false)) {
						Intent intent = new Intent();
						setResult(32, intent);
					} else if (getIntent().getBooleanExtra("setpwdisLogin",
							false)) {
						Intent intent = new Intent();
						setResult(33, intent);
					} else if (getIntent().getBooleanExtra("chongzhipaypwd",
							false)) {
						Intent intent = new Intent();
						setResult(34, intent);
					} else {
						Intent intentmain = new Intent(this, MainActivity.class);
						startActivity(intentmain);
					}
					// Saved after the branch on every success path, so the number onCreate
					// prefills next time is the one just used to log in.
					SharedpreferensUitls.saveUserNumberPhone(
							getApplicationContext(), tel);
					ToastUtil.showToast(getApplicationContext(), return_msg);
					// Finishing returns the chosen result code to the caller, or leaves
					// MainActivity on top in the standalone case.
					finish();

				} else {
					// Any result other than 1 keeps the screen open and shows the server's
					// return_msg unchanged.
					ToastUtil.showToast(getApplicationContext(), return_msg);
				}
			} catch (JSONException e) {
				ToastUtil.showToast(getApplicationContext(), "登录失败");
			}

		}
	}
}
