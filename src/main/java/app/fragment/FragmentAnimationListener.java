package app.fragment;

import android.view.animation.Animation;

/**
 * Defers notifyShown until the transition animation ends, so onShown runs only once the entering
 * fragment is fully in place.
 */
class FragmentAnimationListener implements Animation.AnimationListener {
  final boolean isEntering;
  final BaseFragment fragment;

  /**
   * The constructor.
   *
   * @param fragment   The fragment to receive the callback
   * @param isEntering is entering or leaving
   */
  FragmentAnimationListener(BaseFragment fragment, boolean isEntering) {
    this.fragment = fragment;
    this.isEntering = isEntering;
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    fragment.notifyShown(isEntering);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }

}
