/*
 * Standalone event pairing an error type with a step-up login listener.
 */
package com.m1.mym1.bean.event;

import com.m1.mym1.ui.StepUpLoginDialog;

public class ReloginEvent {
    public AbstractBeanEvent.GeneralErrorType errorType;
    public StepUpLoginDialog.StepUpListener iStepUpLoginHandler;
}
