/*
 * Serializable record of one ad mapping, holding device category, invocation code, screen location
 * and screen name as strings. Lists of it arrive in PojoServiceResponseAdMapping, and EliteConnect
 * keeps mappings in a HashMap keyed by string.
 */
package com.welnolio.easyconnect.database.pojo;

import java.io.Serializable;

public class PojoAdMapping implements Serializable {
	/**
	 * Kept fixed so objects serialized earlier can still be read after compatible field changes.
	 */
	private static final long serialVersionUID = -3630260877273759792L;

	private String deviceCatagory;
	private String invocationCode;
	private String screenLocation;
	private String screenName;


	public String getDeviceCatagory() {
		return deviceCatagory;
	}

	public String getInvocationCode() {
		return invocationCode;
	}

	public String getScreenLocation() {
		return screenLocation;
	}

	public String getScreenName() {
		return screenName;
	}

	public void setDeviceCatagory(String deviceCatagory) {
		this.deviceCatagory = deviceCatagory;
	}

	public void setInvocationCode(String invocationCode) {
		this.invocationCode = invocationCode;
	}

	public void setScreenLocation(String screenLocation) {
		this.screenLocation = screenLocation;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

}
