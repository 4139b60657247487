/*
 * Source name strings; TotalQueue matches an item's name against PANDORA.
 */
package org.teleal.cling.support.playqueue.callback.browsequeue.total;

public  interface SourceNameConstants {
	/**
	 * 天天动听
	 */
	String TTPOD = "天天动听";
	
	/**
	 * Pandora
	 */
	String PANDORA = "Pandora";
}
