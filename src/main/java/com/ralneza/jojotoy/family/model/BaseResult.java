package com.ralneza.jojotoy.family.model;

import com.google.gson.annotations.Expose;

/**
 * Reply envelope of the cloud and of the toy play list: {status, info, data}; data_version only on the content version call.
 */
public class BaseResult<T> {
	/**
	 * The field names are the JSON keys. playStory builds one locally with status 200 and info
	 * "success".
	 */
	@Expose
	private int status;
	@Expose
	private String info;
	@Expose
	private T data;
	/**
	 * This stays null for every call that does not send it.
	 */
	@Expose
	private String data_version;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public String getData_version() {
		return data_version;
	}

	public void setData_version(String data_version) {
		this.data_version = data_version;
	}
}
