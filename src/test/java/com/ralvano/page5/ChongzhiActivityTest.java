/*
 * Checks the recharge, card-binding and withdrawal screens against the test server. A recharge
 * goes through a pay password dialog and then BaofooPayActivity, whose result pay hands back to
 * the recharge screen. Whether that result counts as paid is set with
 * BaofooPayActivity.answerPaid, and balances are read back from the server with balance. The
 * refusal tests walk each screen's checks in the order it makes them, filling one missing input
 * per step.
 */
package com.ralvano.page5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baofoo.sdk.vip.BaofooPayActivity;
import com.example.ydcy.R;
import com.ralvano.page4.goodlist.SetPaypwdActivity;
import com.ralvano.page5.mycolley.BundleBankCardActivity;
import com.ralvano.page5.mycolley.ChongzhiActivity;
import com.ralvano.page5.mycolley.ShimingrenzhengActivity;
import com.ralvano.page5.mycolley.TixianActivity;
import com.ralvano.testutil.ServerCase;

import org.junit.After;
import org.junit.Test;

/** Recharge (ChongzhiActivity), binding a card (BundleBankCardActivity) and withdrawing (TixianActivity). */
public class ChongzhiActivityTest extends ServerCase {

	@After
	public void answerUnpaid() {
		// answerPaid is a static call, so a paid setting left by one test would carry into the
		// next. Resetting it after each test keeps unpaid as the starting answer.
		BaofooPayActivity.answerPaid(false);
	}

	@Test
	public void paidRechargeRaisesTheBalance() throws Exception {
		String id = newPayingUser("100");
		click(tab(2), R.id.chongzhilayout);
		ChongzhiActivity chongzhi = open(waitStarted(ChongzhiActivity.class));
		View root = chongzhi.getWindow().getDecorView();
		// The bound 19-digit card 6217001234567890122 is masked as its first 6 and last 5 digits
		// around 8 stars.
		waitText(root, R.id.chongzhiBankText, "621700********90122");
		waitText(root, R.id.allzhanghuText, "100.00");
		type(chongzhi, R.id.chongzhiEdit, "50");
		click(chongzhi, R.id.querenchongzhi);
		payPassword("123456");
		// Paid is switched on only now, before the pay screen opens, so its result credits the
		// order.
		BaofooPayActivity.answerPaid(true);
		pay(chongzhi);
		waitReplies();
		// 100 plus 50 recharged gives 150.00 on the server.
		assertEquals("150.00", balance(id));
		// Clicking the bank row makes the screen show the new balance.
		click(chongzhi, R.id.chongzhi_banklayout);
		waitText(root, R.id.allzhanghuText, "150.00");
	}

	@Test
	public void rechargeAsksForCardAndPayPasswordAndRefuses() throws Exception {
		// no card and no pay password yet
		logIn(newUser());
		ChongzhiActivity chongzhi = open(ChongzhiActivity.class);
		// With no card bound, opening recharge asks for one first. OK starts the binding screen
		// with chongzhibundle set.
		waitDialog("银行卡绑定").findViewById(R.id.okText).performClick();
		assertTrue(waitStarted(BundleBankCardActivity.class).getBooleanExtra("chongzhibundle", false));
		click(chongzhi, R.id.querenchongzhi);
		waitToast("请输入金额");
		type(chongzhi, R.id.chongzhiEdit, "50");
		click(chongzhi, R.id.querenchongzhi);
		// The pay password check comes only after the amount check has passed.
		waitDialog("设置支付密码").findViewById(R.id.okText).performClick();
		assertTrue(waitStarted(SetPaypwdActivity.class).getBooleanExtra("chongzhipwd", false));
		// pay password set: an empty or wrong one is refused, an unpaid order credits nothing
		String id = newPayingUser("100");
		chongzhi = open(ChongzhiActivity.class);
		waitText(chongzhi.getWindow().getDecorView(), R.id.allzhanghuText, "100.00");
		type(chongzhi, R.id.chongzhiEdit, "50");
		click(chongzhi, R.id.querenchongzhi);
		payPassword("");
		waitToast("支付密码不能为空");
		// An empty password leaves the dialog up, so the next password goes into the same dialog.
		// After the wrong password, the order is started again with a fresh click.
		payPassword("654321");
		waitToast("支付密码错误");
		click(chongzhi, R.id.querenchongzhi);
		payPassword("123456");
		pay(chongzhi);
		waitReplies();
		// answerPaid is still false here, so the finished order leaves the balance at 100.00.
		assertEquals("100.00", balance(id));
	}

	@Test
	public void boundCardShowsInRechargeAndWithdraw() throws Exception {
		String id = logIn(newUser());
		post("app_verifyCardByID5", "userId", id, "realName", "李四", "idCard", "440304199003070018");
		click(tab(2), R.id.chongzhilayout);
		ChongzhiActivity chongzhi = open(waitStarted(ChongzhiActivity.class));
		waitDialog("银行卡绑定").findViewById(R.id.okText).performClick();
		BundleBankCardActivity bind = open(waitStarted(BundleBankCardActivity.class));
		type(bind, R.id.bundle_cardEdit, "6217001234567890122");
		type(bind, R.id.bundle_telEdit, "13700000000");
		click(bind, R.id.bundle_button);
		waitToast("银行卡绑定成功");
		assertTrue(bind.isFinishing());
		click(chongzhi, R.id.chongzhi_banklayout);
		// Clicking the bank row reloads the card, now shown in the recharge mask.
		waitText(chongzhi.getWindow().getDecorView(), R.id.chongzhiBankText, "621700********90122");
		TixianActivity tixian = open(TixianActivity.class);
		// The withdrawal screen masks the same card differently: its first 4 and last 4 digits in
		// groups of four, followed by the bank name.
		waitText(tixian.getWindow().getDecorView(), R.id.bankmessage, "6217 **** **** 0122   中国工商银行");
	}

	@Test
	public void sixteenDigitCardShowsInRecharge() throws Exception {
		String id = newPayingUser("100");
		post("app_bindBankCard", "userId", id, "bankName", "中国工商银行", "bankNo", "ICBC",
				"cardNo", "6225880137654324", "phoneNum", "13700000000");
		View root = open(ChongzhiActivity.class).getWindow().getDecorView();
		// The mask keeps 8 stars whatever the card length. The 16-digit 6225880137654324 shows
		// 622588, 8 stars, then 54324, just as the 19-digit card did.
		waitText(root, R.id.chongzhiBankText, "622588********54324");
		waitText(root, R.id.allzhanghuText, "100.00");
	}

	@Test
	public void bindCardRefusals() throws Exception {
		String id = logIn(newUser());
		BundleBankCardActivity bind = open(BundleBankCardActivity.class);
		click(bind, R.id.bundle_button);
		waitToast("请输入银行卡号");
		// Binding checks run in this order: card number present, phone present, real name, then
		// card number validity.
		type(bind, R.id.bundle_cardEdit, "6217001234567890123");
		click(bind, R.id.bundle_button);
		waitToast("请输入手机号");
		type(bind, R.id.bundle_telEdit, "13700000000");
		click(bind, R.id.bundle_button);
		waitToast("请先进行实名认证");
		assertTrue(waitStarted(ShimingrenzhengActivity.class).getBooleanExtra("bangdingis", false));
		post("app_verifyCardByID5", "userId", id, "realName", "李四", "idCard", "440304199003070018");
		click(bind, R.id.bundle_button);
		// This number, one digit off the card accepted elsewhere, is refused only once real-name
		// verification passes. The bind screen stays open.
		waitToast("银行卡号有误");
		assertFalse(bind.isFinishing());
	}

	@Test
	public void withdrawLowersTheBalance() throws Exception {
		String id = newPayingUser("100");
		click(tab(2), R.id.tixianlayout);
		TixianActivity tixian = open(waitStarted(TixianActivity.class));
		View root = tixian.getWindow().getDecorView();
		waitText(root, R.id.bankmessage, "6217 **** **** 0122   中国工商银行");
		waitText(root, R.id.keyonhgzhanghuText, "100.00");
		type(tixian, R.id.shurujineEdit, "50");
		// The fee on 50 is 2.00, so 48.00 arrives.
		waitText(root, R.id.prompt, "手续费为2.00元,实际到帐金额为48.00元");
		type(tixian, R.id.paypwd, "123456");
		click(tixian, R.id.tixianquedingpay);
		waitToast("提现申请成功，实际到账48.00元");
		assertTrue(tixian.isFinishing());
		// The balance falls by the full 50, fee included.
		assertEquals("50.00", balance(id));
	}

	@Test
	public void withdrawRefusesInOrderAndPromptsTheFee() throws Exception {
		logIn(newUser());
		// A user with no card is refused first, for the missing card.
		click(open(TixianActivity.class), R.id.tixianquedingpay);
		waitToast("请您选择银行卡");
		newPayingUser("10");
		TixianActivity tixian = open(TixianActivity.class);
		View root = tixian.getWindow().getDecorView();
		waitText(root, R.id.keyonhgzhanghuText, "10.00");
		click(tixian, R.id.tixianquedingpay);
		waitToast("请输入金额");
		type(tixian, R.id.shurujineEdit, "3");
		// The fee on 3 is still 2.00, leaving 1.00.
		waitText(root, R.id.prompt, "手续费为2.00元,实际到帐金额为1.00元");
		type(tixian, R.id.shurujineEdit, ".");
		// An amount that is not a number clears the prompt at once.
		assertEquals("", text(tixian, R.id.prompt));
		type(tixian, R.id.shurujineEdit, "2");
		// Waiting for replies shows that 2, equal to the fee, gets no prompt even after the server
		// answers.
		waitReplies();
		assertEquals("", text(tixian, R.id.prompt));
		click(tixian, R.id.tixianquedingpay);
		waitToast("请输入支付密码");
		type(tixian, R.id.shurujineEdit, "5");
		// The password is checked before the balance. 5 with a wrong password is refused for the
		// password, and 20 with the right one is refused for exceeding the 10.00 balance.
		type(tixian, R.id.paypwd, "654321");
		click(tixian, R.id.tixianquedingpay);
		waitToast("支付密码错误");
		type(tixian, R.id.shurujineEdit, "20");
		type(tixian, R.id.paypwd, "123456");
		click(tixian, R.id.tixianquedingpay);
		waitToast("账户余额不足");
	}

	/** Types the password into the showing 输入支付密码 dialog and presses its OK. */
	private static void payPassword(String password) throws Exception {
		Dialog dialog = waitDialog("输入支付密码");
		((TextView) dialog.findViewById(R.id.yibaoyanzheng)).setText(password);
		dialog.findViewById(R.id.okText).performClick();
	}

	/** Follows the order to the pay screen and hands its answer back to the recharge screen. */
	private static void pay(ChongzhiActivity chongzhi) throws Exception {
		// The pay screen is opened from the intent the recharge screen started. Its result code
		// and data are then delivered back through receiveResult, which matches them to that
		// intent's request.
		Intent intent = waitStarted(BaofooPayActivity.class);
		Activity baofoo = open(intent);
		shadowOf(chongzhi).receiveResult(intent, shadowOf(baofoo).getResultCode(),
				shadowOf(baofoo).getResultIntent());
	}

	private static String balance(String id) throws Exception {
		// The balance is taken from the info object of the withdrawals reply.
		return post("app_withdrawals", "userId", id).getJSONObject("info").getString("balance");
	}
}
