/*
 * This class is Serializable so it can go into an Intent or a Bundle. Its members list and
 * manager_info travel with it, so their classes have to be Serializable too.
 */
package com.ralneza.jojotoy.family.model;

import com.google.gson.annotations.Expose;
import java.io.Serializable;
import java.util.List;

/**
 * Reply data of familyInfo and familyBaseInfo; hasJoinFamily is 0 while waiting, 1 when joined.
 */
public class FamilyInfoResult implements Serializable {
	/**
	 * Fixed at 1 so that serialized copies stay readable while the fields do not change.
	 */
	private static final long serialVersionUID = 1L;
	@Expose
	private String id;
	@Expose
	private String name;
	/**
	 * It is a primitive, so when the key is missing from the JSON it stays 0 and reads the same as
	 * "waiting".
	 */
	@Expose
	private int hasJoinFamily;
	@Expose
	private String userId;
	@Expose
	private List<Members> members;
	@Expose
	private ManagerInfo manager_info;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getHasJoinFamily() {
		return hasJoinFamily;
	}

	public void setHasJoinFamily(int hasJoinFamily) {
		this.hasJoinFamily = hasJoinFamily;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public List<Members> getMembers() {
		return members;
	}

	public void setMembers(List<Members> members) {
		this.members = members;
	}

	public ManagerInfo getManager_info() {
		return manager_info;
	}

	public void setManager_info(ManagerInfo manager_info) {
		this.manager_info = manager_info;
	}
}
