package app.adapters;

import android.view.View;

import com.m1.mym1.bean.NotificationItem;

/**
 * Reads the adapter's listener at click time, so a listener set after binding still applies. With
 * none set, the click is dropped.
 */
class NotificationClickListener implements android.view.View.OnClickListener {

    final NotificationAdapter.NotificationViewHolder adapterHolder;
    final NotificationItem service;

    NotificationClickListener(NotificationAdapter.NotificationViewHolder holder, NotificationItem service) {
        this.adapterHolder = holder;
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        if (this.adapterHolder.adapter.listener != null) {
            this.adapterHolder.adapter.listener.onItemClick(this.service);
        }
    }
}
