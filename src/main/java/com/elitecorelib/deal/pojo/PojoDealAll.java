package com.elitecorelib.deal.pojo;

import java.io.Serializable;

/**
 * A deal of the deal service.
 */
public class PojoDealAll implements Serializable {

	private static final long serialVersionUID = 1L;
}
