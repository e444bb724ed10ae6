/*
 * Response type whose nested payload holds a list of VasGroup beans under vasGroups, null until
 * assigned.
 */
package com.m1.mym1.restclient.response;

import com.m1.mym1.bean.VasGroup;

import java.util.List;

public class VASResponse extends AbstractResponse {
    public Response response;

    public class Response {
        public List<VasGroup> vasGroups;
    }
}
