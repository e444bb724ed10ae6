/*
 * Toolbar layout that inflates its own child views and exposes them as public fields for the host
 * screen to wire up. The menu button always gets the down icon. The notification icon is resolved
 * from the notification attribute of the current theme, so it follows whichever theme the context
 * carries at inflation time.
 */
package com.m1.mym1.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m1.mym1.R;
import com.m1.mym1.util.AppTheme;

public class MainToolbar extends RelativeLayout {
    public ImageView menuButton;
    public RelativeLayout serviceListingContainer;
    public TextView notificationCountText;
    public TextView serviceIdText;
    public ImageView notificationIcon;
    public ImageView askMindyIcon;

    public MainToolbar(Context context) {
        super(context);
        initViews(context);
    }

    public MainToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the XML inflation constructor applies the saved theme before inflating, so that the
        // notification icon attribute resolves against it; the other two constructors use the
        // context as it stands.
        AppTheme.applyThemeFromPrefs(context);
        initViews(context);
    }

    public MainToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with this as root attaches the layout and returns this view itself, which is
        // why the cast to RelativeLayout succeeds.
        RelativeLayout root = (RelativeLayout) View.inflate(context, R.layout.customized_toolbar_main, this);
        menuButton = (ImageView) root.findViewById(R.id.toolbar_but);
        menuButton.setImageResource(R.drawable.icon_down);
        notificationIcon = (ImageView) root.findViewById(R.id.toolbar_tvNotifyIcon);
        notificationIcon.setImageResource(AppTheme.resolveThemeResource(context, R.attr.notification));
        serviceListingContainer= (RelativeLayout) root.findViewById(R.id.service_listing_opt_container);
        notificationCountText = (TextView) root.findViewById(R.id.tvNotifyIconNumber);
        serviceIdText = (TextView) root.findViewById(R.id.serviceId);
        askMindyIcon = (ImageView) root.findViewById(R.id.toolbar_ask_mindy_icon);
    }
}
