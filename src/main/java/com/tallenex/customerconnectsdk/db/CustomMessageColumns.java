/*
 * Lists the custom message table's column names, which CCContentProvider uses to check query
 * projections.
 */
package com.tallenex.customerconnectsdk.db;

import android.provider.BaseColumns;

/**
 * Defines the columns in the Custom Message table
 */
public class CustomMessageColumns implements BaseColumns {
    public final static String[] columns = {_ID, "timestamp", "text",};
}
