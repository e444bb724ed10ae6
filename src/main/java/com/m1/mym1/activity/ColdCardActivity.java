package com.m1.mym1.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import app.fragment.ReactNativeFragment;

public class ColdCardActivity extends SessionActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		c.d.m.J handler = getReactHost().j();
		if (!handler.g()) {
			handler.b();
		}

		// The React Native fragment is placed in android.R.id.content, so this activity sets no
		// layout of its own.
		ReactNativeFragment fragment = ReactNativeFragment
				.builder(ReactNativeFragment.EntryPoint.COLD_CARD_ACTIVATION)
				.build();

		final FragmentTransaction transaction = e().a();
		transaction.a(android.R.id.content, fragment);
		transaction.a();
	}

	// Back navigation is disabled on this screen.
	@Override
	public void onBackPressed() {
	}
}
