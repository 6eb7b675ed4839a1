/*
 * Holds one premium account request as private fields filled through setters. There are no
 * getters, so other classes can read the fields only by reflection, as a JSON serializer does.
 * CreditCardDetail and WifiPackageDetail nest inside it as sub-objects.
 */
package com.welnolio.elitesmp.pojo;

/**
 * A premium account request (register, login, logout) of the SMP server; its field names are the
 * names of the JSON request sent by EliteSMPAPI.
 */
public class UserRegistrationDetail {
    private String partnerName;
    private String currencyType;
    private String passWord;
    private String userName;
    private String userAgent_Type;
    private String brandName;
    private String paymentMethod;
    /**
     * Both nested detail objects start null; nothing here creates them, so they stay unset until
     * their setters are called.
     */
    private CreditCardDetail creditCardDetail;
    private WifiPackageDetail wifiPackageDetail;
    private String cardIdentifyNo;
    private String registrationMethod;
    /**
     * Renaming a field, even only its casing as in WIPURL or userAgent_Type, changes the name it
     * carries in the request.
     */
    private String WIPURL;

    /**
     * No setter checks its value: null, empty or repeated strings are stored as given, and a later
     * call overwrites the earlier value.
     */
    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserAgent_Type(String userAgent_Type) {
        this.userAgent_Type = userAgent_Type;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setCreditCardDetail(CreditCardDetail creditCardDetail) {
        this.creditCardDetail = creditCardDetail;
    }

    public void setWifiPackageDetail(WifiPackageDetail wifiPackageDetail) {
        this.wifiPackageDetail = wifiPackageDetail;
    }

    public void setCardIdentifyNo(String cardIdentifyNo) {
        this.cardIdentifyNo = cardIdentifyNo;
    }

    public void setRegistrationMethod(String registrationMethod) {
        this.registrationMethod = registrationMethod;
    }

    public void setWIPURL(String WIPURL) {
        this.WIPURL = WIPURL;
    }
}
