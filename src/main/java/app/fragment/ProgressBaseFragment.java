/*
 * Base fragment that keeps at most one loading dialog and keeps itself registered on the default
 * EventBus while its view exists. Registration happens in onCreate and again in onResume, because
 * onDestroyView unregisters. A fragment whose view is rebuilt from the back stack reaches onResume
 * without a new onCreate. Subclasses receive FakeEvent through onEventMainThread.
 */
package app.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.m1.mym1.R;
import com.m1.mym1.bean.event.FakeEvent;
import com.m1.mym1.util.ProgressHud;

import de.greenrobot.event.EventBus;

/**
 * Base fragment with a cancelable loading dialog and the EventBus registration.
 */
public abstract class ProgressBaseFragment extends Fragment {

  private ProgressHud loadingDialog;

  public void dismissLoading() {
    if (loadingDialog != null) {
      loadingDialog.dismiss();
      // Clearing the field lets the next showLoading build a new dialog.
      loadingDialog = null;
    }
  }

  public void showLoading() {
    // A second call while a dialog is up does nothing.
    if (loadingDialog == null) {
      loadingDialog = ProgressHud.showProgress(getContext(),
          getResources().getString(R.string.loading), true, true, new DialogCancelListener(this));
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Override
  public void onDestroyView() {
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    super.onDestroyView();
  }

  @Override
  public void onResume() {
    super.onResume();
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  /**
   * Implement this method in subclasses when you want to receive FakeEvent from EventBus.
   */
  public void onEventMainThread(FakeEvent event) {
  }
}
