/*
 * Nested part of a network chat message that names an applicant and the applicant's family role.
 * Both values are exposed to Gson.
 */
package com.ralneza.jojotoy.family.model;

import com.google.gson.annotations.Expose;

public class apply_info {
	@Expose
	private String apply_id; //申请人id
	@Expose
	private String apply_familyRole; //申请人房间角色
	
	
	/**
	 * This is the only constructor, and it takes no defaults; ChatMsgDBEntity builds this object
	 * from its flat apply fields.
	 */
	public apply_info(String apply_id, String apply_familyRole) {
		super();
		this.apply_id = apply_id;
		this.apply_familyRole = apply_familyRole;
	}
	public String getApply_id() {
		return apply_id;
	}
	public void setApply_id(String apply_id) {
		this.apply_id = apply_id;
	}
	public String getApply_familyRole() {
		return apply_familyRole;
	}
	public void setApply_familyRole(String apply_familyRole) {
		this.apply_familyRole = apply_familyRole;
	}
	
	

}
