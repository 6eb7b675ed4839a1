package com.welnolio.elitesmp.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welnolio.elitesmp.listener.OnEliteSMPTaskCompleteListner;
import com.welnolio.elitesmp.pojo.PojoQueryData;
import com.welnolio.elitesmp.pojo.UserRegistrationDetail;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.AppContext;
import unnamed.SmpHelper;

/**
 * Client of the SMP ("Webin") subscriber services: builds each request and hands it to SmpHelper.
 *
 * Wire format. Every call is one HTTP POST of a JSON object (Content-Type application/json) to
 * {@code <base URL><operation>}; the base URL is the one given to initializeURL, else the setting
 * "elitesmpurl", else SERVERHOST_WEBIN_SMP of default_configuration. Request members that are null
 * are left out. The reply is one JSON object; each member becomes an entry of the map handed to
 * getResponseMap (strings as they are, numbers as text, arrays and objects as their JSON text,
 * null members left out). An empty or non-JSON reply, or none (timeout, server down), gives a null
 * map. Member names and values below are those of res/raw/elitesmp.
 * <pre>
 * doLogin            {userName, password, loginType, otp, serviceType, userAgent, param, expiryDate}
 *                    -> {ResultCode:"200", ReplyMessage:"Success"}; loginType "Resume" with an empty
 *                    otp sends an OTP SMS -> {ResultCode:"202", ReplyMessage:"OTP Sent Successfully"};
 *                    a wrong otp -> {ResultCode:"480", ReplyMessage:"OTP Verification fail"}
 * doLogout           {userName, serviceType} -> {ResultCode:"200", ReplyMessage:"Success"}
 * sendOTP            {msisdn, operation} -> {ResultCode:"202", ReplyMessage:"OTP Sent Successfully"}
 * verifyOTP          {msisdn, otp} -> {ResultCode:"200", ReplyMessage:"Success"} or
 *                    {ResultCode:"480", ReplyMessage:"OTP Verification fail"}
 * getSubscriberData  {msisdn, serviceType} -> {ResultCode:"200", ReplyMessage:"Success",
 *                    ExpiryDate:"dd-MMM-yyyy HH:mm:ss"} or {ResultCode:"404", ReplyMessage:"Subscriber Not Found"}
 * doPremiumRegisterAccount, doPremiumLogin, doPremiumLogout
 *                    UserRegistrationDetail: {partnerName, currencyType, passWord, userName,
 *                    userAgent_Type, brandName, paymentMethod ("CreditCard"|"WoWCard"), cardIdentifyNo,
 *                    registrationMethod, WIPURL, creditCardDetail:{creditCardNumber, cvvNumber (both
 *                    AES, Base64), expMonth, expYear, pg_selectedPayGw, pg_AuthStatu},
 *                    wifiPackageDetail:{id, price, validity}}
 *                    register, CreditCard -> {ResultCode:"307", ReplyMessage:"Redirect", pgResponseCode:
 *                      "00" (else the gateway's code, e.g. "05" declined), transactionId, pgTransactionId,
 *                      authStatus, pg_selectedPayGw, ssid, registrationMethod, packagePrice,
 *                      packageValidity}; or {ResultCode:"469"|"500"}; or {ResultCode, RedirectUser:"false",
 *                      SubParam10:<message key of elitesmp>}
 *                    register, WoWCard -> {ResultCode:"200", ReplyMessage, TransactionStatus:"SUCCESS"|"FAILED"}
 *                    login, logout -> {ResultCode:"200", ReplyMessage:"Success"} (else the reason)
 * doDbScanOperation  {serviceName, operation ("read"|"create"|"update"), msisdn, mode, criteria:[{key,
 *                    opr, value}], data:[{key, value, opr}]}: read gives the rows of serviceName whose
 *                    columns match every criterion (and MOBILE or MSISDN = msisdn when msisdn is sent);
 *                    create adds the data as a row; update sets the data columns of the rows matched
 *                    like a read. mode is "1", "2" (update without criteria) or "20" (package read).
 *                    -> {ResultCode:"200", ReplyMessage:"Success", RecordCount:"<rows>", ResponseData:
 *                    [rows read, created or updated]}. Rows: ValidateOTP {MOBILE, OPERATION ("SEND"|
 *                    "VERIFY"), COUNT, UPDATEDDATE}; Survey {MSISDN, SERVICETYPE, PARAM1..PARAM8};
 *                    ManageSpeed {MSISDN, FLAG, EXPIRYDATE}; WifiPackage {PACKAGEID, NAME ("AED 20"),
 *                    PRICE, VALIDITY (days), UOM, QUOTA, PACKAGETYPE ("Premium")}
 * </pre>
 * The card payment is then confirmed (RedirectUrlTask) by a GET of CREDITCARD_SUCCESS_URL with the
 * register reply's gateway fields as query; the answer is a redirect whose Location carries
 * TransactionStatus and pgResponseCode ("00" = paid).
 */
public class EliteSMPAPI implements IEliteSMPAPI {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private final SmpHelper helper;
    private String baseUrl;

    public EliteSMPAPI(OnEliteSMPTaskCompleteListner listener) {
        // All calls of one API object share this SmpHelper and so one listener.
        this.helper = new SmpHelper(listener);
    }

    @Override
    public void initializeURL(String baseUrl) {
        // Not checked: a null or empty value later falls through to the setting or the
        // configuration URL.
        this.baseUrl = baseUrl;
    }

    @Override
    public void doLogin(int reqId, String userName, String password, String loginType, String otp, String serviceType) {
        // The shorter overloads pass null for the missing members, so those members are left out
        // of the request.
        doLogin(reqId, userName, password, loginType, otp, serviceType, null, null, null);
    }

    @Override
    public void doLogin(int reqId, String userName, String password, String loginType, String otp, String serviceType, String userAgent) {
        doLogin(reqId, userName, password, loginType, otp, serviceType, userAgent, null, null);
    }

    @Override
    public void doLogin(int reqId, String userName, String password, String loginType, String otp, String serviceType, String userAgent, String param, String expiryDate) {
        // Members appear in the JSON in argument order because fields builds a LinkedHashMap.
        send("doLogin", fields("userName", userName, "password", password, "loginType", loginType, "otp", otp,
                "serviceType", serviceType, "userAgent", userAgent, "param", param, "expiryDate", expiryDate), reqId);
    }

    @Override
    public void doLogout(int reqId, String userName, String serviceType) {
        send("doLogout", fields("userName", userName, "serviceType", serviceType), reqId);
    }

    @Override
    public void sendOTP(int reqId, String msisdn, String operation) {
        send("sendOTP", fields("msisdn", msisdn, "operation", operation), reqId);
    }

    @Override
    public void verifyOTP(int reqId, String msisdn, String otp) {
        send("verifyOTP", fields("msisdn", msisdn, "otp", otp), reqId);
    }

    @Override
    public void getSubscriberData(int reqId, String msisdn, String serviceType) {
        send("getSubscriberData", fields("msisdn", msisdn, "serviceType", serviceType), reqId);
    }

    @Override
    public void doPremiumLogin(int reqId, UserRegistrationDetail detail) {
        send("doPremiumLogin", detail, reqId);
    }

    @Override
    public void doPremiumLogout(int reqId, UserRegistrationDetail detail) {
        send("doPremiumLogout", detail, reqId);
    }

    /**
     * The operation sent is doPremiumRegisterAccount, whatever this method's own name.
     */
    @Override
    public void doPremiumRegisterAccout(int reqId, UserRegistrationDetail detail) {
        send("doPremiumRegisterAccount", detail, reqId);
    }

    @Override
    public void doDbScanOperation(int reqId, String serviceName, String operation, String msisdn, String mode, PojoQueryData queryData) {
        Map<String, Object> body = fields("serviceName", serviceName, "operation", operation, "msisdn", msisdn, "mode", mode);
        // queryData must not be null; a null criteria or data list is still put, and Gson then
        // drops it like any null member.
        body.put("criteria", queryData.getCriteria());
        body.put("data", queryData.getData());
        send("doDbScanOperation", body, reqId);
    }

    /**
     * Turns the request into JSON now (callers reuse and refill their request objects) and posts it.
     */
    private void send(String operation, Object body, int reqId) {
        // Plain concatenation: the base URL must end with its own "/", else the operation runs
        // into its last path segment.
        helper.post(getBaseUrl() + operation, GSON.toJson(body), reqId);
    }

    /**
     * Resolved on every call, so a setting changed after construction applies to the next request.
     */
    private String getBaseUrl() {
        // An empty initializeURL value counts as unset.
        if (baseUrl != null && baseUrl.length() > 0) {
            return baseUrl;
        }
        String url = AppContext.getInstance().getPreferences().getString("elitesmpurl");
        // An empty "elitesmpurl" setting falls back to SERVERHOST_WEBIN_SMP of the configuration.
        return url.length() > 0 ? url : AppContext.getConfig().getSERVERHOST_WEBIN_SMP();
    }

    /**
     * Takes name, value pairs in order: an odd count throws ArrayIndexOutOfBoundsException and a
     * non-String name ClassCastException; a repeated name keeps its first position with the last
     * value.
     */
    private static Map<String, Object> fields(Object... namesAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            map.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return map;
    }
}
