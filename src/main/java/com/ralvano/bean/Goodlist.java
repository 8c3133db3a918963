/*
 * Immutable product entry whose state key and text are delegated to a lpercnet passed in at
 * construction.
 */
package com.ralvano.bean;

/**
 * 产品列表的一项
 */
public class Goodlist {
	private String id;
	private String title;
	private String rate;
	private String deadline;
	private String goodlistmoney;// 起投金额
	private String status;// 新手标 / 推荐标
	private lpercnet per;

	public Goodlist(String id, String title, String rate, String deadline,
			String goodlistmoney, String status, lpercnet per) {
		this.id = id;
		this.title = title;
		this.rate = rate;
		this.deadline = deadline;
		this.goodlistmoney = goodlistmoney;
		this.status = status;
		this.per = per;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getRate() {
		return rate;
	}

	public String getDeadline() {
		return deadline;
	}

	public String getGoodlistmoney() {
		return goodlistmoney;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * getLkey and getLtext read through per, so a Goodlist built with a null per throws
	 * NullPointerException on either call.
	 */
	public String getLkey() {
		return per.getLkey();
	}

	public String getLtext() {
		return per.getLtext();
	}
}
