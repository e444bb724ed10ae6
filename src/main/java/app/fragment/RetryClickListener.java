/*
 * Turns off the usage screen's swipe refresh indicator, then starts the fragment of targetClass
 * with both remaining arguments null.
 */
package app.fragment;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

    final UsageFragment screen;
    final Class targetClass;

    RetryClickListener(UsageFragment screen, Class targetClass) {
        this.screen = screen;
        this.targetClass = targetClass;
    }

    @Override
    public void onClick(View view) {
        screen.swipeRefresh.setRefreshing(false);
        screen.startFragmentByClass(targetClass, null, null);
    }
}
