/*
 * Holds one inbox notification as parsed by Gson, with category constants for campcat and a
 * natural order that puts the newest senddate first.
 */
package com.m1.mym1.bean;

import com.google.gson.annotations.SerializedName;

public class NotificationItem extends AbstractBean implements Comparable<NotificationItem> {
	
	public static final String CATEGORY_ROAMING = "ROAM_ALERT";
	public static final String CATEGORY_ANN = "ANNOUNCEMENT";
	public static final String CATEGORY_BIRTHDAY = "BIRTHDAY_TREAT";
	public static final String CATEGORY_PROMOTION = "PROMOTION";
	
	public String campid;
	public String campname;
	public String title;
	/**
	 * Gson fills this field from a shortdesc key or, when the payload uses it instead, a body key;
	 * campcat below likewise accepts category.
	 */
	@SerializedName(value = "shortdesc", alternate = "body")
	public String shortdesc;
	public String feature;
	public String param; 
	
	@SerializedName(value = "campcat", alternate = "category")
	public String campcat;
	
	public String fullmsg;
	public Long senddate;
	public Boolean showbtn;
	public String btntext;
	public Boolean read;
	public String eligibleid;
	
	/**
	 * Delegates to the thirteen-argument constructor with every field null.
	 */
	public NotificationItem() {
		this(null, null, null, null, null, null, null, null, null, null, null, null, null);
	}
	
	/**
	 * Sets the same fields as the thirteen-argument form and leaves eligibleid null.
	 */
	public NotificationItem(String campid, String campname, String title, String shortdesc, String campcat,
			Boolean showbtn, String btntext, String feature, String param, String fullmsg, Long senddate, Boolean read) {
		this.campid = campid;
		this.campname = campname;
		this.title = title;
		this.shortdesc = shortdesc;
		this.campcat = campcat;
		this.showbtn = showbtn;
		this.btntext = btntext;
		this.feature = feature;
		this.param = param;
		this.fullmsg = fullmsg;
		this.senddate = senddate;
		this.read = read;
	}
	
	public NotificationItem(String campid, String campname, String title, String shortdesc, String campcat,
			Boolean showbtn, String btntext, String feature, String param, String fullmsg, Long senddate, Boolean read, String eligibleid) {
		this.campid = campid;
		this.campname = campname;
		this.title = title;
		this.shortdesc = shortdesc;
		this.campcat = campcat;
		this.showbtn = showbtn;
		this.btntext = btntext;
		this.feature = feature;
		this.param = param;
		this.fullmsg = fullmsg;
		this.senddate = senddate;
		this.read = read;
		this.eligibleid = eligibleid;
	}

	/**
	 * Reverses senddate order so that sorting puts the latest item first: a senddate of 200
	 * against 100 returns -1, placing this item earlier. Both senddate values must be non-null,
	 * because Long.compareTo is called on them.
	 */
	@Override
	public int compareTo(NotificationItem otherItem) {
		if (this.senddate.compareTo(otherItem.senddate) < 0) {
			return 1;
		}
		
		if (this.senddate.compareTo(otherItem.senddate) > 0) {
			return -1;
		}
		
		return 0;
	}
}
