/*
 * Holds a maintenance flag and the message that goes with it.
 */
package com.m1.mym1.bean;

public class MaintenanceBean {

	public boolean maintenance_flag;
	public String maintenance_message;
	
}
