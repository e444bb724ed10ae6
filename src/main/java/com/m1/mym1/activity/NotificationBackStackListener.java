package com.m1.mym1.activity;

import androidx.fragment.app.FragmentManager;

/**
 * Package-private class for updating {@link NotificationActivity}'s toolbar icon
 * whenever the fragment back stack changes.
 */
class NotificationBackStackListener implements FragmentManager.OnBackStackChangedListener {
    final NotificationActivity activity;

    NotificationBackStackListener(NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackStackChanged() {
        // This runs on every back stack change, for pushes and pops alike, so the icon is
        // recomputed each time.
        this.activity.updateToolbarIcon(this.activity.getSupportFragmentManager().getBackStackEntryCount());
    }
}
