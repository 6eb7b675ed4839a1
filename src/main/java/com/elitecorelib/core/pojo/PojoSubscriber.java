/*
 * Holds one subscriber's screen size, app version, SIM and cell identifiers and device make as a
 * mutable, serializable bean that callers fill field by field through setters. Every field has a
 * setter, but only the nine device and SIM strings can be read back through getters; the other
 * fields leave the object only through serialization or reflection.
 */
package com.elitecorelib.core.pojo;

import java.io.Serializable;

/**
 * Device, SIM and app facts of a subscriber, filled by ElitelibUtility.fillSubscriberInfo.
 */
public class PojoSubscriber implements Serializable {
	/**
	 * Fixed so that serialized copies keep deserializing after compatible field changes; altering
	 * it makes Java serialization reject instances written under the old value.
	 */
	private static final long serialVersionUID = 2716406203385460917L;
	private String subscriberProfileType;
	/**
	 * Numeric fields start at 0 and string fields at null, so a field that no setter touched
	 * serializes as 0 or null rather than being absent.
	 */
	private int screenWidth;
	private int screenHeight;
	private int screenDensity;
	private String appVersion;
	private String imsi;
	private String secretKey;
	private int countryCode;
	/**
	 * The cell identity is kept as ints that setMCC, setMNC, setLAC and setCellId write; anything
	 * that maps by field name sees the lower-case names mcc, mnc and lac, not the setter spelling.
	 */
	private int mcc;
	private int mnc;
	private int lac;
	private int cellId;
	private String imei;
	private String manufacturer;
	private String model;
	private String simOperator;
	private String brand;
	private String networkOperator;
	private String operatingSystem;
	private String osVersion;
	private String registeredDeviceId;
	private int isNotificationOn;
	private String locale;

	public String getImei() {
		return imei;
	}
	public String getImsi() {
		return imsi;
	}
	public String getManufacturer() {
		return manufacturer;
	}
	public String getModel() {
		return model;
	}
	public String getSimOperator() {
		return simOperator;
	}
	public String getBrand() {
		return brand;
	}
	public String getNetworkOperator() {
		return networkOperator;
	}
	public String getOperatingSystem() {
		return operatingSystem;
	}
	public String getRegisteredDeviceId() {
		return registeredDeviceId;
	}

	public void setSubscriberProfileType(String subscriberProfileType) {
		this.subscriberProfileType = subscriberProfileType;
	}
	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}
	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}
	public void setScreenDensity(int screenDensity) {
		this.screenDensity = screenDensity;
	}
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	public void setImsi(String imsi) {
		this.imsi = imsi;
	}
	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}
	public void setCountryCode(int countryCode) {
		this.countryCode = countryCode;
	}
	public void setMCC(int mcc) {
		this.mcc = mcc;
	}
	public void setMNC(int mnc) {
		this.mnc = mnc;
	}
	public void setLAC(int lac) {
		this.lac = lac;
	}
	public void setCellId(int cellId) {
		this.cellId = cellId;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public void setSimOperator(String simOperator) {
		this.simOperator = simOperator;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public void setNetworkOperator(String networkOperator) {
		this.networkOperator = networkOperator;
	}
	public void setOperatingSystem(String operatingSystem) {
		this.operatingSystem = operatingSystem;
	}
	/**
	 * Writes osVersion, which has no getter; the setter's upper-case OS does not match the field's
	 * spelling.
	 */
	public void setOSVersion(String osVersion) {
		this.osVersion = osVersion;
	}
	public void setRegisteredDeviceId(String registeredDeviceId) {
		this.registeredDeviceId = registeredDeviceId;
	}
	public void setIsNotificationOn(int isNotificationOn) {
		this.isNotificationOn = isNotificationOn;
	}
	public void setLocale(String locale) {
		this.locale = locale;
	}
}
