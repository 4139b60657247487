/*
 * Shared base for the newer story models: it extends BaseInfoModel and adds four exposed nested
 * objects (age, detail, preface, count), each reached through a plain getter and setter. It
 * implements Serializable with a fixed serialVersionUID of 1, and five classes in this package
 * extend it.
 */
package com.ralneza.jojotoy.wad.model.newversion;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class NewBaseStoryBlong extends BaseInfoModel implements Serializable{
	private static final long serialVersionUID = 1L;
	@Expose
	private age age;
	@Expose
	private detail detail;
	@Expose
	private preface preface;
	@Expose
	private count count;
	public age getAge() {
		return age;
	}
	public void setAge(age age) {
		this.age = age;
	}
	public detail getDetail() {
		return detail;
	}
	public void setDetail(detail detail) {
		this.detail = detail;
	}
	public preface getPreface() {
		return preface;
	}
	public void setPreface(preface preface) {
		this.preface = preface;
	}
	public count getCount() {
		return count;
	}
	public void setCount(count count) {
		this.count = count;
	}

	
	

}
