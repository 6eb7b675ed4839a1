package com.elitecorelib.deal.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * A deal of the deal service, as the getAllDeals reply lists it (Gson model: the JSON keys are the
 * field names). Deals order by their distance from the user, nearest first; distance is set on the
 * device, not sent by the server.
 */
public class PojoDealAll implements Serializable, Comparable<PojoDealAll> {

	private static final long serialVersionUID = 1L;
	private long dealID;
	private PojoDealDisplayInfo dealDisplayInfoDatas;
	private String currency;
	/**
	 * Boxed, so a price missing from the reply stays null rather than 0; unboxing it unchecked
	 * throws NullPointerException.
	 */
	private Long price;
	private Long merchantPrice;
	/** "Y" for a deal given as a voucher, "N" for a deal that links to redirectURL. */
	private String isVoucher;
	private String redirectURL;
	private String dealImagepath;
	/** Ids of the categories (tags) the deal belongs to. */
	private List<String> dealTags;
	/**
	 * Primitive: a deal sent without coordinates reads as 0.0, 0.0.
	 */
	private double latitude;
	private double longitude;
	/** Metres from the user's position. */
	private Double distance;

	public long getDealID() {
		return dealID;
	}

	public PojoDealDisplayInfo getDealDisplayInfoDatas() {
		return dealDisplayInfoDatas;
	}

	public String getCurrency() {
		return currency;
	}

	public Long getPrice() {
		return price;
	}

	public Long getMerchantPrice() {
		return merchantPrice;
	}

	public String getIsVoucher() {
		return isVoucher;
	}

	public String getRedirectURL() {
		return redirectURL;
	}

	public String getDealImagepath() {
		return dealImagepath;
	}

	public List<String> getDealTags() {
		return dealTags;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public Double getDistance() {
		return distance;
	}

	public void setDistance(Double distance) {
		this.distance = distance;
	}

	/**
	 * Nearest first; a deal without a distance counts as distance 0.
	 */
	@Override
	public int compareTo(PojoDealAll other) {
		// Null counts as 0, so unmeasured deals sort before every measured one: null, 120.5 and 30
		// order as null, 30, 120.5.
		double mine = distance == null ? 0 : distance;
		double theirs = other.distance == null ? 0 : other.distance;
		// Double.compare keeps the sign exact, where a difference cast to int would turn 0.4 - 0.1
		// into 0 and call the two equal.
		return Double.compare(mine, theirs);
	}
}
