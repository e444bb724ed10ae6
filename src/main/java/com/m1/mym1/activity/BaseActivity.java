package com.m1.mym1.activity;

import android.os.Bundle;

import com.m1.mym1.util.AppUpdateChecker;
import com.m1.mym1.util.BundleManager;
import com.m1.mym1.util.ConfigProperties;
import com.m1.mym1.util.MaintenanceChecker;
import com.m1.mym1.util.VersionProperties;

/**
 * Base class for all Activities to retain common functionality:-
 *   Maintenance check and version update check whenever the activity resumes
 *   Reload of config and version properties
 */
public abstract class BaseActivity extends LocalizedActivity {

	/**
	 * The maintenance checker is created in onCreate but used on every resume, so onResume relies
	 * on onCreate having run first.
	 */
	private MaintenanceChecker sessionTimer;
	private AppUpdateChecker versionChecker;
	private ConfigProperties appConfig;
	private VersionProperties appLauncher;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		sessionTimer = new MaintenanceChecker(this);
		versionChecker = new AppUpdateChecker(this);
		versionChecker.setUpdatePolicy(AppUpdateChecker.UpdatePolicy.MAJOR_MINOR);
		appConfig = ConfigProperties.getInstance();
		appLauncher = VersionProperties.getInstance();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This null check covers onDestroy running before onCreate assigned the checker. Any
		// dialog the checker still shows is dismissed with the activity.
		if(sessionTimer!=null){
			sessionTimer.dismissDialog();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// These checks run on every resume, not only on creation, so the prompts can reappear when
		// the user returns.
		sessionTimer.checkMaintenance();
		versionChecker.checkForUpdate();

		//Load Config and Version Properties
		appConfig.reload(getApplicationContext(), null);
		appLauncher.reloadVersionProperties(getApplicationContext());

		//Download any additional bundles
		BundleManager.startBundleDownload();
	}
}
