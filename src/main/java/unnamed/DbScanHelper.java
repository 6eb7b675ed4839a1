/*
 * Sends record writes and queries to a remote database-scan web service through EliteSMPAPI, and
 * turns each reply into calls on a SettingsAccessor callback. Each public request method resets
 * the one shared PojoQueryData. It then fills either the criteria list (filters for reads and
 * updates) or the data list (fields to write), or both. Finally it calls doDbScanOperation with a
 * numeric request code. The reply comes back to getResponseMap with that code as its flag; the
 * flag picks the branch that checks ReplyMessage, parses counts or JSON rows and reports to the
 * callback. Property keys, service names and operation names all come from ElitePropertiesUtil,
 * which the constructor initializes before any request is built.
 */
package unnamed;

import du.wifiuae.ae.R;
import com.welnolio.elitesmp.api.EliteSMPAPI;
import com.welnolio.elitesmp.api.IEliteSMPAPI;
import com.welnolio.elitesmp.listener.OnEliteSMPTaskCompleteListner;
import com.welnolio.elitesmp.pojo.Plan;
import com.welnolio.elitesmp.pojo.PojoQueryData;
import com.welnolio.elitesmp.utility.ElitePropertiesUtil;
import com.elitecorelib.core.EliteSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the SMP task-complete listener and passes itself to the EliteSMPAPI it creates, so
 * replies to the requests built here are handled by getResponseMap and getPackageList on the same
 * instance.
 */
public class DbScanHelper implements OnEliteSMPTaskCompleteListner {
    /**
     * Static, so one value is shared by every instance of this class. Only the reply branches for
     * flags 4, 5 and 6 write it: true when the parsed record count is zero or below, false when it
     * is positive. All other replies leave it as it was.
     */
    public static boolean noResults = false;
    private final String logTag = "DBScanUtilitys";
    /**
     * Receives every success result and every error produced in getResponseMap; it is the only way
     * results leave this class.
     */
    private SettingsAccessor callback;
    /**
     * Assigned in the constructor. It stays null if the EliteSMPAPI constructor throws, and then
     * each request's doDbScanOperation call throws inside its try block and is only logged.
     */
    private IEliteSMPAPI api;
    /**
     * A single request object reused by every request method. Each method sets its criteria and
     * data back to null before filling them, so lists from an earlier request are not sent again.
     * It is also the outer instance the builders need to create the inner PojoKeyValueOpr items.
     */
    private PojoQueryData queryData = new PojoQueryData();
    /**
     * Fetched once, when the object is created. The survey-read reply branches (flags 3 and 10)
     * write their response data here.
     */
    private PreferenceStore prefs = AppContext.getInstance().getPreferences();

    /**
     * The server host from the app config is stored under elitesmpurl before the API object is
     * created. The properties file is loaded from the raw resource only after that. Both calls sit
     * in one try block, so if the EliteSMPAPI constructor throws, createInstance is skipped as
     * well; the exception is only printed and construction still completes.
     */
    public DbScanHelper(SettingsAccessor callback) {
        this.callback = callback;
        AppContext.getInstance().getPreferences().putString("elitesmpurl", AppContext.getConfig().getSERVERHOST_WEBIN_SMP());

        try {
            api = new EliteSMPAPI(this);
            ElitePropertiesUtil.createInstance(R.raw.elitesmp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an item with a key and an operator but no value. The survey creators use it for
     * fields that are sent empty.
     */
    private PojoQueryData.PojoKeyValueOpr buildKeyOpr(String key, String opr) {
        // PojoKeyValueOpr is an inner class of PojoQueryData, so it must be created through an
        // existing instance; the shared queryData serves for that.
        PojoQueryData.PojoKeyValueOpr item = queryData.new PojoKeyValueOpr();
        item.setKey(key);
        item.setOpr(opr);
        return item;
    }

    /**
     * Builds an item with a key and a value but no operator. The create methods and the update
     * data lists use it for fields that are written rather than matched.
     */
    private PojoQueryData.PojoKeyValueOpr buildKeyValue(String key, String value) {
        PojoQueryData.PojoKeyValueOpr item = queryData.new PojoKeyValueOpr();
        item.setKey(key);
        item.setValue(value);
        return item;
    }

    /**
     * Builds an item with a key, a value and an operator. Every call in this class passes "=",
     * both for read filters and for survey data fields.
     */
    private PojoQueryData.PojoKeyValueOpr buildKeyValueOpr(String key, String value, String opr) {
        PojoQueryData.PojoKeyValueOpr item = queryData.new PojoKeyValueOpr();
        item.setKey(key);
        item.setValue(value);
        item.setOpr(opr);
        return item;
    }

    /**
     * Reads premium package records with request code 15. The mobile-number argument is null and
     * the fifth argument is "20", where most other requests pass "1". The reply branch for flag 15
     * accepts a record count of exactly two and no other.
     */
    public void fetchPremiumPackage() {
        // Clears whatever the previous request left in the shared object; only the criteria list
        // is filled below.
        queryData.setCriteria(null);
        queryData.setData(null);

        List<PojoQueryData.PojoKeyValueOpr> mChildNode = new ArrayList<>();

        // The single filter matches rows whose package-type field equals the configured premium
        // value. Both the key and the value are read from the properties file.
        mChildNode.add(buildKeyValueOpr(ElitePropertiesUtil.getInstance().getConfigProperty(
                "KEY_PACKAGE_TYPE_PREMIUM"),
                ElitePropertiesUtil.getInstance().getConfigProperty("VALUE_PACKAGE_PREMIUM"),
                "="));

        queryData.setCriteria(mChildNode);
        try {
            // The reply is handled under flag 15 in getResponseMap, which passes the raw response
            // data string to callback.setPackageData.
            api.doDbScanOperation(15, ElitePropertiesUtil.getInstance().getConfigProperty(
                    "VALUE_WSDB_NAME"), ElitePropertiesUtil.getInstance().getConfigProperty(
                    "VALUE_OPERATION_READ"), null, "20", queryData);

        } catch (Exception e) {
            // A throw at this point is only logged. No callback method is invoked, so the caller
            // gets no result and no error for this request.
            EliteSession.eLog.error(logTag, "" + "Error " + e);
        }
    }

    /**
     * Reads the OTP-verify record for the number, using code 4. The count from the first returned
     * row is passed to callback.setOtpVerifyCount.
     */
    public void validateOtp(String mobileNumber) {
        // Resets the shared request; this read uses criteria only.
        queryData.setCriteria(null);
        queryData.setData(null);

        List<PojoQueryData.PojoKeyValueOpr> mChildNode = new ArrayList<>();
        // Matches rows whose operation field holds the OTP-verify value. The mobile number is not
        // a criterion here; it is passed to doDbScanOperation as a separate argument.
        mChildNode.add(buildKeyValueOpr(ElitePropertiesUtil.getInstance().getConfigProperty(
                "KEY_OPERATION"), ElitePropertiesUtil.getInstance().getConfigProperty(
                "VALUE_OTP_VARIFY"), "="));

        queryData.setCriteria(mChildNode);
        try {
            // The reply is handled under flag 4. A record count of zero sets noResults to true and
            // reports 0; a positive count with rows reports the count field of the first row.
            api.doDbScanOperation(4, ElitePropertiesUtil.getInstance().getConfigProperty(
                    "VALUE_DBSCAN_SERVICENAME_VALIDATEOTP"), ElitePropertiesUtil.getInstance().getConfigProperty(
                    "VALUE_OPERATION_READ"), mobileNumber, "1", queryData);

        } catch (Exception e) {
            EliteSession.eLog.error(logTag, "" + "Error " + e);
        }
    }

    /**
     * Creates an OTP-verify record with the mobile number, count and updated date, using code 7.
     * createOtpSendRecord uses the same code, so both replies end in callback.setOtpRecordCreated.
     */
    public void createOtpCountRecord(String mobileNumber,
                                     String count,
                                     String updatedDate) {
        // Resets the shared request; a create sends only the data list and leaves criteria null.
        queryData.setCriteria(null);
        queryData.setData(null);

        List<PojoQueryData.PojoKeyValueOpr> mChildNode = new ArrayList<>();
        // The data list holds the four fields of the new row: mobile, count, operation and updated
        // date.
        mChildNode.add(buildKeyValue(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_MOBILE"), mobileNumber));
        mChildNode.add(buildKeyValue(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_COUNT"), count));
        // The operation field is the one that validateOtp and updateOtpVerifyCount filter on, so a
        // row created here with the OTP-verify value is the row those methods read and update.
        mChildNode.add(buildKeyValue(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_OPERATION"), ElitePropertiesUtil.getInstance().getConfigProperty(
                "VALUE_OTP_VARIFY")));
        mChildNode.add(buildKeyValue(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_UPDATEDDATE"), updatedDate));

        queryData.setData(mChildNode);
        try {
            // The mobile number is sent both as a data field and as the separate doDbScanOperation
            // argument.
            api.doDbScanOperation(7, ElitePropertiesUtil.getInstance().getConfigProperty(
                    "VALUE_DBSCAN_SERVICENAME_VALIDATEOTP"), ElitePropertiesUtil.getInstance().getConfigProperty(
                    "VALUE_OPERATION_CREATE"), mobileNumber, "1", queryData);
        } catch (Exception e) {
            EliteSession.eLog.error(logTag, "" + "Error " + e);
        }
    }

    /**
     * Creates a survey with the generic service type, using code 2. Values go in the data list,
     * each with "=", while PARAM7 and PARAM8 are sent with an operator only. Only the success path
     * calls callback.setPremiumSurveyCreated(true).
     */
    public void createPremiumSurvey(String param1,
                                    String msisdn,
                                    String param2,
                                    String param3,
                                    String param4,
                                    String param5, String param6) {
        // Resets the shared request; a survey create fills only the data list.
        queryData.setCriteria(null);
        queryData.setData(null);

        List<PojoQueryData.PojoKeyValueOpr> mChildNode = new ArrayList<>();
        // Each value is sent with "=" even though this is a data list, because buildKeyValueOpr is
        // used rather than buildKeyValue.
        mChildNode.add(buildKeyValueOpr(ElitePropertiesUtil.getInstance().getConfigProperty(
                "KEY_PARAM1"), param1, "="));
        mChildNode.add(buildKeyValueOpr(ElitePropertiesUtil.getInstance().getConfigProperty(
                "KEY_MSISDN"), msisdn, "="));
        mChildNode.add(buildKeyValueOpr(ElitePropertiesUtil.getInstance().getConfigProperty(
                "KEY_PARAM2"), param2, "="));
        mChildNode.add(buildKeyValueOpr(ElitePropertiesUtil.getInstance().getConfigProperty(
                "KEY_PARAM3"), param3, "="));
        mChildNode.add(buildKeyValueOpr(ElitePropertiesUtil.getInstance().getConfigProperty(
                "KEY_PARAM4"), param4, "="));
        mChildNode.add(buildKeyValueOpr(ElitePropertiesUtil.getInstance().getConfigProperty(
                "KEY_PARAM5"), param5, "="));
        mChildNode.add(buildKeyValueOpr(ElitePropertiesUtil.getInstance().getConfigProperty(
                "KEY_PARAM6"), param6, "="));

        mChildNode.add(buildKeyOpr(ElitePropertiesUtil.getInstance().getConfigProperty(
                "KEY_PARAM7"), "="));
        mChildNode.add(buildKeyOpr(ElitePropertiesUtil.getInstance().getConfigProperty(
                "KEY_PARAM8"), "="));
        // The generic service type is the value fetchPremiumSurvey filters on, so a survey created
        // here is what that read counts.
        mChildNode.add(buildKeyValueOpr(ElitePropertiesUtil.getInstance().getConfigProperty(
                "KEY_SERVICETYPE"), ElitePropertiesUtil.getInstance().getConfigProperty(
                "VALUE_SERVICETYPE_GENERIC"), "="));

        queryData.setData(mChildNode);
        try {
            // The mobile-number argument is null; the number reaches the service only through the
            // msisdn data field.
            api.doDbScanOperation(2, ElitePropertiesUtil.getInstance().getConfigProperty(
                    "VALUE_DBSCAN_SERVICENAME_SURVEY"), ElitePropertiesUtil.getInstance().getConfigProperty(
                    "VALUE_OPERATION_CREATE"), null, "1", queryData);
        } catch (Exception e) {
            EliteSession.eLog.error(logTag, "" + "Error " + e);
        }
    }

    /**
     * Same layout as createPremiumSurvey, with these differences: param7 fills PARAM7, and only
     * PARAM8 is left without a value. The service type is complimentary and the code is 1.
     */
    public void createComplimentarySurvey(String param1,
                                          String msisdn,
                                          String param2,
                                          String param3,
                                          String param4,
                                          String param5,
                                          String param6, String param7) {
        // Resets the shared request before the data list is built.
        queryData.setCriteria(null);
        queryData.setData(null);

        List<PojoQueryData.PojoKeyValueOpr> mChildNode = new ArrayList<>();
        mChildNode.add(buildKeyValueOpr(ElitePropertiesUtil.getInstance().getConfigProperty(
                "KEY_PARAM1"), param1, "="));
        mChildNode.add(buildKeyValueOpr(ElitePropertiesUtil.getInstance().getConfigProperty(
                "KEY_MSISDN"), msisdn, "="));
        mChildNode.add(buildKeyValueOpr(ElitePropertiesUtil.getInstance().getConfigProperty(
                "KEY_PARAM2"), param2, "="));
        mChildNode.add(buildKeyValueOpr(ElitePropertiesUtil.getInstance().getConfigProperty(
                "KEY_PARAM3"), param3, "="));
        mChildNode.add(buildKeyValueOpr(ElitePropertiesUtil.getInstance().getConfigProperty(
                "KEY_PARAM4"), param4, "="));
        mChildNode.add(buildKeyValueOpr(ElitePropertiesUtil.getInstance().getConfigProperty(
                "KEY_PARAM5"), param5, "="));
        mChildNode.add(buildKeyValueOpr(ElitePropertiesUtil.getInstance().getConfigProperty(
                "KEY_PARAM6"), param6, "="));
        // PARAM7 carries the caller's value here, where the premium create sends it empty.
        mChildNode.add(buildKeyValueOpr(ElitePropertiesUtil.getInstance().getConfigProperty(
                "KEY_PARAM7"), param7, "="));

        mChildNode.add(buildKeyOpr(ElitePropertiesUtil.getInstance().getConfigProperty(
                "KEY_PARAM8"), "="));
        // The complimentary service type is the value fetchComplimentarySurvey filters on.
        mChildNode.add(buildKeyValueOpr(ElitePropertiesUtil.getInstance().getConfigProperty(
                "KEY_SERVICETYPE"), ElitePropertiesUtil.getInstance().getConfigProperty(
                "VALUE_SERVICETYPE_COMPLIMENTARY"), "="));

        queryData.setData(mChildNode);
        try {
            // The reply is handled under flag 1. On success it calls
            // callback.setComplimentarySurveyCreated(true); otherwise it passes the reply message
            // to setRequestError.
            api.doDbScanOperation(1, ElitePropertiesUtil.getInstance().getConfigProperty(
                    "VALUE_DBSCAN_SERVICENAME_SURVEY"), ElitePropertiesUtil.getInstance().getConfigProperty(
                    "VALUE_OPERATION_CREATE"), null, "1", queryData);
        } catch (Exception e) {
            EliteSession.eLog.error(logTag, "" + "Error " + e);
        }
    }

    /**
     * Updates an OTP count in one of two modes, both with request code 6. With isCountOnly false,
     * it sends operationStr "1", criteria matching the OTP-send operation, and data holding count
     * and updatedDate. With isCountOnly true, it sends operationStr "2", no criteria and count
     * only, so updatedDate is ignored. Code 6 is shared with updateOtpVerifyCount, so
     * setUpdatedOtpCount cannot tell which request the reply belongs to.
     */
    public void updateOtpCount(String mobileNumber,
                               String count,
                               String updatedDate,
                               boolean isCountOnly) {
        // Resets the shared request. In count-only mode the criteria list is never refilled, so it
        // stays null.
        queryData.setCriteria(null);
        queryData.setData(null);

        // Passed as the fifth argument of doDbScanOperation, where most other requests pass a
        // fixed "1".
        String operationStr;

        if (!isCountOnly) {
            operationStr = "1";
            List<PojoQueryData.PojoKeyValueOpr> mChildNode = new ArrayList<>();
            mChildNode.add(buildKeyValueOpr(ElitePropertiesUtil.getInstance().getConfigProperty(
                    "KEY_OPERATION"), ElitePropertiesUtil.getInstance().getConfigProperty(
                    "VALUE_OTP_SEND"), "="));
            // The filter restricts the update to the OTP-send row, the one createOtpSendRecord
            // writes.
            queryData.setCriteria(mChildNode);

            List<PojoQueryData.PojoKeyValueOpr> mChildNode2 = new  ArrayList<>();
            mChildNode2.add(buildKeyValue(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_COUNT"), count));
            mChildNode2.add(buildKeyValue(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_UPDATEDDATE"), updatedDate));

            queryData.setData(mChildNode2);

        } else {
            // In this mode the only filter is the mobile-number argument; no operation criterion
            // is set.
            operationStr = "2";
            List<PojoQueryData.PojoKeyValueOpr> mChildNode2 = new ArrayList<>();
            mChildNode2.add(buildKeyValue(ElitePropertiesUtil.getInstance().getConfigProperty(
                    "KEY_COUNT"), count));
            queryData.setData(mChildNode2);
        }
        try {
            // The reply is handled under flag 6.
            api.doDbScanOperation(6, ElitePropertiesUtil.getInstance().getConfigProperty(
                    "VALUE_DBSCAN_SERVICENAME_VALIDATEOTP"), ElitePropertiesUtil.getInstance().getConfigProperty(
                    "VALUE_OPERATION_UPDATE"), mobileNumber, operationStr, queryData);
        } catch (Exception e) {
            EliteSession.eLog.error(logTag, "" + "Error " + e);
        }
    }

    /**
     * Reads the OTP-send record, using code 5. The count from the first returned row is passed to
     * callback.setOtpSendCount.
     */
    public void fetchOtpSendCount(String mobileNumber) {
        // Resets the shared request; this read uses criteria only.
        queryData.setCriteria(null);
        queryData.setData(null);

        List<PojoQueryData.PojoKeyValueOpr> mChildNode = new ArrayList<>();
        // Same shape as validateOtp, but it filters on the OTP-send operation value and uses
        // request code 5, so its reply is reported through setOtpSendCount.
        mChildNode.add(buildKeyValueOpr(ElitePropertiesUtil.getInstance().getConfigProperty(
                "KEY_OPERATION"), ElitePropertiesUtil.getInstance().getConfigProperty(
                "VALUE_OTP_SEND"), "="));
        queryData.setCriteria(mChildNode);

        try {
            api.doDbScanOperation(5, ElitePropertiesUtil.getInstance().getConfigProperty(
                    "VALUE_DBSCAN_SERVICENAME_VALIDATEOTP"), ElitePropertiesUtil.getInstance().getConfigProperty(
                    "VALUE_OPERATION_READ"), mobileNumber, "1", queryData);

        } catch (Exception e) {
            EliteSession.eLog.error(logTag, "" + "Error " + e);
        }
    }

    /**
     * Writes the same four-field row as createOtpCountRecord. The difference is the operation
     * field, which holds the OTP-send value, so fetchOtpSendCount and updateOtpCount with
     * isCountOnly false match this row.
     */
    public void createOtpSendRecord(String mobileNumber,
                                    String count,
                                    String updatedDate) {
        // Resets the shared request; only the data list is sent.
        queryData.setCriteria(null);
        queryData.setData(null);

        List<PojoQueryData.PojoKeyValueOpr> mChildNode = new ArrayList<>();
        mChildNode.add(buildKeyValue(ElitePropertiesUtil.getInstance().getConfigProperty(
                "KEY_MOBILE"), mobileNumber));
        mChildNode.add(buildKeyValue(ElitePropertiesUtil.getInstance().getConfigProperty(
                "KEY_COUNT"), count));
        mChildNode.add(buildKeyValue(ElitePropertiesUtil.getInstance().getConfigProperty(
                "KEY_OPERATION"), ElitePropertiesUtil.getInstance().getConfigProperty(
                "VALUE_OTP_SEND")));
        mChildNode.add(buildKeyValue(ElitePropertiesUtil.getInstance().getConfigProperty(
                "KEY_UPDATEDDATE"), updatedDate));

        queryData.setData(mChildNode);
        try {
            // Request code 7 is the same as in createOtpCountRecord, so a successful reply cannot
            // be told apart from one for that method.
            api.doDbScanOperation(7, ElitePropertiesUtil.getInstance().getConfigProperty(
                    "VALUE_DBSCAN_SERVICENAME_VALIDATEOTP"), ElitePropertiesUtil.getInstance().getConfigProperty(
                    "VALUE_OPERATION_CREATE"), mobileNumber, "1", queryData);

        } catch (Exception e) {
            EliteSession.eLog.error(logTag, "" + "Error " + e);
        }
    }

    /**
     * Reads manage-speed rows for the number with request code 8. The reply only tells whether any
     * row came back, through setManageSpeedFound; no field of the row is passed on.
     */
    public void fetchManageSpeed(String mobileNumber) {
        queryData.setCriteria(null);
        queryData.setData(null);

        List<PojoQueryData.PojoKeyValueOpr> mChildNode = new ArrayList<>();
        // The number is used both as the msisdn criterion and as the separate doDbScanOperation
        // argument.
        mChildNode.add(buildKeyValueOpr(ElitePropertiesUtil.getInstance().getConfigProperty(
                "KEY_MSISDN"), mobileNumber, "="));

        queryData.setCriteria(mChildNode);
        try {
            api.doDbScanOperation(8, ElitePropertiesUtil.getInstance().getConfigProperty(
                    "VALUE_DBSCAN_SERVICENAME_MANAGESPEED"), ElitePropertiesUtil.getInstance().getConfigProperty(
                    "VALUE_OPERATION_READ"), mobileNumber, "1", queryData);
        } catch (Exception e) {
            EliteSession.eLog.error(logTag, "" + "Error " + e);
        }
    }

    /**
     * Updates the count and date of the OTP-verify record, using code 6. It shares that code with
     * updateOtpCount, so its reply also goes to callback.setUpdatedOtpCount.
     */
    public void updateOtpVerifyCount(String mobileNumber,
                                     String count,
                                     String updatedDate) {
        // Resets the shared request; this update uses both criteria and data.
        queryData.setCriteria(null);
        queryData.setData(null);

        List<PojoQueryData.PojoKeyValueOpr> mChildNode = new ArrayList<>();
        // Restricts the update to the row whose operation is OTP-verify, which is the row
        // createOtpCountRecord writes.
        mChildNode.add(buildKeyValueOpr(ElitePropertiesUtil.getInstance().getConfigProperty(
                "KEY_OPERATION"), ElitePropertiesUtil.getInstance().getConfigProperty(
                "VALUE_OTP_VARIFY"), "="));
        queryData.setCriteria(mChildNode);

        // Only count and updated date are changed; mobile and operation are not in the data list.
        List<PojoQueryData.PojoKeyValueOpr> m2ChildNode = new ArrayList<>();
        m2ChildNode.add(buildKeyValue(ElitePropertiesUtil.getInstance().getConfigProperty(
                "KEY_COUNT"), count));
        m2ChildNode.add(buildKeyValue(ElitePropertiesUtil.getInstance().getConfigProperty(
                "KEY_UPDATEDDATE"), updatedDate));

        queryData.setData(m2ChildNode);
        try {
            api.doDbScanOperation(6, ElitePropertiesUtil.getInstance().getConfigProperty(
                    "VALUE_DBSCAN_SERVICENAME_VALIDATEOTP"), ElitePropertiesUtil.getInstance().getConfigProperty(
                    "VALUE_OPERATION_UPDATE"), mobileNumber, "1", queryData);
        } catch (Exception e) {
            EliteSession.eLog.error(logTag, "" + "Error " + e);
        }
    }

    /**
     * Counts complimentary surveys for the number with request code 3, filtering on msisdn and on
     * the complimentary service type.
     */
    public void fetchComplimentarySurvey(String mobileNumber) {
        // Resets the shared request; this read uses criteria only.
        queryData.setCriteria(null);
        queryData.setData(null);

        List<PojoQueryData.PojoKeyValueOpr> mChildNode = new ArrayList<>();
        mChildNode.add(buildKeyValueOpr(ElitePropertiesUtil.getInstance().getConfigProperty(
                "KEY_MSISDN"), mobileNumber, "="));

        // The service-type filter separates these rows from the generic-type surveys that
        // createPremiumSurvey writes.
        mChildNode.add(buildKeyValueOpr(ElitePropertiesUtil.getInstance().getConfigProperty(
                "KEY_SERVICETYPE"), ElitePropertiesUtil.getInstance().getConfigProperty(
                "VALUE_SERVICETYPE_COMPLIMENTARY"), "="));

        queryData.setCriteria(mChildNode);
        try {
            // The mobile-number argument is null, so the number reaches the service only through
            // the criteria. On success with at least one record, the reply stores the response
            // data under PREF_REGISTRATION.
            api.doDbScanOperation(3, ElitePropertiesUtil.getInstance().getConfigProperty(
                    "VALUE_DBSCAN_SERVICENAME_SURVEY"), ElitePropertiesUtil.getInstance().getConfigProperty(
                    "VALUE_OPERATION_READ"), null, "1", queryData);

        } catch (Exception e) {
            EliteSession.eLog.error(logTag, "" + "Error " + e);
        }
    }

    /**
     * Creates a manage-speed record, using code 9. On success, callback.setManageSpeedCreated(true) is called.
     */
    public void createManageSpeed(String mobileNumber,
                                  String flag,
                                  String expiryDate) {
        // Resets the shared request; only the data list is sent.
        queryData.setCriteria(null);
        queryData.setData(null);

        List<PojoQueryData.PojoKeyValueOpr> mChildNode = new ArrayList<>();
        // The row holds three fields: msisdn, flag and expiry date. These are the same number and
        // msisdn key that fetchManageSpeed filters on.
        mChildNode.add(buildKeyValue(ElitePropertiesUtil.getInstance().getConfigProperty(
                "KEY_MSISDN"), mobileNumber));
        mChildNode.add(buildKeyValue(ElitePropertiesUtil.getInstance().getConfigProperty(
                "KEY_FLAG"), flag));
        mChildNode.add(buildKeyValue(ElitePropertiesUtil.getInstance().getConfigProperty(
                "KEY_EXPIRYDATE"), expiryDate));

        queryData.setData(mChildNode);
        try {
            // The reply is handled under flag 9.
            api.doDbScanOperation(9, ElitePropertiesUtil.getInstance().getConfigProperty(
                    "VALUE_DBSCAN_SERVICENAME_MANAGESPEED"), ElitePropertiesUtil.getInstance().getConfigProperty(
                    "VALUE_OPERATION_CREATE"), mobileNumber, "1", queryData);

        } catch (Exception e) {
            EliteSession.eLog.error(logTag, "" + "Error " + e);
        }
    }

    /**
     * Works like fetchComplimentarySurvey, but with the generic service type and request code 10.
     * Its reply writes the same PREF_REGISTRATION key, so whichever survey read is handled last
     * with records overwrites the data the other stored.
     */
    public void fetchPremiumSurvey(String mobileNumber) {
        queryData.setCriteria(null);
        queryData.setData(null);

        List<PojoQueryData.PojoKeyValueOpr> mChildNode = new ArrayList<>();
        // Filters on msisdn and on the generic service type written by createPremiumSurvey.
        mChildNode.add(buildKeyValueOpr(ElitePropertiesUtil.getInstance().getConfigProperty(
                "KEY_MSISDN"), mobileNumber, "="));
        mChildNode.add(buildKeyValueOpr(ElitePropertiesUtil.getInstance().getConfigProperty(
                "KEY_SERVICETYPE"), ElitePropertiesUtil.getInstance().getConfigProperty(
                "VALUE_SERVICETYPE_GENERIC"), "="));
        queryData.setCriteria(mChildNode);
        try {
            // The mobile-number argument is null, just as in the other survey read.
            api.doDbScanOperation(10, ElitePropertiesUtil.getInstance().getConfigProperty(
                    "VALUE_DBSCAN_SERVICENAME_SURVEY"), ElitePropertiesUtil.getInstance().getConfigProperty(
                    "VALUE_OPERATION_READ"), null, "1", queryData);
        } catch (Exception e) {
            EliteSession.eLog.error(logTag, "" + "Error " + e);
        }
    }

    /**
     * Required by the listener interface. The body is empty, so any plan list and flag passed here
     * are ignored.
     */
    @Override
    public void getPackageList(List<Plan> list, int flag) {
    }

    // Dispatches the web service reply by the request code passed to doDbScanOperation.
    @Override
    public void getResponseMap(Map<String, String> map, int flag) {
        // Logging only. The null check that drives behaviour is repeated below, where a null map
        // is reported as a timeout.
        EliteSession.eLog.debug("" + "Service Invoked");
        if (map != null) {
            // Wraps the string map in a JSONObject only so it can be logged as one JSON string.
            JSONObject obj = new JSONObject(map);
            EliteSession.eLog.debug(logTag, "" + "Result " + obj.toString());
        }

        // The outer catch turns any throw from the branches into setRequestError with the
        // localized my_exception text. Examples are a missing ReplyMessage (a NullPointerException
        // on compareTo), a non-numeric record count (NumberFormatException) and malformed response
        // JSON.
        try {
            // A non-null map with a flag value not listed below reaches no branch, and nothing is
            // reported to the callback.
            if (map != null) {
                // In each branch, a reply message other than the configured success value is
                // logged and passed on unchanged to callback.setRequestError, along with the flag.
                if (flag == 1) {
                    // compareTo returning 0 means the reply message equals the configured success
                    // string exactly, including case.
                    if (map.get("ReplyMessage").compareTo(ElitePropertiesUtil.getInstance().getConfigProperty(
                            "WEBSERVICES_RESPONSE_SUCCESS")) == 0) {
                        EliteSession.eLog.debug(logTag, "ComplimentorySurvey Successfully Inserted");
                        callback.setComplimentarySurveyCreated(true);
                    } else {
                        EliteSession.eLog.error(logTag, map.get("ReplyMessage"));
                        callback.setRequestError(flag, map.get("ReplyMessage"));
                    }

                } else if (flag == 2) {
                    if (map.get("ReplyMessage").compareTo(ElitePropertiesUtil.getInstance().getConfigProperty(
                            "WEBSERVICES_RESPONSE_SUCCESS")) == 0) {
                        EliteSession.eLog.debug(logTag, "PremiumSurvey Successfully Inserted");
                        callback.setPremiumSurveyCreated(true);
                    } else {
                        EliteSession.eLog.error(logTag, map.get("ReplyMessage"));
                        callback.setRequestError(flag, map.get("ReplyMessage"));
                    }

                } else if (flag == 3) {
                    if (map.get("ReplyMessage").compareTo(ElitePropertiesUtil.getInstance().getConfigProperty(
                            "WEBSERVICES_RESPONSE_SUCCESS")) == 0) {
                        EliteSession.eLog.debug(logTag, "Successfully fetch ComplimentorySurvey Availability");
                        // The record count arrives as a string. For example, "3" stores the
                        // response data and calls setComplimentarySurveyCount(3).
                        int count = Integer.parseInt(map.get(ElitePropertiesUtil.getInstance().getConfigProperty(
                                "WEBSERVICES_RESPONSE_RECORDCOUNT")));
                        // The response data is stored only when at least one record came back.
                        // callback.setComplimentarySurveyCount still gets the count, including 0.
                        if (count > 0) {
                            String response = map.get(ElitePropertiesUtil.getInstance().getConfigProperty(
                                    "WEBSERVICES_RESPONSE_RESPONSEDATA"));
                            // This is the same key that the flag 10 branch writes.
                            prefs.putString("PREF_REGISTRATION", response);
                        }
                        callback.setComplimentarySurveyCount(count);
                    } else {
                        EliteSession.eLog.error(logTag, map.get("ReplyMessage"));
                        callback.setRequestError(flag, map.get("ReplyMessage"));
                    }
                } else if (flag == 10) {
                    if (map.get("ReplyMessage").compareTo(ElitePropertiesUtil.getInstance().getConfigProperty(
                            "WEBSERVICES_RESPONSE_SUCCESS")) == 0) {
                        EliteSession.eLog.debug(logTag, "Successfully fetch PremiumSurvey Availability");
                        // Same handling as flag 3, but the count goes to setPremiumSurveyCount.
                        int count = Integer.parseInt(map.get(ElitePropertiesUtil.getInstance().getConfigProperty(
                                "WEBSERVICES_RESPONSE_RECORDCOUNT")));
                        if (count > 0) {
                            String response = map.get(ElitePropertiesUtil.getInstance().getConfigProperty(
                                    "WEBSERVICES_RESPONSE_RESPONSEDATA"));
                            // Overwrites any data stored earlier by the flag 3 branch.
                            prefs.putString("PREF_REGISTRATION", response);
                        }
                        callback.setPremiumSurveyCount(count);
                    } else {
                        EliteSession.eLog.error(logTag, map.get("ReplyMessage"));
                        callback.setRequestError(flag, map.get("ReplyMessage"));
                    }
                } else if (flag == 4) {
                    if (map.get("ReplyMessage").compareTo(ElitePropertiesUtil.getInstance().getConfigProperty(
                            "WEBSERVICES_RESPONSE_SUCCESS")) == 0) {
                        // Example: a count of "1" with data holding one row whose count field is
                        // "2" reports 2. A count of "1" with data "[]" reports 0 and leaves
                        // noResults false. A count of "0" reports 0 and sets noResults to true.
                        int count = Integer.parseInt(map.get(ElitePropertiesUtil.getInstance().getConfigProperty(
                                "WEBSERVICES_RESPONSE_RECORDCOUNT")));
                        if (count > 0) {
                            noResults = false;
                            String response = map.get(ElitePropertiesUtil.getInstance().getConfigProperty(
                                    "WEBSERVICES_RESPONSE_RESPONSEDATA"));
                            // Missing data, or the JSON empty array, is reported as 0 even though
                            // the record count was positive.
                            if (response == null || response.compareTo("[]") == 0) {
                                EliteSession.eLog.error(logTag, "RESPONSE NUll");
                                callback.setOtpVerifyCount(0);
                            } else {
                                JSONArray jsonArray = new JSONArray(response);
                                // Only the first row is read; any further rows are ignored.
                                JSONObject obj = jsonArray.getJSONObject(0);
                                // The count field's key comes from the properties file. Its string
                                // value is parsed as an int, and a non-numeric value lands in the
                                // outer catch.
                                int counter = Integer.parseInt(obj.getString(
                                        ElitePropertiesUtil.getInstance().getConfigProperty(
                                                "WEBSERVICES_RESPONSE_COUNT")));
                                callback.setOtpVerifyCount(counter);
                            }
                        } else {
                            noResults = true;
                            callback.setOtpVerifyCount(0);
                        }
                    } else {
                        EliteSession.eLog.error(logTag, map.get("ReplyMessage"));
                        callback.setRequestError(flag, map.get("ReplyMessage"));
                    }
                } else if (flag == 5) {
                    if (map.get("ReplyMessage").compareTo(ElitePropertiesUtil.getInstance().getConfigProperty(
                            "WEBSERVICES_RESPONSE_SUCCESS")) == 0) {
                        // Same steps as the flag 4 branch, for the OTP-send read; every outcome
                        // goes to setOtpSendCount.
                        int count = Integer.parseInt(map.get(ElitePropertiesUtil.getInstance().getConfigProperty(
                                "WEBSERVICES_RESPONSE_RECORDCOUNT")));
                        if (count > 0) {
                            noResults = false;
                            String response = map.get(ElitePropertiesUtil.getInstance().getConfigProperty(
                                    "WEBSERVICES_RESPONSE_RESPONSEDATA"));
                            if (response == null || response.compareTo("[]") == 0) {
                                EliteSession.eLog.error(logTag, "RESPONSE NUll");
                                callback.setOtpSendCount(0);
                            } else {
                                JSONArray jsonArray = new JSONArray(response);
                                JSONObject obj = jsonArray.getJSONObject(0);
                                int counter = Integer.parseInt(obj.getString(
                                        ElitePropertiesUtil.getInstance().getConfigProperty("WEBSERVICES_RESPONSE_COUNT")));
                                callback.setOtpSendCount(counter);
                            }
                        } else {
                            noResults = true;
                            callback.setOtpSendCount(0);
                        }
                    } else {
                        EliteSession.eLog.error(logTag, map.get("ReplyMessage"));
                        callback.setRequestError(flag, map.get("ReplyMessage"));
                    }
                } else if (flag == 6) {
                    if (map.get("ReplyMessage").compareTo(ElitePropertiesUtil.getInstance().getConfigProperty(
                            "WEBSERVICES_RESPONSE_SUCCESS")) == 0) {
                        // Same steps again, for whichever of the two code-6 updates replied; every
                        // outcome goes to setUpdatedOtpCount.
                        int count = Integer.parseInt(map.get(ElitePropertiesUtil.getInstance().getConfigProperty(
                                "WEBSERVICES_RESPONSE_RECORDCOUNT")));
                        if (count > 0) {
                            noResults = false;
                            String response = map.get(ElitePropertiesUtil.getInstance().getConfigProperty(
                                    "WEBSERVICES_RESPONSE_RESPONSEDATA"));
                            if (response == null || response.compareTo("[]") == 0) {
                                EliteSession.eLog.error(logTag, "RESPONSE COUNT NUll");
                                callback.setUpdatedOtpCount(0);
                            } else {
                                JSONArray jsonArray = new JSONArray(response);
                                JSONObject obj = jsonArray.getJSONObject(0);
                                int counter = Integer.parseInt(obj.getString(
                                        ElitePropertiesUtil.getInstance().getConfigProperty("WEBSERVICES_RESPONSE_COUNT")));
                                callback.setUpdatedOtpCount(counter);
                            }
                        } else {
                            noResults = true;
                            callback.setUpdatedOtpCount(0);
                        }
                    } else {
                        EliteSession.eLog.error(logTag, map.get("ReplyMessage"));
                        callback.setRequestError(flag, map.get("ReplyMessage"));
                    }
                } else if (flag == 7) {
                    if (map.get("ReplyMessage").compareTo(ElitePropertiesUtil.getInstance().getConfigProperty(
                            "WEBSERVICES_RESPONSE_SUCCESS")) == 0) {
                        EliteSession.eLog.debug(logTag, "Successfully create OTP Count");
                        // Reached for both code-7 creates, the OTP-verify row and the OTP-send row
                        // alike.
                        callback.setOtpRecordCreated(true);
                    } else {
                        EliteSession.eLog.error(logTag, map.get("ReplyMessage"));
                        callback.setRequestError(flag, map.get("ReplyMessage"));
                    }
                } else if (flag == 8) {
                    if (map.get("ReplyMessage").compareTo(ElitePropertiesUtil.getInstance().getConfigProperty(
                            "WEBSERVICES_RESPONSE_SUCCESS")) == 0) {
                        EliteSession.eLog.debug(logTag,"Successfully fetch ManageSpeed Data");
                        // The record count is not read here; the result depends only on whether
                        // the response data holds a non-empty array.
                        String response = map.get(ElitePropertiesUtil.getInstance().getConfigProperty(
                                "WEBSERVICES_RESPONSE_RESPONSEDATA"));
                        if (response == null || response.compareTo("[]") == 0) {
                            EliteSession.eLog.error(logTag, "RESPONSE NUll");
                            callback.setManageSpeedFound(false);
                        } else {
                            JSONArray jsonArray = new JSONArray(response);
                            // The returned object is not used. The call still throws if the first
                            // element is not a JSON object, sending the reply to the outer catch
                            // instead of reporting found.
                            jsonArray.getJSONObject(0);
                            callback.setManageSpeedFound(true);
                        }
                    } else {
                        EliteSession.eLog.error(logTag, map.get("ReplyMessage"));
                        callback.setRequestError(flag, map.get("ReplyMessage"));
                    }
                } else if (flag == 9) {
                    if (map.get("ReplyMessage").compareTo(ElitePropertiesUtil.getInstance().getConfigProperty(
                            "WEBSERVICES_RESPONSE_SUCCESS")) == 0) {
                        EliteSession.eLog.debug(logTag,"Successfully create ManageSpeed Data");
                        // Success is reported as a fixed true; the reply contains no other data
                        // that is passed on.
                        callback.setManageSpeedCreated(true);
                    } else {
                        EliteSession.eLog.error(logTag, map.get("ReplyMessage"));
                        callback.setRequestError(flag, map.get("ReplyMessage"));
                    }
                } else if (flag == 15) {
                    if (map.get("ReplyMessage").compareTo(ElitePropertiesUtil.getInstance().getConfigProperty(
                            "WEBSERVICES_RESPONSE_SUCCESS")) == 0) {
                        EliteSession.eLog.debug(logTag,"Successfully Fetch Package Data");

                        // Example: a count of "2" with data passes that data string to
                        // setPackageData. A count of "1" or "3" gives the Wrong Package data
                        // error, and an unparsable count goes to the outer catch.
                        int count = Integer.parseInt(map.get(ElitePropertiesUtil.getInstance().getConfigProperty(
                                "WEBSERVICES_RESPONSE_RECORDCOUNT")));
                        // Exactly two package records are accepted. The raw response JSON is then
                        // passed to callback.setPackageData without being parsed.
                        if (count == 2) {
                            String response = map.get(ElitePropertiesUtil.getInstance().getConfigProperty(
                                    "WEBSERVICES_RESPONSE_RESPONSEDATA"));
                            if (response == null || response.compareTo("[]") == 0) {
                                EliteSession.eLog.error(logTag, "RESPONSE NUll");
                                // A count of exactly two with no data is still an error, reported
                                // with its own message rather than the reply message.
                                callback.setRequestError(flag, "Package data null");
                            } else {
                               callback.setPackageData(response);
                            }
                        } else {
                            callback.setRequestError(flag, "Wrong Package data");
                        }
                    } else {
                        EliteSession.eLog.error(logTag, map.get("ReplyMessage"));
                        callback.setRequestError(flag, map.get("ReplyMessage"));
                    }
                } else if (flag == 22) {
                    // Decides from the first returned row whether a session exists: a non-empty
                    // PARAM_STR0 means yes.
                    if (map.get("ReplyMessage").compareTo(ElitePropertiesUtil.getInstance().getConfigProperty(
                            "WEBSERVICES_RESPONSE_SUCCESS")) == 0) {
                        String response = map.get(ElitePropertiesUtil.getInstance().getConfigProperty(
                                "WEBSERVICES_RESPONSE_RESPONSEDATA"));
                        if (response == null || response.compareTo("[]") == 0) {
                            EliteSession.eLog.error(logTag, "RESPONSE NUll");
                            // The error is reported with a null message, not with the reply
                            // message.
                            callback.setRequestError(flag, null);
                        } else {
                            try {
                                EliteSession.eLog.debug(logTag, "Found response map for aaa lookup");
                                JSONArray jsonArray = new JSONArray(response);
                                JSONObject obj = jsonArray.getJSONObject(0);
                                // Both tests amount to the same thing: a non-empty string. A
                                // missing PARAM_STR0 makes get throw into the inner catch. A JSON
                                // null value becomes the string "null" and so counts as an
                                // existing session.
                                if (obj.get("PARAM_STR0").toString().compareTo("") != 0 && obj.get("PARAM_STR0").toString().length() > 0) {
                                    EliteSession.eLog.debug(logTag, "Found response map for aaa lookup, session exist");
                                    callback.setSessionExists(flag, true);
                                } else {
                                    EliteSession.eLog.debug(logTag, "Found response map for aaa lookup, session not exist");
                                    callback.setSessionExists(flag, false);
                                }
                            } catch (Exception e) {
                                EliteSession.eLog.error(logTag, e.getMessage());
                                // This inner catch keeps flag 22 parse errors away from the outer
                                // handler, so the callback gets a null message instead of the
                                // my_exception text.
                                callback.setRequestError(flag, null);
                            }
                        }
                    } else {
                        EliteSession.eLog.error(logTag, map.get("ReplyMessage"));
                        callback.setRequestError(flag, map.get("ReplyMessage"));
                    }
                }
            } else {
                // A null map is reported as a timeout, with the same flag so the caller can tell
                // which request failed.
                callback.setRequestError(flag, "Request time out");
                EliteSession.eLog.debug(logTag,"Request Time out ");
            }
        } catch (Exception e) {
            // The message is the localized my_exception resource string, read through the
            // application context held by AppContext.
            callback.setRequestError(flag, AppContext.getInstance().getContext().getString(R.string.my_exception));
            EliteSession.eLog.error(logTag, "Error " + e);
        }
    }
}
