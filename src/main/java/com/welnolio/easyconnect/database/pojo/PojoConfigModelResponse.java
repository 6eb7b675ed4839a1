/*
 * Serializable response envelope whose payload is a single PojoConfigModel rather than a list,
 * together with the request type, an int response code and a message.
 */
package com.welnolio.easyconnect.database.pojo;

import java.io.Serializable;

public class PojoConfigModelResponse implements Serializable {
    /**
     * Has the same value as the other response envelopes; serialization checks this number per
     * class, so sharing it causes no clash.
     */
    private static final long serialVersionUID = 3280394759140733685L;
    private String requestType;
    private PojoConfigModel responseData;
    /**
     * Holds 0 until set.
     */
    private int responseCode;
    private String responseMessage;

    public String getRequestType() {
	return requestType;
    }

    public PojoConfigModel getResponseData() {
	return responseData;
    }

    public int getResponseCode() {
	return responseCode;
    }

    public String getResponseMessage() {
	return responseMessage;
    }

    public void setRequestType(String requestType) {
	this.requestType = requestType;
    }

    public void setResponseData(PojoConfigModel responseData) {
	this.responseData = responseData;
    }

    public void setResponseCode(int responseCode) {
	this.responseCode = responseCode;
    }

    public void setResponseMessage(String responseMessage) {
	this.responseMessage = responseMessage;
    }
}
