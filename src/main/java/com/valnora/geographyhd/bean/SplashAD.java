/*
 * Holds the data for one launch-screen advertisement as String fields with one getter and setter
 * pair per field and no other logic. It implements Serializable, so a whole instance can be
 * written and read back through Java serialization. It declares no serialVersionUID, so the JVM
 * computes one from the class shape, and any added or removed field changes it.
 */
package com.valnora.geographyhd.bean;

import java.io.Serializable;

/**
 * 启动广告展示的bean对象
 */
public class SplashAD implements Serializable{
    /**
     * Every field is a String with no checks; each setter stores exactly the value it is given,
     * null included.
     */
    private String id;
    private String adtitle;
    private String adimg;
    /**
     * The image is kept in four separate fields, adimg to adimg4, rather than in a list, so each
     * slot has its own getter and setter.
     */
    private String adimg2;
    private String adimg3;
    private String adimg4;
    private String adurl;
    /**
     * timeout and datetime are kept as raw text; nothing in this class parses or checks them.
     */
    private String timeout;
    private String adintroduce;
    private String publish;
    private String datetime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAdtitle() {
        return adtitle;
    }

    public void setAdtitle(String adtitle) {
        this.adtitle = adtitle;
    }

    public String getAdimg() {
        return adimg;
    }

    public void setAdimg(String adimg) {
        this.adimg = adimg;
    }

    public String getAdimg2() {
        return adimg2;
    }

    public void setAdimg2(String adimg2) {
        this.adimg2 = adimg2;
    }

    public String getAdimg3() {
        return adimg3;
    }

    public void setAdimg3(String adimg3) {
        this.adimg3 = adimg3;
    }

    public String getAdimg4() {
        return adimg4;
    }

    public void setAdimg4(String adimg4) {
        this.adimg4 = adimg4;
    }

    public String getAdurl() {
        return adurl;
    }

    public void setAdurl(String adurl) {
        this.adurl = adurl;
    }

    public String getTimeout() {
        return timeout;
    }

    public void setTimeout(String timeout) {
        this.timeout = timeout;
    }

    public String getAdintroduce() {
        return adintroduce;
    }

    public void setAdintroduce(String adintroduce) {
        this.adintroduce = adintroduce;
    }

    public String getPublish() {
        return publish;
    }

    public void setPublish(String publish) {
        this.publish = publish;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }
}
