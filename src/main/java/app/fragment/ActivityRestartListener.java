/*
 * Runs when the config reload started by LoadingClickListener completes. It clears the host
 * activity's account state, dismisses the loading dialog, then finishes the activity and starts
 * its own intent again with transitions and animation suppressed.
 */
package app.fragment;

import android.content.Intent;

import com.m1.mym1.activity.MainActivity;
import com.m1.mym1.util.ConfigProperties;

class ActivityRestartListener implements ConfigProperties.ConfigListener {

    final LoadingClickListener parent;

    ActivityRestartListener(LoadingClickListener par) {
        this.parent = par;
    }

    @Override
    public void onComplete() {
        ((MainActivity) parent.host.activity).clearAccountState();
        parent.host.progressDialog.dismiss();

        // restart the current activity without animation
        Intent intent = parent.host.activity.getIntent();
        parent.host.activity.overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The intent was read before finish, so the same activity is relaunched with its original
        // extras.
        parent.host.activity.finish();

        parent.host.activity.overridePendingTransition(0, 0);
        parent.host.startActivity(intent);
    }

}
