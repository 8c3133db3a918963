/*
 * Immutable value holder for one investor entry; the constructor takes name, time and then money,
 * in that order.
 */
package com.ralvano.bean;

/**
 * 投资人: 用户名, 投资时间, 金额
 */
public class TouziRenBean {
	private String name;
	private String time;
	private String money;

	public TouziRenBean(String name, String time, String money) {
		this.name = name;
		this.time = time;
		this.money = money;
	}

	public String getName() {
		return name;
	}

	public String getTime() {
		return time;
	}

	public String getMoney() {
		return money;
	}
}
