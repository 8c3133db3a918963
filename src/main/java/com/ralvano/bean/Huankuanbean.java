/*
 * Immutable value holder for one investor repayment period, with time, amount and gains kept
 * exactly as the strings given.
 */
package com.ralvano.bean;

/**
 * 投资人还款计划的一期: 时间, 金额, 收益
 */
public class Huankuanbean {
	private String time;
	private String money;
	private String gains;

	public Huankuanbean(String time, String money, String gains) {
		this.time = time;
		this.money = money;
		this.gains = gains;
	}

	public String getTime() {
		return time;
	}

	public String getMoney() {
		return money;
	}

	public String getGains() {
		return gains;
	}
}
