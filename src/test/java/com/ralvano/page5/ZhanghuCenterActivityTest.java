package com.ralvano.page5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.example.ydcy.R;
import com.ralvano.page4.goodlist.ForgetPaypwdActivity;
import com.ralvano.page4.goodlist.SetPaypwdActivity;
import com.ralvano.page5.mycolley.BundleBankCardActivity;
import com.ralvano.page5.mycolley.ShimingrenzhengActivity;
import com.ralvano.page5.mycolley.ZhanghuCenterActivity;
import com.ralvano.testutil.ServerCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ZhanghuCenterActivityTest extends ServerCase {

	@Test
	public void centreVerifiesRealNameAndSetsPayPassword() throws Exception {
		String id = logIn(newUser());
		click(tab(2), R.id.TitleText);
		ZhanghuCenterActivity centre = open(waitStarted(ZhanghuCenterActivity.class));
		click(centre, R.id.zhanghu_shiminglayout);
		ShimingrenzhengActivity shiming = open(waitStarted(ShimingrenzhengActivity.class));
		type(shiming, R.id.Username, "王五");
		type(shiming, R.id.cardNum, "440304199003070018");
		click(shiming, R.id.centershimingbutton);
		waitToast("实名认证成功");
		assertTrue(shiming.isFinishing());
		assertEquals("王五", post("app_getMyTreasuer", "userId", id).getString("name"));
		click(centre, R.id.zhanghu_setpaypwdlayout);
		Activity set = open(waitStarted(SetPaypwdActivity.class));
		type(set, R.id.MimaEdit, "654321");
		type(set, R.id.querenMima, "654321");
		click(set, R.id.tijiaoyanzhengbutton);
		waitToast("支付密码设置成功");
		assertTrue(set.isFinishing());
		assertEquals(1, post("app_isPayPassword", "userId", id).getInt("result"));
		click(centre, R.id.zhanghu_forgetpaypwdlayout);
		waitStarted(ForgetPaypwdActivity.class);
		click(centre, R.id.zhanghu_banklayout);
		waitStarted(BundleBankCardActivity.class);
	}

	@Test
	public void realNameRefusals() throws Exception {
		logIn(newUser());
		ShimingrenzhengActivity shiming = open(ShimingrenzhengActivity.class);
		click(shiming, R.id.centershimingbutton);
		waitToast("请输入您的姓名");
		type(shiming, R.id.Username, "王五");
		click(shiming, R.id.centershimingbutton);
		waitToast("请输入身份证号码");
		type(shiming, R.id.cardNum, "4403041990030700");
		click(shiming, R.id.centershimingbutton);
		waitToast("请输入正确的身份身份证");
		type(shiming, R.id.cardNum, "440304199003070019");
		click(shiming, R.id.centershimingbutton);
		waitToast("身份证号码有误，认证失败");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(shiming.isFinishing());
	}

	@Test
	public void realNameIsSentAsTyped() throws Exception {
		String id = logIn(newUser());
		ShimingrenzhengActivity shiming = open(ShimingrenzhengActivity.class);
		type(shiming, R.id.Username, "Anna+Li 100%");
		type(shiming, R.id.cardNum, "440304199003070018");
		click(shiming, R.id.centershimingbutton);
		waitToast("实名认证成功");
		assertEquals("Anna+Li 100%", post("app_getMyTreasuer", "userId", id).getString("name"));
	}
}
