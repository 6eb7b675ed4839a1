/*
 * Serializable response envelope carrying a list of PojoAdMapping together with the request type,
 * an int response code and a message. EliteConnect keeps ad mappings separately, in a HashMap
 * keyed by string.
 */
package com.welnolio.easyconnect.database.pojo;

import java.io.Serializable;
import java.util.List;

public class PojoServiceResponseAdMapping implements Serializable {
	/**
	 * Has the same value as the other response envelopes; each class is checked on its own during
	 * serialization.
	 */
	private static final long serialVersionUID = 3280394759140733685L;
	private String requestType;
	private List<PojoAdMapping> responseData;
	/**
	 * Holds 0 until set.
	 */
	private int responseCode;
	private String responseMessage;


	public String getRequestType() {
		return requestType;
	}
	public List<PojoAdMapping> getResponseData() {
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
	public void setResponseData(List<PojoAdMapping> responseData) {
		this.responseData = responseData;
	}
	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}
	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}

	

}
