/*
 * Holds fifteen strings describing the device, its network and the user, filled one by one through
 * setters. Each field stays null until its setter runs, and the class offers no getters to read
 * any back.
 */
package com.evdedor.qdd.model;

/**
 * 设备信息
 */
public class DeviceInfo {

	private String deviceName;
	private String osVersion;
	private String deviceSoftwareVersion;
	private String imei;
	/**
	 * A String like every other field here, not a boolean, so whoever fills it chooses how the
	 * flag is written.
	 */
	private String isWifi;
	private String line1Number;
	private String networkCountryIso;
	private String networkType;
	private String operatorName;
	private String phoneType;
	/**
	 * Also a plain String, with no width or height parts kept apart.
	 */
	private String screenSize;
	private String sysDateTime;
	private String userID;
	private String sdk;
	private String manufacturer;

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public void setDeviceSoftwareVersion(String deviceSoftwareVersion) {
		this.deviceSoftwareVersion = deviceSoftwareVersion;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setIsWifi(String isWifi) {
		this.isWifi = isWifi;
	}

	public void setLine1Number(String line1Number) {
		this.line1Number = line1Number;
	}

	public void setNetworkCountryIso(String networkCountryIso) {
		this.networkCountryIso = networkCountryIso;
	}

	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}

	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}

	public void setScreenSize(String screenSize) {
		this.screenSize = screenSize;
	}

	public void setSysDateTime(String sysDateTime) {
		this.sysDateTime = sysDateTime;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setSdk(String sdk) {
		this.sdk = sdk;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}
}
