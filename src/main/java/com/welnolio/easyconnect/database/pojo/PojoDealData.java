/*
 * Serializable record of one deal, holding its headline, name, description, offer text, image
 * paths, start and stop timestamps, status, prices and costs, voucher settings, and created and
 * modified audit fields. Identity rests on dealID alone, because equals and hashCode ignore every
 * other field. Two objects with the same dealID therefore count as one deal in sets and maps, even
 * when their prices or dates differ.
 */
package com.welnolio.easyconnect.database.pojo;

import java.io.Serializable;
import java.sql.Timestamp;

public class PojoDealData implements Serializable, Cloneable {

	private static final long serialVersionUID = 4456142414734421981L;
	/**
	 * Kept as a String, not a boolean.
	 */
	private String checked;
	private Timestamp createDate;
	private Long createdByStaffId;
	private String dealForMerchant;
	/**
	 * Public, so it can be changed directly as well as through getDealHeadline and
	 * setDealHeadline.
	 */
	public String dealHeadline;
	/**
	 * The only field used by equals and hashCode.
	 */
	private Long dealID;
	private String dealImagepath;
	private String dealName;
	private Timestamp dealStartdate;
	private String dealStatus;
	private Timestamp dealStopdate;
	private String dealThumbail_imagepath;
	private Long dealcost_for_merchant;
	private String description;
	private Long lastModifiedByStaffId;
	private Timestamp lastModifiedDate;
	/**
	 * Money and count fields are Long objects, so each may be null as well as a number.
	 */
	private Long merchantPrice;
	private String offer;
	private String offerDescription;
	private Long operatorcost_per_voucher;
	private Long price;
	private String reedmptionDetails;
	private Long voucherConfigid;
	private Long voucherLimits;

	/**
	 * Returns the same literal as serialVersionUID; if one is changed without the other, they no
	 * longer match.
	 */
	public static long getSerialversionuid() {
		return 4456142414734421981L;
	}

	/**
	 * Returns true when both objects have exactly the same class and an equal dealID; two deals
	 * whose dealID is null also compare equal. It uses getClass() rather than instanceof, so a
	 * subclass instance never equals a plain PojoDealData, even with the same id.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PojoDealData other = (PojoDealData) obj;
		if (dealID == null) {
			if (other.dealID != null)
				return false;
		} else if (!dealID.equals(other.dealID))
			return false;
		return true;
	}

	public String getChecked() {
		return checked;
	}

	public Timestamp getCreateDate() {
		return createDate;
	}

	public Long getCreatedByStaffId() {
		return createdByStaffId;
	}

	public String getDealForMerchant() {
		return dealForMerchant;
	}

	public String getDealHeadline() {
		return dealHeadline;
	}

	public Long getDealID() {
		return dealID;
	}

	public String getDealImagepath() {
		return dealImagepath;
	}

	public String getDealName() {
		return dealName;
	}

	public Timestamp getDealStartdate() {
		return dealStartdate;
	}

	public String getDealStatus() {
		return dealStatus;
	}

	public Timestamp getDealStopdate() {
		return dealStopdate;
	}

	public String getDealThumbail_imagepath() {
		return dealThumbail_imagepath;
	}

	public Long getDealcost_for_merchant() {
		return dealcost_for_merchant;
	}

	public String getDescription() {
		return description;
	}

	public Long getLastModifiedByStaffId() {
		return lastModifiedByStaffId;
	}

	public Timestamp getLastModifiedDate() {
		return lastModifiedDate;
	}

	public Long getMerchantPrice() {
		return merchantPrice;
	}

	public String getOffer() {
		return offer;
	}

	public String getOfferDescription() {
		return offerDescription;
	}

	public Long getOperatorcost_per_voucher() {
		return operatorcost_per_voucher;
	}

	public Long getPrice() {
		return price;
	}

	public String getReedmptionDetails() {
		return reedmptionDetails;
	}

	public Long getVoucherConfigid() {
		return voucherConfigid;
	}

	public Long getVoucherLimits() {
		return voucherLimits;
	}

	/**
	 * Computes 31 * 1 + dealID.hashCode(), or 31 when dealID is null. For dealID 5L, Long.hashCode
	 * gives 5, so the result is 36. It hashes only dealID, matching equals, so objects that are
	 * equal always share a hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((dealID == null) ? 0 : dealID.hashCode());
		return result;
	}

	public void setChecked(String checked) {
		this.checked = checked;
	}

	public void setCreateDate(Timestamp createDate) {
		this.createDate = createDate;
	}

	public void setCreatedByStaffId(Long createdByStaffId) {
		this.createdByStaffId = createdByStaffId;
	}

	public void setDealForMerchant(String dealForMerchant) {
		this.dealForMerchant = dealForMerchant;
	}

	public void setDealHeadline(String dealHeadline) {
		this.dealHeadline = dealHeadline;
	}

	/**
	 * Changing dealID while the object is held in a HashSet or used as a HashMap key changes its
	 * hash, and lookups will no longer find it.
	 */
	public void setDealID(Long dealID) {
		this.dealID = dealID;
	}

	public void setDealImagepath(String dealImagepath) {
		this.dealImagepath = dealImagepath;
	}

	public void setDealName(String dealName) {
		this.dealName = dealName;
	}

	public void setDealStartdate(Timestamp dealStartdate) {
		this.dealStartdate = dealStartdate;
	}

	public void setDealStatus(String dealStatus) {
		this.dealStatus = dealStatus;
	}

	public void setDealStopdate(Timestamp dealStopdate) {
		this.dealStopdate = dealStopdate;
	}

	public void setDealThumbail_imagepath(String dealThumbail_imagepath) {
		this.dealThumbail_imagepath = dealThumbail_imagepath;
	}

	public void setDealcost_for_merchant(Long dealcost_for_merchant) {
		this.dealcost_for_merchant = dealcost_for_merchant;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setLastModifiedByStaffId(Long lastModifiedByStaffId) {
		this.lastModifiedByStaffId = lastModifiedByStaffId;
	}

	public void setLastModifiedDate(Timestamp lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}

	public void setMerchantPrice(Long merchantPrice) {
		this.merchantPrice = merchantPrice;
	}

	public void setOffer(String offer) {
		this.offer = offer;
	}

	public void setOfferDescription(String offerDescription) {
		this.offerDescription = offerDescription;
	}

	public void setOperatorcost_per_voucher(Long operatorcost_per_voucher) {
		this.operatorcost_per_voucher = operatorcost_per_voucher;
	}

	public void setPrice(Long price) {
		this.price = price;
	}

	public void setReedmptionDetails(String reedmptionDetails) {
		this.reedmptionDetails = reedmptionDetails;
	}

	public void setVoucherConfigid(Long voucherConfigid) {
		this.voucherConfigid = voucherConfigid;
	}

	public void setVoucherLimits(Long voucherLimits) {
		this.voucherLimits = voucherLimits;
	}

	

}
