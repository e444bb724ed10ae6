package com.m1.mym1.bean;

/**
 * Splits voice usage by direction, with one summary for incoming and one for outgoing.
 */
public class VoiceDetail extends AbstractBean
{
  public VoiceSummary incoming;
  public VoiceSummary outgoing;
}
