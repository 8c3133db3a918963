/*
 * Feedback form. The trimmed text from one edit box is posted with the stored user id under tag
 * TAG_ADVICE. handleMsg shows the server's return_msg and closes the screen on result 1. On result
 * 0 it opens login for result with request code 20, and the typed text stays in the box for
 * another submit.
 */
package com.ralvano.page6.more;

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
import com.ralvano.util.SharedpreferensUitls;
import com.ralvano.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class AdviceActivity extends BaseActivity {
	private LinearLayout back;
	private TextView title;
	private EditText adviceEdit;
	private Button submitButton;
	private ProgressDialog proDialog;
	/**
	 * Holds the trimmed feedback from the last button press; addAdvice reads this field, not the
	 * edit box.
	 */
	String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advice);
		init();
	}

	private void init() {
		proDialog = new ProgressDialog(this);
		proDialog.setCancelable(false);
		back = (LinearLayout) findViewById(R.id.backlayout);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.TitleText);
		title.setText("意见反馈");
		adviceEdit = (EditText) findViewById(R.id.advice_Edit);
		submitButton = (Button) findViewById(R.id.advice_submitButton);
		submitButton.setOnClickListener(this);
	}

	private void addAdvice() {
		if (NetWorkUtil.isNetworkConnected(this)) {
			VolleyParams params = new VolleyParams();
			// The user id is read on every submit, so a submit after logging in sends whatever id
			// is stored at that moment.
			params.put("userId", SharedpreferensUitls.getUserId(getApplicationContext()));
			params.put("content", content);
			getData(ConstantTag.TAG_ADVICE,
					"http://www.app-host.example/mobile/app_addAdvice", "POST", params);
			proDialog.setMessage("正在提交....");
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
		case R.id.advice_submitButton:
			content = adviceEdit.getText().toString().trim();
			// Feedback made only of whitespace is refused locally, without a request.
			if (TextUtils.isEmpty(content)) {
				ToastUtil.showToast(getApplicationContext(), "请输入您的意见");
				break;
			}
			addAdvice();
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
		String json = msg.getData().getString("json");
		if (ConstantTag.TAG_ADVICE == msg.what) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				int result = jsonObject.getInt("result");
				// return_msg is shown for every result; values other than 0 and 1 leave the form
				// open with no further action.
				ToastUtil.showToast(getApplicationContext(), jsonObject.getString("return_msg"));
				if (result == 1) {
					finish();
				} else if (result == 0) {
					// 登录返回(20)后留在本页，由用户再次提交
					Intent intent = new Intent(this, LoginActivity.class);
					intent.putExtra("adviceisLogin", true);
					startActivityForResult(intent, 20);
				}
			} catch (JSONException e) {
				// Reached when the body is not JSON or lacks result or return_msg.
				ToastUtil.showToast(getApplicationContext(), "提交失败");
			}
		}
	}
}
