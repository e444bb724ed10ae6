/*
 * Runnable that, when run, makes the login fragment request its runtime permissions.
 */
package app.fragment;

class RefreshRunnable implements Runnable {

    final TwoLoginFragment parent;

    RefreshRunnable(TwoLoginFragment fragment) {
        parent = fragment;
    }

    @Override
    public void run() {
        parent.requestRuntimePermissions();
    }
}
