package com.m1.mym1.bean;

/**
 * Holds an overall summary plus the per-direction breakdown in voicedetails.
 */
public class VoiceUsageDetails extends AbstractBean
{
  public VoiceSummary summary;
  public VoiceDetail voicedetails;
}
