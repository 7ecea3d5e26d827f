/*
 * Holds the account and blog fields of one user as eleven strings, each set through its own
 * setter. No setter checks, trims or converts its value.
 */
package com.syvaro.reader.entity;

/**
 * The user and blog fields sent to the server.
 */
public class User {
	/**
	 * Every field starts as null and keeps the last value set, null included. A getter returns
	 * exactly what its setter stored.
	 */
	private String imei, name, passwd, real_name, sex, blog_type, blog_located, blog_url, head_img, adtext, phone;

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getReal_name() {
		return real_name;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBlog_type() {
		return blog_type;
	}

	public void setBlog_type(String blog_type) {
		this.blog_type = blog_type;
	}

	public String getBlog_located() {
		return blog_located;
	}

	public void setBlog_located(String blog_located) {
		this.blog_located = blog_located;
	}

	public String getBlog_url() {
		return blog_url;
	}

	public void setBlog_url(String blog_url) {
		this.blog_url = blog_url;
	}

	public String getHead_img() {
		return head_img;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	public void setAdtext(String adtext) {
		this.adtext = adtext;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
