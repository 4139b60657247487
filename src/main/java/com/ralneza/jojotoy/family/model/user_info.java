package com.ralneza.jojotoy.family.model;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

/**
 * User section of the v2 login reply (nothing reads it).
 */
public class user_info implements Serializable {
	/**
	 * The class is Serializable like auth_info, its sibling in the login reply.
	 */
	private static final long serialVersionUID = 1L;
	@Expose
	private String user_id;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
