/*
 * Plain holder for one collected album entry: id, type id, title, image URL and an addshow value.
 * All of them are kept as text with no checks and are null until set.
 */
package com.valnora.geographyhd.bean;

/**
 * 收藏的图集条目
 */
public class ClassesItem {
	private String id;
	private String typeid;
	private String title;
	private String imgurl;
	private String addshow;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getAddshow() {
		return addshow;
	}

	public void setAddshow(String addshow) {
		this.addshow = addshow;
	}
}
