/*
 * Describes one Wi-Fi network as mutable fields with matching getters and setters. It is
 * Serializable, so a whole object can be passed or stored in serialized form.
 * AppUtils.saveWifiConnections fills one object for each network of a server profile and marks it
 * active. It then writes the object to the connection table, after deleting any row with the same
 * SSID.
 */
package com.welnolio.wifi.pojo;

import java.io.Serializable;

/**
 * A Wi-Fi network the app can join: SSID, security and EAP settings, and its state flags; a row of
 * the connection table.
 */
public class PojoConnection implements Serializable {
	/**
	 * Java serialization compares this id when reading an object back; changing it makes objects
	 * serialized under the old id fail to deserialize.
	 */
	private static final long serialVersionUID = -5274403925561738711L;
	private String ssid;
	private String security;
	private String encryptionMethod;
	private String authenticationMethod;
	private String phase2Authentication;
	private String identity;
	private String password;
	/**
	 * The boolean flags start false until their setters are called.
	 */
	private boolean showPassword;
	private boolean isDefault;
	private boolean isActive;
	private boolean isOutOfRange;

	public String getSsid() {
		return ssid;
	}
	public String getSecurity() {
		return security;
	}
	public String getEncryptionMethod() {
		return encryptionMethod;
	}
	public String getAuthenticationMethod() {
		return authenticationMethod;
	}
	public String getPhase2Authentication() {
		return phase2Authentication;
	}
	public String getIdentity() {
		return identity;
	}
	public String getPassword() {
		return password;
	}
	public boolean isShowPassword() {
		return showPassword;
	}
	public boolean isDefault() {
		return isDefault;
	}
	public boolean isActive() {
		return isActive;
	}
	public boolean isOutOfRange() {
		return isOutOfRange;
	}

	/**
	 * The SSID works as the row key when saving: an existing connection row with the same SSID is
	 * deleted before the new one is inserted.
	 */
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
	public void setSecurity(String security) {
		this.security = security;
	}
	public void setEncryptionMethod(String encryptionMethod) {
		this.encryptionMethod = encryptionMethod;
	}
	public void setAuthenticationMethod(String authenticationMethod) {
		this.authenticationMethod = authenticationMethod;
	}
	public void setPhase2Authentication(String phase2Authentication) {
		this.phase2Authentication = phase2Authentication;
	}
	public void setIdentity(String identity) {
		this.identity = identity;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setShowPassword(boolean showPassword) {
		this.showPassword = showPassword;
	}
	/**
	 * The parameter shadows the field, so the this. qualifier is needed for the assignment to
	 * reach the field.
	 */
	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}
	public void setOutOfRange(boolean isOutOfRange) {
		this.isOutOfRange = isOutOfRange;
	}

	/**
	 * Only ssid, security, authentication method and the active and out-of-range flags appear
	 * here. Password, identity, encryption, phase 2 and the default and show-password flags are
	 * left out of the text.
	 */
	@Override
	public String toString() {
		return "PojoConnection [ssid=" + ssid + ", security=" + security + ", authenticationMethod="
				+ authenticationMethod + ", isActive=" + isActive + ", isOutOfRange=" + isOutOfRange + "]";
	}
}
