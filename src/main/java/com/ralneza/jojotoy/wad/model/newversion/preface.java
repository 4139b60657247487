package com.ralneza.jojotoy.wad.model.newversion;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

/**
 * Text section of a catalogue item.
 */
public class preface implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String text;
}
