/*
 * Routes a notification feature to a web page, a result for the calling activity, or an in-app
 * screen. handleFeature stores the calling fragment, its context and the feature parameter, then
 * acts directly or hands a service ID to one of four ID listeners, with an eligible-ID popup first
 * when an eligible ID is given. Each listener shows loading, registers this router on the default
 * EventBus and starts a request; the matching onEvent method hides loading, searches the result
 * for featureParam and opens a screen. handleFeature must run first, since the listeners and
 * handlers rely on context, fragment and featureParam.
 */
package com.m1.mym1.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.fragment.DataRoamingSubscriptionFragment;
import app.fragment.EBillSubscriptionFragment;
import app.fragment.FunPerksFragment;
import app.fragment.RoamingSubscriptionFragment;
import app.fragment.SunPerksRedemptionFragment;
import app.fragment.VasDetailFragment;

import com.m1.mym1.R;
import com.m1.mym1.bean.AccountVAS;
import com.m1.mym1.bean.DataRoaming;
import com.m1.mym1.bean.M1Service;
import com.m1.mym1.bean.OneLoginToken;
import com.m1.mym1.bean.Redemption;
import com.m1.mym1.bean.RewardItem;
import com.m1.mym1.bean.SunPerks;
import com.m1.mym1.bean.Vas;
import com.m1.mym1.bean.VasGroup;
import com.m1.mym1.bean.event.DataRoamingEvent;
import com.m1.mym1.bean.event.RedemptionEvent;
import com.m1.mym1.bean.event.SunperksEvent;
import com.m1.mym1.bean.event.VASEvent;
import com.m1.mym1.ui.AppSession;
import com.m1.mym1.ui.EligibleIdDialogFragment;
import com.m1.mym1.ui.EligibleIdDialogFragment.EligibleIdCallback;
import com.m1.mym1.util.cache.CacheManager;

import de.greenrobot.event.EventBus;

import java.util.List;

public class FeatureRouter{
    private AppSession appSession;
    /**
     * Target ID from the notification; the event handlers match group, VAS and reward IDs against
     * it, ignoring case.
     */
    private String featureParam;
    /**
     * Stays set once a popup has been shown; handlers then re-show it when a lookup finds nothing,
     * instead of the service-ID toast.
     */
    private EligibleIdDialogFragment eligibleDialog;
    private Redemption redemption;
    private Fragment fragment;
    /**
     * Package-private so the ID listeners can show toasts; replaced on each handleFeature call.
     */
    Context context;

    private ProgressHud loadingDialog;
    /**
     * Each listener keeps this router as its owner and calls back into showLoading,
     * findServiceType, registerBus and hideLoading.
     */
    private EligibleIdCallback vasListener = new VasIdSubmitListener(this);
    private EligibleIdCallback dataPassportListener = new DataPassportIdSubmitListener(this);
    private EligibleIdCallback roamingListener = new RoamingIdSubmitListener(this);
    private EligibleIdCallback sunPerksListener = new SunPerksIdSubmitListener(this);

    public FeatureRouter() {
        appSession = AppSession.getInstance();
    }

    /**
     * Re-shows the existing dialog if it is hidden and creates one on first use; does nothing
     * while it is showing.
     */
    final void showLoading() {
        if(loadingDialog == null || !loadingDialog.isShowing()){
            if(loadingDialog!=null) loadingDialog.show();
            else loadingDialog = ProgressHud.showProgress(context, context.getString(R.string.loading), true, false, null);
        }
    }

    final void hideLoading() {
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    /**
     * The check avoids a second registration, which EventBus rejects with an exception, when
     * several lookups run on one router.
     */
    final void registerBus() {
        if(!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    /**
     * Features match in lower case, so "VAS" and "vas" route alike. For vas, roaming, dp and
     * reward, a non-blank eligible ID opens a picker whose choice reaches the listener; a blank
     * one runs the listener at once with the session's selected service ID.
     */
    public void handleFeature(String feature, String params, String eligibleId, Fragment fragment){
        Logger.debug(String.format("handle feature: %s, param: %s, eligible id: %s",
                feature, params, eligibleId));
        Activity activity = fragment.getActivity();
        context = fragment.getContext();
        featureParam = params;
        this.fragment = fragment;

        switch(feature.toLowerCase()){
            case "url":
                // Every occurrence of the marker is removed before loading, e.g. "mym1-url#_#abc"
                // loads "abc"; other params load unchanged.
                if(params.startsWith("mym1-url#_#")) {
                    String url = params.replace("mym1-url#_#", "");
                    new OneLoginUrlLauncher(activity).loadUrl(url);
                }else{
                    new OneLoginUrlLauncher(activity).loadUrl(params);
                }
                AnalyticsManager.logEvent("Notification Redirect webview", FeatureRouter.class.getName());
                break;
            case "roi":
            case "preorder":
                OneLoginUrlLauncher launcher = new OneLoginUrlLauncher(activity);
                // These two features load with the M1ID token type set on the launcher.
                launcher.setTokenType(OneLoginToken.Type.M1ID);
                launcher.loadUrl(params);
                AnalyticsManager.logEvent("Notification Redirect webview", FeatureRouter.class.getName());
                break;
            case "vas":
                if(!showEligiblePopup(vasListener, eligibleId, fragment)){
                    vasListener.onEligibleIdSelected(appSession.getSelectedServiceId());
                }
                break;
            case "roaming":
                if(!showEligiblePopup(roamingListener, eligibleId, fragment)){
                    roamingListener.onEligibleIdSelected(appSession.getSelectedServiceId());
                }
                break;
            case "dp":
                if(!showEligiblePopup(dataPassportListener, eligibleId, fragment)) {
                    dataPassportListener.onEligibleIdSelected(appSession.getSelectedServiceId());
                }
                break;
            case "reward":
                if(!showEligiblePopup(sunPerksListener, eligibleId, fragment)) {
                    sunPerksListener.onEligibleIdSelected(appSession.getSelectedServiceId());
                }
                break;
            case "landingpage":
                Intent intent = new Intent();
                intent.putExtra("value", params);
                // Passes params back as the "value" extra with the NOTIFICATION code as the result
                // code, then closes the activity.
                activity.setResult(RequestCode.NOTIFICATION.getCode(), intent);
                activity.finish();
                break;
            case "ebill":
                openFragment(EBillSubscriptionFragment.class, null, null, fragment);
                break;
            default:
                Logger.error("Unknown feature: "+feature);
                break;
        }
    }

    /**
     * Unregisters without checking; openFragment calls it before each navigation so later events
     * no longer reach this router.
     */
    public void unregisterBus(){
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns true when the popup was shown, which tells the caller not to run the listener
     * itself; the eligible ID reaches the dialog as its "eligibleId" argument.
     */
    private boolean showEligiblePopup(EligibleIdCallback callback, String eligibleId, Fragment fragment) {
        if (!CommonUtil.isBlank(eligibleId)) {
            Logger.debug("Eligible ID not empty, show popup");
            eligibleDialog = new EligibleIdDialogFragment();
            eligibleDialog.setCallback(callback);
            Bundle args = new Bundle();
            args.putString("eligibleId", eligibleId);
            eligibleDialog.setArguments(args);
            eligibleDialog.show(fragment.getFragmentManager(), "eligibleIdPopup");
            return true;
        }
        return false;
    }

    /**
     * Builds the fragment through its no-argument constructor and replaces the notification
     * container with it, pushing the change on the back stack under tag; creation or transaction
     * failures are reported, not thrown.
     */
    private void openFragment(Class<? extends Fragment> from, Bundle bundle, String tag, Fragment fragment){
        try {
            unregisterBus();
            Fragment inst = from.newInstance();
            inst.setArguments(bundle);
            FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.animation_enter, R.anim.animation_leave);

            ft.addToBackStack(tag);
            ft.replace(R.id.notification_fragment_container, inst);
            ft.commit();
        } catch (Exception e){
            Logger.reportError("Fail to create fragment instance", e);
        }
    }

    /**
     * Parses the services out of the cached JWT access token and returns the type of the first
     * whose ID matches, ignoring case, or null when none does; the listeners treat null or blank
     * as an unknown service ID.
     */
    final String findServiceType(String serviceId) {
        String jwt = CacheManager.getInstance().getJwtAccessToken();
        List<M1Service> service = NetworkClientUtil.parseServices(jwt);
        for (M1Service m1Service : service) {
            if (serviceId.equalsIgnoreCase(m1Service.id)) {
                return m1Service.type;
            }
        }
        return null;
    }

    /**
     * Each group is checked by its own ID first, then by its VAS IDs. A VAS match trims that
     * group's list to the matched VAS alone, so callers find the target at vases.get(0); e.g. a
     * group with VAS A, B and C searched for B comes back holding only B.
     */
    private VasGroup findVasGroup(String vasId, List<VasGroup> groupList) {
        for (VasGroup group : groupList) {
            if (vasId.equalsIgnoreCase(group.groupId)) {
                return group;
            }

            for (Vas vas : group.vases) {
                if (vasId.equalsIgnoreCase(vas.vasId)) {
                    group.vases.clear();
                    group.vases.add(vas);
                    return group;
                }
            }
        }
        return null;
    }

    //---Event------------------------------------------------------------------------------------

    public void onEvent(VASEvent event) {
        // Groups are scanned in order, and the scan stops at the first group whose ID equals
        // featureParam or that holds a VAS with that ID, so at most one of selectedGroup and
        // selectedVas ends up set.
        hideLoading();
        AccountVAS vas = (AccountVAS) event.bean;
        if (event.isSuccessful) {
            Vas selectedVas = null;
            VasGroup selectedGroup = null;
            if (vas.vasContents != null) {
                for (VasGroup vasGroup : vas.vasContents) {
                    if (featureParam.equalsIgnoreCase(vasGroup.groupId)) {
                        selectedGroup = vasGroup;
                        break;
                    } else {
                        for (Vas v : vasGroup.vases) {
                            if (featureParam.equalsIgnoreCase(v.vasId)) {
                                selectedVas = v;
                                break;
                            }
                        }
                        if (selectedVas != null) {
                            break;
                        }
                    }
                }
            }

            // Nothing matched: with a popup in use the user is sent back to pick another ID,
            // otherwise a service-ID message is shown.
            if (selectedGroup == null && selectedVas == null) {
                if (eligibleDialog != null) {
                    CommonUtil.showToastWithResId(context, R.string.vas_not_found_eligible_ids);
                    eligibleDialog.show(fragment.getFragmentManager(), "eligibleId");
                } else {
                    Toast.makeText(context, R.string.vas_not_found_service_id, Toast.LENGTH_LONG).show();
                }
            } else if (selectedGroup != null) {
                // The other session slot is cleared so that only the match is left for the detail
                // screen.
                appSession.setSelectedVas((Vas) null);
                appSession.setVasGroup(selectedGroup);
                openFragment(VasDetailFragment.class, null, VasDetailFragment.class.getName(), fragment);
            } else {
                appSession.setVasGroup((VasGroup) null);
                appSession.setSelectedVas(selectedVas);
                openFragment(VasDetailFragment.class, null, VasDetailFragment.class.getName(), fragment);
            }
        } else {
            CommonUtil.showToast(context, event.responseStatus.description);
        }
    }

    public void onEvent(RedemptionEvent ev){
        // Only VERIFY_REDEMPTION results are handled. The first reward whose ID matches
        // featureParam goes into the session, and its category picks the screen: FonePerks opens
        // the redemption screen on that tab, any other category opens the FunPerks screen.
        hideLoading();
        if(ev.type == RedemptionEvent.Type.VERIFY_REDEMPTION){
            if(ev.isSuccessful) {
                redemption = (Redemption) ev.bean;
                RewardItem selectedReward = null;
                for (RewardItem rewardItem : redemption.rewardItems) {
                    if (featureParam.equalsIgnoreCase(rewardItem.rewardid)) {
                        selectedReward = rewardItem;
                        appSession.setRewardItem(rewardItem);
                        break;
                    }
                }

                if (selectedReward != null) {
                    if ("FonePerks".equalsIgnoreCase(selectedReward.category)) {
                        Bundle args = new Bundle();
                        args.putString("tab_selected", "FonePerks");
                        openFragment(SunPerksRedemptionFragment.class, args, null, fragment);
                    } else {
                        openFragment(FunPerksFragment.class, null, null, fragment);
                    }
                } else {
                    CommonUtil.showToastWithResId(context, R.string.reward_not_found);
                }
            }else{
                CommonUtil.showToast(context, ev.responseStatus.description);
            }
        }
    }

    public void onEvent(SunperksEvent ev){
        hideLoading();
        // Eligibility is the first step of the reward flow: when eligible, the session's
        // redemption is verified for featureParam, and its RedemptionEvent comes back to the
        // handler above. Other event types are ignored.
        if(ev.type == SunperksEvent.Type.GET_SUNPERKS_ELIGIBILITY){
            if(ev.isSuccessful){
                SunPerks sunPerks = (SunPerks)ev.bean;
                if(sunPerks.eligible) {
                    redemption = appSession.getRedemption();
                    redemption.verifyRedemption(null, sunPerks.serviceid, sunPerks.custid, featureParam);
                }
                else if(eligibleDialog != null){
                    CommonUtil.showToastWithResId(context, R.string.reward_not_found_eligible_ids);
                    eligibleDialog.show(fragment.getFragmentManager(), "eligibleId");
                } else {
                    CommonUtil.showToastWithResId(context, R.string.reward_not_found_service_id);
                }
            }else{
                CommonUtil.showToast(context, ev.responseStatus.description);
            }
        }
    }

    public void onEvent(DataRoamingEvent ev) {
        // Serves both data passport and roaming lists, picking the list by event type; other
        // successful event types are ignored.
        hideLoading();
        DataRoaming dataRoaming = (DataRoaming) ev.bean;
        if(ev.isSuccessful) {
            if (ev.type == DataRoamingEvent.Type.GET_DATAPASSPORT_VAS
                    || ev.type == DataRoamingEvent.Type.GET_ROAMING_VAS) {
                VasGroup vasGroup = findVasGroup(
                        featureParam,
                        ev.type == DataRoamingEvent.Type.GET_DATAPASSPORT_VAS ? dataRoaming.datapassportVasList : dataRoaming.roamingVasList
                );

                if (vasGroup == null) {
                    if (eligibleDialog != null) {
                        CommonUtil.showToastWithResId(context, R.string.vas_not_found_eligible_ids);
                        eligibleDialog.show(fragment.getFragmentManager(), "eligibleId");
                    } else {
                        CommonUtil.showToastWithResId(context, R.string.vas_not_found_service_id);
                    }
                } else {
                    appSession.setVasGroup(vasGroup);
                    // The first VAS of the matched group picks the screen: either of two fixed IDs
                    // opens the data roaming subscription, any other ID the roaming subscription.
                    if (vasGroup.vases.get(0).vasId.equals("19511") || vasGroup.vases.get(0).vasId.equals("19415")) {
                        openFragment(DataRoamingSubscriptionFragment.class, null, null, fragment);
                    } else{
                        openFragment(RoamingSubscriptionFragment.class, null, null, fragment);
                    }
                }
            }
        }else{
            // On failure the response status description is shown as a toast.
            CommonUtil.showToast(context, ev.responseStatus.description);
        }
    }
}
