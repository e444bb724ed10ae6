package com.m1.mym1.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.m1.mym1.R;
import com.m1.mym1.util.Logger;

import app.fragment.TwoLoginFragment;

/**
 * Login screen. It starts on TwoLoginFragment (web login and OTP request) and moves to
 * OtpLoginFragment once an OTP has been sent; Back from there returns to TwoLoginFragment.
 */
public class LoginActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fragment);
        setContentView(container);
        // A recreated activity gets its fragments back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment, new TwoLoginFragment())
                    .commit();
        }
    }

    /**
     * Shows a new instance of the given fragment class in place of the current one, which stays
     * on the back stack. The class needs a public no-argument constructor.
     */
    public void switchFragment(Class<? extends Fragment> fragmentClass) {
        try {
            Fragment fragment = fragmentClass.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment, fragment)
                    .addToBackStack(fragmentClass.getName())
                    .commit();
        } catch (Exception e) {
            Logger.reportError("Fail to create fragment instance", e);
        }
    }
}
