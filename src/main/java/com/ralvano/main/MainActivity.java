/*
 * Hosts four tab screens and guards the third. Selecting it without a stored user id sends the
 * user to login, and the login result decides which tab ends up showing.
 */
package com.ralvano.main;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.ralvano.page2login.LoginActivity;
import com.ralvano.page3.shouye.ShouyeActivity;
import com.ralvano.page4.goodlist.GoodListActivity;
import com.ralvano.page5.mycolley.MyColleyActivity;
import com.ralvano.page6.more.MoreActivity;
import com.ralvano.util.SharedpreferensUitls;

/**
 * 主页面：四个标签。未登录时选择“我的财富”先去登录。
 */
public class MainActivity extends TabActivity {
	private TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("shouye").setIndicator("首页")
				.setContent(new Intent(this, ShouyeActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("goodlist").setIndicator("产品列表")
				.setContent(new Intent(this, GoodListActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("mycolley").setIndicator("我的财富")
				.setContent(new Intent(this, MyColleyActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("more").setIndicator("更多")
				.setContent(new Intent(this, MoreActivity.class)));
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// 未登录：回到首页，再去登录
				if ("mycolley".equals(tabId)
						&& SharedpreferensUitls.getUserId(getApplicationContext()) == null) {
					// Switching back to tab 0 first means the guarded tab is not left selected
					// while login is open or after it is cancelled.
					tabHost.setCurrentTab(0);
					Intent intent = new Intent(MainActivity.this, LoginActivity.class);
					intent.putExtra("MycolleyisLogin", true);
					// Request code 8 is not checked on return; onActivityResult looks only at
					// resultCode.
					startActivityForResult(intent, 8);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 登录成功(8)显示我的财富，否则回首页
		if (resultCode == 8) {
			// Index 2 is the "mycolley" tab. Selecting it fires onTabChanged again, so the stored
			// user id is checked once more.
			tabHost.setCurrentTab(2);
		} else {
			tabHost.setCurrentTab(0);
		}
	}
}
