/*
 * Per-story activity and score figures, all kept as exposed strings rather than numbers, so
 * callers must parse them before doing arithmetic.
 */
package com.ralneza.jojotoy.wad.model.newversion;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class logger implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Play, share and download counts; Gson leaves any missing one null.
	 */
	@Expose
	private String log_player;
	@Expose
	private String log_share;
	@Expose
	private String log_download;
	/**
	 * The three score fields hold a total plus algorithm and artificial parts. Nothing here
	 * computes the total or checks it against the parts.
	 */
	@Expose
	private String score_total;
	@Expose
	private String score_algorithm;
	@Expose
	private String score_artificial;


	public String getLog_download() {
		return log_download;
	}
	public void setLog_download(String log_download) {
		this.log_download = log_download;
	}
	public String getLog_player() {
		return log_player;
	}
	public void setLog_player(String log_player) {
		this.log_player = log_player;
	}
	public String getLog_share() {
		return log_share;
	}
	public void setLog_share(String log_share) {
		this.log_share = log_share;
	}
	public String getScore_algorithm() {
		return score_algorithm;
	}
	public void setScore_algorithm(String score_algorithm) {
		this.score_algorithm = score_algorithm;
	}
	public String getScore_artificial() {
		return score_artificial;
	}
	public void setScore_artificial(String score_artificial) {
		this.score_artificial = score_artificial;
	}
	public String getScore_total() {
		return score_total;
	}
	public void setScore_total(String score_total) {
		this.score_total = score_total;
	}
	

}
