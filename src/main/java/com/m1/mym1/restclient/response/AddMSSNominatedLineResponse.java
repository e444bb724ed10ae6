/*
 * Result of adding an MSS nominated line: the list of resulting line infos.
 */
package com.m1.mym1.restclient.response;

import com.m1.mym1.bean.MssLineInfo;

import java.util.List;

public class AddMSSNominatedLineResponse extends AbstractResponse {

    public Response response;

    public class Response {
        public List<MssLineInfo> mssnominatedlinesresult;
    }
}
