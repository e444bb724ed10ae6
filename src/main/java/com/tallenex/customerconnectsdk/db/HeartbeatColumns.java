/*
 * Holds the heartbeat table's column names and builds its CREATE TABLE statement.
 * CCContentProvider checks query projections against the columns array. getCreateTableSql declares
 * the same columns in the same order with their SQLite types, so a new column must be added to
 * both.
 */
package com.tallenex.customerconnectsdk.db;

import android.provider.BaseColumns;

/**
 * Defines column names of Heartbeat Table
 */
public class HeartbeatColumns implements BaseColumns {
	public final static String[] columns = {_ID, "hb_time",
			"service_state_on", "service_restart_success",
			"latitude", "longitude", "last_time_on_wifi",
			"last_time_on_wifi_power", "cc_app_version",
			"number_of_tests_in_database", "last_test_time",
			"permissions_not_granted", "last_time_on_power",
			"last_time_on_cellular", "last_time_on_cellular_power",
			"last_time_sending_success", "last_time_on_backend",
			"current_sending_config", "be_time_difference",
			"last_time_be_time_difference_check"};

	static String getCreateTableSql() {
		String fields =
				"_id INTEGER PRIMARY KEY, "
						+ "hb_time" + " INTEGER" + ", "
						+ "service_state_on" + " INTEGER" + ", "
						+ "service_restart_success" + " INTEGER" + ", "
						+ "latitude" + " REAL" + ", "
						+ "longitude" + " REAL" + ", "
						+ "last_time_on_wifi" + " INTEGER" + ", "
						+ "last_time_on_wifi_power" + " INTEGER" + ", "
						+ "cc_app_version" + " TEXT" + ", "
						+ "number_of_tests_in_database" + " INTEGER" + ", "
						+ "last_test_time" + " INTEGER" + ", "
						+ "permissions_not_granted" + " TEXT" + ", "
						+ "last_time_on_power" + " INTEGER" + ", "
						+ "last_time_on_cellular" + " INTEGER" + ", "
						+ "last_time_on_cellular_power" + " INTEGER" + ", "
						+ "last_time_sending_success" + " INTEGER" + ", "
						+ "last_time_on_backend" + " INTEGER" + ", "
						+ "current_sending_config" + " TEXT" + ", "
						+ "be_time_difference" + " INTEGER" + ", "
						+ "last_time_be_time_difference_check" + " INTEGER";
		// CREATE TABLE IF NOT EXISTS leaves an existing table untouched, so columns added to this
		// list do not reach an already created table through this statement alone.
		return buildCreateTableSql("heartbeat_table", fields);
	}

	static String buildCreateTableSql(String tableName, String fieldsWithDataTypes) {
		String retVal;
		// For ("t", "a INTEGER") this returns "CREATE TABLE IF NOT EXISTS t (a INTEGER )"; the
		// table name and fields are inserted exactly as given, with no quoting.
		retVal = "CREATE TABLE IF NOT EXISTS " + tableName + " (" + fieldsWithDataTypes + " )";
		return retVal;
	}
}
