/*
 * Counts down from a given span on a daemon thread, posting the remaining time to a TextView once
 * a second until it reaches zero.
 */
package com.ralvano.util;

import android.widget.TextView;

/**
 * 倒计时：每秒在 TextView 上显示 “d天h时m分s秒”，到 0 停止
 */
public class Timer {

	private TextView textView;
	private long left;

	public Timer(TextView textView, int sec, int min, int hour, int day) {
		this.textView = textView;
		// Units are summed into seconds in long arithmetic: 1 day and 2 hours give 93600.
		this.left = day * 86400L + hour * 3600L + min * 60L + sec;
	}

	/** 启动倒计时线程并返回它 */
	public Thread run() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					show(left);
					if (left <= 0) {
						break;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						// Interrupting the returned thread stops the countdown without a final
						// update.
						return;
					}
					left--;
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	private void show(long time) {
		final String text = time / 86400 + "天" + time % 86400 / 3600 + "时"
				+ time % 3600 / 60 + "分" + time % 60 + "秒";
		textView.post(new Runnable() {
			@Override
			public void run() {
				textView.setText(text);
			}
		});
	}
}
