package com.ralvano.bean;

/**
 * 项目状态: lkey 1 还款中, 2 已满, 3 已还款, 4 倒计时(ltext = 秒), 5 认筹进度(ltext = 百分比)
 */
public class lpercnet {
	private String lkey;
	/**
	 * Integer seconds when lkey is 4, a decimal percent when it is 5.
	 */
	private String ltext;

	public lpercnet(String lkey, String ltext) {
		this.lkey = lkey;
		this.ltext = ltext;
	}

	public String getLkey() {
		return lkey;
	}

	public String getLtext() {
		return ltext;
	}
}
