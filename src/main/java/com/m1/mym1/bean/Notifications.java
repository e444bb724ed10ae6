/*
 * Flat model for one notification row, which may instead be a section header (isHeader with
 * headerText); readflag holds NOTREAD or ISREAD.
 */
package com.m1.mym1.bean;

import java.util.Date;

public class Notifications extends AbstractBean {

	public int id;
	public String title;
	public String message;
	public Date createddate;
	public String feature;
	public String param;
	public String campaignId;
	public String messageId;
	public String headerText;
	public int index;
	public boolean isHeader;

	/**
	 * Compare against NOTREAD (0) and ISREAD (1) rather than a boolean.
	 */
	public int readflag;
	
	public final static int NOTREAD = 0;
	public final static int ISREAD = 1;
	

	public Notifications(int id, String title, String message,
			Date createddate, int readflag, boolean isHeader, String headerText, int index, String feature, String param,
			String campaignId, String messageId) {
		super();
		this.id = id;
		this.title = title;
		this.message = message;
		this.createddate = createddate;
		this.readflag = readflag;
		this.isHeader = isHeader;
		this.headerText = headerText;
		this.index = index;
		this.feature = feature;
		this.param = param;
		this.campaignId = campaignId;
		this.messageId = messageId;
	}

	/**
	 * Defaults: id and index -1, unread, not a header, and all text and the date null.
	 */
	public Notifications() {
		this(-1, null, null, null, NOTREAD, false, null, -1, null, null, null, null);
	}
}
