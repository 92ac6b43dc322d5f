/*
 * Holds one share target as two int resource ids, icon and name, which the caller resolves against
 * resources.
 */
package com.valnora.geographyhd.bean;

/**
 * 分享平台：图标和名称都是资源id
 */
public class Share {
	private int icon;
	private int name;

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public int getName() {
		return name;
	}

	public void setName(int name) {
		this.name = name;
	}
}
