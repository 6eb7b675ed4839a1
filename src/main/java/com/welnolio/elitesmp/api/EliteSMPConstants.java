/*
 * Shared constants as public static final fields: integer request codes, string key names,
 * expected reply values and two lowercase type labels.
 */
package com.welnolio.elitesmp.api;

public class EliteSMPConstants {
	/**
	 * Request codes run consecutively from 101 to 120 with no gaps or duplicates, so each value
	 * maps to exactly one request kind and the next unused value is 121.
	 */
	public static final int ELITESMP_REQUEST_GETPACKAGE=101;
	public static final int ELITESMP_REQUEST_DOLOGIN=102;
	public static final int ELITESMP_REQUEST_DOLOGOUT=103;
	public static final int ELITESMP_REQUEST_REGISTERACCOUNT=104;
	public static final int ELITESMP_REQUEST_RECHARGEACCOUNT=105;
	public static final int ELITESMP_REQUEST_VOUCHERVERIFICATION=106;
	public static final int ELITESMP_REQUEST_GETBRANDDATA=107;
	public static final int ELITESMP_REQUEST_GETSUBSCRIBERDATA=108;
	public static final int ELITESMP_REQUEST_SENDOTP=109;
	public static final int ELITESMP_REQUEST_VERIFY=110;
	public static final int ELITESMP_REQUEST_REDIRECT=111;
	public static final int ELITESMP_REQUEST_DODBSCAN=112;
	public static final int ELITESMP_REQUEST_GETPARTNERDATA=113;
	public static final int ELITESMP_REQUEST_RENEWALACCOUNT=114;
	public static final int ELITESMP_REQUEST_PASSWORDVERIFICATION=115;
	public static final int ELITESMP_REQUEST_GETPAYMENTMETHODS=116;
	public static final int ELITESMP_REQUEST_GETONLINEREGISTRATION=117;
	public static final int ELITESMP_REQUEST_GETONLINERECHARGE=118;
	public static final int ELITESMP_REQUEST_PGLOGIN=119;
	public static final int ELITESMP_REQUEST_PGLOGOUT=120;
	/**ElitesMP Key Constants **/
	public static final String ELITESMPKEY_RESULTCODE="ResultCode";
	public static final String ELITESMPKEY_REPLYMESSAGE="ReplyMessage";
	
	
	/**
	 * Reply values are case-sensitive strings, so "Success" here and "SUCCESS" below are different
	 * values under String.equals.
	 */
	public static final String ELITESMP_REPLYMESSAGE_REDIRECT="Redirect";
	public static final String ELITESMP_REPLYMESSAGE_SUCCESS="Success";
	public static final String ELITESMP_REDIRECT_URL="RedirectionURL";
	/**
	 * The success code is held as the string "200", not an int, so it only matches text values.
	 */
	public static final String LOGIN_SUCCESS_CODE_ACTUAL="200";
	public static final String ELITESMP_TRANSACTION_REPLYMESSAGE_SUCCESS="SUCCESS";
	
	/**
	 * Both type labels are lowercase, so exact-match comparisons need lowercase input.
	 */
	public static final String ELITESMP_WALKINTYPE="walkin";
	public static final String ELITESMP_FREETYPE="free";
}
