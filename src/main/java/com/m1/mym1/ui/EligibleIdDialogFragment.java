/*
 * Shows a dialog of radio buttons for choosing one service id among those allowed. onCreate splits
 * the comma-separated eligibleId argument. onCreateView inflates the layout and adds a button for
 * each id that also appears among the services parsed from the stored JWT access token. onStart
 * sizes the window and attaches ConfirmClickListener2. That listener reads radioGroup, idMap and
 * callback directly from this fragment.
 */
package com.m1.mym1.ui;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;

import com.m1.mym1.R;
import com.m1.mym1.bean.M1Service;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.Logger;
import com.m1.mym1.util.NetworkClientUtil;
import com.m1.mym1.util.cache.CacheManager;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class EligibleIdDialogFragment extends DialogFragment {
    private void setupConfirmButton() {
        confirmButton.setOnClickListener(new ConfirmClickListener2(this));
    }

    /**
     * Radio view ids are a running count of matched ids, not positions in eligibleIds, and idMap
     * maps each view id back to its service id. For example, "A, B, C" with only B and C among the
     * services gives B id 0 and C id 1. A button starts checked when its id equals the selected
     * service id, ignoring case.
     */
    private void populateRadioGroup() {
        Logger.debug("Setting up radio button group with eligible id: " + eligibleIds);
        String selectedId = AppSession.getInstance().getSelectedServiceId();
        idMap = new SparseArray<String>();
        if(eligibleIds != null && !eligibleIds.isEmpty()){
            List<M1Service> services = NetworkClientUtil.parseServices(CacheManager.getInstance().getJwtAccessToken());
            int i = 0;
            for(String id : eligibleIds){
                // Trimmed because split on a comma keeps the spaces around it, e.g. " B" from "A,
                // B".
                id = id.trim();
                Logger.debug(String.format(Locale.ENGLISH, "id: %d, service id: %s", i, id));
                for(M1Service service : services){
                    Logger.debug(String.format(Locale.ENGLISH, "id:%d, m1service: %s", i, service.id));
                    if(id.equalsIgnoreCase(service.id)) {
                        Logger.debug("ID matched! break loop!!");
                        RadioButton radio = new RadioButton(getContext());
                        radio.setText(id);
                        radio.setChecked(id.equalsIgnoreCase(selectedId));
                        radio.setId(i);
                        idMap.append(i, id);
                        radioGroup.addView(radio);
                        i++;
                        // Stops at the first matching service, so one eligible id adds at most one
                        // button.
                        break;
                    }
                }
            }

        }
        //If no eligible id was found in the current service listing,
        //add a button with the selected id
        if(radioGroup.getChildCount() < 1) {
            // Fallback when nothing matched, including a missing or blank argument: a single
            // checked button with the current selected id, so confirm always has an id to return.
            Logger.debug("Data error. Eligible id list not found in current service listing");
            RadioButton radio = new RadioButton(getContext());
            radio.setId(0);
            radio.setText(selectedId);
            radio.setChecked(true);
            idMap.put(0, selectedId);
            radioGroup.addView(radio);
        }
    }

    private List<String> eligibleIds;
    RadioGroup radioGroup;
    private Button confirmButton;
    SparseArray<String> idMap;
    EligibleIdCallback callback;

    public interface EligibleIdCallback {
        void onEligibleIdSelected(String selectedId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if(bundle != null){
            String ids = bundle.getString("eligibleId");
            // A blank or missing string leaves eligibleIds null, which populateRadioGroup handles
            // through its fallback.
            eligibleIds = CommonUtil.isBlank(ids) ? null : Arrays.asList(ids.split(","));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // radioGroup must be found before populateRadioGroup runs, because that method adds the
        // buttons to it.
        View view = inflater.inflate(R.layout.popup_eligible_id, null, false);
        radioGroup = (RadioGroup)view.findViewById(R.id.eligible_id_group);
        confirmButton = (Button)view.findViewById(R.id.confirm_btn);
        populateRadioGroup();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window is sized and centred here at each start, and the confirm listener is
        // attached after that, replacing any earlier one.
        if(getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            getDialog().getWindow().setGravity(Gravity.CENTER);
            getDialog().setCancelable(true);
        }
        setupConfirmButton();
    }

    /**
     * Set this before the user confirms to receive the choice. Without a callback, confirm still
     * saves the id and closes the dialog.
     */
    public void setCallback(EligibleIdCallback callback) {
        this.callback = callback;
    }
}
