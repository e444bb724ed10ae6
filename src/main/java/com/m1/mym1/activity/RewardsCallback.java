/*
 * Dialog callback for MainActivity's rewards popup: confirming opens the M1_TREATS screen from the
 * current tab's root child fragment, and cancelling posts a RewardsPopupEvent marked as closing on
 * the default EventBus.
 */
package com.m1.mym1.activity;

import app.adapters.DialogCallback;
import app.fragment.BaseFragment;
import app.fragment.ReactNativeFragment;
import app.fragment.RootTabFragment;

import com.m1.mym1.bean.event.RewardsPopupEvent;

import de.greenrobot.event.EventBus;

class RewardsCallback implements DialogCallback {
    final MainActivity activity;

    RewardsCallback(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onConfirm() {
        RootTabFragment fragment = activity.getCurrentFragment();
        // With no current tab fragment, confirming does nothing.
        if (fragment != null) {
            BaseFragment child = (BaseFragment) fragment.getRootChildFragment();
            child.openScreen(ReactNativeFragment.EntryPoint.M1_TREATS, null);
        }
    }

    @Override
    public void onCancel() {
        RewardsPopupEvent rewardsPopupEvent = new RewardsPopupEvent();
        rewardsPopupEvent.isClosing = true;
        EventBus.getDefault().post(rewardsPopupEvent);
    }
}
