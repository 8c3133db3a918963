/*
 * Read-only screen that shows the phone number stored for the logged-in user, read once in init.
 * It sends no requests, so handleMsg has nothing to handle.
 */
package com.ralvano.page5.mycolley;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ydcy.R;
import com.ralvano.app.BaseActivity;
import com.ralvano.util.SharedpreferensUitls;

/**
 * 圆粉：显示自己的推荐号码（登录手机号）
 */
public class YuanfenActivity extends BaseActivity {
	private LinearLayout back;
	private TextView title;
	private TextView telText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yuanfen);
		init();
	}

	private void init() {
		back = (LinearLayout) findViewById(R.id.backlayout);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.TitleText);
		title.setText("圆粉");
		telText = (TextView) findViewById(R.id.yuanfen_telText);
		// Read only at creation, so a stored number that changes while this screen is open shows
		// only after it is reopened.
		telText.setText(SharedpreferensUitls.getUserNumberPhone(getApplicationContext()));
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

	/**
	 * 没有请求
	 */
	@Override
	public void handleMsg(Message msg) {

	}
}
