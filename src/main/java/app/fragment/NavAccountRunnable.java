/*
 * Runs on the UI thread after an account navigation load. In every case it ends both loading
 * indicators. On success it opens the resolved deep link destination, and on failure it reports
 * the error.
 */
package app.fragment;

import com.m1.mym1.bean.event.NavAccountEvent;
import com.m1.mym1.util.ErrorHandler;
import com.m1.mym1.util.deeplink.Destination;
import com.m1.mym1.util.deeplink.DeeplinkManager;

class NavAccountRunnable implements Runnable {
    final AccountFragment account;
    final NavAccountEvent event;

    NavAccountRunnable(AccountFragment account, NavAccountEvent event) {
        this.account = account;
        this.event = event;
    }

    @Override
    public void run() {
        account.dismissLoading();
        account.swipeRefresh.setRefreshing(false);
        if (event.isSuccessful) {
            // The destination is opened only when the resolved route is routable. Otherwise the
            // screen simply stays as it is.
            Destination route = DeeplinkManager.resolveRoute(AccountFragment.router, 2);
            if (route.isRoutable()) {
                account.openDestination(route);
            }
        } else {
            ErrorHandler.handleError(account.activity,
                    event.errorType, event.responseStatus.description, account);
        }
    }
}
