/*
 * Bill statement whose identity is its invoice number and whose natural order puts the newest
 * statement first.
 */
package com.m1.mym1.bean;

import java.util.Date;

public class BillHistory extends AbstractBean implements Comparable<BillHistory>{
	public String statementamt;
	public Date statementdate;
	public String invoiceno;	
	
	@Override
	public boolean equals(Object otherObject) {
		if (otherObject == null ) { return false;}
        if (otherObject.getClass() != BillHistory.class) return false;
        final BillHistory bill = (BillHistory) otherObject;

        return (this.invoiceno.equals(bill.invoiceno));
	}
	
	@Override
	public int hashCode() {
		return invoiceno == null ? 0 : invoiceno.hashCode();
	}
	
	
	@Override
	public int compareTo(BillHistory another) {
		// Reversed comparison: a bill with a later statement date sorts before an earlier one.
		return another.statementdate.compareTo(this.statementdate);
	}
}
