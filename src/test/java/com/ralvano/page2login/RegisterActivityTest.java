/*
 * Covers registration and password reset against the stub: the form is reached from the login
 * screen, the code screen follows, and the sent code is read back from the stub; each path ends by
 * logging in with the new password to prove it took effect.
 */
package com.ralvano.page2login;

import static org.junit.Assert.assertTrue;

import com.example.ydcy.R;
import com.ralvano.main.MainActivity;
import com.ralvano.testutil.ServerCase;

import org.junit.Test;

public class RegisterActivityTest extends ServerCase {

	/**
	 * Opens registration from login and fills phone and password; the agreement box starts ticked,
	 * which the second test relies on.
	 */
	private static RegisterActivity fill(String phone) throws Exception {
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.RegisterImage);
		RegisterActivity register = open(waitStarted(RegisterActivity.class));
		type(register, R.id.telEditText, phone);
		type(register, R.id.PaswordEditText, "pass88");
		return register;
	}

	/**
	 * Success is judged by the main screen starting.
	 */
	private static void logInWorks(String phone, String password) throws Exception {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.telEdit, phone);
		type(login, R.id.passwordEdit, password);
		click(login, R.id.LoginButton);
		waitStarted(MainActivity.class);
	}

	@Test
	public void registerWithCodeThenLogIn() throws Exception {
		String phone = "13512340001";
		RegisterActivity register = fill(phone);
		click(register, R.id.NextButton);
		GetAutoActivity auto = open(waitStarted(GetAutoActivity.class));
		assertTrue(text(auto, R.id.getauto_telText).equals(phone));
		click(auto, R.id.getauto_registerButton);
		waitToast("请输入验证码");
		click(auto, R.id.getauto_codeButton);
		waitToast("验证码已发送，请注意查收");
		// A wrong code is refused first; then the real code, fetched from the stub, is used.
		type(auto, R.id.getauto_codeEdit, "12345");
		click(auto, R.id.getauto_registerButton);
		waitToast("验证码错误");
		type(auto, R.id.getauto_codeEdit, server.code(phone));
		click(auto, R.id.getauto_registerButton);
		waitStarted(LoginActivity.class);
		// Both screens of the flow close once login opens.
		assertTrue(register.isFinishing() && auto.isFinishing());
		logInWorks(phone, "pass88");
	}

	@Test
	public void takenPhoneAndUntickedAgreementAreRefused() throws Exception {
		// A newUser number is already registered, so the next step is refused.
		RegisterActivity register = fill(newUser());
		click(register, R.id.NextButton);
		waitToast("该手机号已注册");
		register = fill("13512340002");
		// This tap unticks the box, so Next is refused until the row is tapped.
		click(register, R.id.xieyigou);
		click(register, R.id.NextButton);
		waitToast("请您先确认协议再进行注册");
		// one tap on the agreement's row ticks it again
		click(register, R.id.xieyigouLayout);
		click(register, R.id.NextButton);
		waitStarted(GetAutoActivity.class);
	}

	@Test
	public void forgottenPasswordIsResetWithCode() throws Exception {
		String phone = newUser();
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.forgetpasswordText);
		ForgetpwdActivity forget = open(waitStarted(ForgetpwdActivity.class));
		type(forget, R.id.forgetpwd_telEdit, phone);
		click(forget, R.id.forgetpwd_codeButton);
		waitToast("验证码已发送，请注意查收");
		type(forget, R.id.forgetpwd_codeEdit, server.code(phone));
		type(forget, R.id.forgetpwd_pwdEdit, "new777");
		click(forget, R.id.forgetpwd_submitButton);
		waitToast("密码重置成功");
		assertTrue(forget.isFinishing());
		logInWorks(phone, "new777");
	}
}
