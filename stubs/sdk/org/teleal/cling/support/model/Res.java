/* Stand-in for Cling support (org.teleal.cling.support, outside code that is not served): own small replacement, only the members the tree calls. */
package org.teleal.cling.support.model;

import org.teleal.common.util.MimeType;

/** A resource of an entry: its URI, protocol info, size and duration. */
public class Res {
	private String protocolInfo, duration, value;
	private Long size;

	public Res() {
	}

	public Res(MimeType mimeType, Long size, String value) {
		this("http-get:*:" + mimeType + ":*", size, value);
	}

	public Res(String protocolInfo, Long size, String value) {
		this.protocolInfo = protocolInfo;
		this.size = size;
		this.value = value;
	}

	public String getProtocolInfo() {
		return protocolInfo;
	}

	public Long getSize() {
		return size;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
