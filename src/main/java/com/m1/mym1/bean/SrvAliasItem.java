/*
 * One alias entry for a service. ServiceAlias gets and sets lists of these.
 */
package com.m1.mym1.bean;

public class SrvAliasItem extends AbstractBean {
    public String loginid;
    public String alias;
    public String serviceid;
}
