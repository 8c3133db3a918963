/*
 * Sets the title and wires the back row to finish, with no other behaviour; because nothing is
 * requested, handleMsg never has a reply to process.
 */
package com.ralvano.page6.more;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ydcy.R;
import com.ralvano.app.BaseActivity;

/**
 * 联系我们：静态页面，只有标题和返回
 */
public class LianxiUsActivity extends BaseActivity {
	private LinearLayout back;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lianxius);
		init();
	}

	private void init() {
		back = (LinearLayout) findViewById(R.id.backlayout);
		// The back row is the only clickable view wired on this screen.
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.TitleText);
		title.setText("联系我们");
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
