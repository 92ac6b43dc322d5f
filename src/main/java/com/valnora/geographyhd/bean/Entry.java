/*
 * Holds one album entry of the home list and can be passed between components as a Parcelable. The
 * private Parcel constructor reads the five strings in the same order that writeToParcel writes
 * them, so a new field has to be added at the same position in both. addtime has a setter but no
 * getter, so it is only carried along.
 */
package com.valnora.geographyhd.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 首页图集列表的bean对象
 */
public class Entry implements Parcelable {
	private String id;
	private String title;
	private String imgurl;
	private String addtime;
	private String adshow;

	public Entry() {
	}

	private Entry(Parcel in) {
		id = in.readString();
		title = in.readString();
		imgurl = in.readString();
		addtime = in.readString();
		adshow = in.readString();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getAdshow() {
		return adshow;
	}

	public void setAdshow(String adshow) {
		this.adshow = adshow;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(imgurl);
		dest.writeString(addtime);
		dest.writeString(adshow);
	}

	/**
	 * Android looks up this CREATOR field to rebuild Entry objects from a Parcel and to make typed
	 * arrays of them.
	 */
	public static final Parcelable.Creator<Entry> CREATOR = new Parcelable.Creator<Entry>() {
		@Override
		public Entry createFromParcel(Parcel in) {
			return new Entry(in);
		}

		@Override
		public Entry[] newArray(int size) {
			return new Entry[size];
		}
	};
}
