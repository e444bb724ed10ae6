/*
 * Runs in two phases: sorting and JSON serialization happen in doInBackground, and the tab lookup
 * happens in onPostExecute on the UI thread. Results are written straight into the fragment's
 * tabIndicators array.
 */
package app.fragment;

import android.os.AsyncTask;

import app.interfaces.ContentTabFragment;

import java.util.List;

/**
 * Sorts the VAS list into the three tabs in the background, stores each tab's data
 * and then hands the current tab its data.
 */
class LoadTabsTask extends AsyncTask<Void, Void, Void> {
    final SunperksFragment tabsFragment;
    final List vases;

    LoadTabsTask(SunperksFragment sunperksFragment, List list) {
        tabsFragment = sunperksFragment;
        vases = list;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // This call must come first, because it fills freeItems, funItems and promoItems, which
        // the next lines serialize.
        tabsFragment.categorizeItems(vases);
        tabsFragment.tabIndicators[0] = tabsFragment.gson.toJson(tabsFragment.freeItems);
        tabsFragment.tabIndicators[1] = tabsFragment.gson.toJson(tabsFragment.funItems);
        tabsFragment.tabIndicators[2] = tabsFragment.gson.toJson(tabsFragment.promoItems);
        // Each tab's JSON is also stored in uiController, keyed by the class name of the fragment
        // that shows that tab.
        tabsFragment.uiController.putExtraValue(FonePerksFragment.class.getName(), tabsFragment.tabIndicators[0]);
        tabsFragment.uiController.putExtraValue(PerksFragment.class.getName(), tabsFragment.tabIndicators[1]);
        tabsFragment.uiController.putExtraValue(PromoFragment.class.getName(), tabsFragment.tabIndicators[2]);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // The current tab index picks the tabIndicators entry, so tab order must match indices 0
        // to 2.
        super.onPostExecute(result);
        ((ContentTabFragment) tabsFragment.getChildFragmentManager()
                .findFragmentByTag(tabsFragment.tabHost.getCurrentTabTag()))
                .showData(tabsFragment.tabIndicators[tabsFragment.tabHost.getCurrentTab()]);
    }
}
