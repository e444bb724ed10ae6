/*
 * Plain holder for a customer id, service id and nominator.
 */
package com.m1.mym1.bean;

public class Nominee {

	public String custid;
	public String serviceid;
	public String nominator;

}
