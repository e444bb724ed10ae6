/*
 * Drives one-time-password login for the stored login id. When the view is created, the fragment
 * shows instructions with the number filled in and starts a 60-second resend countdown with submit
 * disabled. Resend and submit clicks send requests through an OtpLogin bean, and the results come
 * back as EventBus events on the main thread. A successful token saves session data, stores the
 * services parsed from the token and fetches their aliases. The alias event renames services and
 * opens the service picker or the main screen. The countdown start time is kept in shared
 * preferences under COUNTDOWN_TIME, so a restored fragment resumes with the time that is left.
 */
package app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.m1.mym1.R;
import com.m1.mym1.activity.M1Application;
import com.m1.mym1.activity.MainControllerActivity;
import com.m1.mym1.activity.ServiceSelectActivity;
import com.m1.mym1.bean.M1Service;
import com.m1.mym1.bean.OtpLogin;
import com.m1.mym1.bean.ServiceAlias;
import com.m1.mym1.bean.SrvAliasItem;
import com.m1.mym1.bean.event.AbstractBeanEvent;
import com.m1.mym1.bean.event.OtpLoginEvent;
import com.m1.mym1.bean.event.ServiceAliasEvent;
import com.m1.mym1.restclient.request.MyM1Request;
import com.m1.mym1.ui.AppSession;
import com.m1.mym1.ui.SubToolbar;
import com.m1.mym1.util.AnalyticsManager;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.ConfigProperties;
import com.m1.mym1.util.Logger;
import com.m1.mym1.util.NetworkClientUtil;
import com.m1.mym1.util.ProgressHud;
import com.m1.mym1.util.cache.CacheManager;
import com.m1.mym1.util.cache.SharedPreferenceStore;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.List;

/**
 * Fragment for one-time-password login.
 */
public class OtpLoginFragment extends androidx.fragment.app.Fragment implements
        View.OnClickListener {

    private SubToolbar toolbar;
    private CacheManager userSession ;
    /**
     * True when onCreate received saved state. startCountdown then resumes from the stored start
     * time instead of recording a new one.
     */
    private boolean isRestoring = false;
    /**
     * Shown by the submit or resend click and dismissed when the matching OtpLoginEvent arrives.
     */
    private ProgressHud loadingDialog;
    /**
     * Assigned only when the too-frequent popup is built. onClick compares view ids against them.
     */
    private Button cancelButton, confirmButton;
    /**
     * One bean sends both OTP and token requests, and its results arrive as OtpLoginEvent.
     */
    private OtpLogin otpLogin;
    private String mobileNumber;
    /**
     * Holds the timer from the latest startCountdown call. It is cancelled in onDestroy and on
     * toolbar back.
     */
    private CountDownTimer countDownTimer;
    private androidx.appcompat.app.AlertDialog tooFrequentDialog;
    private AppSession serviceStore;
    /**
     * Loaded once, on the first startCountdown call.
     */
    Animation rotateAnimation;
    // ui
    private EditText otpInput;
    private CheckBox rememberMeCheckBox;
    TextView countdownText;
    TextView resendOtpText;
    ImageView countdownImage;
    Button submitOtpButton;
    private TextView loginOtpDesc;
    /**
     * Attached in onResume and removed in onPause, so it only sees edits while the fragment is
     * resumed.
     */
    private TextWatcher textWatcher = new OtpTextWatcher(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh creation deletes any stored countdown start so that startCountdown records a new
        // one. A restored creation keeps it.
        if(savedInstanceState != null){
            isRestoring =  true;
        }else{
            isRestoring  =  false;
            SharedPreferenceStore.getInstance().getPreferences().edit().remove("COUNTDOWN_TIME").commit();
        }
    }

    /**
     * Starts an OtpCountdownTimer lasting interval ms, with updateSecond as the tick period in ms.
     * It sets submit's enabled state from the flag and greys out the countdown and resend
     * controls.
     */
    private void startCountdown(long interval, final long updateSecond, boolean enableSubmitOtpButton) {

      // Example: with interval 60000 and a start stored 20000 ms ago, 40000 ms remain. If the
      // start was 90000 ms ago, the result is -30000, which is clamped to 0.
      if(isRestoring){
          // subtract the time already elapsed since the countdown was started
          try {
              // A missing or empty stored time leaves interval unchanged. A parse failure is
              // reported and also leaves it unchanged.
              if(SharedPreferenceStore.getInstance().getString("COUNTDOWN_TIME") != null && SharedPreferenceStore.getInstance().getString("COUNTDOWN_TIME").length() > 0){
                  long lastTime = CommonUtil.parseDate(SharedPreferenceStore.getInstance().getString("COUNTDOWN_TIME"), "yyyy-MM-dd HH:mm:ss").getTime();
                  interval = interval - ((new Date().getTime()) - lastTime);
                  if(interval < 0){
                      interval = 0;
                  }
              }
          } catch (Exception e) {
              Logger.reportError("TIMERCOUNTDOWN", e);
          }
      }else {
          // The start time is stored with second precision, so a resumed countdown can be off by
          // up to a second.
          SharedPreferenceStore.getInstance().putString("COUNTDOWN_TIME",CommonUtil.formatDate(new Date(),"yyyy-MM-dd HH:mm:ss"));
      }

        // important: update submit otp button state
        submitOtpButton.setEnabled(enableSubmitOtpButton);

        countdownText.setEnabled(false);
        resendOtpText.setEnabled(false);
        countdownText.setTextColor(ContextCompat.getColor(this.getContext(), R.color.warm_grey));
        resendOtpText.setTextColor(ContextCompat.getColor(this.getContext(), R.color.warm_grey));
        countdownImage.setImageResource(R.drawable.icon_otp_disabled);

        if (rotateAnimation == null) {
            rotateAnimation = AnimationUtils.loadAnimation(this.getContext(),
                    R.anim.rotate_center);
        }
        // total time and update interval, in milliseconds

        countDownTimer = new OtpCountdownTimer(this ,interval, updateSecond).start();
    }

    /**
     * Builds a dialog that cannot be cancelled. Both of its buttons route to this fragment's
     * onClick: cancel starts an hour-long wait and confirm goes back.
     */
    private void showTooFrequentPopup() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View dialogView = inflater.inflate(R.layout.popup_resend_otp_too_frequent, null);
        builder.setView(dialogView);
        builder.setCancelable(false);
        cancelButton = (Button) dialogView
                .findViewById(R.id.resend_otp_too_frequent_cancel);
        confirmButton = (Button) dialogView
                .findViewById(R.id.resend_otp_too_frequent_confirm);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        tooFrequentDialog = builder.create();
        tooFrequentDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_otp_login, container, false);
        userSession = M1Application.getUserSession();
        serviceStore = M1Application.getMainUiState();
        toolbar = (SubToolbar) view.findViewById(R.id.subtoolbar);
        otpInput = (EditText) view.findViewById(R.id.otp_edittext);
        rememberMeCheckBox = (CheckBox) view.findViewById(R.id.rmb_me_checkbox);
        countdownText = (TextView) view.findViewById(R.id.countdown_text);
        resendOtpText = (TextView) view.findViewById(R.id.resend_otp_text);
        countdownImage = (ImageView) view.findViewById(R.id.countdown_imageview);
        submitOtpButton = (Button) view.findViewById(R.id.submit_otp_button);
        loginOtpDesc =  (TextView) view.findViewById(R.id.login_otp_desc);
        mobileNumber = userSession.getLoginId();

        // The configured text may contain $MobileNumber, which is replaced by the login id. A
        // missing property is passed on as null.
        String otpInstructionText  =  ConfigProperties.getInstance().getStyledProperty("login.otp.sent.txt");
        if(otpInstructionText != null) {
            otpInstructionText  =   otpInstructionText.replace("$MobileNumber", mobileNumber);
        }
        loginOtpDesc.setText(CommonUtil.fromHtmlSafe(otpInstructionText));
        toolbar.titleText.setText(getString((R.string.login_otp_title)));

        otpLogin = new OtpLogin();
        bindClickListeners();
        // The first countdown runs 60 s with submit disabled. If the fragment is restored, the
        // elapsed time is taken off.
        startCountdown(60000, 1000, false);

        // register event
        EventBus.getDefault().register(this);

        return view;
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so it no longer fires after the fragment is destroyed.
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Unregisters from EventBus to pair with the register in onCreateView. Any exception is
        // only reported.
        try {
            super.onDestroyView();
            EventBus.getDefault().unregister(this);
        }catch (Exception e){
            Logger.reportError("TAG", e);
        }
    }

    /**
     * On success, a new OTP restarts the 60 s countdown with submit enabled. A token is stored
     * together with the customer id, token type and id type, and then aliases are fetched. On
     * failure, a FORBIDDEN OTP request opens the too-frequent popup, and a FORBIDDEN token request
     * disables submit and shows a toast. Every other failure also shows the response description
     * in a toast. The loading dialog is dismissed in every case.
     */
    public void onEventMainThread(OtpLoginEvent event) {
        Logger.debug("Received OtpLoginEvent in OtpLoginFragment, " + event);
        if (event.isSuccessful) {
            loadingDialog.dismiss();
            OtpLogin otpLogin = (OtpLogin) event.bean;
            if (event.type == OtpLoginEvent.Type.OTP_REQ) {
                startCountdown(60000, 1000, true);
            }

            if (event.type == OtpLoginEvent.Type.OTP_TOKEN_REQ) {
                userSession.setJwtAccessToken(otpLogin.token);
                userSession.setCustId(otpLogin.custId);
                userSession.setTokenType(NetworkClientUtil.getTokenType(otpLogin.token));
                userSession.setCustIdType(otpLogin.custIdType);
                // The last login user is rewritten only when it differs from the login id,
                // ignoring case.
                if (!userSession.getLoginId().equalsIgnoreCase(userSession.getLastLoginUser())) {
                    userSession.setLastLoginUser(userSession.getLoginId());
                }
                fetchServiceAliases();
            }
        } else {
            loadingDialog.dismiss();

            if (event.type == OtpLoginEvent.Type.OTP_REQ &&
                    event.errorType.equals(AbstractBeanEvent.GeneralErrorType.FORBIDDEN)) {
                showTooFrequentPopup();
            } else {
                if (event.type == OtpLoginEvent.Type.OTP_TOKEN_REQ &&
                        event.errorType.equals(AbstractBeanEvent.GeneralErrorType.FORBIDDEN)) {
                    submitOtpButton.setEnabled(false);
                }
                CommonUtil.showToastWithDuration(getActivity(), CommonUtil.fromHtmlSafe(event.responseStatus.description), 8);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        otpInput.removeTextChangedListener(textWatcher);
    }

    @Override
    public void onResume() {
        super.onResume();
        otpInput.addTextChangedListener(textWatcher);
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsManager.logEvent("OTP Login screen", OtpLoginFragment.class.getName());
    }

    /**
     * Renames each stored service after the first alias whose serviceid matches its id, ignoring
     * case. For example, a service with id "a1" and an alias item with serviceid "A1" takes that
     * alias. Navigation continues even if the alias fetch failed.
     */
    public void onEventMainThread(ServiceAliasEvent event) {
        Logger.debug("Received ServiceAliasEvent in TwoLoginFragment, " + event);

        if (event.type == ServiceAliasEvent.Type.GET_ALIAS) {
            if (event.isSuccessful) {
                List<SrvAliasItem> aliases = ((ServiceAlias) event.bean).aliasItems;
                // These services were stored by fetchServiceAliases from the token, so this
                // handler relies on that call having run first.
                List<M1Service> services = serviceStore.getServices();
                for (M1Service s : services) {
                    String id = s.id;
                    for (SrvAliasItem item : aliases) {
                        if (item.serviceid.equalsIgnoreCase(id)) {
                            s.name = item.alias;
                            break;
                        }
                    }
                }
            }
            proceedAfterLogin();
        }
    }

    /**
     * fetch service aliasses
     */
    private void fetchServiceAliases() {
        // The service list comes from the JWT and is stored before the alias request. The
        // request's result arrives as a ServiceAliasEvent.
        List<M1Service> services = NetworkClientUtil.parseServices(userSession.getJwtAccessToken());
        serviceStore.setServices(services);

        ServiceAlias alias = new ServiceAlias();
        alias.getServiceAlias(MyM1Request.getInstance(this.getContext()), userSession.getCustId(),
                userSession.getCustIdType());
    }

    /**
     * More than one service opens ServiceSelectActivity. Exactly one service is saved as selected
     * and opens MainControllerActivity. With none, the main screen opens without a selection. The
     * current activity is then finished, so back does not return to login.
     */
    private void proceedAfterLogin(){
        // go to either service select page or main page
        List<M1Service> services = serviceStore.getServices();
        Intent intent;
        if (services != null && services.size() > 1) {
            intent = new Intent(getActivity(), ServiceSelectActivity.class);
        } else {
            intent = new Intent(getActivity(), MainControllerActivity.class);
            if(services != null && services.size() > 0){
                serviceStore.saveSelectedServiceId(services.get(0).id);
            }
        }
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Routes clicks on submit, resend and the toolbar to onClick. Submit starts disabled.
     */
    private void bindClickListeners() {
        submitOtpButton.setOnClickListener(this);
        resendOtpText.setOnClickListener(this);
        toolbar.rootLayout.setOnClickListener(this);
        submitOtpButton.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == toolbar.rootLayout.getId()) {
            if(countDownTimer != null) {
                countDownTimer.cancel();
            }
            getActivity().onBackPressed();
        } else if (v.getId() == submitOtpButton.getId()) {
            String otpText  =  otpInput.getText().toString();
            otpLogin.requestOtpToken(MyM1Request.getInstance(this.getContext()),
                    mobileNumber, otpText, userSession.getAppDeviceId(),
                    rememberMeCheckBox.isChecked());
            // The dialog opens after the request is sent, and the OtpLoginEvent handler dismisses
            // it.
            loadingDialog = ProgressHud.showMessage(getContext(), null);
        } else if (v.getId() == resendOtpText.getId()) {
            otpLogin.requestOtp(MyM1Request.getInstance(this.getContext()), mobileNumber);
            loadingDialog = ProgressHud.showMessage(getContext(), getString(R.string.loading_send_req));
        } else if (v.getId() == cancelButton.getId()) {
            tooFrequentDialog.dismiss();
            // Cancel on the too-frequent popup blocks resend for 3600000 ms, which is one hour,
            // with submit disabled.
            startCountdown(3600000, 1000, false);
        } else if (v.getId() == rememberMeCheckBox.getId()) {
        } else if (v.getId() == confirmButton.getId()) {
            tooFrequentDialog.dismiss();
            getActivity().onBackPressed();
        }
    }

}
