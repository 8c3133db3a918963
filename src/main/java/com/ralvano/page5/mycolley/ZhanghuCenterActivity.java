/*
 * Account centre menu. Four rows open real-name verification, card binding, set pay password and
 * forget pay password. Each uses startActivity with no result expected. All clicks go through the
 * one onClick switch by view id, the back row closes the screen, and no network requests are made.
 */
package com.ralvano.page5.mycolley;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ydcy.R;
import com.ralvano.app.BaseActivity;
import com.ralvano.page4.goodlist.ForgetPaypwdActivity;
import com.ralvano.page4.goodlist.SetPaypwdActivity;

/**
 * 账户中心：实名认证、绑定银行卡、支付密码
 */
public class ZhanghuCenterActivity extends BaseActivity {
	private LinearLayout back;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhanghucenter);
		init();
	}

	private void init() {
		back = (LinearLayout) findViewById(R.id.backlayout);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.TitleText);
		title.setText("账户中心");
		// The rows are wired without being stored in fields, since onClick tells them apart by
		// view id alone.
		findViewById(R.id.zhanghu_shiminglayout).setOnClickListener(this);
		findViewById(R.id.zhanghu_banklayout).setOnClickListener(this);
		findViewById(R.id.zhanghu_setpaypwdlayout).setOnClickListener(this);
		findViewById(R.id.zhanghu_forgetpaypwdlayout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.backlayout:
			finish();
			break;
		case R.id.zhanghu_shiminglayout:
			intent = new Intent(this, ShimingrenzhengActivity.class);
			// Opens the verification screen with extra shimingrenzhengis set to true;
			// BundleBankCardActivity opens the same screen with bangdingis instead.
			intent.putExtra("shimingrenzhengis", true);
			startActivity(intent);
			break;
		case R.id.zhanghu_banklayout:
			intent = new Intent(this, BundleBankCardActivity.class);
			startActivity(intent);
			break;
		case R.id.zhanghu_setpaypwdlayout:
			intent = new Intent(this, SetPaypwdActivity.class);
			intent.putExtra("zhanghushezhi", true);   // 设置完成后返回本页
			startActivity(intent);
			break;
		case R.id.zhanghu_forgetpaypwdlayout:
			intent = new Intent(this, ForgetPaypwdActivity.class);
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
