/*
 * Bean for one scan-history record, with every field a plain String stored as given.
 * HistoryListViewAdapter shows code and scanTime as row text and parses imgUrl as a drawable
 * resource id, so imgUrl must hold digits. id and region can only be set here.
 */
package com.elvotix.codescan.model;

/**
 * 历史记录
 */
public class History {
	private String id;
	private String code;
	private String scanTime;
	private String codeType;
	private String region;
	private String scanType;
	private String imgUrl;

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getScanTime() {
		return scanTime;
	}

	public void setScanTime(String scanTime) {
		this.scanTime = scanTime;
	}

	public String getCodeType() {
		return codeType;
	}

	public void setCodeType(String codeType) {
		this.codeType = codeType;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getScanType() {
		return scanType;
	}

	public void setScanType(String scanType) {
		this.scanType = scanType;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
