/*
 * Plain mutable bean holding one article's string fields; each field stays null until its setter
 * is called.
 */
package com.syvaro.reader.entity;

/**
 * One article row as the server lists it.
 */
public class DocumentItem {
	/**
	 * Underscored names such as date_time match the JSON keys that ThirdFragment copies in one to
	 * one.
	 */
	private String id, title, date_time, source, url, author, type, img_url;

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

	public String getDate_time() {
		return date_time;
	}

	public void setDate_time(String date_time) {
		this.date_time = date_time;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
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

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
}
