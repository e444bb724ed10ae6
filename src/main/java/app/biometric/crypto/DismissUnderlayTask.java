/*
 * Runnable that dismisses the underlay of the LoginPrompt reached through the HudPresenter,
 * without cancelling authentication.
 */
package app.biometric.crypto;

final class DismissUnderlayTask implements Runnable {
    final HudPresenter wrapper;

    @Override
    public final void run() {
        LoginPrompt.dismissUnderlayFor(wrapper.parent.loginPrompt, false);
    }

    DismissUnderlayTask(HudPresenter wrapper) {
        this.wrapper = wrapper;
    }

}
