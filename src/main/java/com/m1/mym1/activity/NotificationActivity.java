/*
 * Notification screen that shows one notification's details when the launching intent carries an
 * "ntfJson" extra, and the notification list otherwise. Every fragment goes into one container and
 * onto the back stack. The back-stack count therefore drives both the toolbar icon and whether
 * back pops a fragment or finishes with the NOTIFICATION result. A broadcast receiver, registered
 * for the screen's lifetime, refreshes the list while it is visible. The toolbar's remove button
 * opens the list fragment's delete-all dialog.
 */
package com.m1.mym1.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.fragment.NotificationDetailsFragment;
import app.fragment.NotificationListFragment;

import com.m1.mym1.R;
import com.m1.mym1.bean.NotificationItem;
import com.m1.mym1.ui.NotificationToolbar;
import com.m1.mym1.ui.SubToolbar;
import com.m1.mym1.util.AppTheme;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.Logger;
import com.m1.mym1.util.RequestCode;

public class NotificationActivity extends ToolbarActivity implements View.OnClickListener {

	/**
	 * Bound in onCreate before any click handler or updateToolbarIcon can read it.
	 */
	NotificationToolbar toolbar;

	/**
	 * Registered in onCreate and unregistered in onDestroy. The two calls must stay paired, or the
	 * receiver outlives the activity.
	 */
	private NotificationRefreshReceiver refreshReceiver = new NotificationRefreshReceiver();

	/**
	 * With more than one entry a back arrow is shown, otherwise a cross. For example, a second
	 * fragment added over the first gives 2 and an arrow, while the first screen alone gives 1 and
	 * a cross. Both icons use the theme's basicIconTint.
	 */
	final void updateToolbarIcon(final int backstackCount) {
		if (backstackCount > 1) {
			toolbar.leftButton.setImageResource(R.drawable.icon_left);

			toolbar.leftButton.setColorFilter(AppTheme.resolveThemeAttribute(getApplicationContext(),
					R.attr.basicIconTint));
		} else {
			toolbar.leftButton.setImageResource(R.drawable.icon_cross);

			toolbar.leftButton.setColorFilter(AppTheme.resolveThemeAttribute(getApplicationContext(),
					R.attr.basicIconTint));
		}
	}

	@Override
	public void onBackPressed() {
		// The first fragment is itself on the back stack, so a count of 1 means the first screen.
		// Popping it would leave the container empty, so the activity finishes instead.
		if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
			setResult(RequestCode.NOTIFICATION.getCode());
			finish();
		} else {
			getSupportFragmentManager().popBackStack();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == toolbar.backContainer.getId()) {
			onBackPressed();

		}
		else if (v.getId() == toolbar.removeContainer.getId()) {
			Fragment selectedFragment = getSupportFragmentManager().findFragmentById(R.id.notification_fragment_container);
			if (selectedFragment instanceof NotificationListFragment) {
				// Clearing the listener stops further taps from opening more dialogs until
				// NotificationClickBinder runs 500 ms later.
				toolbar.removeContainer.setOnClickListener(null);
				new Handler().postDelayed(new NotificationClickBinder(this), 500);
				((NotificationListFragment) selectedFragment).showDeleteAllDialog();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Applied before super.onCreate and setContentView so the layout inflates with the chosen
		// theme.
		AppTheme.applyThemeFromPrefs(this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);

		registerReceiver(refreshReceiver, new IntentFilter("notificaion_received"));

		getSupportFragmentManager().addOnBackStackChangedListener(new NotificationBackStackListener(this));

		toolbar = (NotificationToolbar) findViewById(R.id.toolbar);
		toolbar.backContainer.setOnClickListener(this);
		toolbar.removeContainer.setOnClickListener(this);

		// On recreation the fragment manager restores the fragments and back stack, so only the
		// icon is refreshed and no new fragment is added.
		if (savedInstanceState != null) {
			updateToolbarIcon(getSupportFragmentManager().getBackStackEntryCount());
			return;
		}

		String notificationJson = null;

		if (getIntent() != null) {
			notificationJson = getIntent().getStringExtra("ntfJson");
		}

		if (notificationJson != null) {
			com.google.gson.Gson gson = new com.google.gson.Gson();
			// Only campid, title and campname from the parsed item reach the details fragment.
			NotificationItem notificationItem = gson.fromJson(notificationJson, NotificationItem.class);
			NotificationDetailsFragment notificationDetailsFragment = NotificationDetailsFragment.newInstance(
					notificationItem.campid, notificationItem.title, notificationItem.campname);

			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.notification_fragment_container, notificationDetailsFragment);
			transaction.addToBackStack((String) null);
			transaction.commit();
		} else {
			NotificationListFragment notificationListFragment = new NotificationListFragment();

			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.notification_fragment_container, notificationListFragment);
			transaction.addToBackStack((String) null);
			transaction.commit();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		unregisterReceiver(refreshReceiver);
	}

	@Override
	public void updateSubToolbar(boolean hideRemoveBar, String title, SubToolbar.ButtonPosition position) {
		// Only hideRemoveBar and title are used here; the button position has no effect on this
		// toolbar.
		toolbar.removeContainer.setVisibility(hideRemoveBar ? View.GONE : View.VISIBLE);
		toolbar.titleText.setText(title);
	}

	@Override
	public void moveToActivity(Class cls, String key, Bundle extras, int code) {
		Logger.error("Move to another activity start..");

		// A blank key leaves the extras bundle out of the intent. A code of -1 starts the activity
		// without a result, and any other code is used as the request code.
		Intent intent = new Intent(this, cls);
		if (!CommonUtil.isBlank(key)) {
			intent.putExtra(key, extras);
		}
		if (code == -1) {
			this.startActivity(intent);
		} else {
			this.startActivityForResult(intent, code);
		}

		Logger.error("Move to another activity END..");
	}

	private class NotificationRefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Refreshes only when the list fragment is the one in the container and it is visible.
			// A details screen or a hidden list ignores the broadcast.
			Fragment selectedFragment = getSupportFragmentManager().findFragmentById(R.id.notification_fragment_container);
			if (selectedFragment instanceof NotificationListFragment) {
				if (selectedFragment.isVisible()) {
					((NotificationListFragment) selectedFragment).refreshRecyclerView2();
				}
			}
		}
	}
}
