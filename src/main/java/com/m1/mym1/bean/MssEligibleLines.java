/*
 * Wraps the list of line entries from an eligible-lines reply.
 */
package com.m1.mym1.bean;

import java.util.List;

public class MssEligibleLines {

    public List<MssLineInfo> msslineinfo;


}
