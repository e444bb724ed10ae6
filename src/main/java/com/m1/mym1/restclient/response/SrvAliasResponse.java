/*
 * Response type whose nested payload holds a list of SrvAliasItem beans; the list has no
 * initializer, so it stays null until assigned.
 */
package com.m1.mym1.restclient.response;

import com.m1.mym1.bean.SrvAliasItem;

import java.util.List;

public class SrvAliasResponse extends AbstractResponse {
    public Response response;

    public class Response {
        public List<SrvAliasItem> srvAliasItems;
    }
}
