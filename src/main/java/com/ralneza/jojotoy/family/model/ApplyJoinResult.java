package com.ralneza.jojotoy.family.model;

import com.google.gson.annotations.Expose;

/**
 * Reply data of applyJoinFamily (nothing reads it).
 */
public class ApplyJoinResult {
	/**
	 * There is no getter. The field name matches the reply key and exists only for parsing.
	 */
	@Expose
	private String apply_id;
}
