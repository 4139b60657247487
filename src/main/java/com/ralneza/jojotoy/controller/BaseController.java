/*
 * Gives subclasses one shared Gson that serialises only @Expose fields, pretty-printed.
 */
package com.ralneza.jojotoy.controller;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class BaseController {
	public Gson gson;
	
	public BaseController() {
		gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();
	}
}
