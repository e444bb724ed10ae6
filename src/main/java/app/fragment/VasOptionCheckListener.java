/*
 * Records a radio choice on the roaming fragment: the checked id is used as an index into its
 * alternative VAS options, and the chosen option's vasId is copied into selectedVas.
 */
package app.fragment;

import android.widget.RadioGroup;

import com.m1.mym1.bean.Subscribe;

class VasOptionCheckListener implements RadioGroup.OnCheckedChangeListener {

    public @Override
    void onCheckedChanged(RadioGroup radiogroup, int checkedId) {
        // Negative ids and ids past the end of the array are ignored. Example: checkedId 1 with
        // three options selects altVasOptions[1].
        if(checkedId < 0) {}
        else if(checkedId < roamSubscriptionFragment.altVasOptions.length) {
            Subscribe.AltVasOption altvasoption = roamSubscriptionFragment.altVasOptions[checkedId];
            roamSubscriptionFragment.selectedVas.vasId = altvasoption.vasId;
        }
    }

    VasOptionCheckListener(RoamingSubscriptionFragment roamingsubscriptionfragment) {
        super();
        roamSubscriptionFragment = roamingsubscriptionfragment;
    }

    final RoamingSubscriptionFragment roamSubscriptionFragment;
}
