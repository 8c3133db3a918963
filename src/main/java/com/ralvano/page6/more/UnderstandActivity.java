/*
 * Shows the static 了解星河 screen: it sets the title and lets the back row finish the activity; it
 * makes no request.
 */
package com.ralvano.page6.more;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ydcy.R;
import com.ralvano.app.BaseActivity;

public class UnderstandActivity extends BaseActivity {
	private LinearLayout back;
	private TextView title;
	ProgressDialog proDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_understand);
		init();
	}

	private void init() {
		back = (LinearLayout) findViewById(R.id.backlayout);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.TitleText);
		title.setText("了解星河");
		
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
	 * Empty because this screen never asks for data.
	 */
	@Override
	public void handleMsg(Message msg) {
		
	}

}
