/*
 * Serializable base for beans that receive responses over the default EventBus; subclasses call
 * registerEvent before sending a request, toString prints the bean as pretty JSON with Gson, and
 * unexpectedError marks an event as failed locally.
 */
package com.m1.mym1.bean;

import com.google.gson.GsonBuilder;

import com.m1.mym1.bean.event.AbstractBeanEvent;

import de.greenrobot.event.EventBus;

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
		// Guarded because EventBus rejects registering the same subscriber twice, which a second
		// request would otherwise do.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
	}
	
	@Override
	public String toString(){
		
		GsonBuilder gsonBuilder = new GsonBuilder();
	    gsonBuilder.setPrettyPrinting();
	    
	    return gsonBuilder.create().toJson(this);
		
	}

	protected void unexpectedError(AbstractBeanEvent beanEvent,String errMsg) {
		Status status = new Status();

		status.code = UNEXPECTED_ERROR;
		status.description = errMsg;

		beanEvent.responseStatus = status;
		beanEvent.errorType = AbstractBeanEvent.GeneralErrorType.UNEXPECTED_ERROR;
	}

}
