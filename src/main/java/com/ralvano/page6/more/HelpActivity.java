/*
 * Help centre menu whose three rows open UnderstandActivity, SoftActivity and RechangeActivity.
 * Each row is wired in init and handled in the single onClick switch by view id. Every row starts
 * a plain activity and no request is made, so handleMsg is empty.
 */
package com.ralvano.page6.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ydcy.R;
import com.ralvano.app.BaseActivity;

/**
 * 帮助中心：了解星河、安全保障、充值提现
 */
public class HelpActivity extends BaseActivity {
	private LinearLayout back;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		init();
	}

	private void init() {
		back = (LinearLayout) findViewById(R.id.backlayout);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.TitleText);
		title.setText("帮助中心");
		// The rows are not kept as fields; onClick needs only their view ids.
		findViewById(R.id.help_understandlayout).setOnClickListener(this);
		findViewById(R.id.help_softlayout).setOnClickListener(this);
		findViewById(R.id.help_rechangelayout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.backlayout:
			finish();
			break;
		case R.id.help_understandlayout:
			intent = new Intent(this, UnderstandActivity.class);
			startActivity(intent);
			break;
		case R.id.help_softlayout:
			intent = new Intent(this, SoftActivity.class);
			startActivity(intent);
			break;
		case R.id.help_rechangelayout:
			intent = new Intent(this, RechangeActivity.class);
			startActivity(intent);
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
