/*
 * Bean carrying a map of string cookie entries, with no logic.
 */
package com.m1.mym1.bean;

import java.util.Map;

public class Cookies extends AbstractBean {
    public Map<String, String> cookies;

}
