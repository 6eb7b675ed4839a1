/*
 * Carries the subscriber's identity, personal details, device and SIM facts, lifecycle timestamps
 * and address as a serializable bean of string fields plus a numeric postal code. Getters and
 * setters do not pair up: msisdn can be set but not read back, while lastName, birthDate, sport,
 * education, relationshipStatus, registrationDate, lastUsedTime, uninstallDate and status can be
 * read but not set here. Fields without a getter leave the object only through serialization or
 * reflection. Fields without a setter keep what serialization or reflection put there, else null.
 */
package com.welnolio.easyconnect.database.pojo;

import java.io.Serializable;

/**
 * The subscriber's profile: the body of registerUserProfile (the field names are the JSON keys) and
 * the row of the registration table.
 */
public class PojoSubscriberData implements Serializable {
	/**
	 * Fixed so that serialized profiles stay readable; changing it makes Java serialization reject
	 * instances written under the old value.
	 */
	private static final long serialVersionUID = -1946218393711563092L;
	private String registeredDeviceId;
	private String registerWith;
	/**
	 * Written only through setMsisdn; no getter reads it, so it reaches callers only by
	 * serialization or field-based mapping.
	 */
	private String msisdn;
	private String firstName;
	private String lastName;
	private String userName;
	private String birthDate;
	private String gender;
	private String ageRange;
	private String language;
	private String location;
	private String sport;
	private String education;
	private String relationshipStatus;
	private String imei;
	private String imsi;
	private String simOperator;
	private String brand;
	private String manufacturer;
	private String model;
	private String networkOperator;
	private String operatingSystem;
	/**
	 * The lifecycle timestamps and status are kept as unparsed strings with no setter in this
	 * class, so nothing here checks their format.
	 */
	private String registrationDate;
	private String lastUsedTime;
	private String uninstallDate;
	private String status;
	private String city;
	private String state;
	private String country;
	/**
	 * Held as a double, so a code is stored as a number: setPostalCode(12345) reads back as
	 * 12345.0, and an unset code reads as 0.0.
	 */
	private double postalCode;
	/**
	 * geoAddress, city, state and country are independent strings; nothing here keeps them
	 * consistent with one another or with location.
	 */
	private String geoAddress;

	public String getRegisteredDeviceId() {
		return registeredDeviceId;
	}
	public String getRegisterWith() {
		return registerWith;
	}
	public String getFirstName() {
		return firstName;
	}
	public String getLastName() {
		return lastName;
	}
	public String getUserName() {
		return userName;
	}
	public String getBirthDate() {
		return birthDate;
	}
	public String getGender() {
		return gender;
	}
	public String getAgeRange() {
		return ageRange;
	}
	public String getLanguage() {
		return language;
	}
	public String getLocation() {
		return location;
	}
	public String getSport() {
		return sport;
	}
	public String getEducation() {
		return education;
	}
	public String getRelationshipStatus() {
		return relationshipStatus;
	}
	public String getImei() {
		return imei;
	}
	public String getImsi() {
		return imsi;
	}
	public String getSimOperator() {
		return simOperator;
	}
	public String getBrand() {
		return brand;
	}
	public String getManufacturer() {
		return manufacturer;
	}
	public String getModel() {
		return model;
	}
	public String getNetworkOperator() {
		return networkOperator;
	}
	public String getOperatingSystem() {
		return operatingSystem;
	}
	public String getRegistrationDate() {
		return registrationDate;
	}
	public String getLastUsedTime() {
		return lastUsedTime;
	}
	public String getUninstallDate() {
		return uninstallDate;
	}
	public String getStatus() {
		return status;
	}
	public String getCity() {
		return city;
	}
	public String getState() {
		return state;
	}
	public String getCountry() {
		return country;
	}
	public double getPostalCode() {
		return postalCode;
	}
	public String getGeoAddress() {
		return geoAddress;
	}

	public void setRegisteredDeviceId(String registeredDeviceId) {
		this.registeredDeviceId = registeredDeviceId;
	}
	public void setRegisterWith(String registerWith) {
		this.registerWith = registerWith;
	}
	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public void setAgeRange(String ageRange) {
		this.ageRange = ageRange;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	public void setImsi(String imsi) {
		this.imsi = imsi;
	}
	public void setSimOperator(String simOperator) {
		this.simOperator = simOperator;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public void setNetworkOperator(String networkOperator) {
		this.networkOperator = networkOperator;
	}
	public void setOperatingSystem(String operatingSystem) {
		this.operatingSystem = operatingSystem;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setState(String state) {
		this.state = state;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public void setPostalCode(double postalCode) {
		this.postalCode = postalCode;
	}
	public void setGeoAddress(String geoAddress) {
		this.geoAddress = geoAddress;
	}
}
