/*
 * Handles a successful link, unlink or switch started by BiometricLinkFragment by storing the new
 * link index and leaving the screen.
 */
package app.fragment;

import app.biometric.crypto.LoginCallback;

class TouchLinkResultCallback extends LoginCallback {

    final BiometricLinkFragment owner;

    TouchLinkResultCallback(BiometricLinkFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onSuccess() {
        // 0 becomes 1 after an unlink; 1 or 2 become 0 after a link or switch. onCreate reads this
        // index the next time the screen opens.
        switch (owner.linkState) {
            case 0:
                owner.appSettings.setTouchLinkIndex(1);
                break;

            case 1:
            case 2:
                owner.appSettings.setTouchLinkIndex(0);
                break;
        }
        owner.activity.onBackPressed();
    }
}
