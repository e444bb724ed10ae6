/*
 * Click handler for MainActivity's popup: it sends a logout through a new Login bean using the
 * MyM1Request instance for the application context, then dismisses the popup.
 */
package com.m1.mym1.activity;

import android.view.View;

import com.m1.mym1.bean.Login;
import com.m1.mym1.restclient.request.MyM1Request;

class LogoutClickListener implements View.OnClickListener {
    final MainActivity activity;

    LogoutClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        final Login login = new Login();
        login.logout(MyM1Request.getInstance(activity.getApplicationContext()));
        activity.popup.dismiss();
    }
}
