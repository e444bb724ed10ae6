/*
 * Adapter listener that passes a service selection from ServiceListAdapter to
 * MainActivity.onServiceSelected with the same list position.
 */
package com.m1.mym1.activity;

import app.adapters.ServiceListAdapter;

class MainActivityProgressListener implements ServiceListAdapter.OnServiceSelectedListener {
    final MainActivity activity;

    MainActivityProgressListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onServiceSelected(int position) {
        activity.onServiceSelected(position);
    }
}
