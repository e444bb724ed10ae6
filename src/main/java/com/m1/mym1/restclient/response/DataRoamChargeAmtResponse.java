/*
 * Data roaming charge amounts, split into the dra and drc detail beans.
 */
package com.m1.mym1.restclient.response;

import com.m1.mym1.bean.DataRoamDraChargeDetail;
import com.m1.mym1.bean.DataRoamDrcChargeDetail;

public class DataRoamChargeAmtResponse extends AbstractResponse {
    public Response response;

    public class Response {
        public DataRoamDraChargeDetail dra;
        public DataRoamDrcChargeDetail drc;
    }
}
