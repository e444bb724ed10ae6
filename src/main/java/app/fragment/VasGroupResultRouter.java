/*
 * Listener that saves the selected VAS group in the shared session, stops the roaming screen's
 * refresh spinner and routes to a subscription screen. The group's first VAS id picks
 * DataRoamingSubscriptionFragment for either of the two listed ids, and
 * RoamingSubscriptionFragment for any other id.
 */
package app.fragment;

import app.adapters.VasGroupAdapter.VasGroupListener;
import com.m1.mym1.bean.VasGroup;

class VasGroupResultRouter implements VasGroupListener {
  final RoamingFragment fragment;

  VasGroupResultRouter(RoamingFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onVasGroupSelected(VasGroup vasGroup) {
    fragment.uiController.setVasGroup(vasGroup);
      // The group must hold at least one VAS, since an empty vases list throws
      // IndexOutOfBoundsException here.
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
