/*
 * Connects a step-up login dialog to a RoamingFragment: success reloads its roaming data, and
 * cancel does nothing.
 */
package app.fragment;

import com.m1.mym1.ui.StepUpLoginDialog;

class RoamingStepUpListener implements StepUpLoginDialog.StepUpListener {
 final RoamingFragment owner;
 
 RoamingStepUpListener(RoamingFragment fragment)
 {
     owner = fragment;
 }

 @Override
 public void onCancel()
 {
 }

 @Override
 public void onSuccess()
 {
     owner.loadRoamingData();
 }
}
