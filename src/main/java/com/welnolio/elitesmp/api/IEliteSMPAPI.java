package com.welnolio.elitesmp.api;

import com.welnolio.elitesmp.pojo.PojoQueryData;
import com.welnolio.elitesmp.pojo.UserRegistrationDetail;

/**
 * The SMP ("Webin") subscriber services. Each call returns at once; its reply reaches the
 * listener's getResponseMap with the reqId of the call, on the main thread (a null map when no
 * reply came).
 */
public interface IEliteSMPAPI {

    /**
     * Each call returns at once and is answered once through getResponseMap with the reqId given
     * here, so the reqId is what tells overlapping replies apart.
     */
    void initializeURL(String baseUrl);

    void doLogin(int reqId, String userName, String password, String loginType, String otp, String serviceType);

    void doLogin(int reqId, String userName, String password, String loginType, String otp, String serviceType, String userAgent);

    /**
     * The fullest doLogin form; the two shorter forms take the same leading arguments.
     */
    void doLogin(int reqId, String userName, String password, String loginType, String otp, String serviceType, String userAgent, String param, String expiryDate);

    void doLogout(int reqId, String userName, String serviceType);

    void sendOTP(int reqId, String msisdn, String operation);

    void verifyOTP(int reqId, String msisdn, String otp);

    void getSubscriberData(int reqId, String msisdn, String serviceType);

    void doPremiumLogin(int reqId, UserRegistrationDetail detail);

    void doPremiumLogout(int reqId, UserRegistrationDetail detail);

    void doPremiumRegisterAccout(int reqId, UserRegistrationDetail detail);

    void doDbScanOperation(int reqId, String serviceName, String operation, String msisdn, String mode, PojoQueryData queryData);
}
