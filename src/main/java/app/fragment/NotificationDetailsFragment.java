/*
 * Shows one notification's full message in a WebView, with an optional action button. onCreate
 * reads the campaign id and title and asks the notification inbox for details. The
 * NotificationsEvent reply stores the item and calls refreshDetails, which onResume also calls.
 * Either call may come first, so refreshDetails waits until both the item and the views exist. For
 * the "reward" feature the button stays disabled until reward items are available, either from the
 * session's cached Redemption or from a request answered by RedemptionEvent. Tapping the button
 * records the click and hands the feature to FeatureRouter.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.m1.mym1.R;
import com.m1.mym1.activity.M1Application;
import com.m1.mym1.activity.ToolbarActivity;
import com.m1.mym1.bean.NotificationItem;
import com.m1.mym1.bean.Redemption;
import com.m1.mym1.bean.event.NotificationsEvent;
import com.m1.mym1.bean.event.RedemptionEvent;
import com.m1.mym1.ui.AppSession;
import com.m1.mym1.util.AnalyticsManager;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.ErrorHandler;
import com.m1.mym1.util.FeatureRouter;
import com.m1.mym1.util.Logger;

public class NotificationDetailsFragment extends ProgressBaseFragment implements View.OnClickListener {
    private WebView webView;
    private Button actionButton;
    private String campaignId;
    private String title;

    private FeatureRouter detailsTracker;
    private AppSession appController;

    private NotificationItem notification;

    public NotificationDetailsFragment() {
    }

    /**
     * Packs the id, title and name under NTF_ keys; onCreate reads NTF_CAMP_ID and NTF_TITLE back.
     */
    public static NotificationDetailsFragment newInstance(String notificationId, String title, String notificationName) {
        NotificationDetailsFragment fragment = new NotificationDetailsFragment();
        Bundle args = new Bundle();
        args.putString("NTF_CAMP_ID", notificationId);
        args.putString("NTF_TITLE", title);
        args.putString("NTF_CAMP_NAME", notificationName);
        fragment.setArguments(args);
        return fragment;
    }

    private void refreshDetails() {
        // Returns until both the details reply and onCreateView have run; whichever of onResume or
        // the event handler comes second fills the screen.
        if (notification == null || actionButton == null || webView == null) {
            return;
        }

        if ("reward".equalsIgnoreCase(this.notification.feature)) {

            Redemption redemption = appController.getRedemption();
            // The button is enabled only when the session already holds a non-empty rewardItems
            // list.
            if (redemption != null && redemption.rewardItems != null && !CommonUtil.isCollectionEmpty(redemption.rewardItems)) {
                actionButton.setEnabled(true);
            } else {
                actionButton.setEnabled(false);
                if (redemption == null) {
                    redemption = new Redemption();
                }
                // Starts loading the reward items, creating an empty Redemption first when the
                // session has none; onEvent enables the button when the reply succeeds.
                redemption.getRewardItems(null);
            }
        }

        // Hide the button when there is no feature or showbtn is false.
        actionButton.setVisibility(
                CommonUtil.isBlank(notification.feature) || !notification.showbtn ? View.GONE : View.VISIBLE);

        // Text, listener and message are applied on every refresh, so a later reply or a resume
        // redraws the screen with the current item.
        actionButton.setText(this.notification.btntext);
        actionButton.setOnClickListener(this);

        // A style block is appended to the message so the body uses the font bundled in the app's
        // assets.
        String data = this.notification.fullmsg + "<style type=\"text/css\">\n"
                + "@font-face {\n"
                + "    font-family: DinPro-Medium;\n"
                + "    src: url(\"file:///android_asset/DINPro-Medium.ttf\")\n"
                + "}\n"
                + "body {\n"
                + "    font-family: DinPro-Medium;\n"
                + "}\n"
                + "</style>";
        // The asset base URL lets the page load the file URL of the bundled font; MIME type is
        // HTML and encoding is left null.
        webView.loadDataWithBaseURL("file:///android_asset/", data, "text/html", null, null);
    }

    @Override
    public void onClick(View v) {
        // Records the button click for this campaign in the inbox, then routes the feature with
        // its param and eligibleid, passing this fragment.
        if (v.getId() == actionButton.getId()) {
            appController.getNotificationInbox().buttonClicked(campaignId);

            detailsTracker.handleFeature(this.notification.feature,
                    this.notification.param, this.notification.eligibleid, this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The session is fetched first because the details request below goes through its
        // notification inbox.
        appController = M1Application.getMainUiState();
        if (getArguments() != null) {
            campaignId = this.getArguments().getString("NTF_CAMP_ID");
            title = this.getArguments().getString("NTF_TITLE");
        }

        // Created here and unregistered from its bus in onDestroyView.
        detailsTracker = new FeatureRouter();
        appController.getNotificationInbox().getNotificationDetails(campaignId);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notification_details, container, false);

        actionButton = (Button) rootView.findViewById(R.id.multipurpose_button);
        webView = (WebView) rootView.findViewById(R.id.notification_webview);
        // Overview mode with a wide viewport fits the page to the screen width; text autosizing is
        // on and zoom is off.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setDomStorageEnabled(true);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (detailsTracker != null) {
            detailsTracker.unregisterBus();
        }
    }

    public void onEvent(RedemptionEvent response) {
        // Loading is dismissed for every RedemptionEvent, whatever its type.
        dismissLoading();
        if (response.type == RedemptionEvent.Type.GET_REWARD_ITEMS) {
            if (response.isSuccessful) {
                final Redemption redemption = (Redemption) response.bean;
                // Caching the redemption in the session lets later refreshDetails calls enable the
                // button without another request.
                appController.setRedemption(redemption);
                actionButton.setEnabled(true);

            } else {
                ErrorHandler.handleError(getActivity(), null, response.errorType, response.responseStatus.description, null, true);
            }
        }
    }

    public void onEventMainThread(NotificationsEvent response) {
        // Loading is dismissed for every NotificationsEvent before its type is checked; failures
        // go to ErrorHandler with no view and no listener.
        dismissLoading();
        if (response.type == NotificationsEvent.RequestType.GET_NOTIFICATION_DETAILS) {
            Logger.debug("NotificationsEvent in NotficationDetailsFragment: " + response);
            if (response.isSuccessful) {
                notification = (NotificationItem) response.bean;
                refreshDetails();
            } else {
                ErrorHandler.handleError(getActivity(), null, response.errorType, response.responseStatus.description, null, true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((ToolbarActivity) getActivity()).updateSubToolbarLeft(true, title);
        // Covers the case where the details reply arrived before the views existed.
        refreshDetails();
    }

    @Override
    public void onStart() {
        super.onStart();
        // analytics logging
        AnalyticsManager.logEvent("Notification Details screen",NotificationDetailsFragment.class.getName());
    }
}
