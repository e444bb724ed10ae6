/*
 * Lists roaming or Data Passport value-added service groups for the selected service, in either
 * subscribed or available mode. onCreateView reads the screen_type and show_subscribed arguments,
 * sets isDataPassport by comparing screen_type with the Data Passport title, and binds views.
 * onActivityCreated then takes the DataRoaming held by uiController for the selected service and
 * builds the adapter, so the arguments are read before the list is bound. The subscribe-more row
 * opens another instance of this class in available mode, and onStart logs an analytics screen
 * name chosen from the two flags.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.m1.mym1.R;
import com.m1.mym1.activity.MainActivity;
import com.m1.mym1.bean.DataRoaming;
import com.m1.mym1.bean.VasGroup;
import com.m1.mym1.util.AnalyticsManager;
import com.m1.mym1.util.CommonUtil;

import app.adapters.VasGroupAdapter;

import java.util.List;

public class RoamingServicesFragment extends BaseFragment implements View.OnClickListener {
    private List<VasGroup> vasGroups;
    private boolean showSubscribed;
    private boolean isDataPassport;
    private RecyclerView vasList;
    private RelativeLayout subscribeContainer;
    private Bundle arguments;


    /**
     * Given to the adapter only in available mode; the subscribed list gets subscribedListener
     * instead.
     */
    VasGroupAdapter.VasGroupListener availableListener = new VasRouter(this);

    VasGroupAdapter.VasGroupListener subscribedListener = new VasRouterAlt(this);

    private void bindVasList(){
        VasGroupAdapter adapter;
        // Computed in both modes; in subscribed mode it is used only to decide whether the
        // subscribe-more row appears.
        List<VasGroup> available = CommonUtil.filterUnsubscribedGroups(vasGroups);

        if (showSubscribed) {
            List<VasGroup> subscribed = CommonUtil.splitSubscribedVases(vasGroups);
            // The row is hidden on the Data Passport screen or when the available list is empty;
            // for example isDataPassport false with 2 available groups gives VISIBLE.
            int visibility = (!isDataPassport) && (!available.isEmpty())? View.VISIBLE : View.GONE;

            subscribeContainer.setVisibility(visibility);

            adapter = new VasGroupAdapter(context, true, null, subscribedListener, subscribed, isDataPassport);
        }
        else {
            subscribeContainer.setVisibility(View.GONE);
            // Available mode hides the subscribe-more row and builds the adapter without the Data
            // Passport flag.
            adapter = new VasGroupAdapter(context, false, availableListener, null, available);
        }
        vasList.setAdapter(adapter);
    }

    public void bindViews(View rootView) {
        vasList = rootView.findViewById(R.id.dp_roam_srv_vas_list);
        vasList.setHasFixedSize(true);
        vasList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));

        subscribeContainer = rootView.findViewById(R.id.dp_roam_srv_more);
        // Runs after the arguments are read in onCreateView, so isDataPassport is already set
        // here; bindVasList may later change this visibility in subscribed mode.
        if (isDataPassport) {
            subscribeContainer.setVisibility(View.GONE);
        }
        else{
            TextView subscribeText = rootView.findViewById(R.id.subscribe_text);
            subscribeText.setText(getString(R.string.subscribe_more));
        }
    }

    public void setClickListener(){
        subscribeContainer.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The roaming data must already be held by uiController for the selected service; when it
        // is missing the screen closes itself by back navigation instead of requesting it.
        DataRoaming data = uiController.getRoamingUsage(uiController.getSelectedServiceId());

        if(data != null) {
            vasGroups = isDataPassport ? data.datapassportVasList : data.roamingVasList;
            bindVasList();
        } else {
            activity.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == subscribeContainer.getId()) {
            // Copies this fragment's arguments bundle and opens a new instance of this class
            // in available mode with the same screen_type.
            Bundle nextArguments = new Bundle(arguments);
            nextArguments.putBoolean("show_subscribed", false);
            startFragmentByClass(RoamingServicesFragment.class, nextArguments, null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dp_roam_srv_vas_list, container, false);
        String title = null;

        // Kept in a field so onClick can copy it for the next screen; with no arguments, title
        // stays null and both flags stay false.
        arguments = getArguments();

        if (arguments != null) {
            // A missing screen_type gives the empty string, which is then compared with the Data
            // Passport title.
            title = arguments.getString("screen_type", "");
            showSubscribed = arguments.getBoolean("show_subscribed", false);
            isDataPassport = title.equals(getString(R.string.roaming_datapassport));
        }

        bindViews(rootView);
        setClickListener();

        ((MainActivity) activity).updateSubToolbarLeft(true, title);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        String analyticsName;

        // Available Data Passport mode logs no event; the other three combinations each log their
        // own screen name.
        if (!showSubscribed) {
            if (isDataPassport) {
                analyticsName = null;
            }
            else {
                analyticsName = "Available Roaming Services screen";
            }
        }
        else if (isDataPassport){
            analyticsName = "Subscribed Data Passport screen";
        }
        else {
            analyticsName = "Subscribed Roaming Services screen";
        }

        if (analyticsName != null)
            AnalyticsManager.logEvent(analyticsName, RoamingServicesFragment.class.getName());
    }
}
