/*
 * Persists one service's DataRoaming to CacheManager under ROAMING_USAGE on a background thread.
 * AppSession.putRoamingUsage starts it after the in-memory put, and getRoamingUsage reads the same
 * type and id back with getData.
 */
package com.m1.mym1.ui;

import android.os.AsyncTask;

import com.m1.mym1.bean.DataRoaming;
import com.m1.mym1.util.cache.CacheManager;

class RoamingUsageTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... params) {
        CacheManager.getInstance().saveData(CacheManager.UsageType.ROAMING_USAGE, serviceId, roamingUsage, 2);    
        return null;
    }

    final AppSession owner;
    final String serviceId;
    final DataRoaming roamingUsage;

    RoamingUsageTask(AppSession owner, String serviceId, DataRoaming roamingUsage) {
        super();
        this.owner = owner;
        this.serviceId = serviceId;
        this.roamingUsage = roamingUsage;
    }
}
