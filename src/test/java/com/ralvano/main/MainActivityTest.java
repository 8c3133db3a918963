/*
 * Checks the main tab host against the stub: logged in, each tab shows its title and the wealth
 * tab, once answered, shows the masked phone; logged out, that tab starts login with the
 * MycolleyisLogin extra and falls back to tab 0.
 */
package com.ralvano.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.example.ydcy.R;
import com.ralvano.page2login.LoginActivity;
import com.ralvano.testutil.ServerCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends ServerCase {

	@Test
	public void tabsOpenTheirScreens() throws Exception {
		String phone = newUser();
		logIn(phone);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// null skips index 2, whose title comes from the server later; the first title has a
		// trailing space.
		String[] titles = {"首页 ", "产品列表", null, "更多"};
		for (int i = 0; i < 4; i++) {
			main.getTabHost().setCurrentTab(i);
			TextView title = (TextView) main.getTabHost().getCurrentView().findViewById(R.id.TitleText);
			if (titles[i] != null) {
				assertEquals(titles[i], title.getText().toString());
			}
		}
		// 我的财富 shows the user's name from the server once it answers
		main.getTabHost().setCurrentTab(2);
		// The middle four digits are masked: 13512340001 becomes 135****0001.
		waitText(main.getTabHost().getCurrentView(), R.id.TitleText, phone.substring(0, 3) + "****" + phone.substring(7));
	}

	@Test
	public void myWealthAsksForLoginFirst() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.getTabHost().setCurrentTab(2);
		Intent login = waitStarted(LoginActivity.class);
		assertTrue(login.getBooleanExtra("MycolleyisLogin", false));
		assertEquals(0, main.getTabHost().getCurrentTab());
	}
}
