/*
 * Forwards a VAS pick from VasListAdapter2 to RoamingSubscriptionFragment. The fragment stores the
 * pick and refreshes the summary and terms row, and the terms box is unchecked so each new
 * selection needs fresh agreement.
 */
package app.fragment;

import com.m1.mym1.bean.Vas;

import app.adapters.VasListAdapter2;

class VasSelectHandler implements VasListAdapter2.VasSelectionListener {

    final RoamingSubscriptionFragment host;

    VasSelectHandler(RoamingSubscriptionFragment frag) {
        this.host = frag;
    }

    @Override
    public void onVasSelected(Vas vas) {
        host.selectedVas = vas;
        host.onVasSelected(vas);
        host.showSubscribeSummary(vas);
        host.bindTncRow(vas);
        host.tncCheckBox.setChecked(false);
    }

}
