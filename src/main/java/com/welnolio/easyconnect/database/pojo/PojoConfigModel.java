package com.welnolio.easyconnect.database.pojo;

import java.io.Serializable;

/**
 * The settings the monetization server hands out with a registration reply. Each field name is
 * both the JSON key and the preference key that AppUtils.saveConfigData stores the value under.
 */
public class PojoConfigModel implements Serializable {
	private static final long serialVersionUID = 7465010385839514307L;
	/**
	 * Each field name is also a preference key, so renaming one, even changing its case as in
	 * SecretKey, moves where the value is stored.
	 */
	private String SecretKey;
	private String userIdentity;
	private String wifiSetting;
	private String nfCallBackMode;
	private String adEnable;
	private String adRefreshInterval;
	private String serverUnreachbleMessage;
	private String client_url;
	private String out_range_message;
	private String isANDSFEnabled;
	private String SIM_Support;
	private String SimOperatorName;
}
