package app.fragment;

import com.m1.mym1.ui.StepUpLoginDialog;

/**
 * Step-up result for SimServicesFragment. Cancel leaves the switch checked, and success refreshes
 * the status.
 */
class CheckedSuccessListener implements StepUpLoginDialog.StepUpListener {
   final SimServicesFragment screen;

   CheckedSuccessListener(SimServicesFragment fragment) {
      this.screen = fragment;
   }

   @Override
   public void onCancel() {
      this.screen.switchView.setChecked(true);
   }

   @Override
   public void onSuccess() {
      this.screen.refreshStatus();
   }
}
