package com.elitecorelib.deal.pojo;

import java.io.Serializable;

/**
 * A deal category (tag) of the getDealTags reply (Gson model; the JSON keys are the field names).
 */
public class PojoDealTag implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Primitive: a tag sent without tagId reads as 0.
	 */
	private long tagId;
	private String tagName;

	public long getTagId() {
		return tagId;
	}

	public String getTagName() {
		return tagName;
	}
}
