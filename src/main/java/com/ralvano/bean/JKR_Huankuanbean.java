/*
 * Immutable value holder for one borrower repayment period. Time, repayment amount, principal and
 * interest are all plain strings, so no arithmetic links them here.
 */
package com.ralvano.bean;

/**
 * 借款人还款计划的一期: 时间, 还款金额, 本金, 利息
 */
public class JKR_Huankuanbean {
	private String time;
	private String money;
	private String corpus;
	private String interest;

	public JKR_Huankuanbean(String time, String money, String corpus,
			String interest) {
		this.time = time;
		this.money = money;
		this.corpus = corpus;
		this.interest = interest;
	}

	public String getTime() {
		return time;
	}

	public String getMoney() {
		return money;
	}

	public String getCorpus() {
		return corpus;
	}

	public String getInterest() {
		return interest;
	}
}
