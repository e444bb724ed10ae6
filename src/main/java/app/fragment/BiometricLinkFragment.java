/*
 * Shows whether biometric login is linked to the signed-in login id, and lets the user link,
 * unlink or switch it. onCreate reads a stored link index and corrects it against the id held by
 * BiometricManager. onCreateView binds the views, and onResume draws them for that state, so the
 * state is always settled before anything is drawn. A button click turns the state into an action
 * that starts the biometric flow, and on success TouchLinkResultCallback stores the new index and
 * leaves the screen.
 */
package app.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.m1.mym1.R;
import com.m1.mym1.activity.MainActivity;
import com.m1.mym1.bean.BiometricManager;
import com.m1.mym1.util.AnalyticsManager;
import com.m1.mym1.util.CommonUtil;

import app.biometric.crypto.BiometricLoginManager;
import app.biometric.crypto.BiometricStatus;
import app.biometric.crypto.BiometricStatusChecker;

public class BiometricLinkFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Singleton that supplies the login id the biometric key is linked to. It is set in onCreate,
     * before any state check reads it.
     */
    private BiometricManager biometricManager;

    private Button loginButton;
    private TextView loginForLabel;
    private TextView fingerprintDesc;
    private TextView onlyOneIdLabel;
    private TextView idText;
    private TextView discardText;
    private TextView currentIdText;
    private TextView warningText;

    /**
     * 0 means linked to the current id, 1 means not linked, and 2 means linked to a different id.
     * -1 makes updateLinkState derive the value. The field is package-visible because
     * TouchLinkResultCallback reads it to choose the next stored index.
     */
    int linkState;

    /**
     * Derives the state only when the stored value is -1, comparing ids without regard to case: a
     * blank linked id gives 1, a different id gives 2, and the same id gives 0.
     */
    private void updateLinkState() {
        if (linkState == -1) {
            if (CommonUtil.isBlank(biometricManager.getBioKeyLoginId())) {
                linkState = 1;

            } else if (!appSettings.getLoginId().equalsIgnoreCase(biometricManager.getBioKeyLoginId())){
                linkState = 2;

            } else {
                linkState = 0;
            }
        }

        // Runs for every stored value, so a key linked to another id always wins. For example,
        // stored 0 with linked id "a" and login id "b" becomes 2.
        if (!CommonUtil.isBlank(biometricManager.getBioKeyLoginId()) &&
                !biometricManager.getBioKeyLoginId().equalsIgnoreCase(appSettings.getLoginId())) {
            linkState = 2;
        }
    }

    /**
     * Sets the title, shown id and button label for the state, then overrides them when biometrics
     * are unavailable. Values outside 0 to 2 leave the views unchanged.
     */
    private void updateViewsForState() {
        switch (linkState) {
            case 0:
                loginForLabel.setText(R.string.fingerprint_title_link);
                idText.setText(biometricManager.getBioKeyLoginId());
                discardText.setVisibility(View.GONE);
                onlyOneIdLabel.setVisibility(View.VISIBLE);
                currentIdText.setVisibility(View.GONE);
                loginButton.setText(R.string.button_unlink);
                break;

            case 1:
                loginForLabel.setText(R.string.fingerprint_title_not_link);
                fingerprintDesc.setVisibility(View.VISIBLE);
                idText.setText(appSettings.getLoginId());
                discardText.setVisibility(View.GONE);
                currentIdText.setVisibility(View.GONE);
                loginButton.setText(R.string.button_link);
                break;

            case 2:
                loginForLabel.setText(R.string.fingerprint_title_link);
                idText.setText(biometricManager.getBioKeyLoginId());
                discardText.setVisibility(View.VISIBLE);
                currentIdText.setVisibility(View.VISIBLE);
                onlyOneIdLabel.setVisibility(View.VISIBLE);
                currentIdText.setText(appSettings.getLoginId());
                loginButton.setText(R.string.button_switch);
                break;
        }

        // Any status other than SUCCESS disables the button and shows the warning in place of the
        // description. This runs on every resume, so a changed device status is picked up when the
        // user comes back.
        if (BiometricStatusChecker.getBiometricStatus(context) != BiometricStatus.SUCCESS) {
            fingerprintDesc.setVisibility(View.GONE);
            loginButton.setEnabled(false);
            onlyOneIdLabel.setVisibility(View.GONE);
            warningText.setVisibility(View.VISIBLE);

        } else {
            loginButton.setEnabled(true);
            warningText.setVisibility(View.GONE);
        }
    }

    /**
     * Must run before bindClickListener and updateViewsForState, because both use these fields.
     */
    public void bindViews(View rootView) {
        loginButton = rootView.findViewById(R.id.button_link);
        loginForLabel = rootView.findViewById(R.id.text_login_for);
        fingerprintDesc = rootView.findViewById(R.id.fingerprint_desc);
        onlyOneIdLabel = rootView.findViewById(R.id.text_onlyone_id_link);
        idText = rootView.findViewById(R.id.textView_id);
        discardText = rootView.findViewById(R.id.textView_discard);
        currentIdText = rootView.findViewById(R.id.textView_current_id);
        warningText = rootView.findViewById(R.id.fingerprint_warning);
    }

    public void bindClickListener() {
        loginButton.setOnClickListener(this);
    }

    /**
     * State 0 unlinks, 1 links and 2 switches; any other value does nothing.
     */
    @Override
    public void onClick(View v) {

        switch (linkState) {
            case 0:
                performLinkAction(BiometricLinkAction.UNLINK);
                break;

            case 1:
                performLinkAction(BiometricLinkAction.LINK);
                break;

            case 2:
                performLinkAction(BiometricLinkAction.SWITCH);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        biometricManager = BiometricManager.getInstance();
        // The stored index is read first and then corrected, so the state is fixed before
        // onCreateView and onResume use it.
        linkState = appSettings.getTouchLinkIndex();
        updateLinkState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_touch_link, container, false);

        bindViews(rootView);
        bindClickListener();
        ((MainActivity) activity).updateSubToolbarLeft(true, getString(R.string.fingerprint_login_title));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateViewsForState();
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsManager.logEvent("Biometric Login Settings screen", BiometricLinkFragment.class.getName());
    }

    /**
     * Does nothing below API 23. Link and switch both call getBioKey; the callback picks the new
     * stored index from linkState, not from the action.
     */
    private void performLinkAction(BiometricLinkAction linkAction) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TouchLinkResultCallback callback = new TouchLinkResultCallback(this);
            // When the fragment is detached, no flow is started.
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            switch (linkAction) {
                case UNLINK:
                    BiometricLoginManager.unlinkBioKey(activity, callback);
                    break;

                case LINK:
                case SWITCH:
                    BiometricLoginManager.getBioKey(activity, callback);
                    break;
            }
        }
    }

    public enum BiometricLinkAction {
        UNLINK,
        SWITCH,
        LINK;
    }
}
