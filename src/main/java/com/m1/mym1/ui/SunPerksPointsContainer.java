/*
 * Card that starts in a loading state, with the progress bar shown and the right icon hidden.
 * setDataToView then fills in the points total and a line for the soonest-expiring voucher. Among
 * vouchers whose expiry is after the current time, the earliest is chosen, and its balance, a
 * localised label and the formatted date make up the expiring text. That text is hidden when no
 * voucher qualifies. Every call, even with null, ends the loading state.
 */
package com.m1.mym1.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.m1.mym1.R;
import com.m1.mym1.activity.M1Application;
import com.m1.mym1.bean.SunPerks;
import com.m1.mym1.bean.SunPerksItem;
import com.m1.mym1.util.CommonUtil;

import java.util.Date;

public class SunPerksPointsContainer extends CardView {
    public CardView rootCard;
    public RelativeLayout headerRow;
    public TextView pointsText;
    public TextView expiringText;
    public ProgressBar progressBar;
    public ImageView rightIcon;
    /**
     * Kept from initViews so that setDataToView can look up string resources.
     */
    private Context context;

    public SunPerksPointsContainer(Context context) {
        super(context);
        initViews(context);
    }

    public SunPerksPointsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SunPerksPointsContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        // Inflating into this returns this card itself, so rootCard is the container, not a
        // separate child.
        rootCard = (CardView) View.inflate(context, R.layout.sunperks_top_layout, this);
        headerRow = rootCard.findViewById(R.id.top_container_header_row);
        pointsText = (TextView) rootCard.findViewById(R.id.sunperks_pt);
        expiringText = (TextView) rootCard.findViewById(R.id.sunperks_expiring_text);
        progressBar = rootCard.findViewById(R.id.top_layout_progressbar);
        rightIcon = (ImageView) rootCard.findViewById(R.id.icon_right);
        progressBar.setVisibility(VISIBLE);
        rightIcon.setVisibility(GONE);
    }

    public void setDataToView(SunPerks sunPerks) {
        // A null argument skips all text updates but still swaps the spinner for the icon below.
        if (sunPerks != null) {
            String points = CommonUtil.formatIntegerOrDash(sunPerks.points);
            pointsText.setText(points);
            String prefix = context.getResources().getString(R.string.sunperks_expiring);
            SunPerksItem sunPerksItem = null;
            Date today = new Date();

            // Pick the voucher that expires soonest among those not yet expired
            if (!CommonUtil.isCollectionEmpty(sunPerks.sunperksVoucher)) {
                // Example: for vouchers expiring three days ago, in ten days and in five days, the
                // first is skipped as past and the in-five-days voucher wins as the earliest
                // remaining.
                for (SunPerksItem item : sunPerks.sunperksVoucher) {
                    if (item.expdate.after(today)) {
                        if (sunPerksItem == null) {
                            sunPerksItem = item;
                        } else if (item.expdate.before(sunPerksItem.expdate)) {
                            sunPerksItem = item;
                        }
                    }
                }
            }

            // sunPerksItem is non-null only when some voucher expires after now, so this branch
            // means a future expiry was found.
            if (sunPerksItem != null && sunPerksItem.expdate.after(today)) {
                String balance = CommonUtil.formatPoints(sunPerksItem.balance);
                String suffix;
                // The date pattern comes from the application-wide context's string resource
                // rather than the view's context.
                suffix = CommonUtil.formatDate(sunPerksItem.expdate, M1Application.getAppContext().getString(R.string.sunperks_date_format));
                suffix = String.format("%s %s %s", balance, prefix, suffix);
                expiringText.setText(suffix);
                expiringText.setVisibility(VISIBLE);

            } else {
                expiringText.setVisibility(GONE);
            }

        }

        // Runs even for null input, so the loading spinner does not stay visible after a call.
        rightIcon.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);

    }
}
