/*
 * Checks whether a newer app version is published and, if so, shows an update dialog the user
 * cannot dismiss by back press or outside taps. checkForUpdate reads the installed version name,
 * and LatestVersionTask then fetches the latest one from VersionProperties off the main thread.
 * onPostExecute compares the two with isNewerVersion, which also records in updateLevel which
 * version part differs. showUpdateDialog combines updateLevel with updatePolicy to choose between
 * a single forced update button and optional cancel/confirm buttons. The dialog is built once and
 * reused, and the click listeners reach back into updateDialog.
 */
package com.m1.mym1.util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.m1.mym1.R;

import java.util.Arrays;
import java.util.List;

public class AppUpdateChecker {
    Context context;
    private String currentVersion;
    String packageName;
    /**
     * Defaults to ALL in the constructor, and under ALL every differing version part forces the
     * single update button.
     */
    private UpdatePolicy updatePolicy;
    /**
     * Set only on the paths where isNewerVersion returns false, which are the only paths that open
     * the dialog.
     */
    private VersionLevel updateLevel;
    AlertDialog updateDialog;

    public AppUpdateChecker(Context context) {
        this.context = context;
        this.updatePolicy = UpdatePolicy.ALL;
    }

    private void showUpdateDialog(final String latestVersion) {

        // The cast assumes the Context is an Activity, and a finishing Activity cannot host a
        // dialog window.
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }

        // Once built, the dialog keeps the first latestVersion in its message and the first policy
        // and level; later calls only show it again.
        if (updateDialog == null) {

            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.popup_confirmation, null);
            builder.setView(view);

            TextView title = (TextView) view.findViewById(R.id.popup_title);
            TextView msg = (TextView) view.findViewById(R.id.popup_msg);
            Button exitYes = (Button) view.findViewById(R.id.popup_btn);

            LinearLayout optionalButtonLayout = (LinearLayout) view.findViewById(R.id.optional_buttons);
            Button cancelBtn = (Button) view.findViewById(R.id.popup_cancel);
            Button confirmBtn = (Button) view.findViewById(R.id.popup_confirm);

            title.setText(context.getResources().getString(R.string.update_version_title));
            msg.setText(String.format(context.getResources().getString(R.string.update_version_msg), latestVersion));

            exitYes.setText(context.getResources().getString(R.string.update_version_button));

            exitYes.setOnClickListener(new UpdateClickListener(this));

            // Optional updates offer cancel/confirm instead of the single update button
            if (updateLevel != VersionLevel.MAJOR &&
                    (updatePolicy == UpdatePolicy.MAJOR ||
                            (updatePolicy == UpdatePolicy.MAJOR_MINOR && updateLevel == VersionLevel.PATCH) ||
                            (updatePolicy == UpdatePolicy.MAJOR_PATCH && updateLevel == VersionLevel.MINOR))) {
                // For example, policy MAJOR_MINOR with a change from 2.3.1 to 2.3.2 gives PATCH,
                // so the user may skip it; a change from 2.3 to 2.4 gives MINOR and keeps the
                // forced button.
                optionalButtonLayout.setVisibility(View.VISIBLE);
                exitYes.setVisibility(View.GONE);
                cancelBtn.setOnClickListener(new DismissClickListener(this));
                confirmBtn.setOnClickListener(new ConfirmClickListener(this));
            }
            // With cancel disabled, only the dialog's own buttons can close it.
            builder.setCancelable(false);
            updateDialog = builder.create();
        }
        updateDialog.show();
    }

    public void setUpdatePolicy(UpdatePolicy updatePolicy) {
        this.updatePolicy = updatePolicy;
    }

    public void checkForUpdate() {
        try {
            currentVersion = CommonUtil.getAppVersionName(context);
            packageName = context.getPackageName();
            // An empty version name skips the check entirely, and any exception while reading it
            // is logged, not rethrown.
            if (TextUtils.isEmpty(currentVersion) == false) {
                new LatestVersionTask().execute();
            }
        } catch (Exception getVersionCode) {
            Logger.reportError("check for update Exception", getVersionCode);
        }
    }

    /**
     * Returns true when aString is not older than bString; otherwise records
     * which version part differs and returns false.
     */
    private boolean isNewerVersion(String aString, String bString) {
        // aList holds the parts of the latest version and bList the parts of the current one. With
        // current 1.2.3 and latest 1.3.0, the first parts are equal; at index 1, 2 is less than 3,
        // so the level becomes MINOR and false is returned, which shows the dialog.
        List<String> aList = Arrays.asList(bString.split("\\."));
        List<String> bList = Arrays.asList(aString.split("\\."));
        // The loop also stops at aList's size, so extra trailing parts of the current version are
        // never examined.
        int length = aList.size() >= bList.size() ? aList.size() : bList.size();

        for (int i = 0; i < length && i < aList.size(); i++) {
            String aPart = aList.get(i);
            int aNum;
            try {
                aNum = Integer.parseInt(aPart);
            } catch (NumberFormatException nfe) {
                aNum = parseVersionPart(aPart);
            }
            // The latest version has more parts than the current one. For current 1.2 and latest
            // 1.2.1, index 2 runs out, so the level becomes PATCH and false is returned, even if
            // the extra part is 0.
            if (i >= bList.size()) {
                setUpdateLevelFromIndex(i);
                return false;
            }
            String bPart = bList.get(i);
            int bNum;
            try {
                bNum = Integer.parseInt(bPart);
            } catch (NumberFormatException nfe) {
                bNum = parseVersionPart(bPart);
            }

            if (bNum > aNum) {
                return true;
            } else if (bNum < aNum) {
                setUpdateLevelFromIndex(i);
                return false;
            }
        }
        // Equal versions end here and return true, so no dialog is shown.
        return true;
    }

    private void setUpdateLevelFromIndex(int index) {
        if (index == 0) {
            updateLevel = VersionLevel.MAJOR;
        } else if (index == 1) {
            updateLevel = VersionLevel.MINOR;
        } else {
            // Parts past the third also count as PATCH.
            updateLevel = VersionLevel.PATCH;
        }
    }

    private int parseVersionPart(String versionPart) {
        int suffixStart = 0;
        // Counts the leading digits, so "3beta" yields 3. A part with no leading digit, such as
        // "rc1", makes parseInt("") throw a NumberFormatException, which isNewerVersion does not
        // catch.
        while (suffixStart < versionPart.length() && Character.isDigit(versionPart.charAt(suffixStart))) {
            suffixStart++;
        }
        return Integer.parseInt(versionPart.substring(0, suffixStart));
    }

    private enum VersionLevel {
        MAJOR,
        MINOR,
        PATCH
    }

    public enum UpdatePolicy {
        ALL,
        MAJOR,
        MAJOR_MINOR,
        MAJOR_PATCH
    }

    private class LatestVersionTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... args) {
            // Stays null if reading the property fails, and onPostExecute treats a blank or null
            // value as no update.
            String newVersion = null;
            try {
                VersionProperties versionProps = VersionProperties.getInstance();
                newVersion = versionProps.getProperty("version.app.latest.android");
            } catch (Exception e) {
                Logger.reportError("Exception encountered!", e);
            }


            Logger.debug("LatestVersion: " + newVersion);

            return newVersion;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String latestVersion) {
            // The isShowing check keeps a second run from reopening a dialog that is already on
            // screen.
            if (!CommonUtil.isBlank(latestVersion)
                    && !isNewerVersion(currentVersion, latestVersion) && (updateDialog == null || !updateDialog.isShowing())) {
                showUpdateDialog(latestVersion);
            }
        }

    }
}
