/*
 * Listener that stores the chosen VAS group in the shared session, stops the roaming screen's
 * refresh spinner and opens a subscription screen. It opens DataRoamingSubscriptionFragment when
 * the group's first VAS id matches either of the two listed ids, and RoamingSubscriptionFragment
 * otherwise.
 */
package app.fragment;

import app.adapters.VasGroupAdapter.VasGroupListener;
import com.m1.mym1.bean.VasGroup;

class VasGroupResultDisplay implements VasGroupListener {
  final RoamingFragment fragment;

  VasGroupResultDisplay(RoamingFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onVasGroupSelected(VasGroup vasGroup) {
    fragment.uiController.setVasGroup(vasGroup);
    // Only the first VAS is checked, and an empty vases list throws IndexOutOfBoundsException.
    if (vasGroup.vases.get(0).vasId.equals("19511") ||
            vasGroup.vases.get(0).vasId.equals("19415")) {
      fragment.swipeRefresh.setRefreshing(false);
      fragment.startFragmentByClass(DataRoamingSubscriptionFragment.class, null, null);
    }else{
      fragment.swipeRefresh.setRefreshing(false);
      fragment.startFragmentByClass(RoamingSubscriptionFragment.class, null, null);
    }

  }

}
