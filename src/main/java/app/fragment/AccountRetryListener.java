package app.fragment;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

//pull-to-refresh on the account screen
class AccountRetryListener implements SwipeRefreshLayout.OnRefreshListener {
    final AccountFragment account;

    AccountRetryListener(AccountFragment account) {
        this.account = account;
    }

    @Override
    public void onRefresh() {
        // Every swipe starts a new load, passing true to loadAccount.
        account.loadAccount(true);
    }
}
