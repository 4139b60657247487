/*
 * All four fields are strings and are exposed to Gson. A missing key leaves its getter returning
 * null.
 */
package com.ralneza.jojotoy.family.model;

import com.google.gson.annotations.Expose;

/**
 * Reply data of userInfo.
 */
public class UserInfo {
	@Expose
	private String userType;
	@Expose
	private String userName;
	/**
	 * Holds whatever the reply puts in the header field; this class does not check or change it.
	 */
	@Expose
	private String userHeader;
	@Expose
	private String userPhone;

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserHeader() {
		return userHeader;
	}

	public void setUserHeader(String userHeader) {
		this.userHeader = userHeader;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}
}
