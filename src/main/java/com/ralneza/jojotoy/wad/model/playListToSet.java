/*
 * Empty class: it declares no fields, methods or constructors.
 */
package com.ralneza.jojotoy.wad.model;

public class playListToSet {
	
}
