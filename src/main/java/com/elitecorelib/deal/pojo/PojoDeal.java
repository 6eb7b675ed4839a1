package com.elitecorelib.deal.pojo;

import java.io.Serializable;

/**
 * A deal record as a plain deal list names it: the element type of
 * DealResponseListener.onDealsReceived. No reply of the deal service uses it yet.
 */
public class PojoDeal implements Serializable {

	/**
	 * The class has no fields yet, so a serialized instance carries only its type.
	 */
	private static final long serialVersionUID = 1L;
}
