/*
 * Response payload holding data usage details and a current date as a Long.
 */
package com.m1.mym1.restclient.response;

import com.m1.mym1.bean.DataUsageDetails;

public class DataUsageResponse extends AbstractResponse{
	
	public Response response;
	public class Response{
		public DataUsageDetails result;
		public Long currdate;
	}
}
