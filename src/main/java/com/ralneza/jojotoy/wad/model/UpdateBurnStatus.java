package com.ralneza.jojotoy.wad.model;

import com.google.gson.annotations.Expose;

/**
 * Firmware write status of the toy: status and progress in percent.
 */
public class UpdateBurnStatus {
	@Expose
	private String status;
	@Expose
	private String progress;

	public String getStatus() {
		return status;
	}

	public String getProgress() {
		return progress;
	}
}
