package com.m1.mym1.activity;

/**
 * Sets the {@link NotificationActivity} as click listener of its toolbar button.
 */
class NotificationClickBinder implements Runnable{
    final NotificationActivity activity;

    NotificationClickBinder(NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The activity itself must implement View.OnClickListener to be passed here.
        this.activity.toolbar.removeContainer.setOnClickListener(activity);
    }
}
