/*
 * Picks the service to work with after login and hands control to MainControllerActivity. When the
 * session's UI state already holds services, the choice is made at once. Otherwise the services
 * are parsed from the JWT access token and stored with their types, an alias request is sent, and
 * the choice waits for the GET_ALIAS event. That event writes the alias names into the stored
 * services and then makes the choice, unless a re-login or step-up is needed first.
 */
package com.m1.mym1.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ServiceListAdapter;
import app.biometric.crypto.BiometricLoginManager;
import com.m1.mym1.R;
import com.m1.mym1.bean.BiometricManager;
import com.m1.mym1.bean.M1Service;
import com.m1.mym1.bean.ServiceAlias;
import com.m1.mym1.bean.SrvAliasItem;
import com.m1.mym1.bean.event.ServiceAliasEvent;
import com.m1.mym1.restclient.request.MyM1Request;
import com.m1.mym1.ui.AppSession;
import com.m1.mym1.ui.MessageDialog;
import com.m1.mym1.ui.StepUpLoginDialog;
import com.m1.mym1.ui.StepUpLoginDialog.StepUpListener;
import com.m1.mym1.util.AnalyticsManager;
import com.m1.mym1.util.ConfigProperties;
import com.m1.mym1.util.Logger;
import com.m1.mym1.util.NetworkClientUtil;
import com.m1.mym1.util.cache.CacheManager;

import java.util.List;

/**
 * Chooses the active service after login. With no service it opens the main screen with none
 * selected. With exactly one service it keeps that one in
 * selectedService and goes on with it; otherwise it shows a list whose clicks go to
 * ServiceItemClickListener.
 */
public class ServiceSelectActivity extends BaseActivity {

    private RecyclerView serviceList;
    private TextView loginUserView;
    private TextView loginIdView;
    private TextView serviceNumberView;

    private LinearLayout rootLayout;

    public Context appContext;
    AppSession serviceManager;
    CacheManager userSession;

    ServiceAlias serviceAlias;

    /**
     * Set only when the list holds exactly one service.
     */
    M1Service selectedService;


    private void showServicesOrSelectSingle(){
        List<M1Service> list = serviceManager.getServices();
        // With no service the main screen opens with none selected, as after the splash. With a
        // single service no list is shown, and rootLayout's visibility is not changed.
        if (list.isEmpty()) {
            startActivity(new Intent(this, MainControllerActivity.class));
            finish();
        } else if ((list.size() == 1)) {
            selectedService = list.get(0);
            // Saves that service's id and opens the main screen, so a single service never shows
            // the list.
            selectServiceId(selectedService.id);
        } else {
            showServiceList(list);
        }
    }

    private void loadServices(){
        String userName = userSession.getLoginId();
        loginUserView.setText(userName);
        loginIdView.setText(userName);
        List<M1Service> list = serviceManager.getServices();
        // Example: with three stored services, the choice happens now; with none, the list is
        // taken from the token and nothing is chosen until the alias event arrives.
        if (list != null && list.size() > 0){
            showServicesOrSelectSingle();
        } else {
            list = NetworkClientUtil.parseServices(M1Application.getUserSession().getJwtAccessToken());
            // Each service's type is recorded under its id before the list is stored.
            for (M1Service service : list) {
                serviceManager.putServiceType(service.id, service.type);
            }
            // Stored before the request, so the event handler's getServices call returns this
            // parsed list to rename.
            serviceManager.setServices(list);
            serviceAlias = new ServiceAlias();
            String custId = userSession.getCustId();
            String loginUser = userSession.getCustIdType();
            serviceAlias.getServiceAlias(MyM1Request.getInstance(getApplicationContext()), custId, loginUser);
        }
    }


  @Override
    protected void attachBaseContext(Context newBase){
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_service);

        rootLayout = (LinearLayout) findViewById(R.id.select_service_layout);
        serviceList = (RecyclerView) findViewById(R.id.service_list_rv);
        loginIdView = (TextView) findViewById(R.id.login_id);
        loginUserView = (TextView) findViewById(R.id.login_user);
        serviceNumberView = (TextView) findViewById(R.id.select_service_number);

        appContext = getApplicationContext();
        serviceManager = M1Application.getMainUiState();

        userSession = M1Application.getUserSession();

        serviceNumberView.setText(Html.fromHtml(ConfigProperties.getInstance().getStyledProperty("login.m1id.service.selector.txt")));

        // Registered before the alias request that loadServices may send; see onDestroy.
        de.greenrobot.event.EventBus.getDefault().register(this);
        // With services already stored, this may finish the activity while still inside onCreate.
        loadServices();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops events from reaching the destroyed activity; registration in onCreate is
        // unconditional, so each instance registers once.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(ServiceAliasEvent event) {
        Logger.debug("Received ServiceAliasEvent: " + event);
        if (event.type == ServiceAliasEvent.Type.GET_ALIAS) {
            if (event.isSuccessful) {
                // Names are written into the service objects that serviceManager.getServices
                // returns, not into clones as ServiceNameCustomization does.
                List<SrvAliasItem> aliasItems = ((ServiceAlias) event.bean).aliasItems;
                List<M1Service> list = serviceManager.getServices();

                for (SrvAliasItem item : aliasItems) {
                    String id = item.serviceid;
                    for (M1Service srv : list) {
                        // For each alias item, the first service whose id matches ignoring case
                        // takes the alias; for example, item serviceid "s1" renames service "S1".
                        // Items with no match are ignored.
                        if (srv.id.equalsIgnoreCase(id)) {
                            srv.name = item.alias;
                            break;
                        }
                    }
                }
                showServicesOrSelectSingle();
            } else {
                switch (event.errorType) {
                    case RELOGIN_REQUIRED:
                        final MessageDialog dialog = new MessageDialog(this);
                        dialog.setTitle(getString(R.string.login_expired));
                        dialog.setDismissible(false);
                        dialog.setMessage(getString(R.string.error_login_expired));
                        dialog.setConfirmButtonText(getString(R.string.re_login));
                        // The dialog can't be dismissed; confirming goes to
                        // ServiceSelectDialogCallback.
                        dialog.setConfirmListener(new ServiceSelectDialogCallback(this));
                        dialog.showAt(rootLayout, Gravity.CENTER, 0, 0);
                        break;
                    case STEPUP_LOGIN_REQUIRED:
                        requestStepUp(stepUpCallback);
                        break;
                    default:
                        // Any other failure continues with the services under their parsed names.
                        showServicesOrSelectSingle();
                        break;
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsManager.logEvent("Service Selection screen", ServiceSelectActivity.class.getName());
    }

    private void requestBiometricStepUp(final StepUpListener callback) {
        // The listener is wrapped in an AuthResultAdapter built with this activity.
        BiometricLoginManager.stepUpLogin(this, new AuthResultAdapter(this, callback));
    }

    /**
     * Uses biometric step-up when BiometricManager reports it enabled, otherwise a
     * StepUpLoginDialog with the same listener. The only call in this class passes stepUpCallback.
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

    void selectServiceId(final String id) {
        Logger.debug("----------Selected Id: " + id);
        Intent intent = new Intent(this, MainControllerActivity.class);
        // The id is saved in the session UI state before MainControllerActivity starts. finish
        // then removes this chooser, so Back from the main screen does not return here.
        serviceManager.saveSelectedServiceId(id);
        startActivity(intent);
        finish();
    }

    /**
     * Show custom service list for choosing different service when service is applicable.
     *
     * @param list list of service that customer subscribes.
     */
    private void showServiceList(final List<M1Service> list) {

        // The root layout is made visible only on this path, which is taken when two or more
        // services exist.
        rootLayout.setVisibility(View.VISIBLE);
        serviceList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        serviceList.setLayoutManager(layoutManager);
        final ServiceListAdapter adapter = new ServiceListAdapter(this, list);
        // Clicks go to ServiceItemClickListener, which is given this activity, the same list and
        // the adapter.
        adapter.setSelectionListener(new ServiceItemClickListener(this, list, adapter));
        serviceList.setAdapter(adapter);
    }

    /**
     * Built with this instance at construction, before onCreate runs.
     */
    StepUpListener stepUpCallback = new ServiceAliasLoadCallback(this);


}
