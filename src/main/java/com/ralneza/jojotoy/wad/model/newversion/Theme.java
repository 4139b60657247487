/*
 * Adds nothing to NewBaseStoryBlong; it gives searchresult a distinct element type.
 */
package com.ralneza.jojotoy.wad.model.newversion;

public class Theme extends NewBaseStoryBlong {
}
