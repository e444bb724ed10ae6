package app.fragment;

import com.m1.mym1.ui.StepUpLoginDialog;

/**
 * Step-up result for MoreFragment. Cancel leaves the switch checked, and success refreshes
 * the status.
 */
class CheckedSuccessListener implements StepUpLoginDialog.StepUpListener {
   final MoreFragment screen;

   CheckedSuccessListener(MoreFragment fragment) {
      this.screen = fragment;
   }

   @Override
   public void onCancel() {
      this.screen.unsubscribeSwitch.setChecked(true);
   }

   @Override
   public void onSuccess() {
      this.screen.refresh();
   }
}
