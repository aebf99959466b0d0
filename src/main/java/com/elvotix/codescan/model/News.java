/*
 * Serializable, so a whole News can ride in an Intent extra; MoreScreensTest hands one to
 * NewsDetailWebViewActivity under the key news. serialVersionUID is fixed at 1.
 */
package com.elvotix.codescan.model;

import java.io.Serializable;

/**
 * 新闻
 */
public class News implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String newsTime;
	private String content;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNewsTime() {
		return newsTime;
	}

	public void setNewsTime(String newsTime) {
		this.newsTime = newsTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
