/*
 * Immutable record of one investment with every field a string, read by TouziRecordAdapter for
 * display and for launching its detail screens.
 */
package com.ralvano.bean;

/**
 * 投资记录
 */
public class TouziRecordBeans {
	/**
	 * The id is not displayed; it is what the repayment-plan button passes on as "investId".
	 */
	private String id;
	private String title;
	private String money;
	private String gains;
	private String time;
	private String percentage;
	private String status;

	public TouziRecordBeans(String id, String title, String money,
			String gains, String time, String percentage, String status) {
		this.id = id;
		this.title = title;
		this.money = money;
		this.gains = gains;
		this.time = time;
		this.percentage = percentage;
		this.status = status;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getMoney() {
		return money;
	}

	public String getGains() {
		return gains;
	}

	public String getTime() {
		return time;
	}

	public String getPercentage() {
		return percentage;
	}

	public String getStatus() {
		return status;
	}
}
