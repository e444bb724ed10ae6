/*
 * Writes one service's LocalUsage to CacheManager under LOCAL_USAGE on an AsyncTask background
 * thread. AppSession.loadLocalUsage creates and starts it only with a non-null id and usage, and
 * no result is published back.
 */
package com.m1.mym1.ui;

import android.os.AsyncTask;

import com.m1.mym1.bean.LocalUsage;
import com.m1.mym1.util.cache.CacheManager;

class LocalUsageTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... params) {
        CacheManager.getInstance().saveData(CacheManager.UsageType.LOCAL_USAGE, serviceId, localUsage, 2);
        return null;
    }

    final AppSession owner;
    final String serviceId;
    final LocalUsage localUsage;

    LocalUsageTask(AppSession owner, String serviceId, LocalUsage localUsage) {
        super();
        this.owner = owner;
        this.serviceId = serviceId;
        this.localUsage = localUsage;
    }
}
