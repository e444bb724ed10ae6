/*
 * Resets MainActivity when its popup closes: the foregrounds of the content frame and tab host
 * become fully transparent, and the toolbar menu button shows the icon_down drawable again.
 */
package com.m1.mym1.activity;

import android.widget.PopupWindow;

import com.m1.mym1.R;

class MainPopupDismissListener implements PopupWindow.OnDismissListener {
    final MainActivity activity;

    MainPopupDismissListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onDismiss() {
        activity.contentFrame.getForeground().setAlpha(0);
        activity.tabhostLayout.getForeground().setAlpha(0);
        activity.toolbar.menuButton.setImageResource(R.drawable.icon_down);
    }
}
