/*
 * Runnable queued after a cancel; when run it dismisses the parent prompt's underlay through
 * LoginPrompt, passing false.
 */
package app.biometric.crypto;

final class HudHideTask implements Runnable {

    @Override
    public final void run() {
        LoginPrompt.dismissUnderlayFor(presenter.parent.loginPrompt, false);
    }

    HudHideTask(HudPresenter hudpresenter) {
        presenter = hudpresenter;
    }

    final HudPresenter presenter;
}
