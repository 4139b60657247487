/*
 * Serializable with a fixed version so it can be carried in Intents or Bundles. Any key missing
 * from the reply leaves auth_token null.
 */
package com.ralneza.jojotoy.family.model;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

/**
 * Token section of the v2 login reply.
 */
public class auth_info implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String auth_token;

	public String getAuth_token() {
		return auth_token;
	}

	public void setAuth_token(String auth_token) {
		this.auth_token = auth_token;
	}
}
