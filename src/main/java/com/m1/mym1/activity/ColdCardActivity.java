/*
 * Hosts the React Native cold-card activation screen: the shared React instance is warmed up, a
 * ReactNativeFragment for that entry point fills the content view, and back presses are ignored.
 */
package com.m1.mym1.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import app.fragment.ReactNativeFragment;

public class ColdCardActivity extends SessionActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		com.facebook.react.ReactInstanceManager handler = getReactNativeHost().getReactInstanceManager();
		// Starts building the React context only if it has not started, so later creations reuse
		// it.
		if (!handler.hasStartedCreatingInitialContext()) {
			handler.createReactContextInBackground();
		}

		ReactNativeFragment fragment = ReactNativeFragment
				.newBuilder(ReactNativeFragment.EntryPoint.COLD_CARD_ACTIVATION)
				.build();

		// After recreation the fragment manager restores the earlier fragment, so adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(android.R.id.content, fragment);
			transaction.commit();
		}
	}

	// Back navigation is disabled on this screen.
	@Override
	public void onBackPressed() {
	}
}
