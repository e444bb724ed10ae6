/*
 * EventBus subscriber that turns the BiometricKeyEvent for one request into a LoginCallback call,
 * runs the request's success handler first, and then closes the progress HUD.
 */
package app.biometric.crypto;

import androidx.fragment.app.FragmentActivity;

import com.m1.mym1.bean.event.BiometricKeyEvent;
import com.m1.mym1.util.ErrorHandler;
import com.m1.mym1.util.ProgressHud;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import de.greenrobot.event.EventBus;

public final class LoginResultHandler {
    private final FragmentActivity activity;
    private final BiometricKeyEvent.RequestType successType;
    private final ProgressHud progressHud;
    private final LoginCallback callback;
    private final Function1<BiometricKeyEvent, Unit> success;

    /**
     * Success needs both a successful event and the type given at construction; a successful
     * GET_BIOKEY event reaching a BIO_LOGIN handler calls onError without running the success
     * handler.
     */
    public final void onEventMainThread(BiometricKeyEvent event) {
        // One request, one result.
        EventBus.getDefault().unregister(this);

        if (event.isSuccessful) {
            if (event.type == this.successType) {
                // Runs before onSuccess, so whatever the success handler stores is in place by the
                // time the caller is told.
                this.success.invoke(event);
                this.callback.onSuccess();
            } else {
                this.callback.onError();
            }
        } else {
            ErrorHandler.handleError(this.activity, event.errorType, event.responseStatus.description, null, true);
            this.callback.onError();
        }

        // Reached after each branch above, so the HUD is closed whatever the result.
        if (this.progressHud.isShowing()) {
            this.progressHud.dismiss();
        }

    }

    public LoginResultHandler(FragmentActivity activity, BiometricKeyEvent.RequestType successType, ProgressHud progressHUD, LoginCallback callback, Function1<? super BiometricKeyEvent, Unit> success) {
        this.activity = activity;
        this.successType = successType;
        this.progressHud = progressHUD;
        this.callback = callback;
        this.success = (Function1<BiometricKeyEvent, Unit>) success;
    }
}
