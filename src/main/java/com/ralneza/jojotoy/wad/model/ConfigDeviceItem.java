package com.ralneza.jojotoy.wad.model;

/**
 * Device fields as plain strings.
 */
public class ConfigDeviceItem {
	public String IP;	//设备地址. IP 格式
	public String Name;	//设备名称. 字符串
	public String UUID;	//设备信息. 字符串
	public String HVer;	//硬件版本. 字符串
	public String FVer;	//固件版本. 字符串
	public String EIP;	//扩展地址. IP 格式

}
