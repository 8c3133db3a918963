/*
 * Immutable holder for one risk-control picture URL, read by FengxianAdapter.
 */
package com.ralvano.bean;

/**
 * 风控措施的一张图片
 */
public class FengxianBean {
	private String picUrl;

	public FengxianBean(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getPicUrl() {
		return picUrl;
	}
}
