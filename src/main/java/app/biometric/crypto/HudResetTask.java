/*
 * Runnable queued by HudPresenter after an error; when run it dismisses the parent prompt's
 * underlay through LoginPrompt, passing false.
 */
package app.biometric.crypto;

final class HudResetTask implements Runnable {

    @Override
    public final void run() {
        LoginPrompt.dismissUnderlayFor(presenter.parent.loginPrompt, false);
    }

    HudResetTask(HudPresenter hudpresenter) {
        presenter = hudpresenter;
    }

    final HudPresenter presenter;
}
