package com.ralneza.jojotoy.family.model;

import com.google.gson.annotations.Expose;

/**
 * Reply data of the v1 login.
 */
public class LoginResult {
	/**
	 * The v1 key is camel case authToken, unlike auth_token in auth_info for v2.
	 */
	@Expose
	private String authToken;

	public String getAuthToken() {
		return authToken;
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}
}
