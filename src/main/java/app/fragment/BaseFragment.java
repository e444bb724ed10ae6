package app.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.m1.mym1.R;
import com.m1.mym1.activity.M1Application;
import com.m1.mym1.activity.MainActivity;
import com.m1.mym1.activity.NotificationActivity;
import com.m1.mym1.bean.event.FakeEvent;
import com.m1.mym1.ui.AppSession;
import com.m1.mym1.util.ConfigProperties;
import com.m1.mym1.util.CustomizedSwipeRefreshLayout;
import com.m1.mym1.util.Logger;
import com.m1.mym1.util.ProgressHud;
import com.m1.mym1.util.cache.CacheManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Base fragment that tracks pending calls, the loading dialog and the EventBus registration,
 * and handles the fragment's transition animations.
 */
public abstract class BaseFragment extends Fragment {

  /**
   * Set in onAttach and cleared in onDetach, so both are null outside that window.
   */
  protected Activity activity;
  protected Context context;
  /**
   * Calls added through trackCall are cancelled in onDestroy.
   */
  protected List<Call> pendingCalls = new ArrayList<>();
  protected ProgressHud progressHelper;
  protected AppSession uiController = AppSession.getInstance();
  protected CacheManager appSettings = M1Application.getUserSession();
  protected ConfigProperties configs = M1Application.getLocaleManager();
  protected CustomizedSwipeRefreshLayout swipeRefresh;

  /**
   * Begin tracking a <tt>Retrofit Call</tt>.
   *
   * @param call The <tt>Call</tt> to track
   * @return The same <tt>Call</tt> object
   */
  public Call trackCall(Call call) {
    // Returns the same call so a request can be tracked inline where it is created.
    pendingCalls.add(call);
    return call;
  }

  /**
   * Cancel the pending inflight http requests.
   */
  public void cancelCalls() {
    for (Call c : pendingCalls) {
      c.cancel();
    }
    // Emptied after cancelling, so the list holds only calls tracked since the last cancel.
    pendingCalls.clear();
  }

  public void dismissLoading() {
    // Null when no loading dialog was shown.
    if (progressHelper != null) {
      progressHelper.dismiss();
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Runs for every subclass, so each screen sets the tab bar visibility for itself.
    updateTabsVisibility(this);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    this.context = context;
    this.activity = getActivity();
  }

  /**
   * Call back from FragmentTransaction - implements the animation effect for the fragment
   */
  @Override
  public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
    Animation animation = null;
    // When there is no animation resource, or loading it fails, notifyShown runs at once instead
    // of waiting for an animation end.
    if (nextAnim != 0) {
      animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
      if (animation != null) {
        FragmentAnimationListener listener = new FragmentAnimationListener(this, enter);
        animation.setAnimationListener(listener);
      } else {
        notifyShown(enter);
      }
    } else {
      notifyShown(enter);
    }
    return animation;
  }

  /**
   * Begin a <tt>FragmentTransaction</tt> with a new instance of the target class.
   *
   * @param clazz    The fragment class to instantiate
   * @param bundle   The arguments for the new fragment
   * @param enterTag The back stack tag
   */
  public void startFragmentByClass(Class<? extends Fragment> clazz, Bundle bundle,
      String enterTag) {
    try {
      // The class needs a public no-argument constructor. Any failure is reported and no
      // transaction takes place.
      Fragment fragment = clazz.newInstance();
      fragment.setArguments(bundle);
      replaceFragment(fragment, enterTag);
    } catch (Exception e) {
      Logger.reportError("Fail to create fragment instance", e);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    cancelCalls();
  }

  @Override
  public void onDestroyView() {
    dismissLoading();
    // The registration made in onResume is undone when the view goes, so events stop arriving once
    // there is no view to update.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    super.onDestroyView();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    this.activity = null;
    this.context = null;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Checked first, so resuming again does not register a second time.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }



  /**
   * @param tag The tag to be pushed to back stack
   */
  public void replaceFragment(Fragment fragment, String tag) {
    // Does nothing while detached, when there is no fragment manager.
    if (getFragmentManager() != null) {
      int targetContainer = R.id.fragment;
      // NotificationActivity uses its own container; every other host uses R.id.fragment.
      if (activity != null && activity instanceof NotificationActivity) {
        targetContainer = R.id.notification_fragment_container;
      }
      FragmentTransaction transaction = getFragmentManager().beginTransaction();
      transaction.setCustomAnimations(
          R.anim.push_left_in,
          R.anim.push_left_out,
          R.anim.animation_enter,
          R.anim.animation_leave);
      transaction.addToBackStack(tag); // push to back stack
      transaction.replace(targetContainer, fragment);
      transaction.commit();
    }
  }

  public void openScreen(ReactNativeFragment.EntryPoint point, Bundle lunchArgs) {
    String name = point.getEntryName();
    ReactNativeFragment.Builder builder = ReactNativeFragment.newBuilder(point);
    builder.withLaunchOptions(lunchArgs);
    replaceFragment(builder.build(), name);
  }

  public void openScreenAndClearIntent(ReactNativeFragment.EntryPoint point, Bundle options, boolean needClear ){
    if(needClear){
      // activity must be non-null here, so call this only while the fragment is attached.
      activity.getIntent().setData(null);
    }
    openScreen(point, options);
  }

  public void updateTabsVisibility(Fragment fragment) {
    if (fragment.getActivity() instanceof MainActivity) {
      // These five screens show the tab bar and every other screen hides it. This applies only
      // when the host is MainActivity.
      if (fragment instanceof UsageFragment
          || fragment instanceof AccountFragment
          || fragment instanceof BillFragment
          || fragment instanceof MoreFragment 
          || fragment instanceof RoamingFragment) {
        ((MainActivity) getActivity()).setTabsHidden(false);
      } else {
        ((MainActivity) getActivity()).setTabsHidden(true);
      }
    }
  }

  public void showBillResult(Fragment toBeReplaced, Bundle args) {
    // Compares exact class names, so a subclass of BillResultFragment still gets a new one pushed.
    // An existing BillResultFragment is refreshed with the new arguments instead.
    if (!toBeReplaced.getClass().getName().equals(BillResultFragment.class.getName())) {
      startFragmentByClass(BillResultFragment.class, args, BillResultFragment.class.getName());
    } else {
      ((BillResultFragment) toBeReplaced).readArguments(args);
    }
  }

  /**
   * Called when the fragment's transition animation has ended, or right away when there is none.
   */
  public void notifyShown(boolean entered) {
    // Leaving transitions pass false and do nothing.
    if (entered) {
      onShown();
    }
  }

  /**
   * Callback function which called when enter animation for the fragment has completed.
   */
  public void onShown() {
  }

  /**
   * Implement this method in subclasses when you want to receive FakeEvent from EventBus.
   */
  public void onEventMainThread(FakeEvent event) {
  }
}
