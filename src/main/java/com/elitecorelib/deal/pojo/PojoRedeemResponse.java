package com.elitecorelib.deal.pojo;

import java.io.Serializable;

/**
 * The redeemVoucher reply: responseCode 1 with the success text in responseData, else the refusal
 * in responseMessage.
 */
public class PojoRedeemResponse implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Primitive: a reply without responseCode reads as 0, which is not the success code 1.
	 */
	private int responseCode;
	private String responseMessage;
	private String responseData;

	public int getResponseCode() {
		return responseCode;
	}

	public String getResponseMessage() {
		return responseMessage;
	}

	public String getResponseData() {
		return responseData;
	}
}
