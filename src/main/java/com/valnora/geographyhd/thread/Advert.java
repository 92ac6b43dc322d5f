/*
 * Holds one ad from the ad list: id, image URL, target URL, fetch time as millisecond text, and a
 * show count. It is Serializable so that a list of ads can travel in a Bundle.
 */
package com.valnora.geographyhd.thread;

import java.io.Serializable;

/**
 * 广告的bean对象
 */
public class Advert implements Serializable {
	private String advert_id;
	private String advert_imgurl;
	private String advert_url;
	/** 取得广告的时间，毫秒数的文本 */
	private String advert_time;
	/** 已展示的次数 */
	private int advert_shownum;

	public String getAdvert_id() {
		return advert_id;
	}

	public void setAdvert_id(String advert_id) {
		this.advert_id = advert_id;
	}

	public String getAdvert_imgurl() {
		return advert_imgurl;
	}

	public void setAdvert_imgurl(String advert_imgurl) {
		this.advert_imgurl = advert_imgurl;
	}

	public String getAdvert_url() {
		return advert_url;
	}

	public void setAdvert_url(String advert_url) {
		this.advert_url = advert_url;
	}

	public String getAdvert_time() {
		return advert_time;
	}

	public void setAdvert_time(String advert_time) {
		this.advert_time = advert_time;
	}

	public int getAdvert_shownum() {
		return advert_shownum;
	}

	public void setAdvert_shownum(int advert_shownum) {
		this.advert_shownum = advert_shownum;
	}
}
