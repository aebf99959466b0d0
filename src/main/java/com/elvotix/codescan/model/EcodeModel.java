/*
 * Plain holder for one query-result entry. key and value each have a getter and a setter, type can
 * only be set, and nothing is checked or converted.
 */
package com.elvotix.codescan.model;

/**
 * Ecode查询结果的一项：键、值和类型
 */
public class EcodeModel {
	private String key;
	private String value;
	private String type;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setType(String type) {
		this.type = type;
	}
}
