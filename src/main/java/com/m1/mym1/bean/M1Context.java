/*
 * Plain holder for a device id, token type, keep-logged-in flag and services.
 */
package com.m1.mym1.bean;

import java.util.List;

public class M1Context extends AbstractBean {
	
	public String deviceid;
	public String tokentype;
	public Boolean keeploggedin;
	public List<M1Service> services;
	
}
