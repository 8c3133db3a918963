/*
 * Drives the investment flow against the test server, from picking a loan through every screen the
 * app puts in the way: login, real-name check, pay password setup, payment, recharge and password
 * reset. Each test makes its own user and checks what the screens show through toasts, started
 * intents and text. It also reads figures back from the server with post. detail and open10 work
 * together so that the amount is only typed once the detail screen shows the loan's server figure.
 */
package com.ralvano.page4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.example.ydcy.R;
import com.ralvano.page2login.LoginActivity;
import com.ralvano.page4.goodlist.ForgetPaypwdActivity;
import com.ralvano.page4.goodlist.GoodListActivity;
import com.ralvano.page4.goodlist.GoodListDetailActivity;
import com.ralvano.page4.goodlist.SetPaypwdActivity;
import com.ralvano.page4.goodlist.ShimingActivity;
import com.ralvano.page4.goodlist.TouziActivity;
import com.ralvano.page5.mycolley.ChongzhiActivity;
import com.ralvano.testutil.ServerCase;
import com.ralvano.util.SharedpreferensUitls;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

public class InvestTest extends ServerCase {

	/** Opens loan 10 from the product list tab and types the amount. */
	private static GoodListDetailActivity detail(String amount) throws Exception {
		// The list fills from a server reply, so the test waits for more than 3 rows before
		// clicking position 3; clicking earlier would hit an empty list.
		GoodListActivity goods = tab(1);
		final ListView list = (ListView) goods.findViewById(R.id.xListView);
		waitFor("rows", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getCount() > 3;
			}
		});
		list.performItemClick(null, 3, 0);
		GoodListDetailActivity detail = open(waitStarted(GoodListDetailActivity.class));
		// Waiting until the shown amount equals the server's isCastAmount for loan 10 proves the
		// detail screen has loaded before the amount field is filled.
		waitText(detail.getWindow().getDecorView(), R.id.jineMountText, open10());
		type(detail, R.id.moneyEdit, amount);
		return detail;
	}

	private static String open10() throws Exception {
		// Reads loan 10's isCastAmount straight from the server. The paid test compares it before
		// and after paying to see the invested sum counted against the loan.
		return post("app_getInvestSubject", "loanId", "10").getJSONObject("investInfo").getString("isCastAmount");
	}

	/** Waits for the two-button dialog and presses its OK. */
	private static void okOnDialog(String title) throws Exception {
		waitDialog(title).findViewById(R.id.okText).performClick();
	}

	private static void pay(TouziActivity touzi, String password) {
		// The password is typed before PayButton is pressed, and each call types it again, so a
		// field emptied by a failed attempt is filled once more.
		type(touzi, R.id.PayPasswordEdit, password);
		click(touzi, R.id.PayButton);
	}

	@Test
	public void investFromRealNameToPaid() throws Exception {
		String userId = logIn(newUser());
		GoodListDetailActivity detail = detail("200");
		click(detail, R.id.touziButton);
		okOnDialog("提示信息");
		ShimingActivity shiming = open(waitStarted(ShimingActivity.class));
		click(shiming, R.id.shezhibutton);
		waitToast("请输入您的姓名");
		type(shiming, R.id.NameEdit, "王五");
		// Identity numbers are tried in the order the screen refuses them. A 13-digit number fails
		// the format check. An 18-digit one passes the format but fails verification. Only the
		// 15-digit one is accepted and leads on to setting a pay password.
		type(shiming, R.id.shenfen, "1101054912310");
		click(shiming, R.id.shezhibutton);
		waitToast("请输入正确的身份身份证");
		type(shiming, R.id.shenfen, "440304199003070019");
		click(shiming, R.id.shezhibutton);
		waitToast("身份证号码有误，认证失败");
		type(shiming, R.id.shenfen, "110105491231002");
		click(shiming, R.id.shezhibutton);
		SetPaypwdActivity set = open(waitStarted(SetPaypwdActivity.class));
		type(set, R.id.MimaEdit, "123456");
		// The confirmation has two digits swapped, so the mismatch toast must appear before the
		// matching retry.
		type(set, R.id.querenMima, "123465");
		click(set, R.id.tijiaoyanzhengbutton);
		waitToast("两次输入的密码不一致");
		type(set, R.id.querenMima, "123456");
		click(set, R.id.tijiaoyanzhengbutton);
		TouziActivity touzi = open(waitStarted(TouziActivity.class));
		// The typed 200 is carried to the pay screen and shown with one decimal place.
		assertEquals("200.0元", text(touzi, R.id.spendmoneyText));
		click(touzi, R.id.PayButton);
		waitToast("请输入支付密码");
		pay(touzi, "111111");
		waitToast("支付密码错误");
		// A wrong password empties the password field.
		assertEquals("", text(touzi, R.id.PayPasswordEdit));
		pay(touzi, "123456");
		// Before any recharge, even the right password is refused for lack of balance. OK on the
		// recharge dialog starts the recharge screen with touzichongzhi set.
		waitToast("账户余额不足，请先充值");
		okOnDialog("充值信息");
		assertTrue(waitStarted(ChongzhiActivity.class).getBooleanExtra("touzichongzhi", false));
		// The app's recharge screen is bypassed: 1000 is credited on the server by creating an
		// order and saving it under the returned rechargeId.
		post("app_saveRecharge", "userId", userId, "rechargeId", post("app_getOrderId", "userId", userId,
				"bankNo", "ICBC", "cardNo", "6217001234567890122", "phoneNum", "13700000000", "amount", "1000")
				.getString("rechargeId"));
		// The snapshot is taken after the recharge and just before paying, so the later difference
		// is only this investment's 200.
		BigDecimal open = new BigDecimal(open10());
		pay(touzi, "123456");
		waitFinished(touzi);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("投资成功"));
		// 1000 recharged minus 200 invested leaves 800.00 available.
		assertEquals("800.00", post("app_getMyTreasuer", "userId", userId).getString("availableMoney"));
		assertEquals(open.subtract(new BigDecimal(200)), new BigDecimal(open10()));
	}

	@Test
	public void investAsksForWhatTheAccountLacks() throws Exception {
		String phone = newUser();
		GoodListDetailActivity detail = detail("100");
		click(detail, R.id.touziButton);
		// Investing while logged out shows a toast and starts the login screen. The detail screen
		// stays open, so it can be clicked again after login.
		waitToast("您还未登录，请先登录再进行投资");
		Intent request = waitStarted(LoginActivity.class);
		LoginActivity login = open(request);
		type(login, R.id.telEdit, phone);
		type(login, R.id.passwordEdit, "abc123");
		click(login, R.id.LoginButton);
		waitFinished(login);
		// A successful login finishes the login screen with result code 55.
		assertEquals(55, shadowOf(login).getResultCode());
		// real name but no pay password: straight to setting one
		String userId = SharedpreferensUitls.getUserId(RuntimeEnvironment.getApplication());
		// Real-name verification is done by a direct server call, so the next click reaches the
		// pay password check rather than the real-name screen.
		post("app_verifyCardByID5", "userId", userId, "realName", "李四", "idCard", "440304199003070018");
		click(detail, R.id.touziButton);
		waitToast("请先设置支付密码");
		assertTrue(waitStarted(SetPaypwdActivity.class).getBooleanExtra("paypwdisset", false));
		post("app_setPayPwdByPhone", "userId", userId, "cashPassword", "123456", "confirmPwd", "123456");
		click(detail, R.id.touziButton);
		// With both set, the click starts the pay screen and passes the loan id, the typed amount
		// and the detail title as extras.
		Intent pay = waitStarted(TouziActivity.class);
		assertEquals("10", pay.getStringExtra("loanId"));
		assertEquals("100", pay.getStringExtra("touzijine"));
		assertEquals(text(detail, R.id.TitleText), pay.getStringExtra("protitle"));
	}

	@Test
	public void forgottenPayPasswordIsResetByCode() throws Exception {
		newPayingUser("500");
		final String phone = SharedpreferensUitls.getUserNumberPhone(RuntimeEnvironment.getApplication());
		// The pay screen is opened directly with its extras, skipping the list and detail screens.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TouziActivity.class)
				.putExtra("loanId", "10").putExtra("touzijine", "100");
		TouziActivity touzi = open(intent);
		click(touzi, R.id.wangjiPaypwd);
		final ForgetPaypwdActivity forget = open(waitStarted(ForgetPaypwdActivity.class));
		click(forget, R.id.yanzhengmaAnniu);
		// The reset screen validates in this order: the confirmation, then the code field, then
		// whether a code was sent. Pressing the send button with nothing typed is refused by the
		// same confirmation check.
		waitToast("请确认新密码");
		click(forget, R.id.updatepayButton);
		waitToast("请确认新密码");
		type(forget, R.id.updateconfim, "654321");
		click(forget, R.id.updatepayButton);
		waitToast("请输入手机验证码");
		type(forget, R.id.duanxin, "000000");
		click(forget, R.id.updatepayButton);
		waitToast("请发送手机验证码");
		// The server's current code for this phone is noted, so the wait below can tell when a new
		// one has been issued.
		final String before = server.code(phone);
		click(forget, R.id.yanzhengmaAnniu);
		// The send button is disabled at once, before any server reply.
		assertFalse(forget.findViewById(R.id.yanzhengmaAnniu).isClickable());
		waitFor("code", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The wait ends only when the server holds a new code and the button shows a
				// countdown of digits followed by 秒.
				return !before.equals(server.code(phone)) && text(forget, R.id.yanzhengmaAnniu).matches("\\d+秒");
			}
		});
		String code = server.code(phone);
		// Picks a code that cannot equal the real one: 111111 if the real code happens to be
		// 000000, otherwise 000000.
		type(forget, R.id.duanxin, code.equals("000000") ? "111111" : "000000");
		click(forget, R.id.updatepayButton);
		waitToast("验证码错误");
		type(forget, R.id.duanxin, code);
		click(forget, R.id.updatepayButton);
		waitToast("支付密码重置成功");
		waitFinished(forget);
		// After the reset, the old 123456 is refused and 654321 pays, which finishes the pay
		// screen.
		pay(touzi, "123456");
		waitToast("支付密码错误");
		pay(touzi, "654321");
		waitFinished(touzi);
	}
}
