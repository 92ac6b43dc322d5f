/*
 * Holds one page of an album, either a picture page or a web page according to type. It can be
 * passed as a Parcelable or through Java serialization. All fields are plain strings with no
 * checks, and addtime can be set and parceled but has no getter.
 */
package com.valnora.geographyhd.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 图集中每一页图片的bean对象
 */
public class Pager implements Parcelable, Serializable {
	private String id;
	private String albumid;
	private String title;
	private String content;
	/** 大图地址，保存图片时下载它 */
	private String image_downurl;
	/** 展示和分享用的图片地址 */
	private String imageurl;
	private String addtime;
	private String author;
	/** pic 图片页，web 广告页 */
	private String type;
	private String weburl;
	private String yourshortlink;
	private String copyright;

	public Pager() {
	}

	/**
	 * The reads must match writeToParcel field for field. Because every value is a string,
	 * swapping two reads would quietly put, say, imageurl into image_downurl instead of failing.
	 */
	private Pager(Parcel in) {
		id = in.readString();
		albumid = in.readString();
		title = in.readString();
		content = in.readString();
		image_downurl = in.readString();
		imageurl = in.readString();
		addtime = in.readString();
		author = in.readString();
		type = in.readString();
		weburl = in.readString();
		yourshortlink = in.readString();
		copyright = in.readString();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAlbumid() {
		return albumid;
	}

	public void setAlbumid(String albumid) {
		this.albumid = albumid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImage_downurl() {
		return image_downurl;
	}

	public void setImage_downurl(String image_downurl) {
		this.image_downurl = image_downurl;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getWeburl() {
		return weburl;
	}

	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}

	public String getYourshortlink() {
		return yourshortlink;
	}

	public void setYourshortlink(String yourshortlink) {
		this.yourshortlink = yourshortlink;
	}

	public String getCopyright() {
		return copyright;
	}

	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Twelve strings in declaration order, and flags is not used. A null field is written as
		// null and read back as null.
		dest.writeString(id);
		dest.writeString(albumid);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(image_downurl);
		dest.writeString(imageurl);
		dest.writeString(addtime);
		dest.writeString(author);
		dest.writeString(type);
		dest.writeString(weburl);
		dest.writeString(yourshortlink);
		dest.writeString(copyright);
	}

	/**
	 * Parcel transport goes only through this CREATOR and writeToParcel. Serializable covers Java
	 * serialization separately, using the same fields.
	 */
	public static final Parcelable.Creator<Pager> CREATOR = new Parcelable.Creator<Pager>() {
		@Override
		public Pager createFromParcel(Parcel in) {
			return new Pager(in);
		}

		@Override
		public Pager[] newArray(int size) {
			return new Pager[size];
		}
	};
}
