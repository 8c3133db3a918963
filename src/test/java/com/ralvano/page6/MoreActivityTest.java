package com.ralvano.page6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ydcy.R;
import com.ralvano.main.MainActivity;
import com.ralvano.page2login.LoginActivity;
import com.ralvano.page6.more.AdviceActivity;
import com.ralvano.page6.more.HelpActivity;
import com.ralvano.page6.more.HuodongCenterActivity;
import com.ralvano.page6.more.LianxiUsActivity;
import com.ralvano.page6.more.MoreActivity;
import com.ralvano.page6.more.RechangeActivity;
import com.ralvano.page6.more.SoftActivity;
import com.ralvano.page6.more.UnderstandActivity;
import com.ralvano.page6.more.XiaoxiCenterActivity;
import com.ralvano.testutil.ServerCase;
import com.ralvano.util.SharedpreferensUitls;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class MoreActivityTest extends ServerCase {

	@Test
	public void messageCentreListsTheUsersMessages() throws Exception {
		logIn(newUser());
		click(tab(3), R.id.xiaoxicenterlayout);
		waitFirstMessage(open(waitStarted(XiaoxiCenterActivity.class)), "注册成功");
	}

	@Test
	public void messageCentreLogsInFirstThenLoads() throws Exception {
		XiaoxiCenterActivity xiaoxi = open(XiaoxiCenterActivity.class);
		Intent login = waitStarted(LoginActivity.class);
		assertTrue(login.getBooleanExtra("xiaoxiuisLogin", false));
		logIn(newUser());
		shadowOf(xiaoxi).receiveResult(login, 66, new Intent());
		waitFirstMessage(xiaoxi, "注册成功");
	}

	@Test
	public void helpCentreActivityCentreAndContactOpen() throws Exception {
		MoreActivity more = tab(3);
		click(more, R.id.helpcenterlayout);
		HelpActivity help = open(waitStarted(HelpActivity.class));
		click(help, R.id.help_understandlayout);
		assertEquals("了解星河", text(open(waitStarted(UnderstandActivity.class)), R.id.TitleText));
		click(help, R.id.help_rechangelayout);
		assertEquals("充值提现", text(open(waitStarted(RechangeActivity.class)), R.id.TitleText));
		click(help, R.id.help_softlayout);
		SoftActivity soft = open(waitStarted(SoftActivity.class));
		JSONObject safety = post("app_getSafetyInfo");
		String[] keys = {"ydcyInfo", "ywsxInfo", "ewshInfo", "swdbInfo", "siwdbInfo"};
		int[] ids = {R.id.huidaText, R.id.styleText, R.id.textView1, R.id.sanweiText, R.id.siweidanbaoText};
		for (int i = 0; i < ids.length; i++) {
			waitText(soft.getWindow().getDecorView(), ids[i], safety.getString(keys[i]));
		}
		click(more, R.id.huodongcenterlayout);
		assertEquals("活动中心", text(open(waitStarted(HuodongCenterActivity.class)), R.id.TitleText));
		click(more, R.id.lianxiwomenlayout);
		assertEquals("联系我们", text(open(waitStarted(LianxiUsActivity.class)), R.id.TitleText));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void feedbackIsKeptByTheServer() throws Exception {
		String id = logIn(newUser());
		click(tab(3), R.id.advicebacklayout);
		AdviceActivity advice = open(waitStarted(AdviceActivity.class));
		type(advice, R.id.advice_Edit, " 希望增加短期项目 ");
		click(advice, R.id.advice_submitButton);
		waitToast("感谢您的宝贵意见");
		assertTrue(advice.isFinishing());
		Field kept = server.getClass().getDeclaredField("advice");
		kept.setAccessible(true);
		List<Map<String, Object>> all = (List<Map<String, Object>>) kept.get(server);
		Map<String, Object> last = all.get(all.size() - 1);
		assertEquals(id, last.get("userId"));
		assertEquals("希望增加短期项目", last.get("content"));
	}

	@Test
	public void feedbackRefusesEmptyTextAndLogsInFirst() throws Exception {
		AdviceActivity advice = open(AdviceActivity.class);
		type(advice, R.id.advice_Edit, "   ");
		click(advice, R.id.advice_submitButton);
		assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
		type(advice, R.id.advice_Edit, "好用");
		click(advice, R.id.advice_submitButton);
		assertTrue(waitStarted(LoginActivity.class).getBooleanExtra("adviceisLogin", false));
		assertFalse(advice.isFinishing());
	}

	@Test
	public void shareOpensTheShareSheetWithTheAppsText() {
		click(tab(3), R.id.zhuanfalayout);
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("安全、便捷、高收益的互联网金融平台“星河”"));
	}

	@Test
	public void followAndRateUs() {
		MoreActivity more = tab(3);
		click(more, R.id.guanzhuwomenlayout);
		Dialog follow = ShadowDialog.getLatestDialog();
		assertEquals("关注我们", ((TextView) follow.findViewById(R.id.titltcontent)).getText().toString());
		follow.findViewById(R.id.okText).performClick();
		assertFalse(follow.isShowing());
		click(more, R.id.haopinglayout);
		Dialog rate = ShadowDialog.getLatestDialog();
		assertEquals("给我好评", ((TextView) rate.findViewById(R.id.titltcontent)).getText().toString());
		rate.findViewById(R.id.okText).performClick();
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.example.ydcy", store.getDataString());
		assertFalse(rate.isShowing());
	}

	@Test
	public void logOutClearsTheUserAndOpensLogin() throws Exception {
		logIn(newUser());
		MoreActivity more = tab(3);
		click(more, R.id.quitbutton);
		assertNull(SharedpreferensUitls.getUserId(RuntimeEnvironment.getApplication()));
		waitStarted(LoginActivity.class);
		assertEquals(View.INVISIBLE, ((Activity) tab(3)).findViewById(R.id.quitButtonlayout).getVisibility());
	}

	@Test
	public void quitButtonFollowsTheStoredUserOnReturn() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().getTabHost().setCurrentTab(3);
		View quit = main.get().getTabHost().getCurrentView().findViewById(R.id.quitButtonlayout);
		assertEquals(View.INVISIBLE, quit.getVisibility());
		main.pause().stop();
		logIn(newUser());
		main.restart().start().resume();
		assertEquals(View.VISIBLE, quit.getVisibility());
	}

	private static void waitFirstMessage(final XiaoxiCenterActivity xiaoxi, String title) throws Exception {
		final ListView list = (ListView) xiaoxi.findViewById(R.id.xiaoxi_listView);
		waitFor("messages", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(title, ((TextView) row.findViewById(R.id.xiaoxi_titleText)).getText().toString());
	}
}
