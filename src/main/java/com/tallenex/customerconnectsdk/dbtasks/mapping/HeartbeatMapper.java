/*
 * Writes a heartbeat statistics object to a single database row and reads one row back into a new
 * object, using the same column keys in both directions. Nullable Boolean flags pass through
 * CursorHelper as integers, with true stored as 0 and false as 1, while every other field is
 * stored as its own value. fromCursor resolves columns by their position in
 * HeartbeatColumns.columns, so the cursor must be queried with that list in that order.
 */
package com.tallenex.customerconnectsdk.dbtasks.mapping;

import android.content.ContentValues;
import android.database.Cursor;

import com.tallenex.customerconnectsdk.db.HeartbeatColumns;
import com.tallenex.customerconnectsdk.model.HeartBeatStats;

import java.util.Arrays;
import java.util.List;

/**
 * Mapper that maps the HeartBeatStats model object and a row of a database cursor.
 */
public class HeartbeatMapper {
    /**
     * Returns a ContentValues object containing all stats data from a HeartBeatStats object.
     *
     * @param hbs the HeartBeatStats object
     *
     * @return the ContentValues object
     */
    public static ContentValues toValues (HeartBeatStats hbs) {
        // toValues puts no _id; fromCursor reads it from the stored row instead.
        ContentValues values = new ContentValues();
        values.put("hb_time", hbs.getHbTime());
        values.put("latitude", hbs.getLastKnowLatitude());
        values.put("longitude", hbs.getLastKnowLongitude());
        // A null flag stays null rather than becoming 0 or 1, and readBoolean later restores the
        // same Boolean value.
        values.put("service_state_on", CursorHelper.booleanToInt(hbs.getServiceStateOn()));
        values.put("service_restart_success", CursorHelper.booleanToInt(hbs.getServiceRestartSuccess()));
        values.put("last_time_on_wifi", hbs.getLastConnectedToWifi());
        values.put("last_time_on_wifi_power", hbs.getLastConnectedToWifiPower());
        values.put("last_time_on_power", hbs.getLastConnectedToPower());
        values.put("last_time_on_cellular", hbs.getLastConnectedToCellular());
        values.put("last_time_on_cellular_power", hbs.getLastConnectedToCellularPower());
        values.put("last_time_sending_success", hbs.getLastSendingSuccess());
        values.put("last_time_on_backend", hbs.getLastConnectedToBackend());
        values.put("current_sending_config", hbs.getCurrentSendingConfig());
        values.put("cc_app_version", hbs.getCcAppVersion());
        // number_of_tests_in_database and last_test_time are written in this order but read in the
        // reverse order, which is harmless because each key is resolved by name.
        values.put("number_of_tests_in_database", hbs.getNumberOfTestsInDatabase());
        values.put("last_test_time", hbs.getLastTestTime());
        values.put("permissions_not_granted", hbs.getPermissionsNotGranted());
        // The backend time difference and the time of its last check are stored as separate
        // columns, and both are read back with readLong.
        values.put("be_time_difference", hbs.getBeTimeDifference());
        values.put("last_time_be_time_difference_check", hbs.getLastTimeBeTimeDifferenceCheck());
        return values;
    }

    /**
     * Returns a HeartBeatStats object containing all stats data from a database cursor.
     *
     * @param cursor the cursor
     *
     * @return the HeartBeatStats object
     */
    public static HeartBeatStats fromCursor (Cursor cursor) {
        HeartBeatStats hbs = new HeartBeatStats();
        List<String> columns = Arrays.asList(HeartbeatColumns.columns);
        // The readers return null for NULL cells, so a heartbeat row with missing timestamps gives
        // null fields instead of 0.
        hbs.setId(CursorHelper.readLong(cursor, columns, "_id"));
        hbs.setHbTime(CursorHelper.readLong(cursor, columns, "hb_time"));
        hbs.setLastKnowLatitude(CursorHelper.readDouble(cursor, columns, "latitude"));
        hbs.setLastKnowLongitude(CursorHelper.readDouble(cursor, columns, "longitude"));
        // A stored 0 reads as true, any other number as false, and NULL as null.
        hbs.setServiceStateOn(CursorHelper.readBoolean(cursor, columns, "service_state_on"));
        hbs.setServiceRestartSuccess(CursorHelper.readBoolean(cursor, columns, "service_restart_success"));
        hbs.setLastConnectedToWifi(CursorHelper.readLong(cursor, columns, "last_time_on_wifi"));
        hbs.setLastConnectedToWifiPower(CursorHelper.readLong(cursor, columns, "last_time_on_wifi_power"));
        hbs.setLastConnectedToPower(CursorHelper.readLong(cursor, columns, "last_time_on_power"));
        hbs.setLastConnectedToCellular(CursorHelper.readLong(cursor, columns, "last_time_on_cellular"));
        hbs.setLastConnectedToCellularPower(CursorHelper.readLong(cursor, columns, "last_time_on_cellular_power"));
        hbs.setLastSendingSuccess(CursorHelper.readLong(cursor, columns, "last_time_sending_success"));
        hbs.setLastConnectedToBackend(CursorHelper.readLong(cursor, columns, "last_time_on_backend"));
        hbs.setCurrentSendingConfig((CursorHelper.readString(cursor, columns, "current_sending_config")));
        hbs.setCcAppVersion((CursorHelper.readString(cursor, columns, "cc_app_version")));
        hbs.setLastTestTime(CursorHelper.readLong(cursor, columns, "last_test_time"));
        hbs.setNumberOfTestsInDatabase(CursorHelper.readInteger(cursor, columns, "number_of_tests_in_database"));
        // Permissions not granted are kept as one string column, and no parsing happens in either
        // direction.
        hbs.setPermissionsNotGranted((CursorHelper.readString(cursor, columns, "permissions_not_granted")));
        hbs.setBeTimeDifference(CursorHelper.readLong(cursor, columns, "be_time_difference"));
        hbs.setLastTimeBeTimeDifferenceCheck(CursorHelper.readLong(cursor, columns, "last_time_be_time_difference_check"));
        return hbs;
    }
}
