package com.welnolio.easyconnect.database.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of getWifiData and changeUserConfiguration: a response code (1 = success), a message and
 * the Wi-Fi profiles.
 */
public class PojoServiceResponseWiFiData implements Serializable {
	private static final long serialVersionUID = 3280394759140733685L;
	/**
	 * Gson leaves this null when the reply carries no profiles, so check responseCode for 1 before
	 * iterating.
	 */
	private List<PojoWiFiProfiles> responseData;
	private int responseCode;
	private String responseMessage;

	public List<PojoWiFiProfiles> getResponseData() {
		return responseData;
	}
	public int getResponseCode() {
		return responseCode;
	}
	public String getResponseMessage() {
		return responseMessage;
	}
}
