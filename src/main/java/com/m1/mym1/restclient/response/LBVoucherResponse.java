/*
 * Response payload with a list of LBVouchersDetail entries, a tenure start date, an eligibility
 * flag, a tenure, and a cailingFragment string.
 */
package com.m1.mym1.restclient.response;

import com.m1.mym1.bean.LBVouchersDetail;

import java.util.List;

public class LBVoucherResponse extends AbstractResponse{
	
    public Response response;
    public String cailingFragment;
	public class Response{
		public List<LBVouchersDetail> LBVouchers;
		public Long tenurestartdate;
		public Boolean eligible;
		public Integer tenure;
	}
}
