/*
 * Locks a button for a given number of seconds and relabels it each second with the seconds left.
 * At the end it restores the label and clickability. The constructor starts the timer itself, so
 * creating an instance is enough.
 */
package com.ralvano.util;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 验证码按钮倒计时：显示剩余秒数，结束后恢复“获取验证码”并可点击
 */
public class CutDownTimer extends CountDownTimer {

	private Button button;

	public CutDownTimer(Button button, int seconds) {
		// The duration is converted to milliseconds as a long, with one tick per second.
		super(seconds * 1000L, 1000);
		this.button = button;
		button.setClickable(false);
		start();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division floors, so 59,999 ms left shows 59秒.
		button.setText(millisUntilFinished / 1000 + "秒");
	}

	@Override
	public void onFinish() {
		button.setText("获取验证码");
		button.setClickable(true);
	}
}
