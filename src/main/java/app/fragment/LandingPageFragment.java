/*
 * Lets the user choose which screen opens first. Four radio buttons map to indexes 0 to 3, stored
 * under "landing_page_index". onCreateView binds the views and the save listener, and
 * onViewCreated restores the stored choice. LandingPageSaveListener writes the new index and goes
 * back.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.m1.mym1.R;
import com.m1.mym1.activity.MainActivity;
import com.m1.mym1.util.AnalyticsManager;
import com.m1.mym1.util.cache.SharedPreferenceStore;

// A simple {@link Fragment} subclass.
public class LandingPageFragment extends BaseFragment {

    public void bindClickListener() {
        submitButton.setOnClickListener(new LandingPageSaveListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_landing_page, container, false);
        bindViews(rootView);
        bindClickListener();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsManager.logEvent("Homepage Selection screen", LandingPageFragment.class.getName());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Corporate token types see only the usage and roaming options; the account and bill
        // buttons are hidden.
        if (appSettings.getTokenType().equals("SRVID_CORP_NONWHITELIST") ||
            appSettings.getTokenType().equals("SRVID_CORP_WHITELIST")) {
            accountRadio.setVisibility(View.GONE);
            billRadio.setVisibility(View.GONE);
        }

        // -1, or any value outside 0 to 3, leaves every button unchecked.
        int index = SharedPreferenceStore.getInstance().getIntOrDefault("landing_page_index", -1);
        switch (index) {
            case 0:
                accountRadio.setChecked(true);
                break;
            case 1:
                usageRadio.setChecked(true);
                break;
            case 2:
                roamingRadio.setChecked(true);
                break;
            case 3:
                billRadio.setChecked(true);
                break;
            default:
                break;
        }

        ((MainActivity)getActivity()).updateSubToolbarLeft(true, getString(R.string.change_landing));
    }

    /**
     * Called from onCreateView, so these fields are set before onViewCreated uses them.
     */
    public void bindViews(View rootView){
        accountRadio = rootView.findViewById(R.id.accountBtn);
        usageRadio = rootView.findViewById(R.id.usageBtn);
        roamingRadio = rootView.findViewById(R.id.roamingBtn);
        billRadio = rootView.findViewById(R.id.billBtn);
        submitButton= rootView.findViewById(R.id.submit);
        radioGroup = rootView.findViewById(R.id.radioGroup);
    }

    private RadioButton accountRadio;

    private RadioButton usageRadio;

    private RadioButton roamingRadio;

    private RadioButton billRadio;

    private Button submitButton;

    /**
     * Package-visible so LandingPageSaveListener can read the checked button.
     */
    RadioGroup radioGroup;

}
