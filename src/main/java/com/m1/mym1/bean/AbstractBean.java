package com.m1.mym1.bean;

import c.e.c.r;

import com.m1.mym1.bean.event.AbstractBeanEvent;

import d.a.a.e_2;

import java.io.Serializable;

public abstract class AbstractBean implements Serializable {

	/**
	 * Error types
	 */
	public static final String UNEXPECTED_ERROR = "unexpected_error";

	protected AbstractBean() {
	}
	
	/**
	 * Registers this bean for events if it is not registered yet.
	 */
	protected void registerEvent() {
		if(!e_2.a().a(this)){
			e_2.a().c(this);
		}
	}
	
	@Override
	public String toString(){
		
		r gsonBuilder = new r();
	    gsonBuilder.c();
	    
	    return gsonBuilder.a().a(this);
		
	}

	/**
	 * This only fills beanEvent with an UNEXPECTED_ERROR status that carries errMsg as its
	 * description. Posting the event is left to the caller.
	 */
	protected void unexpectedError(AbstractBeanEvent beanEvent,String errMsg) {
		Status status = new Status();

		status.code = UNEXPECTED_ERROR;
		status.description = errMsg;

		beanEvent.responseStatus = status;
		beanEvent.errorType = AbstractBeanEvent.GeneralErrorType.UNEXPECTED_ERROR;
	}

}
