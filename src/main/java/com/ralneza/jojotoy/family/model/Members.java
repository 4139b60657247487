/*
 * One entry of FamilyInfoResult.members. It is Serializable because the whole family result is
 * serialized with its members.
 */
package com.ralneza.jojotoy.family.model;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

/**
 * One member of a family: userType is admin, ralneza, jojotoy or anon.
 */
public class Members implements Serializable {
	/**
	 * Fixed so serialized copies stay compatible while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;
	@Expose
	private String userId;
	@Expose
	private String userType;
	@Expose
	private String familyRole;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getFamilyRole() {
		return familyRole;
	}

	public void setFamilyRole(String familyRole) {
		this.familyRole = familyRole;
	}
}
