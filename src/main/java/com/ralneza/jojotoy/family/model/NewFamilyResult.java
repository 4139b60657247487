package com.ralneza.jojotoy.family.model;

import com.google.gson.annotations.Expose;

/**
 * Reply data of newFamily (nothing reads it).
 */
public class NewFamilyResult {
	/**
	 * There is no getter. The field name matches the reply key and exists only for parsing.
	 */
	@Expose
	private String id;
}
