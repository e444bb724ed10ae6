package app.fragment;

/**
 * When onRefresh() fires, the nominated lines are reloaded via loadNominateLines(true).
 */
class RefreshCallback implements androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener {

    final FreeCallNominationFragment screen;

    RefreshCallback(FreeCallNominationFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onRefresh() {
        screen.loadNominateLines(true);
    }
}
