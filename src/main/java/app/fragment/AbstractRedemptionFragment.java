/*
 * Abstract screen for confirming a reward redemption. It shows the reward's image, title, cost and
 * description next to the account's current points, the cost and the resulting balance, and keeps
 * the redeem button locked until the terms are agreed. onCreateView binds the views and reads the
 * selected reward from uiController. onActivityCreated then calls loadSunPerks, which shows a
 * progress display and requests point details, and the SunperksEvent that follows fills the points
 * header and the reward rows. Ticking the terms box opens the terms web page, and a VasTnCCisEvent
 * with the user's answer sets the box and, when points cover the cost, the button; subclasses
 * implement onRedeem.
 */
package app.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.m1.mym1.R;
import com.m1.mym1.activity.ToolbarActivity;
import com.m1.mym1.activity.WebViewActivity;
import com.m1.mym1.bean.Redemption;
import com.m1.mym1.bean.RewardItem;
import com.m1.mym1.bean.SunPerks;
import com.m1.mym1.bean.event.SunperksEvent;
import com.m1.mym1.bean.event.VasTnCCisEvent;
import com.m1.mym1.restclient.request.MyM1Request;
import com.m1.mym1.ui.SunPerksPointsContainer;
import com.m1.mym1.util.AnalyticsManager;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.ConfigProperties;
import com.m1.mym1.util.CustomizedSwipeRefreshLayout;
import com.m1.mym1.util.ErrorHandler;
import com.m1.mym1.util.Logger;
import com.m1.mym1.util.ProgressHud;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;

public abstract class AbstractRedemptionFragment extends BaseFragment implements View.OnClickListener {

    protected SunPerksPointsContainer pointsContainer;
    protected ImageView redemptionImage;
    protected ImageView descIcon;
    protected RelativeLayout descButtonContainer;
    protected RelativeLayout descContainer;
    protected LinearLayout descLayout;
    protected TextView titleText;
    protected TextView pointsText;
    protected TextView descText;
    protected TextView currentPointsText;
    protected TextView itemText;
    protected TextView itemPointsText;
    protected TextView balancePointsText;
    protected TextView voucherDescText;
    protected CheckBox termsCheckBox;
    protected Button redeemButton;
    /**
     * Whether the long description is shown in full. onClick flips it right after calling
     * setDescExpanded with the new value, so the two stay in step.
     */
    private boolean descExpanded = false;

    /**
     * Reward being redeemed, taken from uiController in onCreateView and cleared there again in
     * onDestroy.
     */
    protected RewardItem rewardItem;
    /**
     * Point balance bean; it is replaced by each SunperksEvent delivered to this fragment.
     */
    protected SunPerks sunPerks;
    protected CustomizedSwipeRefreshLayout refreshLayout;

    protected Redemption redemption;
    /**
     * Terms page address, copied from the reward item in loadTermsAndCheckbox and opened by
     * openTermsPage; it stays null until a reward item is present.
     */
    protected String tncUrl;

    /**
     * Expanded removes the line limit and the ellipsis and shows the up icon. Collapsed caps the
     * text at two lines ending in an ellipsis and shows the down icon.
     */
    private void setDescExpanded(boolean isExpanded) {
        if (isExpanded) {
            descIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_up));
            descText.setMaxLines(Integer.MAX_VALUE);
            descText.setEllipsize(null);
        } else {
            descIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_down));
            descText.setMaxLines(2);
            descText.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    /**
     * The checkbox always mirrors the answer, but the redeem button only follows it when both
     * point values are known and the balance covers the cost.
     */
    private void setTncAgreed(boolean isSelected) {
        termsCheckBox.setChecked(isSelected);
        // Example: 300 points against a 500-point item leaves the button as loadSunPerks set it
        // (disabled), even after the user agrees.
        if (sunPerks.points != null && rewardItem.points != null && sunPerks.points >= rewardItem.points) {
            redeemButton.setEnabled(isSelected);
        }
    }

    /**
     * Opens the terms page in WebViewActivity with the terms title and tncUrl. The user's
     * agreement comes back later through the VasTnCCisEvent handler.
     */
    private void openTermsPage() {
        Bundle bundle = new Bundle();
        bundle.putString("WEBVIEWACTIVITYBUNDLETITLE", getResources().getString(R.string.terms_and_conditions));
        bundle.putString("WEBVIEWACTIVITYBUNDLEURL", tncUrl);
        bundle.putBoolean("WEBVIEWISTEXTVIEW", true);
        bundle.putBoolean("WEBVIEWACTIVITYBUNDLEACTION", true);
        ((ToolbarActivity) getActivity()).moveToActivity(WebViewActivity.class, "WEBVIEWACTIVITYBUNDLE", bundle,
                401);
        AnalyticsManager.logEvent("Terms And Condition webview", getClass().getName());
    }

    /**
     * Shows the formatted cost and turns its background grey when the balance is below the cost.
     * Nothing here resets the background, and it returns early when no reward item is set.
     */
    private void showPoints() {
        if (rewardItem == null) {
            return;
        }
        String formattedPoints = CommonUtil.formatPoints(rewardItem.points);
        pointsText.setText(formattedPoints);
        if(sunPerks != null) {
            if (sunPerks.points != null && rewardItem.points != null) {
                if (sunPerks.points < rewardItem.points) {
                    // View.setBackground exists only from API 16 (Jelly Bean), so older devices
                    // use the deprecated setBackgroundDrawable.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        pointsText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.text_grey_bg));
                    } else {
                        pointsText.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.text_grey_bg));
                    }
                }
            }
        }
    }

    /**
     * Must run before bindClickListeners and before any update method, because all of them use
     * these fields.
     */
    public void bindViews(View v) {
        pointsContainer = v.findViewById(R.id.sunperks_container);
        redemptionImage = v.findViewById(R.id.sunperks_redemption_image);
        descIcon = v.findViewById(R.id.sunperks_redemption_desc_btn);
        descButtonContainer = v.findViewById(R.id.sunperks_redemption_desc_btn_container);
        descContainer = v.findViewById(R.id.desc_container);
        descLayout = v.findViewById(R.id.sunperks_redemption_desc_container);
        titleText = v.findViewById(R.id.sunperks_redemption_title);
        pointsText = v.findViewById(R.id.sunperks_redemption_points);
        descText = v.findViewById(R.id.sunperks_redemption_desc);
        currentPointsText = v.findViewById(R.id.sunperks_redemption_current_pts);
        itemPointsText = v.findViewById(R.id.sunperks_redemption_item_pts);
        itemText = v.findViewById(R.id.sunperks_redemption_item);
        balancePointsText = v.findViewById(R.id.sunperks_redemption_balance_pts);
        voucherDescText = v.findViewById(R.id.sunperks_redemption_voucher_desc);
        termsCheckBox = v.findViewById(R.id.sunperks_redemption_checkbox);
        redeemButton = v.findViewById(R.id.sunperks_redemption_btn);

        // The swipe-to-refresh container gets a listener that holds this fragment and a dark
        // orange spinner colour.
        refreshLayout = (CustomizedSwipeRefreshLayout) v.findViewById(R.id.swiperefreshcontainer);
        refreshLayout.setOnRefreshListener(new RefreshListener(this));
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.m1_orange_dark));
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshLayout.setEnabled(enabled);
    }

    /**
     * Resets the terms box and the redeem button, starts a point-details request, and fills the
     * reward views at once only if uiController already holds a redemption. Otherwise the progress
     * display stays up until the SunperksEvent handler dismisses it.
     */
    public void loadSunPerks(boolean isRefresh) {
        // Reuses a bean cached by uiController under the service id joined to the points event
        // type, falling back to a new bean for the selected service and stored user.
        sunPerks = (SunPerks) uiController
                .getEventBean(uiController.getSelectedServiceId() + SunperksEvent.Type.GET_SUNPERKS_POINTS, SunperksEvent.class);

        if(sunPerks == null)
            sunPerks = new SunPerks(uiController.getSelectedServiceId(), uiController.getStoredUserId());

        progressHelper = ProgressHud.showProgress(getContext(), getResources().getString(R.string.loading), true, true, new CancelBackListener(this));

        // The result arrives asynchronously as a SunperksEvent handled by onEventMainThread.
        sunPerks.getDetails(MyM1Request.getInstance(getContext()), true);

        redemption = uiController.getRedemption();

        // Hidden, unchecked and disabled until loadTermsAndCheckbox shows the box and the user
        // agrees again, so a refresh always asks for agreement afresh.
        termsCheckBox.setVisibility(View.GONE);
        termsCheckBox.setChecked(false);
        redeemButton.setEnabled(false);

        if (redemption != null) {
            updateRewardViews(isRefresh);
            showDeliveryInfo();
            dismissLoading();
        }


    }

    public void updateRewardViews(boolean isRefresh) {
        loadTermsAndCheckbox();
        updateRewardDetails();
    }

    public void showDeliveryInfo() {
        voucherDescText
                .setText(ConfigProperties.getInstance().getStyledProperty("sunperk.voucher.deliveryinfo"));
    }

    /**
     * A pull-to-refresh reload runs the same path as the first load, with isRefresh set to true.
     */
    public void reloadDetails() {
        loadSunPerks(true);
    }


    public void bindClickListeners() {
        pointsContainer.rootCard.setOnClickListener(this);
        descContainer.setOnClickListener(this);
        descLayout.setOnClickListener(this);
        termsCheckBox.setOnClickListener(this);
        redeemButton.setOnClickListener(this);
    }

    /**
     * Fills every reward row. It fills nothing until the reward item and the point balance are
     * both known, so it is safe to call before the details request returns.
     */
    public void updateRewardDetails() {
        if (rewardItem == null)
            rewardItem = uiController.getRewardItem();

        if (rewardItem == null || sunPerks == null || sunPerks.points == null)
            return;

        // Sizes the image and shows it from cache or from a download.
        loadItemImage(rewardItem);

        titleText.setText(rewardItem.title);

        showPoints();

        // An empty or blank long description hides its whole section. Otherwise the HTML is
        // rendered and starts collapsed.
        if (CommonUtil.isBlank(rewardItem.longdesc)) {
            descLayout.setVisibility(View.GONE);
        } else {
            descLayout.setVisibility(View.VISIBLE);
            descText.setText(CommonUtil.fromHtmlSafe(rewardItem.longdesc));
            setDescExpanded(false);
        }

        String formattedPoints = CommonUtil.formatIntegerOrDash(sunPerks.points);
        currentPointsText.setText(formattedPoints);
        itemText.setText(rewardItem.title);

        String itemPoints = CommonUtil.formatIntegerOrDash(rewardItem.points);
        // The cost is shown as a deduction, for example a 500-point item reads as a minus sign
        // followed by the formatted 500.
        itemPointsText.setText(String.format("-%s", itemPoints));
        // Balance after redemption, for example 1200 current points minus a 500-point item shows
        // 700. A balance too small for the cost produces a negative number here.
        balancePointsText
                .setText(CommonUtil.formatIntegerOrDash(sunPerks.points - rewardItem.points));
    }

    public void bindPerksToView() {
        if (sunPerks != null) {
            pointsContainer.setDataToView(sunPerks);
        }
    }

    /**
     * Shows the terms checkbox and records the terms address only when a reward item exists.
     */
    public void loadTermsAndCheckbox() {
        if (rewardItem != null) {
            tncUrl = rewardItem.tnc;
            termsCheckBox.setVisibility(View.VISIBLE);
            CommonUtil.setClickableTerms(getActivity(), termsCheckBox, null, null);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadSunPerks(false);
    }

    @Override
    public void onClick(View v) {
        // Click targets are told apart by view id. Tapping the points card opens the points detail
        // screen.
        if (v.getId() == pointsContainer.rootCard.getId()) {
            startFragmentByClass(SunPerksPointsFragment.class, null, null);
        } else if (v.getId() == termsCheckBox.getId()) {
            // Ticking the box does not enable the button here; it opens the terms page, and
            // agreement is applied when the VasTnCCisEvent arrives. Unticking revokes agreement at
            // once.
            if (termsCheckBox.isChecked()) {
                openTermsPage();
            } else {
                setTncAgreed(false);
            }
        } else if (v.getId() == redeemButton.getId()) {
            onRedeem();
        } else if(v.getId() == descLayout.getId()) {
            // The description section and its outer container both toggle the same expanded state.
            setDescExpanded(!descExpanded);
            descExpanded = !descExpanded;
        } else if (v.getId() == descContainer.getId()) {
            setDescExpanded(!descExpanded);
            descExpanded = !descExpanded;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sunperks_redemption, container, false);
        bindViews(rootView);
        bindClickListeners();

        // Reads the reward before onActivityCreated runs loadSunPerks, so updateRewardDetails
        // normally finds it already set.
        rewardItem = uiController.getRewardItem();
        Logger.error("selectedRewardItem:" + rewardItem);

        ((ToolbarActivity) getActivity()).updateSubToolbarLeft(true, "");

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared selection so the next redemption screen does not pick up this reward.
        uiController.setRewardItem(null);
    }

    /**
     * Any SunperksEvent replaces the point bean, but only the detail type ends loading and updates
     * the views. A failure shows an error whose retry listener holds this fragment.
     */
    public void onEventMainThread(SunperksEvent event) {
        sunPerks = (SunPerks) event.bean;
        if (event.type == SunperksEvent.Type.GET_SUNPERKS_DETAIL) {
            dismissLoading();
            if (event.isSuccessful) {
                bindPerksToView();
                updateRewardViews(true);
            } else {
                ErrorHandler.handleError(getActivity(), getView(), event.errorType, event.responseStatus.description, new DetailsRetryListener(this));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsManager.logEvent("Confirm SunPerks Redemption popup", getClass().getName());
    }

    @Override
    public void onShown() {
    }


    /**
     * Called when the enabled redeem button is clicked; subclasses perform the actual redemption.
     */
    public abstract void onRedeem();

    /**
     * Downloads a reward image off the main thread, then caches it in uiController by reward id
     * and shows it. If the download or decode fails, the IOException is logged, null is returned
     * and the view is left unchanged.
     */
    private class ImageDownloadTask extends AsyncTask<Void, Void, Bitmap> {
        private ImageView imageView;
        private RewardItem item;

        public ImageDownloadTask(ImageView imageView, RewardItem item) {
            this.imageView = imageView;
            this.item = item;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            String url = item.getImgUrl();
            Bitmap bitmap = null;

            try {
                InputStream is = new URL(url).openStream();
                bitmap = BitmapFactory.decodeStream(is);
            } catch (IOException e) {
                Logger.reportError("Download image fail", e);
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A null result leaves the image view and the cache as they were, so a later call to
            // loadItemImage tries the download again.
            if (result != null) {
                uiController.putBitmap(item.rewardid, result);
                imageView.setImageBitmap(result);
                imageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets the image height from the screen width before loading, for example 1081 pixels wide
     * gives 756.7, which rounds half-up to 757. A cached bitmap for the reward id is shown
     * directly, and only a cache miss starts a download.
     */
    private void loadItemImage(RewardItem item) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // Image height is 70% of the screen width
        BigDecimal height = BigDecimal.valueOf(metrics.widthPixels).multiply(BigDecimal.valueOf(0.7)).setScale(0, BigDecimal.ROUND_HALF_UP);

        Logger.debug("--------Width: " + metrics.widthPixels + ", Height: " + height.toString());
        ((LinearLayout.LayoutParams) redemptionImage.getLayoutParams()).height = height.intValue();

        Bitmap cachedImage = uiController.getBitmap(item.rewardid);
        if (cachedImage != null) {
            redemptionImage.setImageBitmap(cachedImage);
            redemptionImage.setVisibility(View.VISIBLE);
        } else {
            Logger.debug("Download detail image: " + item.getImgUrl());
            ImageDownloadTask task = new ImageDownloadTask(redemptionImage, item);
            task.execute();
        }
    }

    /**
     * Result of the terms page: agreement ticks the box and, if points suffice, enables redeem;
     * refusal unticks it and disables redeem under the same points condition.
     */
    public void onEventMainThread(VasTnCCisEvent agreementEvent) {
        if (agreementEvent.isAgree) {
            setTncAgreed(true);
        } else {
            setTncAgreed(false);
        }
    }
}
