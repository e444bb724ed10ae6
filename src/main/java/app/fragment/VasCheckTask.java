/*
 * Background task that searches an account's add-on groups for the promotion add-on, whose id
 * comes from the fragment's config. When it finds an unsubscribed add-on, it preselects that group
 * on the fragment's uiController. A group qualifies either by having that id itself or by holding
 * an add-on with that id. onPostExecute then dismisses the loading indicator and shows
 * buyAddOnsLayout only when a group was preselected.
 */
package app.fragment;

import android.os.AsyncTask;
import android.view.View;

import com.m1.mym1.bean.AccountVAS;
import com.m1.mym1.bean.Vas;
import com.m1.mym1.bean.VasGroup;

import java.util.List;

class VasCheckTask extends AsyncTask<Void, Void, Boolean> {
    final LocalDataFragment fragment;
    final AccountVAS account;

    VasCheckTask(LocalDataFragment fragment, AccountVAS account) {
        this.fragment = fragment;
        this.account = account;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean isPromoSelected = false;

        String vasId = fragment.configs.getStyledProperty("promotion.vas.id");
        List<VasGroup> vasContents = account.vasContents;
        if (vasContents != null) {
            for (VasGroup group : vasContents) {

                // Preselect promotion add-on
                if (group.groupId.equals(vasId)) {
                    // Set only when an unsubscribed add-on is found, so a matching group whose
                    // add-ons are all subscribed falls through to the add-on id check below.
                    boolean subAddOn = false;
                    List<Vas> vases = group.vases;
                    if (vases != null) {
                        for (Vas vas : vases) {
                            if (!vas.isSubscribed) {
                                fragment.uiController.setVasGroup(group);
                                fragment.uiController.setSelectedVas((Vas) null);
                                isPromoSelected = true;
                                subAddOn = true;
                                break;
                            }
                        }
                        if (subAddOn) {
                            break;
                        }
                    }
                }

                boolean containPromoAddOn = false;
                List<Vas> vases = group.vases;
                if (vases != null) {
                    for (Vas vas : vases) {
                        if (vas.vasId.equals(vasId)) {
                            containPromoAddOn = true;
                            break;
                        }
                    }
                }

                // The first group containing the promotion add-on ends the search
                if (containPromoAddOn) {
                    // vases cannot be null here, since containPromoAddOn is only set inside the
                    // null check above. A group whose add-ons are all subscribed still ends the
                    // search, leaving the result false.
                    for (Vas vas : group.vases) {
                        if (!vas.isSubscribed) {
                            fragment.uiController.setVasGroup(group);
                            fragment.uiController.setSelectedVas((Vas) null);
                            isPromoSelected = true;
                            break;
                        }
                    }
                    break;
                }
            }
        }

        return isPromoSelected;
    }

    @Override
    protected void onPostExecute(Boolean isOpenCashBack) {
        super.onPostExecute(isOpenCashBack);
        fragment.dismissLoading();
        if (isOpenCashBack) {
            fragment.buyAddOnsLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.buyAddOnsLayout.setVisibility(View.GONE);
        }
    }
}
