/*
 * Exercises the home tab end to end: it reads the newest project from the stub, then checks the
 * home screen shows the same figures, the wheel counting to the percent, a two-page banner that
 * advances on its own, and the logged-out and logged-in paths of the invest button into the detail
 * screen.
 */
package com.ralvano.page3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.example.ydcy.R;
import com.ralvano.page2login.LoginActivity;
import com.ralvano.page3.shouye.ShouyeActivity;
import com.ralvano.page4.goodlist.GoodListDetailActivity;
import com.ralvano.testutil.ServerCase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class ShouyeActivityTest extends ServerCase {

	@Test
	public void homeShowsNewestProjectAndLeadsToItsDetail() throws Exception {
		// Expected values come from the stub itself, so the test holds for whatever data it
		// serves.
		JSONObject loan = post("app_getNewSubject").getJSONObject("loanInfo");
		String percent = loan.getJSONObject("lpercnet").getString("ltext");
		ShouyeActivity home = tab(0);
		waitText(home.getWindow().getDecorView(), R.id.titletext, loan.getString("name"));
		assertEquals(loan.getString("ratePercent") + "%", text(home, R.id.baifenbiText));
		assertEquals(loan.getString("deadline"), text(home, R.id.xiangmuqixian));
		assertEquals(loan.getString("minInvestMoney"), text(home, R.id.qigoujine));
		assertEquals(View.VISIBLE, home.findViewById(R.id.XinshouBiao).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.TuijianBiao).getVisibility());
		// the wheel counts up to the raised percent, its fraction dropped
		waitText(home.getWindow().getDecorView(), R.id.WheelText, percent.replaceAll("\\..*", "") + "%");
		// Either no dialog was ever made or the latest one is not showing.
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		// two banners, two dots; the pager moves on every 3 s and wraps
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
		ViewGroup dots = (ViewGroup) home.findViewById(R.id.viewGroup);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, dots.getChildCount());
		assertEquals(R.drawable.dot_focused, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		// Advances the paused main looper by 3 s of virtual time to fire the banner timer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(1, pager.getCurrentItem());
		assertEquals(R.drawable.dot_focused, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.dot_normal, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		// Another 3 s from page 1 wraps back to page 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(0, pager.getCurrentItem());
		// logged out: 立即认筹 asks for login; 登录 logs in and comes back logged in
		click(home, R.id.WoyaoTouziButton);
		waitToast("您还没有登录,请登录");
		waitStarted(LoginActivity.class);
		assertEquals("登录", text(home, R.id.rightText));
		click(home, R.id.rightText);
		Intent request = waitStarted(LoginActivity.class);
		assertTrue(request.getBooleanExtra("zhuyelogin", false));
		logIn(newUser());
		// Delivers result code 2, the code login returns after success, so home updates its
		// logged-in state.
		shadowOf(home).receiveResult(request, 2, new Intent());
		// Logged in, the login link hides but keeps its space.
		assertEquals(View.INVISIBLE, home.findViewById(R.id.rightText).getVisibility());
		click(home, R.id.WoyaoTouziButton);
		GoodListDetailActivity detail = open(waitStarted(GoodListDetailActivity.class));
		assertEquals(loan.getString("name"), text(detail, R.id.TitleText));
		waitText(detail.getWindow().getDecorView(), R.id.baifenbiText, loan.getString("ratePercent") + "%");
		// Below the minimum the detail screen toasts at once, without tapping invest.
		type(detail, R.id.moneyEdit, "50");
		waitToast("最低投资100.0元");
	}
}
