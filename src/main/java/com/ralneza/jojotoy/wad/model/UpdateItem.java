/*
 * Pair of public string fields, RSCode and RSContent, with no behaviour.
 */
package com.ralneza.jojotoy.wad.model;

public class UpdateItem {
	public String RSCode;
	public String RSContent;
}
