/*
 * Creates, upgrades and clears the SDK's SQLite database of test records, neighbouring cell
 * readings, reports, custom messages and heartbeat rows. Callers get one shared helper through
 * getInstance. When the database is first opened, SQLiteOpenHelper compares the stored schema
 * version with DATABASE_VERSION and runs onCreate, onUpgrade or onDowngrade. onUpgrade either
 * rebuilds everything through resetDatabase or walks one version at a time through
 * migrateToVersion, which dispatches to one migrateToVersionNN step per increment. Steps that
 * change a constraint or remove columns copy test_data_table or heartbeat_table into a backup
 * table built by createTable, drop the original and rename the copy. clearAllData empties all five
 * tables in one transaction.
 */
package com.tallenex.customerconnectsdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tallenex.customerconnectsdk.util.CCLog;
import com.tallenex.customerconnectsdk.util.CrashlyticsLogger;

/**
 * The CustomerConnectDbHelper contains methods to create all tables needed to save test data in the SDK DB.
 */
public class CustomerConnectDbHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper opens or creates a file with this name in the app's database directory, so
     * changing it starts from an empty database and leaves the old file in place.
     */
    private static final String DATABASE_NAME = "customerConnectSDK.db";

    /**
     * SQLiteOpenHelper compares this with the version stored in the file: a lower stored value
     * triggers onUpgrade and a higher one onDowngrade. Raising it needs a matching case for the
     * previous number in migrateToVersion and the same columns in onCreate, because a fresh
     * install runs only onCreate and an upgrade runs only the migration steps.
     */
    private static final int DATABASE_VERSION = 70;

    /**
     * Single shared helper, created lazily by getInstance and assigned only while getInstance's
     * class-level lock is held.
     */
    private static CustomerConnectDbHelper instance;
    /**
     * Application context kept for the CCLog calls in the upgrade, downgrade and reset paths,
     * which are handed only the database.
     */
    private final Context appContext;

    /**
     * Private, so getInstance is the only way to build a helper; the null passed to super means
     * the default cursor factory is used.
     */
    private CustomerConnectDbHelper(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // getApplicationContext is applied again even though getInstance already passes an
        // application context, so this field never holds a short-lived context such as an
        // Activity.
        appContext = context.getApplicationContext();
    }

    /**
     * Runs only when the file has no schema yet and builds the full current schema directly, so no
     * migrateToVersion step ever runs on a fresh install. Every column a migration adds must also
     * appear here, or fresh and upgraded databases would differ. The
     * UNIQUE(timestamp,event_type,subscription_id) clause at the end of test_data_table matches
     * the key that migrateToVersion62 introduces, so two rows sharing all three values cannot both
     * be inserted. IF NOT EXISTS makes each statement a no-op where the table is already present.
     */
    @Override
    public void onCreate(final SQLiteDatabase db) {
        //create the main test table
        String testsTableSql =
                "CREATE TABLE IF NOT EXISTS test_data_table" +
                        " (_id INTEGER PRIMARY KEY, timestamp INTEGER, subscription_id INTEGER, event_type TEXT, test_status INTEGER, cc_app_version TEXT, imsi TEXT, msisdn TEXT, provider TEXT, longitude REAL, latitude REAL, altitude REAL, cpu_usage REAL, speaker_volume REAL, microphone REAL, free_storage REAL, battery_level REAL, battery_status INTEGER, power_plug INTEGER, battery_health INTEGER, battery_voltage REAL, battery_temperature REAL, battery_technology TEXT, time_since_boot INTEGER, location_accuracy REAL, location_timestamp INTEGER, active_app TEXT, screen_on INTEGER, drive_test_id TEXT, mcc TEXT, mnc TEXT, lac INTEGER, cell_id INTEGER, rssi INTEGER, rscp INTEGER, ping REAL, download_speed REAL, upload_speed REAL, domestic_roaming INTEGER, data_technology TEXT, voice_technology TEXT, current_phone_type TEXT, roaming INTEGER, connection_type TEXT, network_operator TEXT, service_state TEXT, other_device_phone_number TEXT, global_cell_id TEXT, rxQual INTEGER, rxLev INTEGER, ecNo INTEGER, rsrp INTEGER, rsrq INTEGER, snr INTEGER, cqi INTEGER, wiFiBssid TEXT, wiFiFrequency INTEGER, wiFiHiddenSsid INTEGER, wiFiIpAddress TEXT, wiFiLinkSpeed INTEGER, wiFiMacAddress TEXT, wiFiNetworkId INTEGER, wiFiRssi INTEGER, wiFiSsid TEXT, pre_mcc TEXT, pre_mnc TEXT, pre_lac INTEGER, pre_cell_id INTEGER, pre_rssi INTEGER" +
                        ", pre_rscp INTEGER, pre_domestic_roaming INTEGER, pre_data_technology TEXT, pre_voice_technology TEXT, pre_roaming INTEGER, pre_connection_type TEXT, pre_network_operator TEXT, pre_global_cell_id TEXT, pre_rxQual INTEGER, pre_rxLev INTEGER, pre_ecNo INTEGER, pre_rsrp INTEGER, pre_rsrq INTEGER, pre_snr INTEGER, pre_cqi INTEGER, rx_data_wifi INTEGER, tx_data_wifi INTEGER, rx_data_mobile INTEGER, tx_data_mobile INTEGER, manufacturer TEXT, model TEXT, imei TEXT, os TEXT, version TEXT, instance_id TEXT, android_id TEXT, sim_mcc_mnc TEXT, iccid TEXT, arfcn INTEGER, earfcn INTEGER, uarfcn INTEGER, bsic INTEGER, psc INTEGER, bandwidth INTEGER, cellType TEXT, serviceDataCollectionTime INTEGER, preServiceDataCollectionTime INTEGER" +
                        ", pre_service_state TEXT, pci INTEGER, pre_cell_type TEXT, sim_slot_index INTEGER, number_of_sim_card_slots INTEGER, charge_type INTEGER, charge_current REAL, timing_advance REAL, networkDataAge INTEGER, preNetworkDataAge INTEGER, tac INTEGER, nci INTEGER, csi_rsrp INTEGER, csi_rsrq INTEGER, csi_snr INTEGER, ss_rsrp INTEGER, ss_rsrq INTEGER, ss_snr INTEGER" +
                        ", nrarfcn INTEGER, pre_tac INTEGER, pre_nci INTEGER, pre_csi_rsrp INTEGER, pre_csi_rsrq INTEGER, pre_csi_snr INTEGER, pre_ss_rsrp INTEGER, pre_ss_rsrq INTEGER, pre_ss_snr INTEGER, vertical_location_accuracy REAL, preferred_network_mode INTEGER" +
                        ", UNIQUE(timestamp,event_type,subscription_id) )";

        //execute the main test table SQL command
        db.execSQL(testsTableSql);
        //create the neighbouring cell table
        String neighbourInfoCellTableSql =
                "CREATE TABLE IF NOT EXISTS neighbouring_cell_table (" +
                        "_id INTEGER PRIMARY KEY, " +
                        "test_id INTEGER, " +
                        "pre_field INTEGER, " +
                        "service_collection_time INTEGER, " +
                        "mcc TEXT, " +
                        "mnc TEXT, " +
                        "lac INTEGER, " +
                        "tac INTEGER, " +
                        "cell_id INTEGER, " +
                        "nci INTEGER, " +
                        "global_cell_id TEXT, " +
                        "network_operator TEXT, " +
                        "arfcn INTEGER, " +
                        "earfcn INTEGER, " +
                        "uarfcn INTEGER, " +
                        "nr_arfcn INTEGER, " +
                        "bsic INTEGER, " +
                        "psc INTEGER, " +
                        "pci INTEGER, " +
                        "bandwidth INTEGER, " +
                        "cell_type TEXT, " +
                        "rssi INTEGER, " +
                        "rxLev INTEGER, " +
                        "rxQual INTEGER, " +
                        "rscp INTEGER, " +
                        "ecNo INTEGER, " +
                        "rsrp INTEGER, " +
                        "rsrq INTEGER, " +
                        "snr INTEGER, " +
                        "cqi INTEGER, " +
                        "timing_advance INTEGER, " +
                        "csi_rsrp INTEGER, " +
                        "csi_rsrq INTEGER, " +
                        "csi_snr INTEGER, " +
                        "ss_rsrp INTEGER, " +
                        "ss_rsrq INTEGER, " +
                        "ss_snr INTEGER )";

        //execute the neighbour info cell table SQL command
        db.execSQL(neighbourInfoCellTableSql);


        //create the report table
        String reportTableSql =
                "CREATE TABLE IF NOT EXISTS report_table (" +
                        "_id INTEGER PRIMARY KEY, " +
                        "timestamp INTEGER, " +
                        "comment TEXT, " +
                        "category TEXT, " +
                        "duration TEXT, " +
                        "test_id INTEGER " + ")";

        // report_table, like neighbouring_cell_table above, has a test_id column next to its own
        // _id. The schema declares no foreign key, so those values are not checked against
        // test_data_table.
        db.execSQL(reportTableSql);


        //create the message table
        String messageTableSql =
                "CREATE TABLE IF NOT EXISTS custom_message_table (" +
                        "_id INTEGER PRIMARY KEY, " +
                        "timestamp INTEGER, " +
                        "text INTEGER " + ")";

        // The heartbeat table that follows is the only one whose SQL comes from HeartbeatColumns
        // instead of this class, so the heartbeat migrations here have to stay in step with it.
        db.execSQL(messageTableSql);


        //create the HeartBeat table
        db.execSQL(HeartbeatColumns.getCreateTableSql());
    }

    /**
     * SQLiteOpenHelper runs this inside a transaction and stores the new version only after it
     * returns, so an exception in any step rolls back every step of this upgrade and leaves the
     * old version in the file.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        CCLog.d(appContext, "Starting DB Upgrade");
        // There is no migration path from files older than 46, so every table is dropped and
        // rebuilt and their stored rows are lost.
        if (oldVersion < 46) {
            resetDatabase(db);
        } else {
            // Each pass applies the single step that moves the schema from version to version + 1.
            // Example: oldVersion 67 and newVersion 70 call migrateToVersion with 67, 68 and 69,
            // which run migrateToVersion68, 69 and 70 in that order. The order matters because
            // later steps rely on earlier ones, as migrateToVersion62 copies columns added by 60
            // and 61.
            for (int version = oldVersion; version < newVersion; ) {
                CCLog.d(appContext, "Updating DB from version " + oldVersion + " to version " + (version + 1));
                // Keyed by the version the database is at before the step, not by the version it
                // reaches.
                migrateToVersion(db, version);
                // Advanced only after the step returns, so the next log line reports the version
                // just reached.
                version++;
                CCLog.d(appContext, "DB update to version: " + version + " finished");
            }
        }
    }

    /**
     * SQLiteOpenHelper's default downgrade throws. Here any downgrade, for example a file at 71
     * opened by this code at 70, drops every table and recreates the current schema, so all stored
     * data is lost.
     */
    @Override
    public void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        CCLog.d(appContext, "Starting DB Downgrade");
        resetDatabase(db);
    }

    /**
     * On the first call with a non-null context it creates the single helper. It is synchronized
     * so concurrent first calls cannot build two helpers over the same file. It returns null when
     * called with a null context before any helper exists, and once a helper exists the context
     * argument is ignored.
     */
    public static synchronized CustomerConnectDbHelper getInstance(final Context context) {
        if (instance == null && context != null) {
            instance = new CustomerConnectDbHelper(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Dispatches on the version the database is currently at and runs the step that reaches the
     * next one; for example, version 55 runs migrateToVersion56. Versions 49 and 50 both call
     * migrateToVersion50, and no method is named for version 51. Any version outside 46 to 69
     * falls to default and changes nothing.
     */
    private void migrateToVersion(final SQLiteDatabase db, final int version) {
        switch (version) {
            case 46:
                migrateToVersion47(db);
                break;
            case 47:
                migrateToVersion48(db);
                break;
            case 48:
                migrateToVersion49(db);
                break;
            case 49:
            case 50:
                migrateToVersion50(db);
                break;
            case 51:
                migrateToVersion52(db);
                break;
            case 52:
                migrateToVersion53(db);
                break;
            case 53:
                migrateToVersion54(db);
                break;
            case 54:
                migrateToVersion55(db);
                break;
            case 55:
                migrateToVersion56(db);
                break;
            case 56:
                migrateToVersion57(db);
                break;
            case 57:
                migrateToVersion58(db);
                break;
            case 58:
                migrateToVersion59(db);
                break;
            case 59:
                migrateToVersion60(db);
                break;
            case 60:
                migrateToVersion61(db);
                break;
            case 61:
                migrateToVersion62(db);
                break;
            case 62:
                migrateToVersion63(db);
                break;
            case 63:
                migrateToVersion64(db);
                break;
            case 64:
                migrateToVersion65(db);
                break;
            case 65:
                migrateToVersion66(db);
                break;
            case 66:
                migrateToVersion67(db);
                break;
            case 67:
                migrateToVersion68(db);
                break;
            case 68:
                migrateToVersion69(db);
                break;
            case 69:
                migrateToVersion70(db);
                break;
            // Leaves the schema unchanged, while onUpgrade still counts the increment.
            default:
                break;
        }
    }


    /**
     * Adds four nullable heartbeat_table columns, and existing rows read NULL in each. ALTER TABLE
     * ADD fails on a column that already exists, so this step has to run only once per file, which
     * the version stored after a committed upgrade ensures.
     */
    private void migrateToVersion47(final SQLiteDatabase db) {
        //Adding cc_app_version column to heartbeat_table
        final String ADD_CC_APP_VERSION_COLUMN = "ALTER TABLE heartbeat_table ADD cc_app_version TEXT DEFAULT NULL;";
        db.execSQL(ADD_CC_APP_VERSION_COLUMN);

        //Adding number_of_tests_in_database column to heartbeat_table
        final String ADD_NUMBER_OF_TEST_IN_DATABASE_COLUMN = "ALTER TABLE heartbeat_table ADD number_of_tests_in_database INTEGER DEFAULT NULL;";
        db.execSQL(ADD_NUMBER_OF_TEST_IN_DATABASE_COLUMN);

        //Adding last_test_time column to heartbeat_table
        final String ADD_LAST_TEST_TIME_COLUMN = "ALTER TABLE heartbeat_table ADD last_test_time INTEGER DEFAULT NULL;";
        db.execSQL(ADD_LAST_TEST_TIME_COLUMN);

        //Adding permissions_not_granted column to heartbeat_table
        final String ADD_PERMISSIONS_NOT_GRANTED_COLUMN = "ALTER TABLE heartbeat_table ADD permissions_not_granted TEXT DEFAULT NULL;";
        db.execSQL(ADD_PERMISSIONS_NOT_GRANTED_COLUMN);
        // delete tx/rx table
        db.execSQL("DROP TABLE IF EXISTS tx_rx_table");
    }

    /**
     * Adds four traffic counter columns to test_data_table, NULL for existing rows.
     * migrateToVersion50 copies them by name after getDBTableColumns, so they must exist before
     * that step runs.
     */
    private void migrateToVersion48(final SQLiteDatabase db) {
        //Adding rx data over wifi column to test_data_table
        final String ADD_RX_DATA_WIFI_COLUMN = "ALTER TABLE test_data_table ADD rx_data_wifi INTEGER DEFAULT NULL;";
        db.execSQL(ADD_RX_DATA_WIFI_COLUMN);

        //Adding tx data over wifi column to test_data_table
        final String ADD_TX_DATA_WIFI_COLUMN = "ALTER TABLE test_data_table ADD tx_data_wifi INTEGER DEFAULT NULL;";
        db.execSQL(ADD_TX_DATA_WIFI_COLUMN);

        //Adding rx data over mobile network column to test_data_table
        final String ADD_RX_DATA_MOBILE_COLUMN = "ALTER TABLE test_data_table ADD rx_data_mobile INTEGER DEFAULT NULL;";
        db.execSQL(ADD_RX_DATA_MOBILE_COLUMN);

        //Adding tx data over mobile network column to test_data_table
        final String ADD_TX_DATA_MOBILE_COLUMN = "ALTER TABLE test_data_table ADD tx_data_mobile INTEGER DEFAULT NULL;";
        db.execSQL(ADD_TX_DATA_MOBILE_COLUMN);
    }

    /**
     * Adds six nullable heartbeat_table columns. last_time_on_backend and current_sending_config
     * are not in the column list migrateToVersion63 copies, so their values are not carried
     * through that later rebuild.
     */
    private void migrateToVersion49(final SQLiteDatabase db) {
        //Adding last_time_on_power column to heartbeat_table
        final String ADD_LAST_TIME_ON_POWER_COLUMN = "ALTER TABLE heartbeat_table ADD last_time_on_power INTEGER DEFAULT NULL;";
        db.execSQL(ADD_LAST_TIME_ON_POWER_COLUMN);

        //Adding last_time_on_cellular column to heartbeat_table
        final String ADD_LAST_TIME_ON_CELLULAR_COLUMN = "ALTER TABLE heartbeat_table ADD last_time_on_cellular INTEGER DEFAULT NULL;";
        db.execSQL(ADD_LAST_TIME_ON_CELLULAR_COLUMN);

        //Adding last_time_on_cellular_power column to heartbeat_table
        final String ADD_LAST_TIME_ON_CELLULAR_POWER_COLUMN = "ALTER TABLE heartbeat_table ADD last_time_on_cellular_power INTEGER DEFAULT NULL;";
        db.execSQL(ADD_LAST_TIME_ON_CELLULAR_POWER_COLUMN);

        //Adding last_time_sending_success column to heartbeat_table
        final String ADD_LAST_TIME_SENDING_SUCCESS_COLUMN = "ALTER TABLE heartbeat_table ADD last_time_sending_success INTEGER DEFAULT NULL;";
        db.execSQL(ADD_LAST_TIME_SENDING_SUCCESS_COLUMN);

        //Adding last_time_on_backend column to heartbeat_table
        final String ADD_LAST_TIME_ON_BACKEND_COLUMN = "ALTER TABLE heartbeat_table ADD last_time_on_backend INTEGER DEFAULT NULL;";
        db.execSQL(ADD_LAST_TIME_ON_BACKEND_COLUMN);

        //Adding current_sending_config column to heartbeat_table
        final String ADD_CURRENT_SENDING_CONFIG_COLUMN = "ALTER TABLE heartbeat_table ADD current_sending_config TEXT DEFAULT NULL;";
        db.execSQL(ADD_CURRENT_SENDING_CONFIG_COLUMN);
    }

    /**
     * Puts a UNIQUE(timestamp,event_type) key on test_data_table. Because SQLite's ALTER TABLE
     * cannot add a constraint to an existing table, it creates a backup table with the new
     * definition, copies every row, drops the original and renames the backup into its place. The
     * INSERT gives no target column list, so values are matched by position and the SELECT list
     * must follow the create list column for column.
     */
    private void migrateToVersion50(final SQLiteDatabase db) {
        //Recreate the test data table with a unique constraint on timestamp and event type

        final String tempTableName = "test_data_table_backup";

        // The constraint text from getDbTableConstraints starts with a comma because createTable
        // appends it directly after the last column definition.
        createTable(db, tempTableName, "_id INTEGER PRIMARY KEY, timestamp INTEGER, event_type TEXT, test_status INTEGER, cc_app_version TEXT, imsi TEXT, msisdn TEXT, provider TEXT, longitude REAL, latitude REAL, altitude REAL, cpu_usage REAL, idle INTEGER, speaker_volume REAL, microphone REAL, free_storage REAL, battery_level REAL, battery_status INTEGER, power_plug INTEGER, battery_health INTEGER, battery_voltage REAL, battery_temperature REAL, battery_technology TEXT, time_since_boot INTEGER, location_accuracy REAL, location_timestamp INTEGER, active_app TEXT, screen_on INTEGER, drive_test_id TEXT, mcc TEXT, mnc TEXT, lac INTEGER, cell_id INTEGER, rssi INTEGER, rscp INTEGER, ping REAL, download_speed REAL, upload_speed REAL, short_code TEXT, domestic_roaming INTEGER, data_technology TEXT, voice_technology TEXT, current_phone_type TEXT, roaming INTEGER, connection_type TEXT, network_operator TEXT, service_state TEXT, other_device_phone_number TEXT, global_cell_id TEXT, rxQual INTEGER, rxLev INTEGER, ecNo INTEGER, rsrp INTEGER, rsrq INTEGER, snr INTEGER, cqi INTEGER, wiFiBssid TEXT, wiFiFrequency INTEGER, wiFiHiddenSsid INTEGER, wiFiIpAddress TEXT, wiFiLinkSpeed INTEGER, wiFiMacAddress TEXT, wiFiNetworkId INTEGER, wiFiRssi INTEGER, wiFiSsid TEXT, pre_mcc TEXT, pre_mnc TEXT, pre_lac INTEGER, pre_cell_id INTEGER, pre_rssi INTEGER, pre_rscp INTEGER, pre_domestic_roaming INTEGER, pre_data_technology TEXT, pre_voice_technology TEXT, pre_current_phone_type TEXT, pre_roaming INTEGER, pre_connection_type TEXT, pre_network_operator TEXT, pre_global_cell_id TEXT, pre_rxQual INTEGER, pre_rxLev INTEGER, pre_ecNo INTEGER, pre_rsrp INTEGER, pre_rsrq INTEGER, pre_snr INTEGER, pre_cqi INTEGER, rx_data_wifi INTEGER, tx_data_wifi INTEGER, rx_data_mobile INTEGER, tx_data_mobile INTEGER",
                getDbTableConstraints());

        // A plain INSERT aborts on a UNIQUE conflict, so this copy completes only if no two old
        // rows share both timestamp and event_type. The four traffic columns are appended after
        // getDBTableColumns to match their place at the end of the create list.
        db.execSQL(
                "INSERT INTO " + tempTableName + " SELECT " + getDBTableColumns() + ", rx_data_wifi" + ", tx_data_wifi" + ", rx_data_mobile" + ", tx_data_mobile" + " FROM test_data_table");

        //Drop the old data table
        db.execSQL("DROP TABLE IF EXISTS test_data_table");

        //Rename the new data table
        db.execSQL("ALTER TABLE " + tempTableName + " RENAME TO test_data_table");
    }

    /**
     * Lists the columns of the table as it stood before the version 50 rebuild, in the same order
     * as the backup table's definition, so the positional INSERT in migrateToVersion50, its only
     * caller, lines each value up with its column.
     */
    private String getDBTableColumns() {
        return "_id, timestamp, event_type, test_status, cc_app_version, imsi, msisdn, provider, " +
                "longitude, latitude, altitude, cpu_usage, idle, speaker_volume, microphone, free_storage, " +
                "battery_level, battery_status, power_plug, battery_health, battery_voltage, battery_temperature, " +
                "battery_technology, time_since_boot, location_accuracy, location_timestamp, active_app, screen_on, " +
                "drive_test_id, mcc, mnc, lac, cell_id, rssi, rscp, ping, download_speed, upload_speed, short_code, " +
                "domestic_roaming, data_technology, voice_technology, current_phone_type, roaming, connection_type, " +
                "network_operator, service_state, other_device_phone_number, global_cell_id, rxQual, rxLev, ecNo, " +
                "rsrp, rsrq, snr, cqi, wiFiBssid, wiFiFrequency, wiFiHiddenSsid, wiFiIpAddress, wiFiLinkSpeed, " +
                "wiFiMacAddress, wiFiNetworkId, wiFiRssi, wiFiSsid, pre_mcc, pre_mnc, pre_lac, pre_cell_id, pre_rssi, " +
                "pre_rscp, pre_domestic_roaming, pre_data_technology, pre_voice_technology, pre_current_phone_type, " +
                "pre_roaming, pre_connection_type, pre_network_operator, pre_global_cell_id, pre_rxQual, pre_rxLev, " +
                "pre_ecNo, pre_rsrp, pre_rsrq, pre_snr, pre_cqi";
    }

    /**
     * The constraint appended by createTable in the version 50 and 59 rebuilds. Its leading comma
     * separates it from the last column definition.
     */
    private String getDbTableConstraints() {
        return ", UNIQUE(timestamp,event_type)";
    }

    /**
     * Removes two tables the schema no longer uses. IF EXISTS keeps the step from failing on files
     * where a table was never created.
     */
    private void migrateToVersion52(final SQLiteDatabase db) {
        //Drop the battery usage table
        db.execSQL("DROP TABLE IF EXISTS battery_usage_table");

        //Drop the signal level table
        db.execSQL("DROP TABLE IF EXISTS signal_level_table");
    }

    /**
     * Same pattern as migrateToVersion52: drops two unused tables, and IF EXISTS tolerates their
     * absence.
     */
    private void migrateToVersion53(final SQLiteDatabase db) {
        //Drop the cpu usage table
        db.execSQL("DROP TABLE IF EXISTS cpu_usage_table");

        //Drop the memory usage table
        db.execSQL("DROP TABLE IF EXISTS memory_usage_table");
    }

    /**
     * Drops four unused tables. Their rows are not copied anywhere, so that data is gone after
     * this step.
     */
    private void migrateToVersion54(final SQLiteDatabase db) {
        //Drop the application data usage table
        db.execSQL("DROP TABLE IF EXISTS application_data_usage_table");

        //Drop the application info table
        db.execSQL("DROP TABLE IF EXISTS application_info_table");

        //Drop the wifi table
        db.execSQL("DROP TABLE IF EXISTS wifi_data_usage_table");

        //Drop the mobile table
        db.execSQL("DROP TABLE IF EXISTS mobile_data_usage_table");
    }

    /**
     * Drops config_table. Nothing else in this class creates or reads it.
     */
    private void migrateToVersion55(final SQLiteDatabase db) {
        //Drop the config table
        db.execSQL("DROP TABLE IF EXISTS config_table");
    }

    /**
     * Adds five nullable text columns, one ALTER statement each, since an SQLite ALTER TABLE adds
     * one column at a time. Existing rows read NULL for each.
     */
    private void migrateToVersion56(final SQLiteDatabase db) {
        //Adding device info to test data table
        final String ADD_MANUFACTURER_COLUMN = "ALTER TABLE test_data_table ADD manufacturer TEXT DEFAULT NULL;";
        db.execSQL(ADD_MANUFACTURER_COLUMN);

        final String ADD_MODEL_COLUMN = "ALTER TABLE test_data_table ADD model TEXT DEFAULT NULL;";
        db.execSQL(ADD_MODEL_COLUMN);

        final String ADD_IMEI_COLUMN = "ALTER TABLE test_data_table ADD imei TEXT DEFAULT NULL;";
        db.execSQL(ADD_IMEI_COLUMN);

        final String ADD_OS_COLUMN = "ALTER TABLE test_data_table ADD os TEXT DEFAULT NULL;";
        db.execSQL(ADD_OS_COLUMN);

        final String ADD_VERSION_COLUMN = "ALTER TABLE test_data_table ADD version TEXT DEFAULT NULL;";
        db.execSQL(ADD_VERSION_COLUMN);
    }

    /**
     * Adds three more nullable text columns to test_data_table. They become part of the column
     * lists copied by the version 59 and 62 rebuilds.
     */
    private void migrateToVersion57(final SQLiteDatabase db) {
        //Adding more device info to test data table
        final String ADD_INSTANCE_ID_COLUMN = "ALTER TABLE test_data_table ADD instance_id TEXT DEFAULT NULL;";
        db.execSQL(ADD_INSTANCE_ID_COLUMN);

        final String ADD_ANDROID_ID_COLUMN = "ALTER TABLE test_data_table ADD android_id TEXT DEFAULT NULL;";
        db.execSQL(ADD_ANDROID_ID_COLUMN);

        final String ADD_SIM_MCC_MNC_COLUMN = "ALTER TABLE test_data_table ADD sim_mcc_mnc TEXT DEFAULT NULL;";
        db.execSQL(ADD_SIM_MCC_MNC_COLUMN);
    }

    /**
     * Adds the iccid column, which is the last column copied by the version 59 rebuild.
     */
    private void migrateToVersion58(final SQLiteDatabase db) {
        final String ICCID_COLUMN = "ALTER TABLE test_data_table ADD iccid TEXT DEFAULT NULL;";
        db.execSQL(ICCID_COLUMN);
    }

    /**
     * Uses the same backup, copy, drop and rename sequence as migrateToVersion50. Copying into a
     * new table removes the three columns without relying on ALTER TABLE DROP COLUMN, and the
     * two-column unique key from getDbTableConstraints is kept.
     */
    private void migrateToVersion59(final SQLiteDatabase db) {
        //Recreate the test data table without the idle, short_code and pre_current_phone_type columns

        final String tempTableName = "test_data_table_backup";

        createTable(db, tempTableName, "_id INTEGER PRIMARY KEY, timestamp INTEGER, event_type TEXT, test_status INTEGER, cc_app_version TEXT, imsi TEXT, msisdn TEXT, provider TEXT, longitude REAL, latitude REAL, altitude REAL, cpu_usage REAL, speaker_volume REAL, microphone REAL, free_storage REAL, battery_level REAL, battery_status INTEGER, power_plug INTEGER, battery_health INTEGER, battery_voltage REAL, battery_temperature REAL, battery_technology TEXT, time_since_boot INTEGER, location_accuracy REAL, location_timestamp INTEGER, active_app TEXT, screen_on INTEGER, drive_test_id TEXT, mcc TEXT, mnc TEXT, lac INTEGER, cell_id INTEGER, rssi INTEGER, rscp INTEGER, ping REAL, download_speed REAL, upload_speed REAL, domestic_roaming INTEGER, data_technology TEXT, voice_technology TEXT, current_phone_type TEXT, roaming INTEGER, connection_type TEXT, network_operator TEXT, service_state TEXT, other_device_phone_number TEXT, global_cell_id TEXT, rxQual INTEGER, rxLev INTEGER, ecNo INTEGER, rsrp INTEGER, rsrq INTEGER, snr INTEGER, cqi INTEGER, wiFiBssid TEXT, wiFiFrequency INTEGER, wiFiHiddenSsid INTEGER, wiFiIpAddress TEXT, wiFiLinkSpeed INTEGER, wiFiMacAddress TEXT, wiFiNetworkId INTEGER, wiFiRssi INTEGER, wiFiSsid TEXT, pre_mcc TEXT, pre_mnc TEXT, pre_lac INTEGER, pre_cell_id INTEGER, pre_rssi INTEGER, pre_rscp INTEGER, pre_domestic_roaming INTEGER, pre_data_technology TEXT, pre_voice_technology TEXT, pre_roaming INTEGER, pre_connection_type TEXT, pre_network_operator TEXT, pre_global_cell_id TEXT, pre_rxQual INTEGER, pre_rxLev INTEGER, pre_ecNo INTEGER, pre_rsrp INTEGER, pre_rsrq INTEGER, pre_snr INTEGER, pre_cqi INTEGER, rx_data_wifi INTEGER, tx_data_wifi INTEGER, rx_data_mobile INTEGER, tx_data_mobile INTEGER, manufacturer TEXT, model TEXT, imei TEXT, os TEXT, version TEXT, instance_id TEXT, android_id TEXT, sim_mcc_mnc TEXT, iccid TEXT",
                getDbTableConstraints());

        // This is again a positional INSERT. The SELECT names every column except the three being
        // removed, in create-list order, and rows keep their _id values.
        db.execSQL("INSERT INTO " + tempTableName + " SELECT _id, timestamp, event_type, test_status, cc_app_version, imsi, msisdn, provider, longitude, latitude, altitude, cpu_usage, speaker_volume, microphone, free_storage, battery_level, battery_status, power_plug, battery_health, battery_voltage, battery_temperature, battery_technology, time_since_boot, location_accuracy, location_timestamp, active_app, screen_on, drive_test_id, mcc, mnc, lac, cell_id, rssi, rscp, ping, download_speed, upload_speed, domestic_roaming, data_technology, voice_technology, current_phone_type, roaming, connection_type, network_operator, service_state, other_device_phone_number, global_cell_id, rxQual, rxLev, ecNo, rsrp, rsrq, snr, cqi, wiFiBssid, wiFiFrequency, wiFiHiddenSsid, wiFiIpAddress, wiFiLinkSpeed, wiFiMacAddress, wiFiNetworkId, wiFiRssi, wiFiSsid, pre_mcc, pre_mnc, pre_lac, pre_cell_id, pre_rssi, pre_rscp, pre_domestic_roaming, pre_data_technology, pre_voice_technology, pre_roaming, pre_connection_type, pre_network_operator, pre_global_cell_id, pre_rxQual, pre_rxLev, pre_ecNo, pre_rsrp, pre_rsrq, pre_snr, pre_cqi, rx_data_wifi, tx_data_wifi, rx_data_mobile, tx_data_mobile, manufacturer, model, imei, os, version, instance_id, android_id, sim_mcc_mnc, iccid FROM test_data_table");

        //Drop the old data table
        db.execSQL("DROP TABLE IF EXISTS test_data_table");

        //Rename the new data table
        db.execSQL("ALTER TABLE " + tempTableName + " RENAME TO test_data_table");
    }

    /**
     * Adds seven nullable radio columns to test_data_table. migrateToVersion62 copies them by
     * name, so they must exist before that step.
     */
    private void migrateToVersion60(final SQLiteDatabase db) {
        final String ADD_ARFCN_COLUMN = "ALTER TABLE test_data_table ADD arfcn INTEGER DEFAULT NULL;";
        db.execSQL(ADD_ARFCN_COLUMN);

        final String ADD_EARFCN_COLUMN = "ALTER TABLE test_data_table ADD earfcn INTEGER DEFAULT NULL;";
        db.execSQL(ADD_EARFCN_COLUMN);

        final String ADD_UARFCN_COLUMN = "ALTER TABLE test_data_table ADD uarfcn INTEGER DEFAULT NULL;";
        db.execSQL(ADD_UARFCN_COLUMN);

        final String ADD_BSIC_COLUMN = "ALTER TABLE test_data_table ADD bsic INTEGER DEFAULT NULL;";
        db.execSQL(ADD_BSIC_COLUMN);

        final String ADD_PSC_COLUMN = "ALTER TABLE test_data_table ADD psc INTEGER DEFAULT NULL;";
        db.execSQL(ADD_PSC_COLUMN);


        final String ADD_BANDWIDTH_COLUMN = "ALTER TABLE test_data_table ADD bandwidth INTEGER DEFAULT NULL;";
        db.execSQL(ADD_BANDWIDTH_COLUMN);

        final String ADD_CELL_TYPE_COLUMN = "ALTER TABLE test_data_table ADD cellType TEXT DEFAULT NULL;";
        db.execSQL(ADD_CELL_TYPE_COLUMN);
    }

    /**
     * Adds two nullable collection-time columns. They are the last entries in migrateToVersion62's
     * copied column list.
     */
    private void migrateToVersion61(final SQLiteDatabase db) {
        final String ADD_SERVICE_DATA_COLLECTION_TIME_COLUMN = "ALTER TABLE test_data_table ADD serviceDataCollectionTime INTEGER DEFAULT NULL;";
        db.execSQL(ADD_SERVICE_DATA_COLLECTION_TIME_COLUMN);

        final String ADD_PRE_SERVICE_DATA_COLLECTION_TIME_COLUMN = "ALTER TABLE test_data_table ADD preServiceDataCollectionTime INTEGER DEFAULT NULL;";
        db.execSQL(ADD_PRE_SERVICE_DATA_COLLECTION_TIME_COLUMN);
    }

    /**
     * Rebuilds test_data_table to add subscription_id and widen the unique key to timestamp,
     * event_type and subscription_id, using the backup, copy, drop and rename sequence. Unlike the
     * earlier rebuilds, the INSERT names its target columns, so any column left out of the list
     * receives NULL.
     */
    private void migrateToVersion62(final SQLiteDatabase db) {
        //Recreate the test data table with a subscription_id column, part of the unique constraint
        final String tempTableName = "test_data_table_backup";

        // columns copied from the old table; subscription_id stays empty
        final String copiedColumns = "_id, timestamp, event_type, test_status, cc_app_version, imsi, msisdn, provider, longitude, latitude, altitude, cpu_usage, speaker_volume, microphone, free_storage, battery_level, battery_status, power_plug, battery_health, battery_voltage, battery_temperature, battery_technology, time_since_boot, location_accuracy, location_timestamp, active_app, screen_on, drive_test_id, mcc, mnc, lac, cell_id, rssi, rscp, ping, download_speed, upload_speed, domestic_roaming, data_technology, voice_technology, current_phone_type, roaming, connection_type, network_operator, service_state, other_device_phone_number, global_cell_id, rxQual, rxLev, ecNo, rsrp, rsrq, snr, cqi, wiFiBssid, wiFiFrequency, wiFiHiddenSsid, wiFiIpAddress, wiFiLinkSpeed, wiFiMacAddress, wiFiNetworkId, wiFiRssi, wiFiSsid, pre_mcc, pre_mnc, pre_lac, pre_cell_id, pre_rssi, pre_rscp, pre_domestic_roaming, pre_data_technology, pre_voice_technology, pre_roaming, pre_connection_type, pre_network_operator, pre_global_cell_id, pre_rxQual, pre_rxLev, pre_ecNo, pre_rsrp, pre_rsrq, pre_snr, pre_cqi, rx_data_wifi, tx_data_wifi, rx_data_mobile, tx_data_mobile, manufacturer, model, imei, os, version, instance_id, android_id, sim_mcc_mnc, iccid, arfcn, earfcn, uarfcn, bsic, psc, bandwidth, cellType, serviceDataCollectionTime, preServiceDataCollectionTime";

        // The constraint is passed inline because getDbTableConstraints still returns the
        // two-column key used by the older steps. SQLite treats NULLs in a UNIQUE key as distinct,
        // so copied rows, all with a NULL subscription_id, cannot collide on the new key.
        createTable(db, tempTableName, "_id INTEGER PRIMARY KEY, timestamp INTEGER, subscription_id INTEGER, event_type TEXT, test_status INTEGER, cc_app_version TEXT, imsi TEXT, msisdn TEXT, provider TEXT, longitude REAL, latitude REAL, altitude REAL, cpu_usage REAL, speaker_volume REAL, microphone REAL, free_storage REAL, battery_level REAL, battery_status INTEGER, power_plug INTEGER, battery_health INTEGER, battery_voltage REAL, battery_temperature REAL, battery_technology TEXT, time_since_boot INTEGER, location_accuracy REAL, location_timestamp INTEGER, active_app TEXT, screen_on INTEGER, drive_test_id TEXT, mcc TEXT, mnc TEXT, lac INTEGER, cell_id INTEGER, rssi INTEGER, rscp INTEGER, ping REAL, download_speed REAL, upload_speed REAL, domestic_roaming INTEGER, data_technology TEXT, voice_technology TEXT, current_phone_type TEXT, roaming INTEGER, connection_type TEXT, network_operator TEXT, service_state TEXT, other_device_phone_number TEXT, global_cell_id TEXT, rxQual INTEGER, rxLev INTEGER, ecNo INTEGER, rsrp INTEGER, rsrq INTEGER, snr INTEGER, cqi INTEGER, wiFiBssid TEXT, wiFiFrequency INTEGER, wiFiHiddenSsid INTEGER, wiFiIpAddress TEXT, wiFiLinkSpeed INTEGER, wiFiMacAddress TEXT, wiFiNetworkId INTEGER, wiFiRssi INTEGER, wiFiSsid TEXT, pre_mcc TEXT, pre_mnc TEXT, pre_lac INTEGER, pre_cell_id INTEGER, pre_rssi INTEGER, pre_rscp INTEGER, pre_domestic_roaming INTEGER, pre_data_technology TEXT, pre_voice_technology TEXT, pre_roaming INTEGER, pre_connection_type TEXT, pre_network_operator TEXT, pre_global_cell_id TEXT, pre_rxQual INTEGER, pre_rxLev INTEGER, pre_ecNo INTEGER, pre_rsrp INTEGER, pre_rsrq INTEGER, pre_snr INTEGER, pre_cqi INTEGER, rx_data_wifi INTEGER, tx_data_wifi INTEGER, rx_data_mobile INTEGER, tx_data_mobile INTEGER, manufacturer TEXT, model TEXT, imei TEXT, os TEXT, version TEXT, instance_id TEXT, android_id TEXT, sim_mcc_mnc TEXT, iccid TEXT, arfcn INTEGER, earfcn INTEGER, uarfcn INTEGER, bsic INTEGER, psc INTEGER, bandwidth INTEGER, cellType TEXT, serviceDataCollectionTime INTEGER, preServiceDataCollectionTime INTEGER",
                ", UNIQUE(timestamp,event_type,subscription_id)");

        // The same string serves as both the target list and the SELECT list, so values line up by
        // name rather than by position.
        db.execSQL("INSERT INTO " + tempTableName + " (" + copiedColumns + ")" + " SELECT " + copiedColumns + " FROM test_data_table");

        //Drop the old data table
        db.execSQL("DROP TABLE IF EXISTS test_data_table");

        //Rename the new data table
        db.execSQL("ALTER TABLE " + tempTableName + " RENAME TO test_data_table");
    }

    /**
     * Rebuilds heartbeat_table through a backup table whose SQL comes from
     * HeartbeatColumns.buildCreateTableSql, given the backup name and the column list below. Only
     * the listed columns are copied. last_time_on_backend and current_sending_config, added by
     * migrateToVersion49, are left out of the copy.
     */
    private void migrateToVersion63(final SQLiteDatabase db) {

        // This string is used as both the insert target and the SELECT list, so every name in it
        // must exist in the old heartbeat_table or the copy fails and the upgrade rolls back.
        final String heartbeatColumns = "_id" +
                ", " +
                "hb_time" +
                ", " +
                "service_state_on" +
                ", " +
                "service_restart_success" +
                ", " +
                "latitude" +
                ", " +
                "longitude" +
                ", " +
                "last_time_on_wifi" +
                ", " +
                "last_time_on_wifi_power" +
                ", " +
                "cc_app_version" +
                ", " +
                "number_of_tests_in_database" +
                ", " +
                "last_test_time" +
                ", " +
                "permissions_not_granted" +
                ", " +
                "last_time_on_power" +
                ", " +
                "last_time_on_cellular" +
                ", " +
                "last_time_on_cellular_power" +
                ", " +
                "last_time_sending_success";

        // The backup name differs from test_data_table_backup, so the heartbeat and test data
        // rebuilds never share a temporary table.
        final String tempTableName = "hb_data_table_backup";

        //create table
        db.execSQL(HeartbeatColumns.buildCreateTableSql(tempTableName, heartbeatColumns));

        //fill it with data
        db.execSQL("INSERT INTO " +
                tempTableName +
                " (" +
                heartbeatColumns +
                ") SELECT " +
                heartbeatColumns +
                " FROM heartbeat_table");

        //Drop the old data table
        db.execSQL("DROP TABLE IF EXISTS heartbeat_table");

        //Rename the new data table
        db.execSQL("ALTER TABLE " + tempTableName + " RENAME TO heartbeat_table");
    }

    /**
     * Adds one nullable text column to test_data_table. Existing rows read NULL.
     */
    private void migrateToVersion64(final SQLiteDatabase db) {
        //Adding pre_service_state column to test_data_table
        final String ADD_PRE_SERVICE_STATE_COLUMN = "ALTER TABLE test_data_table ADD pre_service_state TEXT DEFAULT NULL;";
        db.execSQL(ADD_PRE_SERVICE_STATE_COLUMN);
    }

    /**
     * Adds seven nullable columns to test_data_table. timing_advance is added here as INTEGER,
     * while onCreate declares it REAL.
     */
    private void migrateToVersion65(final SQLiteDatabase db) {
        final String ADD_PCI_COLUMN = "ALTER TABLE test_data_table ADD pci INTEGER DEFAULT NULL;";
        db.execSQL(ADD_PCI_COLUMN);

        final String ADD_PRE_CELL_TYPE_COLUMN = "ALTER TABLE test_data_table ADD pre_cell_type TEXT DEFAULT NULL;";
        db.execSQL(ADD_PRE_CELL_TYPE_COLUMN);

        final String ADD_SIM_SLOT_INDEX_COLUMN = "ALTER TABLE test_data_table ADD sim_slot_index INTEGER DEFAULT NULL;";
        db.execSQL(ADD_SIM_SLOT_INDEX_COLUMN);

        final String ADD_NUMBER_OF_SIM_CARD_SLOTS_COLUMN = "ALTER TABLE test_data_table ADD number_of_sim_card_slots INTEGER DEFAULT NULL;";
        db.execSQL(ADD_NUMBER_OF_SIM_CARD_SLOTS_COLUMN);

        final String ADD_CHARGE_TYPE_COLUMN = "ALTER TABLE test_data_table ADD charge_type INTEGER DEFAULT NULL;";
        db.execSQL(ADD_CHARGE_TYPE_COLUMN);

        final String ADD_CHARGE_CURRENT_COLUMN = "ALTER TABLE test_data_table ADD charge_current REAL DEFAULT NULL;";
        db.execSQL(ADD_CHARGE_CURRENT_COLUMN);

        final String ADD_TIMING_ADVANCE_COLUMN = "ALTER TABLE test_data_table ADD timing_advance INTEGER DEFAULT NULL;";
        db.execSQL(ADD_TIMING_ADVANCE_COLUMN);
    }

    /**
     * Replaces neighbour_info_table with neighbouring_cell_table. The old table is dropped without
     * copying, so its rows are discarded. The CREATE statement repeats the one in onCreate and has
     * to stay identical to it, so that upgraded and fresh databases match.
     */
    private void migrateToVersion66(final SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS neighbour_info_table");

        //create the neighbouring cell table
        String neighbourInfoCellTableSql =
                "CREATE TABLE IF NOT EXISTS neighbouring_cell_table (" +
                        "_id INTEGER PRIMARY KEY, " +
                        "test_id INTEGER, " +
                        "pre_field INTEGER, " +
                        "service_collection_time INTEGER, " +
                        "mcc TEXT, " +
                        "mnc TEXT, " +
                        "lac INTEGER, " +
                        "tac INTEGER, " +
                        "cell_id INTEGER, " +
                        "nci INTEGER, " +
                        "global_cell_id TEXT, " +
                        "network_operator TEXT, " +
                        "arfcn INTEGER, " +
                        "earfcn INTEGER, " +
                        "uarfcn INTEGER, " +
                        "nr_arfcn INTEGER, " +
                        "bsic INTEGER, " +
                        "psc INTEGER, " +
                        "pci INTEGER, " +
                        "bandwidth INTEGER, " +
                        "cell_type TEXT, " +
                        "rssi INTEGER, " +
                        "rxLev INTEGER, " +
                        "rxQual INTEGER, " +
                        "rscp INTEGER, " +
                        "ecNo INTEGER, " +
                        "rsrp INTEGER, " +
                        "rsrq INTEGER, " +
                        "snr INTEGER, " +
                        "cqi INTEGER, " +
                        "timing_advance INTEGER, " +
                        "csi_rsrp INTEGER, " +
                        "csi_rsrq INTEGER, " +
                        "csi_snr INTEGER, " +
                        "ss_rsrp INTEGER, " +
                        "ss_rsrq INTEGER, " +
                        "ss_snr INTEGER )";

        //execute the neighbour info cell table SQL command
        db.execSQL(neighbourInfoCellTableSql);
    }

    /**
     * Adds two nullable data-age columns to test_data_table.
     */
    private void migrateToVersion67(final SQLiteDatabase db) {
        final String ADD_NETWORKDATAAGE_COLUMN = "ALTER TABLE test_data_table ADD networkDataAge INTEGER DEFAULT NULL;";
        db.execSQL(ADD_NETWORKDATAAGE_COLUMN);

        final String ADD_PRENETWORKDATAAGE_COLUMN = "ALTER TABLE test_data_table ADD preNetworkDataAge INTEGER DEFAULT NULL;";
        db.execSQL(ADD_PRENETWORKDATAAGE_COLUMN);
    }

    /**
     * Adds eighteen nullable columns to test_data_table, one ALTER per column. If any one of them
     * fails, onUpgrade's surrounding transaction discards the columns already added.
     */
    private void migrateToVersion68(final SQLiteDatabase db) {
        final String ADD_TAC_COLUMN = "ALTER TABLE test_data_table ADD tac INTEGER DEFAULT NULL;";
        db.execSQL(ADD_TAC_COLUMN);
        final String ADD_NCI_COLUMN = "ALTER TABLE test_data_table ADD nci INTEGER DEFAULT NULL;";
        db.execSQL(ADD_NCI_COLUMN);
        final String ADD_CSI_RSRP_COLUMN = "ALTER TABLE test_data_table ADD csi_rsrp INTEGER DEFAULT NULL;";
        db.execSQL(ADD_CSI_RSRP_COLUMN);
        final String ADD_CSI_RSRQ_COLUMN = "ALTER TABLE test_data_table ADD csi_rsrq INTEGER DEFAULT NULL;";
        db.execSQL(ADD_CSI_RSRQ_COLUMN);
        final String ADD_CSI_SNR_COLUMN = "ALTER TABLE test_data_table ADD csi_snr INTEGER DEFAULT NULL;";
        db.execSQL(ADD_CSI_SNR_COLUMN);
        final String ADD_SS_RSRP_COLUMN = "ALTER TABLE test_data_table ADD ss_rsrp INTEGER DEFAULT NULL;";
        db.execSQL(ADD_SS_RSRP_COLUMN);
        final String ADD_SS_RSRQ_COLUMN = "ALTER TABLE test_data_table ADD ss_rsrq INTEGER DEFAULT NULL;";
        db.execSQL(ADD_SS_RSRQ_COLUMN);
        final String Add_SS_SNR_COLUMN = "ALTER TABLE test_data_table ADD ss_snr INTEGER DEFAULT NULL;";
        db.execSQL(Add_SS_SNR_COLUMN);
        final String ADD_NR_ARFCN_COLUMN = "ALTER TABLE test_data_table ADD nrarfcn INTEGER DEFAULT NULL;";
        db.execSQL(ADD_NR_ARFCN_COLUMN);
        final String ADD_PRE_TAC_COLUMN = "ALTER TABLE test_data_table ADD pre_tac INTEGER DEFAULT NULL;";
        db.execSQL(ADD_PRE_TAC_COLUMN);
        final String ADD_PRE_NCI_COLUMN = "ALTER TABLE test_data_table ADD pre_nci INTEGER DEFAULT NULL;";
        db.execSQL(ADD_PRE_NCI_COLUMN);
        final String ADD_PRE_CSI_RSRP_COLUMN = "ALTER TABLE test_data_table ADD pre_csi_rsrp INTEGER DEFAULT NULL;";
        db.execSQL(ADD_PRE_CSI_RSRP_COLUMN);
        final String ADD_PRE_CSI_RSRQ_COLUMN = "ALTER TABLE test_data_table ADD pre_csi_rsrq INTEGER DEFAULT NULL;";
        db.execSQL(ADD_PRE_CSI_RSRQ_COLUMN);
        final String ADD_PRE_CSI_SNR_COLUMN = "ALTER TABLE test_data_table ADD pre_csi_snr INTEGER DEFAULT NULL;";
        db.execSQL(ADD_PRE_CSI_SNR_COLUMN);
        final String ADD_PRE_SS_RSRP_COLUMN = "ALTER TABLE test_data_table ADD pre_ss_rsrp INTEGER DEFAULT NULL;";
        db.execSQL(ADD_PRE_SS_RSRP_COLUMN);
        final String ADD_PRE_SS_RSRQ_COLUMN = "ALTER TABLE test_data_table ADD pre_ss_rsrq INTEGER DEFAULT NULL;";
        db.execSQL(ADD_PRE_SS_RSRQ_COLUMN);
        final String ADD_PRE_SS_SNR_COLUMN = "ALTER TABLE test_data_table ADD pre_ss_snr INTEGER DEFAULT NULL;";
        db.execSQL(ADD_PRE_SS_SNR_COLUMN);
        final String ADD_VERTICAL_LOCATION_ACCURACY_COLUMN = "ALTER TABLE test_data_table ADD vertical_location_accuracy REAL DEFAULT NULL;";
        db.execSQL(ADD_VERTICAL_LOCATION_ACCURACY_COLUMN);
    }

    /**
     * Adds two nullable heartbeat_table columns. Because migrateToVersion63 runs earlier in the
     * chain, they are added to the rebuilt table.
     */
    private void migrateToVersion69(final SQLiteDatabase db) {
        final String ADD_BE_TIME_DIFFERENCE_COLUMN_COLUMN = "ALTER TABLE heartbeat_table ADD be_time_difference INTEGER DEFAULT NULL;";
        db.execSQL(ADD_BE_TIME_DIFFERENCE_COLUMN_COLUMN);

        final String ADD_LAST_BE_TIME_DIFFERENCE_CHECK_COLUMN = "ALTER TABLE heartbeat_table ADD last_time_be_time_difference_check INTEGER DEFAULT NULL;";
        db.execSQL(ADD_LAST_BE_TIME_DIFFERENCE_CHECK_COLUMN);
    }

    /**
     * The final step, which reaches DATABASE_VERSION 70. The next schema change needs a case 70 in
     * migrateToVersion that calls a new step.
     */
    private void migrateToVersion70(final SQLiteDatabase db) {
        //Adding preferred_network_mode to test_data_table
        final String ADD_PREFERRED_NETWORK_MODE_COLUMN = "ALTER TABLE test_data_table ADD preferred_network_mode INTEGER DEFAULT NULL;";
        db.execSQL(ADD_PREFERRED_NETWORK_MODE_COLUMN);
    }

    /**
     * Removes every row from the five tables onCreate builds and logs how many rows each table
     * lost. Unlike resetDatabase, the tables and the stored schema version stay. The context
     * argument is used only for logging, not the helper's stored context.
     */
    void clearAllData(final Context context) {
        final SQLiteDatabase db = getWritableDatabase();
        // Opening a transaction makes the five deletes all-or-nothing: endTransaction commits only
        // if setTransactionSuccessful was reached.
        db.beginTransaction();
        int noOfTestsInTestDB = 0;
        int noOfTestsInNeighbourInfoCellDB = 0;
        int noOfRepsInReportDb = 0;
        int noOfMessagesInMessageDb = 0;
        int noOfTestsInHbDB = 0;
        try {
            // The where clause _id >= 0 matches rows with a non-negative _id. delete returns the
            // number of rows removed, which feeds the log below.
            noOfTestsInTestDB = db.delete("test_data_table", "_id >= 0", null);
            noOfTestsInNeighbourInfoCellDB = db.delete("neighbouring_cell_table", "_id >= 0", null);
            noOfRepsInReportDb = db.delete("report_table", "_id >= 0", null);
            noOfMessagesInMessageDb = db.delete("custom_message_table", "_id >= 0", null);
            noOfTestsInHbDB = db.delete("heartbeat_table", "_id >= 0", null);

            // Reached only after all five deletes have returned. An exception from any of them
            // skips this line, so nothing is committed.
            db.setTransactionSuccessful();
            CCLog.d(context, "DATABASE DELETED SUCCESSFULLY");
            CCLog.d(context, "DELETED Tests:" + noOfTestsInTestDB +
                    " NeighbourInfoCell:" + noOfTestsInNeighbourInfoCellDB +
                    " Reports:" + noOfRepsInReportDb +
                    " CustomMessages:" + noOfMessagesInMessageDb +
                    " HB:" + noOfTestsInHbDB);
        } catch (Throwable tr) {
            // Any Throwable, including Errors, is caught and recorded here, so the caller never
            // sees the failure. Because the transaction was not marked successful, endTransaction
            // rolls back any deletes already done.
            CCLog.d(context, "DATABASE DELETING FAILED");
            CrashlyticsLogger.recordException(tr);
        } finally {
            // Always runs, ending the transaction opened above on both the success path and the
            // failure path.
            db.endTransaction();
        }
    }

    /**
     * Drops every table this class has created across versions, including neighbour_info_table and
     * tx_rx_table, which onCreate no longer makes, then rebuilds the current schema. All stored
     * data is lost. It is called from onUpgrade for versions below 46 and from onDowngrade, inside
     * SQLiteOpenHelper's transaction.
     */
    private void resetDatabase(final SQLiteDatabase db) {
        CCLog.d(appContext, "Starting DB Re-Initiation");
        final String NEIGHBOUR_INFO_TABLE = "neighbour_info_table";
        final String TX_RX_TABLE = "tx_rx_table";

        //Drop the test data table
        db.execSQL("DROP TABLE IF EXISTS test_data_table");

        //Drop the neighbour info cell table
        db.execSQL("DROP TABLE IF EXISTS neighbouring_cell_table");

        //Drop the neighbour info table
        db.execSQL("DROP TABLE IF EXISTS " + NEIGHBOUR_INFO_TABLE);

        //Drop report table
        db.execSQL("DROP TABLE IF EXISTS report_table");

        //Drop message table
        db.execSQL("DROP TABLE IF EXISTS custom_message_table");

        //Drop Heartbeat table
        db.execSQL("DROP TABLE IF EXISTS heartbeat_table");

        //Drop tx/rx table
        db.execSQL("DROP TABLE IF EXISTS " + TX_RX_TABLE);
        // Uses the same db handle, so the recreated tables are part of the same transaction as the
        // drops.
        onCreate(db);
    }

    /**
     * Builds CREATE TABLE IF NOT EXISTS from the name, the column definitions and the constraint
     * text, in that order, so the constraint must begin with a comma. Example: columns "_id
     * INTEGER PRIMARY KEY, timestamp INTEGER" with ", UNIQUE(timestamp)" yield "CREATE TABLE IF
     * NOT EXISTS t (_id INTEGER PRIMARY KEY, timestamp INTEGER, UNIQUE(timestamp) )". If a table
     * with that name already exists, it is kept unchanged.
     */
    private void createTable(final SQLiteDatabase db, final String tableName, final String columns, final String dbTableUniqueConstraint) {
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS " + tableName + " (" + columns +
                        dbTableUniqueConstraint +
                        " )");
    }
}
