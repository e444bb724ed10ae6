/*
 * Passes biometric login outcomes to the parent factory's callback and then queues follow-up UI
 * work on the prompt's executor. On cancel or error the callback is told first, then a task that
 * dismisses the underlay is queued. On success the progress HUD is shown and handed to the
 * parent's onAuthenticated before a DismissUnderlayTask is queued.
 */
package app.biometric.crypto;

public final class HudPresenter extends LoginCallback {

    @Override
    public void onCancel() {
        parent.callback.onCancel();
        LoginPrompt.getExecutor(parent.loginPrompt).execute(new HudHideTask(this));
    }

    public @Override
    void onError() {
        parent.callback.onError();
        LoginPrompt.getExecutor(parent.loginPrompt).execute(new HudResetTask(this));
    }

    public @Override
    void onSuccess() {
        LoginPrompt.getProgressHud(parent.loginPrompt).show();
        parent.onAuthenticated.invoke(LoginPrompt.getProgressHud(parent.loginPrompt));
        LoginPrompt.getExecutor(parent.loginPrompt).execute(new DismissUnderlayTask(this));
    }

    HudPresenter(BiometricPromptFactory biometricpromptfactory) {
        super();
        parent = biometricpromptfactory;
    }

    final BiometricPromptFactory parent;
}
