/*
 * Notification toolbar layout that inflates its own children and exposes the back and remove
 * containers, the title and the left button as public fields for the host screen to wire up. Both
 * constructors funnel into initViews.
 */
package com.m1.mym1.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m1.mym1.R;

public class NotificationToolbar extends RelativeLayout {
    public RelativeLayout rootLayout;
    public TextView titleText;
    public ImageView leftButton;
    public LinearLayout removeContainer;
    public RelativeLayout backContainer;

    public NotificationToolbar(Context context) {
        super(context, null);
        initViews(context);
    }

    public NotificationToolbar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating into this returns this view itself, so rootLayout is the toolbar, not a
        // separate child.
        rootLayout = (RelativeLayout) View.inflate(context, R.layout.customized_toolbar_notification, this);
        backContainer = rootLayout.findViewById(R.id.back_container);
        removeContainer = rootLayout.findViewById(R.id.remove_ntf_container);
        titleText = (TextView) rootLayout.findViewById(R.id.toolbar_title_tv);
        leftButton = (ImageView) rootLayout.findViewById(R.id.toolbar_leftBut);
    }
}
