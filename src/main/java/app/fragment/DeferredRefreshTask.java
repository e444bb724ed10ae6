/*
 * Runnable that, when run, ends the fragment's loading state and then shows its event error.
 */
package app.fragment;

class DeferredRefreshTask implements Runnable
{
    final MultiServiceSaverFragment fragment;

    DeferredRefreshTask(MultiServiceSaverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.finishLoading();

        fragment.showEventError();
    }
}
