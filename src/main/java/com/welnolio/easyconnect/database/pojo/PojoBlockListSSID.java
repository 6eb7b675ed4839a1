/*
 * Response envelope for the block list, holding a request type, an int response code, a message
 * and a list of BlockListData entries. Unlike the other response classes here, it is not
 * Serializable.
 */
package com.welnolio.easyconnect.database.pojo;

import java.util.List;

public class PojoBlockListSSID {
	private  String requestType;
	/**
	 * Holds 0 when never set.
	 */
	private  int responseCode;
	/**
	 * Null until set, which is distinct from an empty list.
	 */
	private List<BlockListData> responseData;
	private  String responseMessage;
	
	public String getRequestType() {
		return requestType;
	}
	public int getResponseCode() {
		return responseCode;
	}
	public List<BlockListData> getResponseData() {
		return responseData;
	}
	public String getResponseMessage() {
		return responseMessage;
	}
	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}
	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}
	public void setResponseData(List<BlockListData> responseData) {
		this.responseData = responseData;
	}
	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}
}
