/*
 * Runnable that opens MainActivity's receipt page when run, on whichever thread executes it.
 */
package com.m1.mym1.activity;

class MainActivityTaskRunner implements Runnable {
    final MainActivity activity;

    MainActivityTaskRunner(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void run() {
        activity.openReceiptPage();
    }
}
