package com.elitecorelib.deal.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * The getVouchers reply: responseCode 1 with the user's vouchers, else a message.
 */
public class PojoDealVoucherResponse implements Serializable {

	private static final long serialVersionUID = 1L;
	private int responseCode;
	private String responseMessage;
	/**
	 * Gson leaves this null when the reply has no responseData, so check responseCode before
	 * iterating.
	 */
	private List<PojoDealVoucher> responseData;

	public int getResponseCode() {
		return responseCode;
	}

	public String getResponseMessage() {
		return responseMessage;
	}

	public List<PojoDealVoucher> getResponseData() {
		return responseData;
	}
}
