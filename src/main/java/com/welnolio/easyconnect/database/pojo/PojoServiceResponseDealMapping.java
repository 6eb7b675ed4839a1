/*
 * Serializable response envelope carrying a list of PojoDealData together with the request type,
 * an int response code and a message. Because PojoDealData equality uses dealID only, list entries
 * with the same id match each other in contains or indexOf.
 */
package com.welnolio.easyconnect.database.pojo;

import java.io.Serializable;
import java.util.List;

public class PojoServiceResponseDealMapping implements Serializable {
	private static final long serialVersionUID = 3280394759140733685L;
	private String requestType;
	/**
	 * Null until set, which is distinct from an empty list.
	 */
	private List<PojoDealData> responseData;
	/**
	 * Holds 0 until set.
	 */
	private int responseCode;
	private String responseMessage;

	public String getRequestType() {
		return requestType;
	}
	public List<PojoDealData> getResponseData() {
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
	public void setResponseData(List<PojoDealData> responseData) {
		this.responseData = responseData;
	}
	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}
	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}

	

}
