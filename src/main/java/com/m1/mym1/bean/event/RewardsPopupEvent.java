/*
 * Standalone event with one flag saying whether the rewards popup is closing.
 */
package com.m1.mym1.bean.event;

public class RewardsPopupEvent
{
  public boolean isClosing;
}
