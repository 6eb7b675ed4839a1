/*
 * Holds six string slots describing a session's data usage: SSID, start time, end time, and
 * upload, download and total data. Each field starts with a fixed label such as "ssid" or
 * "sessionTotalData". A fresh object therefore returns those labels from its getters until a
 * setter replaces them.
 */
package com.welnolio.easyconnect.database.pojo;

public class PojoDataUsage {
    /**
     * These defaults are instance fields, not constants, so a setter changes only this object.
     */
    private String SSID_NAME = "ssid";
    private String SESSION_START_TIME = "sessionStarttime";
    private String SESSION_END_TIME = "sessionEndtime";
    private String SESSION_UPLOAD_DATA = "sessionUploadData";
    private String SESSION_DOWNLOAD_DATA = "sessionDownloadData";
    private String SESSION_TOTAL_DATA = "sessionTotalData";

    public String getSESSION_DOWNLOAD_DATA() {
	return SESSION_DOWNLOAD_DATA;
    }

    public String getSESSION_END_TIME() {
	return SESSION_END_TIME;
    }

    public String getSESSION_START_TIME() {
	return SESSION_START_TIME;
    }

    public String getSESSION_TOTAL_DATA() {
	return SESSION_TOTAL_DATA;
    }

    public String getSESSION_UPLOAD_DATA() {
	return SESSION_UPLOAD_DATA;
    }

    public String getSSID_NAME() {
	return SSID_NAME;
    }

    /**
     * Setters assign straight to the uppercase fields; the parameter names differ only by their
     * lowercase first letter.
     */
    public void setSESSION_DOWNLOAD_DATA(String sESSION_DOWNLOAD_DATA) {
	SESSION_DOWNLOAD_DATA = sESSION_DOWNLOAD_DATA;
    }

    public void setSESSION_END_TIME(String sESSION_END_TIME) {
	SESSION_END_TIME = sESSION_END_TIME;
    }

    public void setSESSION_START_TIME(String sESSION_START_TIME) {
	SESSION_START_TIME = sESSION_START_TIME;
    }

    public void setSESSION_TOTAL_DATA(String sESSION_TOTAL_DATA) {
	SESSION_TOTAL_DATA = sESSION_TOTAL_DATA;
    }

    public void setSESSION_UPLOAD_DATA(String sESSION_UPLOAD_DATA) {
	SESSION_UPLOAD_DATA = sESSION_UPLOAD_DATA;
    }

    public void setSSID_NAME(String sSID_NAME) {
	SSID_NAME = sSID_NAME;
    }
}
