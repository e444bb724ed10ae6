/*
 * Routes a chosen VAS group. It stores the group on the owner's uiController, then opens the data
 * roaming screen if the group's first VAS id is 19511 or 19415, and the roaming subscription
 * screen otherwise.
 */
package app.fragment;

import app.adapters.VasGroupAdapter;

import com.m1.mym1.bean.VasGroup;

class VasRouter implements VasGroupAdapter.VasGroupListener{
    final RoamingServicesFragment owner;

    VasRouter(RoamingServicesFragment owner){
        this.owner = owner;
    }
    @Override
    public void onVasGroupSelected(VasGroup vasGroup) {
        owner.uiController.setVasGroup(vasGroup);
        // get(0) requires the group to have at least one VAS.
        if(vasGroup.vases.get(0).vasId.equals("19511") || vasGroup.vases.get(0).vasId.equals("19415"))
            owner.startFragmentByClass(DataRoamingSubscriptionFragment.class, null, null);
        else
            owner.startFragmentByClass(RoamingSubscriptionFragment.class, null, null);
    }
}
