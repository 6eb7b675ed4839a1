package com.welnolio.easyconnect.database.pojo;

import java.io.Serializable;

/**
 * One network of a Wi-Fi profile in the getWifiData reply (the field names are the JSON keys);
 * AppUtils.saveWifiConnections stores it as a connection row.
 */
public class PojoWiFiConnections implements Serializable {
	private static final long serialVersionUID = -2218563012465197743L;
	/**
	 * Gson fills these by field name, so renaming a field stops it being read from the reply.
	 */
	private String ssidName;
	private String security;
	private String encryptionMethod;
	private String authenticationMethod;
	private String phase2Authentication;
	private String identity;
	private String password;

	public String getSsidName() {
		return ssidName;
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

	@Override
	public String toString() {
		// Only ssidName and security are printed, so logging this object never writes the identity
		// or the password.
		return "PojoWiFiConnections [ssidName=" + ssidName + ", security=" + security + "]";
	}
}
