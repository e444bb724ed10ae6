/*
 * Lists the report table's column names, the allowed projection for report queries in
 * CCContentProvider.
 */
package com.tallenex.customerconnectsdk.db;

import android.provider.BaseColumns;

/**
 * Defines columns in the Report table
 */
public class ReportColumns implements BaseColumns {
	public final static String[] columns = {_ID, "timestamp", "comment",
			"category", "duration", "test_id"};
}
