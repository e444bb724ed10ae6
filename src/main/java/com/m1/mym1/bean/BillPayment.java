package com.m1.mym1.bean;

import java.util.Date;

/**
 * Bean that reflects the API return for pay bill.
 */
public class BillPayment extends AbstractBean{
	
	public Date duedate;
	
	public Date statementdate;
	
	/**
	 * The amount is kept as a String, as received; parse it before doing arithmetic.
	 */
	public String dueamt;
	
	public String invoiceno;
}
