/*
 * Event for reward requests covering eligible, wallet, catalogue and promoted rewards, plus
 * claiming and redeeming. The constructor does not set type, so it stays null until the caller
 * assigns it.
 */
package com.m1.mym1.bean.event;

import com.m1.mym1.bean.AbstractBean;
import com.m1.mym1.bean.Status;

public class OtherRewardsEvent extends AbstractBeanEvent
{
  public enum Type
  {
    GET_ELLIGIBLE_REWARDS,
    GET_WALLET_REWARDS,
    GET_CATALOGUE_REWARD,
    CLAIM_REWARD,
    REDEEM_REWARD,
    PROMOTED_REWARD,
    GET_WALLET_REWARD_DETAILS,
  }

  public Type type;

  public OtherRewardsEvent(int beanRequestId, boolean isSuccessful, AbstractBean bean, Status status)
  {
    super(beanRequestId, isSuccessful, bean, status);
  }
}
