/*
 * Swipe-to-refresh callback that makes a redemption fragment reload its details each time the user
 * pulls to refresh.
 */
package app.fragment;

class RefreshListener implements androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener {
    // dependency
    final AbstractRedemptionFragment detailsFragment;

    RefreshListener(AbstractRedemptionFragment detailsFragment) {
        this.detailsFragment = detailsFragment;
    }

    @Override
    public void onRefresh() {
        detailsFragment.reloadDetails();
    }
}
