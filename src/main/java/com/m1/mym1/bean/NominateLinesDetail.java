/*
 * Holds one nominated line: its number, sequence and validity flag.
 */
package com.m1.mym1.bean;

public class NominateLinesDetail extends AbstractBean {
	public String linenumber;
	public String lineseq;
	public boolean isvalid;
}
