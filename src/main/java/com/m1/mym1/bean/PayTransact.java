/*
 * Holds a payment gateway name, payment URL and transaction reference.
 */
package com.m1.mym1.bean;

public class PayTransact extends AbstractBean {
	
	public String paygateway;
	
	public String payurl;
	
	public String txnref;
	
	
}
