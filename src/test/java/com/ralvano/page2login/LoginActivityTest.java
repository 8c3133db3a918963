/*
 * Drives the login screen through its fields and button against the stub: a login from home ends
 * with result code 2 and the user stored in preferences, a login opened directly starts the main
 * screen, and each bad input gives its own toast and stores nothing.
 */
package com.ralvano.page2login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.example.ydcy.R;
import com.ralvano.main.MainActivity;
import com.ralvano.page3.shouye.ShouyeActivity;
import com.ralvano.testutil.ServerCase;
import com.ralvano.util.SharedpreferensUitls;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginActivityTest extends ServerCase {

	/**
	 * Types both fields and taps login, leaving any waiting to the caller.
	 */
	private static void logInAs(LoginActivity login, String phone, String password) {
		type(login, R.id.telEdit, phone);
		type(login, R.id.passwordEdit, password);
		click(login, R.id.LoginButton);
	}

	@Test
	public void logInFromHomeReturnsToIt() throws Exception {
		String phone = newUser();
		// Started from the home tab, login returns a result to it instead of opening the main
		// screen.
		ShouyeActivity home = tab(0);
		click(home, R.id.rightText);
		LoginActivity login = open(waitStarted(LoginActivity.class));
		logInAs(login, phone, "abc123");
		waitFinished(login);
		assertEquals(2, shadowOf(login).getResultCode());
		assertEquals("登录成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals(phone, SharedpreferensUitls.getUserNumberPhone(RuntimeEnvironment.getApplication()));
		assertTrue(SharedpreferensUitls.getUserId(RuntimeEnvironment.getApplication()).length() > 0);
	}

	@Test
	public void logInWithoutCallerOpensMain() throws Exception {
		String phone = newUser();
		LoginActivity login = open(LoginActivity.class);
		logInAs(login, phone, "abc123");
		waitStarted(MainActivity.class);
	}

	@Test
	public void wrongOrMissingInputIsRefused() throws Exception {
		String phone = newUser();
		LoginActivity login = open(LoginActivity.class);
		logInAs(login, "", "abc123");
		waitToast("请输入手机号");
		// 1370000 is too short for the phone format.
		logInAs(login, "1370000", "abc123");
		waitToast("手机号不正确");
		logInAs(login, phone, "");
		waitToast("请输入密码");
		logInAs(login, phone, "wrong1");
		waitToast("密码错误");
		// A well-formed number that no user registered with.
		logInAs(login, "13611112222", "abc123");
		waitToast("该手机号尚未注册");
		assertFalse(login.isFinishing());
		// After five refusals no user id was saved.
		assertNull(SharedpreferensUitls.getUserId(RuntimeEnvironment.getApplication()));
	}
}
