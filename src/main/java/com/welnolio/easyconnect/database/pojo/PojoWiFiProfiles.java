package com.welnolio.easyconnect.database.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * A Wi-Fi profile of the getWifiData reply: its name and its networks (the field names are the
 * JSON keys).
 */
public class PojoWiFiProfiles implements Serializable {
	private static final long serialVersionUID = 6608112946551326402L;
	private String androidSettingName;
	/**
	 * Null when the reply has no wifiSettingSet; Gson does not substitute an empty list.
	 */
	private List<PojoWiFiConnections> wifiSettingSet;

	public String getAndroidSettingName() {
		return androidSettingName;
	}
	public List<PojoWiFiConnections> getWifiSettingSet() {
		return wifiSettingSet;
	}
}
