/*
 * Immutable value holder for one fund record; the three strings are set once in the constructor
 * and read by HistoryAdapter.
 */
package com.ralvano.bean;

/**
 * 资金记录: 名称, 金额, 时间
 */
public class HistoryBeans {
	private String name;
	private String money;
	private String time;

	public HistoryBeans(String name, String money, String time) {
		this.name = name;
		this.money = money;
		this.time = time;
	}

	public String getName() {
		return name;
	}

	public String getMoney() {
		return money;
	}

	public String getTime() {
		return time;
	}
}
