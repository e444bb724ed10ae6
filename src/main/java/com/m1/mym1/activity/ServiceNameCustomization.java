/*
 * Lets the user rename each subscribed service and saves the names to the server. onCreate sends a
 * get-alias request through ServiceAlias and shows a progress HUD. The answer arrives on the main
 * thread as a ServiceAliasEvent through EventBus; the alias names are then merged into copies of
 * the session's services and shown in a ServiceEditAdapter. Apply reads the edited names back from
 * the adapter and sends a set-alias request, and that request's event closes the screen on
 * success. Either request can instead open a re-login dialog or a step-up login, which reports to
 * stepUpCallback.
 */
package com.m1.mym1.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ServiceEditAdapter;
import app.biometric.crypto.BiometricLoginManager;
import com.m1.mym1.R;
import com.m1.mym1.bean.BiometricManager;
import com.m1.mym1.bean.M1Service;
import com.m1.mym1.bean.ServiceAlias;
import com.m1.mym1.bean.SrvAliasItem;
import com.m1.mym1.bean.event.ServiceAliasEvent;
import com.m1.mym1.restclient.request.MyM1Request;
import com.m1.mym1.ui.AppSession;
import com.m1.mym1.ui.DisclaimerContainer;
import com.m1.mym1.ui.MessageDialog;
import com.m1.mym1.ui.StepUpLoginDialog;
import com.m1.mym1.ui.StepUpLoginDialog.StepUpListener;
import com.m1.mym1.util.AnalyticsManager;
import com.m1.mym1.util.AppTheme;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.ConfigProperties;
import com.m1.mym1.util.ProgressHud;
import com.m1.mym1.util.RequestCode;
import com.m1.mym1.util.cache.CacheManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ServiceNameCustomization extends BaseActivity implements View.OnClickListener {
    private DisclaimerContainer disclaimerContainer;
    private ProgressHud progressDialog;
    private LinearLayoutManager layoutManager;
    RecyclerView serviceList;
    private ServiceEditAdapter adapter;

    private TextView cancelButton;
    private TextView applyButton;
    AppSession serviceManager;
    CacheManager userSession;
    ServiceAlias serviceAlias;

    /**
     * Reused across Apply taps; collectAliases clears it before refilling it.
     */
    private List<SrvAliasItem> aliasItems;
    /**
     * Holds the session's customer id type, which is passed as the login-user argument of both
     * alias requests.
     */
    String loginUser;
    String customerId;

    private void dismissProgress() {
        // Does nothing when no HUD exists yet or the HUD is already hidden, so every event path
        // can call it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Builds one alias item per row currently in the adapter, from that row's name and service id,
     * in place of the items of an earlier Apply.
     */
    private void collectAliases(){
        aliasItems.clear();
        for (int i=0;i<adapter.services.size();i++){
            SrvAliasItem srvAliasItem = new SrvAliasItem();
            srvAliasItem.alias = adapter.services.get(i).name;
            srvAliasItem.serviceid = adapter.services.get(i).id;
            aliasItems.add(srvAliasItem);
        }
    }

  @Override
    protected void attachBaseContext(Context newBase){
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    public void showProgress() {
        // Hides any HUD still showing before the new one replaces the reference, so a single
        // dismiss call is enough afterwards.
        dismissProgress();
        progressDialog = ProgressHud.showMessage(this, getResources().getString(R.string.processing));
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.button_cancel:
                Intent intent = new Intent();
                intent.putExtra("action", "cancel");
                setResult(RequestCode.SERVICE_NAME_CUSTOMIZATION.getCode(), intent);
                finish();
                break;

            case R.id.button_apply:
                // adapter stays null until showServices receives a non-empty list, so Apply does
                // nothing while names are loading or when there are no services.
                if (adapter == null) break;
                collectAliases();
                serviceAlias.setAliasNameList(MyM1Request.getInstance(getApplicationContext()), customerId, loginUser, aliasItems);
                // The HUD stays up until the SET_ALIAS event arrives and dismissProgress runs.
                showProgress();
                break;

            default:
                break;
        }
    }

    /**
     * Called when the activity is created.
     *
     * @param savedInstanceState If the activity is being re-initialized after
     *                           previously being shut down then this Bundle contains the data it most
     *                           recently supplied in onSaveInstanceState(Bundle). Otherwise it is null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applied before setContentView so that the inflated views use the chosen theme.
        AppTheme.applyThemeFromPrefs(this);

        // Subscribe to events
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        setContentView(R.layout.activity_service_customization);

        cancelButton = (TextView) findViewById(R.id.button_cancel);
        applyButton = (TextView) findViewById(R.id.button_apply);
        cancelButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        serviceList = (RecyclerView) findViewById(R.id.service_customization_recyclerview);
        serviceList.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        serviceList.setLayoutManager(layoutManager);


        userSession = M1Application.getUserSession();
        serviceManager = M1Application.getMainUiState();

        disclaimerContainer = (DisclaimerContainer)findViewById(R.id.disclaimer_container);

        customerId = userSession.getCustId();
        loginUser = userSession.getCustIdType();
        aliasItems = new ArrayList<SrvAliasItem>();
        serviceAlias = new ServiceAlias();
        // The reply comes back as a GET_ALIAS event, handled in onEventMainThread, which also
        // dismisses this HUD.
        serviceAlias.getServiceAlias(MyM1Request.getInstance(getApplicationContext()), customerId, loginUser);
        showProgress();

        String clickedTerms = ConfigProperties.getInstance().getProperty("service.alias.detail");
        String wrappedHtml = ConfigProperties.getInstance().wrapHtml(clickedTerms);

        // Shows the configured "service.alias.detail" text, wrapped as HTML, under the
        // additional-information heading.
        disclaimerContainer.showHtml(ServiceNameCustomization.class.getName(), getString(R.string.additional_information), wrappedHtml);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unsubscribe from events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles both replies. For SET_ALIAS, success returns action "apply" and finishes; a failure
     * may show a re-login dialog or ask for step-up. After either outcome, any response status
     * that is not "success" has its description shown as a toast. For GET_ALIAS, aliases are
     * merged into copied services, which are then listed.
     */
    public void onEventMainThread(ServiceAliasEvent event) {
        if (event.type.equals(ServiceAliasEvent.Type.SET_ALIAS)){
            if (event.isSuccessful) {
                Intent intent = new Intent();
                intent.putExtra("action", "apply");
                setResult(RequestCode.SERVICE_NAME_CUSTOMIZATION.getCode(), intent);
                finish();
            } else {
                switch (event.errorType) {
                    case RELOGIN_REQUIRED:
                        // The dialog can't be dismissed, so the user must confirm, and confirming
                        // goes to LogoutConfirmListener.
                        final MessageDialog dialog = new MessageDialog(this);
                        dialog.setTitle(getString(R.string.login_expired));
                        dialog.setDismissible(false);
                        dialog.setMessage(getString(R.string.error_login_expired));
                        dialog.setConfirmButtonText(getString(R.string.re_login));
                        dialog.setConfirmListener(new LogoutConfirmListener(this));
                        dialog.showAt(serviceList, Gravity.CENTER, 0, 0);
                        break;
                    case STEPUP_LOGIN_REQUIRED:
                        // What follows a successful step-up is up to stepUpCallback; this handler
                        // does not resend the set request itself.
                        requestStepUp(stepUpCallback);
                        break;
                    default:
                        break;
                }
            }

            // Runs on success and failure alike, including after finish has been called on
            // success.
            dismissProgress();
            // Example: a status code of "error" with the description "Invalid name" shows that
            // text as a toast, with 8L passed as the duration.
            if (!event.responseStatus.code.equals("success")) {
                String message = event.responseStatus.description;
                CommonUtil.showToastWithDuration(this, message, 8L);
            }

        } else if (event.type.equals(ServiceAliasEvent.Type.GET_ALIAS)){
            dismissProgress();
            // The renamed entries are the results of one.clone(one), collected in a new list, so
            // names are written to those results rather than directly to the entries of
            // serviceManager's list. A null list gives an empty one.
            List<M1Service> richServices = serviceManager.getServices();
            List<M1Service> cloneRichServices = new ArrayList<M1Service>();
            if (richServices!= null){
                for (M1Service one: richServices)
                    cloneRichServices.add(one.clone(one));
            }
            if (event.isSuccessful){
                List<SrvAliasItem> aliasItems = ((ServiceAlias) event.bean).aliasItems;
                for (M1Service one: cloneRichServices){
                    String id = one.id;
                    // The first alias whose serviceid matches ignoring case wins; for example, a
                    // service with id "A1" takes the alias of an item with serviceid "a1".
                    // Services with no match keep their current name.
                    for (SrvAliasItem item: aliasItems){
                        if (item.serviceid.equalsIgnoreCase(id)){
                            one.name = item.alias;
                            break;
                        }
                    }
                }

                showServices(cloneRichServices);
            } else {
                switch (event.errorType) {
                    case RELOGIN_REQUIRED:
                        final MessageDialog dialog = new MessageDialog(this);
                        dialog.setTitle(getString(R.string.login_expired));
                        dialog.setDismissible(false);
                        dialog.setMessage(getString(R.string.error_login_expired));
                        dialog.setConfirmButtonText(getString(R.string.re_login));
                        // Same dialog as for a failed save, but confirming goes to
                        // LogoutRedirectListener.
                        dialog.setConfirmListener(new LogoutRedirectListener(this));
                        dialog.showAt(serviceList, Gravity.CENTER, 0, 0);
                        break;
                    case STEPUP_LOGIN_REQUIRED:
                        requestStepUp(stepUpCallback);
                        break;
                    default:
                        // Any other failure still lists the services, under their current names
                        // and without aliases.
                        showServices(cloneRichServices);
                        break;
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

        AnalyticsManager.logEvent("Service Name Customization screen", ServiceNameCustomization.class.getName());
    }

    private void requestBiometricStepUp(final StepUpListener callback) {
        // The listener is wrapped in a ServiceAliasRequestCallback built with this activity.
        BiometricLoginManager.stepUpLogin(this, new ServiceAliasRequestCallback(this, callback));
    }

    /**
     * Uses biometric step-up when BiometricManager reports it enabled; otherwise shows a
     * StepUpLoginDialog with the same listener. Both callers in this class pass stepUpCallback.
     */
    public void requestStepUp(final StepUpListener callback) {
        if (BiometricManager.getInstance().isBiometricStepUpEnable()) {
            requestBiometricStepUp(callback);
        } else {
            androidx.fragment.app.FragmentManager fm =  getSupportFragmentManager();
            StepUpLoginDialog dialog = new StepUpLoginDialog();
            dialog.setListener(callback);
            dialog.show(fm, "fragment_edit_name");
        }
    }

    /**
     * Show custom service list for choosing different service when service is applicable.
     *
     * @param list list of service that customer subscribes.
     */
    private void showServices(final List<M1Service> list) {
        // A null or empty list returns before an adapter is created, leaving adapter as it was.
        if ((list == null) || (list.size() <= 0)) {
            return;
        }
        adapter = new ServiceEditAdapter(serviceList,list, R.layout.service_customization_listing_item);
        serviceList.setAdapter(adapter);
    }

    /**
     * Created with this activity instance when the object is constructed, before onCreate runs.
     */
    StepUpListener stepUpCallback = new ServiceAliasSuccessCallback(this);
}
