/*
 * Plain record with public fields; Type starts at 0 and Security at "0".
 */
package com.ralneza.jojotoy.wad.model;

public class UWSearchItem {
	public int Type = 0;
	public String Name;
	public String Security = "0";
	public int Level;
	public String IP;
}
