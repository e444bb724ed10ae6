/*
 * A pull-to-refresh gesture on the Sunperks screen restarts its load by calling startLoading.
 */
package app.fragment;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

class ReloadRetryListener implements SwipeRefreshLayout.OnRefreshListener {
    final SunperksFragment fragment;

    ReloadRetryListener(SunperksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.startLoading();
    }
}
