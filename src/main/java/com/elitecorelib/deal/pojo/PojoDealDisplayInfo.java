package com.elitecorelib.deal.pojo;

import java.io.Serializable;

/**
 * The texts of a deal in the language it was requested in (Gson model; the JSON keys are the field
 * names).
 */
public class PojoDealDisplayInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String displayDealName;
	private String dealHeadline;
	private String offerDescription;
	/**
	 * Gson reads the key with exactly this spelling, so renaming the field stops it being filled.
	 */
	private String reedmptionDetails;
	private String offer;

	public String getDisplayDealName() {
		return displayDealName;
	}

	public String getDealHeadline() {
		return dealHeadline;
	}

	public String getOfferDescription() {
		return offerDescription;
	}

	public String getReedmptionDetails() {
		return reedmptionDetails;
	}

	public String getOffer() {
		return offer;
	}
}
