package com.m1.mym1.bean;

/**
 * Boxed Integers, so bundle and used can each be null rather than zero.
 */
public class VoiceSummary extends AbstractBean
{
  public Integer bundle;
  public Integer used;
}
