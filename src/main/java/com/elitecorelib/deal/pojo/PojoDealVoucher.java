package com.elitecorelib.deal.pojo;

import java.io.Serializable;

/**
 * A voucher the user holds for a deal (Gson model of a getVouchers reply entry; the JSON keys are
 * the field names). status is "Used", "Expired" or "Valid".
 */
public class PojoDealVoucher implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Primitive: a voucher sent without dealId reads as 0.
	 */
	private long dealId;
	private String voucherCode;
	private String dealHeadLine;
	private String dealThumbImage;
	private String status;
	/**
	 * Both dates stay as the server's strings; nothing here parses them, so their format is
	 * whatever the reply sends.
	 */
	private String expiryDate;
	private String usedDate;

	public long getDealId() {
		return dealId;
	}

	public String getVoucherCode() {
		return voucherCode;
	}

	public String getDealHeadLine() {
		return dealHeadLine;
	}

	public String getDealThumbImage() {
		return dealThumbImage;
	}

	public String getStatus() {
		return status;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public String getUsedDate() {
		return usedDate;
	}
}
