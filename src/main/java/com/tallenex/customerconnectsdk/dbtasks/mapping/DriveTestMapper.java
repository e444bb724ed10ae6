/*
 * Flattens a drive-test record and its nested device, location, battery, speed-test, Wi-Fi and
 * per-subscription network objects into database rows, and rebuilds the nested object from one
 * row. toValues builds one ContentValues for each non-null NetworkData entry and repeats the
 * test-level fields in each, so a record with two subscriptions becomes two rows. fromCursor reads
 * one row back into a TestData that holds exactly one NetworkData, so after a round trip each row
 * is its own TestData. Both directions use the same literal column keys, and fromCursor resolves
 * them against TestDataColumns.columns, so renaming a column means changing both methods and that
 * list.
 */
package com.tallenex.customerconnectsdk.dbtasks.mapping;

import android.content.ContentValues;
import android.database.Cursor;

import com.tallenex.customerconnectsdk.db.TestDataColumns;
import com.tallenex.customerconnectsdk.model.BatteryData;
import com.tallenex.customerconnectsdk.model.DeviceData;
import com.tallenex.customerconnectsdk.model.DeviceInfo;
import com.tallenex.customerconnectsdk.model.LocationData;
import com.tallenex.customerconnectsdk.model.NetworkData;
import com.tallenex.customerconnectsdk.model.ServiceData;
import com.tallenex.customerconnectsdk.model.SpeedTestData;
import com.tallenex.customerconnectsdk.model.TestData;
import com.tallenex.customerconnectsdk.model.WifiData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Mapper for the TestData, DeviceData, BatteryData, SpeedTestData, LocationData,
 * ServiceData, NetworkData, WifiData and DeviceInfo models objects.
 */
public class DriveTestMapper {

	/**
	 * Returns one ContentValues object for each non-null NetworkData entry of the TestData object.
	 *
	 * @param driveTest the TestData object.
	 *
	 * @return a list of ContentValues objects.
	 */
	public static List<ContentValues> toValues(TestData driveTest) {
		// Rows are added in the order of getSubIds. An empty list gives an empty result, and the
		// for-each loop needs a non-null list.
		List<ContentValues> result = new ArrayList<>();

		for(NetworkData subId : driveTest.getSubIds()){
			// Null entries are skipped, so the row count equals the number of non-null entries;
			// for example, [sim1, null, sim2] gives two rows.
			if (subId != null) {
				ContentValues values = new ContentValues();
				// These test-level keys are written the same way into every row of this record, so
				// any single row is enough for fromCursor to rebuild the header fields.
				values.put("timestamp", driveTest.getTestTimestamp());
				values.put("event_type", driveTest.getEventType());
				values.put("test_status", driveTest.getTestStatus());
				values.put("cc_app_version", driveTest.getCcAppVersion());
				values.put("drive_test_id", driveTest.getDriveTestId());
				// Each nested group is written only when its object exists. When the object is
				// null, its keys are left out of this row's values entirely rather than being put
				// as explicit nulls.
				if (driveTest.getDeviceTest() != null) {
					values.put("speaker_volume", driveTest.getDeviceTest().getSpeakerVolume());
					values.put("microphone", driveTest.getDeviceTest().getMicrophone());
					values.put("free_storage", driveTest.getDeviceTest().getFreeStorage());
					values.put("time_since_boot", driveTest.getDeviceTest().getTimeSinceBoot());
					values.put("cpu_usage", driveTest.getDeviceTest().getCpuUsage());
					values.put("active_app", driveTest.getDeviceTest().getActiveApp());
					// booleanToInt stores true as 0 and false as 1 and keeps null as null, and
					// readBoolean in fromCursor reverses this.
					values.put("screen_on", CursorHelper.booleanToInt(driveTest.getDeviceTest().getScreenOn()));
					values.put("rx_data_wifi", driveTest.getDeviceTest().getRxDataWifi());
					values.put("tx_data_wifi", driveTest.getDeviceTest().getTxDataWifi());
					values.put("rx_data_mobile", driveTest.getDeviceTest().getRxDataMobile());
					values.put("tx_data_mobile", driveTest.getDeviceTest().getTxDataMobile());
				}
				// Location fields are copied as they are, with no conversion of units or types.
				if (driveTest.getLocationData() != null) {
					values.put("provider", driveTest.getLocationData().getLocationProvider());
					values.put("longitude", driveTest.getLocationData().getLongitude());
					values.put("latitude", driveTest.getLocationData().getLatitude());
					values.put("altitude", driveTest.getLocationData().getAltitude());
					values.put("location_accuracy", driveTest.getLocationData().getLocationAccuracy());
					values.put("vertical_location_accuracy", driveTest.getLocationData().getVerticalAccuracyMeters());
					values.put("location_timestamp", driveTest.getLocationData().getLocationTimestamp());
				}
				// Battery values use the same keys that fromCursor reads back; power_plug is the
				// one boolean in this group and goes through booleanToInt.
				if (driveTest.getBatteryData() != null) {
					values.put("battery_level", driveTest.getBatteryData().getBatteryLevel());
					values.put("battery_status", driveTest.getBatteryData().getBatteryStatus());
					values.put("power_plug", CursorHelper.booleanToInt(driveTest.getBatteryData().getPowerPlug()));
					values.put("battery_health", driveTest.getBatteryData().getBatteryHealth());
					values.put("battery_voltage", driveTest.getBatteryData().getBatteryVoltage());
					values.put("battery_temperature", driveTest.getBatteryData().getBatteryTemperature());
					values.put("battery_technology", driveTest.getBatteryData().getBatteryTechnology());
					values.put("charge_type", driveTest.getBatteryData().getChargeType());
					values.put("charge_current", driveTest.getBatteryData().getChargeCurrent());
				}
				// Subscription identity fields come from the current entry, so they are the part
				// that differs between rows of the same record.
				values.put("subscription_id", subId.getSubscriptionId());
				values.put("imsi", subId.getImsi());
				values.put("iccid", subId.getIccid());
				values.put("msisdn", subId.getMsisdn());
				values.put("sim_mcc_mnc", subId.getSimMccMnc());
				values.put("sim_slot_index", subId.getSimSlotIndex());
				// The current ServiceData feeds columns named after its fields without a prefix,
				// and the block below writes the earlier ServiceData to a smaller set of prefixed
				// columns.
				if (subId.getServiceData() != null) {
					values.put("mcc", subId.getServiceData().getMcc());
					values.put("mnc", subId.getServiceData().getMnc());
					values.put("lac", subId.getServiceData().getLac());
					values.put("tac", subId.getServiceData().getTac());
					values.put("cell_id", subId.getServiceData().getCellId());
					values.put("nci", subId.getServiceData().getNci());
					values.put("rssi", subId.getServiceData().getRssi());
					values.put("rscp", subId.getServiceData().getRscp());
					// Both roaming flags are stored with the inverted 0-for-true integer encoding.
					values.put("domestic_roaming", CursorHelper.booleanToInt(subId.getServiceData().getDomesticRoaming()));
					// The keys differ from the getter names here: RilDataTechnology goes to
					// data_technology and RilVoiceTechnology to voice_technology, and fromCursor
					// uses the same keys.
					values.put("data_technology", subId.getServiceData().getRilDataTechnology());
					values.put("voice_technology", subId.getServiceData().getRilVoiceTechnology());
					values.put("current_phone_type", subId.getServiceData().getCurrentPhoneType());
					values.put("roaming", CursorHelper.booleanToInt(subId.getServiceData().getRoaming()));
					values.put("connection_type", subId.getServiceData().getConnectionType());
					values.put("network_operator", subId.getServiceData().getNetworkOperatorName());
					values.put("service_state", subId.getServiceData().getServiceState());
					values.put("other_device_phone_number", subId.getServiceData().getOtherDevicePhoneNumber());
					values.put("global_cell_id", subId.getServiceData().getGlobalCellId());
					// The mixed spellings, such as rxQual, ecNo, cellType,
					// serviceDataCollectionTime and networkDataAge, are the actual column names,
					// and fromCursor spells them the same way.
					values.put("rxQual", subId.getServiceData().getRxQual());
					values.put("rxLev", subId.getServiceData().getRxLev());
					values.put("ecNo", subId.getServiceData().getEcNo());
					values.put("rsrp", subId.getServiceData().getRsrp());
					values.put("rsrq", subId.getServiceData().getRsrq());
					values.put("snr", subId.getServiceData().getSnr());
					values.put("cqi", subId.getServiceData().getCqi());
					values.put("csi_rsrp", subId.getServiceData().getCsiRsrp());
					values.put("csi_rsrq", subId.getServiceData().getCsiRsrq());
					values.put("csi_snr", subId.getServiceData().getCsiSnr());
					values.put("ss_rsrp", subId.getServiceData().getSsRsrp());
					values.put("ss_rsrq", subId.getServiceData().getSsRsrq());
					values.put("ss_snr", subId.getServiceData().getSsSnr());
					values.put("arfcn", subId.getServiceData().getArfcn());
					values.put("uarfcn", subId.getServiceData().getUarfcn());
					values.put("earfcn", subId.getServiceData().getEarfcn());
					values.put("nrarfcn", subId.getServiceData().getNrArfcn());
					values.put("bsic", subId.getServiceData().getBsic());
					values.put("psc", subId.getServiceData().getPsc());
					values.put("bandwidth", subId.getServiceData().getBandwidth());
					values.put("cellType", subId.getServiceData().getCellType());
					values.put("serviceDataCollectionTime", subId.getServiceData().getServiceCollectionTime());
					values.put("pci", subId.getServiceData().getPci());
					values.put("timing_advance", subId.getServiceData().getTimingAdvance());
					values.put("networkDataAge", subId.getServiceData().getNetworkDataAge());
					values.put("preferred_network_mode", subId.getServiceData().getPreferredNetworkMode());
				}
				// The earlier ServiceData goes to pre-prefixed columns but leaves out
				// current_phone_type, other_device_phone_number, the arfcn family, bsic, psc,
				// bandwidth, pci, timing_advance and preferred_network_mode. fromCursor reads back
				// exactly this same smaller set.
				if (subId.getPreServiceData() != null) {
					values.put("pre_mcc", subId.getPreServiceData().getMcc());
					values.put("pre_mnc", subId.getPreServiceData().getMnc());
					values.put("pre_lac", subId.getPreServiceData().getLac());
					values.put("pre_tac", subId.getPreServiceData().getTac());
					values.put("pre_cell_id", subId.getPreServiceData().getCellId());
					values.put("pre_nci", subId.getPreServiceData().getNci());
					values.put("pre_rssi", subId.getPreServiceData().getRssi());
					values.put("pre_rscp", subId.getPreServiceData().getRscp());
					values.put("pre_data_technology", subId.getPreServiceData().getRilDataTechnology());
					values.put("pre_voice_technology", subId.getPreServiceData().getRilVoiceTechnology());
					// Both earlier roaming flags use the same inverted integer encoding as the
					// current ones.
					values.put("pre_roaming", CursorHelper.booleanToInt(subId.getPreServiceData().getRoaming()));
					values.put("pre_domestic_roaming", CursorHelper.booleanToInt(subId.getPreServiceData().getDomesticRoaming()));
					values.put("pre_connection_type", subId.getPreServiceData().getConnectionType());
					values.put("pre_network_operator", subId.getPreServiceData().getNetworkOperatorName());
					values.put("pre_global_cell_id", subId.getPreServiceData().getGlobalCellId());
					values.put("pre_rxQual", subId.getPreServiceData().getRxQual());
					values.put("pre_rxLev", subId.getPreServiceData().getRxLev());
					values.put("pre_ecNo", subId.getPreServiceData().getEcNo());
					values.put("pre_rsrp", subId.getPreServiceData().getRsrp());
					values.put("pre_rsrq", subId.getPreServiceData().getRsrq());
					values.put("pre_snr", subId.getPreServiceData().getSnr());
					values.put("pre_cqi", subId.getPreServiceData().getCqi());
					values.put("pre_csi_rsrp", subId.getPreServiceData().getCsiRsrp());
					values.put("pre_csi_rsrq", subId.getPreServiceData().getCsiRsrq());
					values.put("pre_csi_snr", subId.getPreServiceData().getCsiSnr());
					values.put("pre_ss_rsrp", subId.getPreServiceData().getSsRsrp());
					values.put("pre_ss_rsrq", subId.getPreServiceData().getSsRsrq());
					values.put("pre_ss_snr", subId.getPreServiceData().getSsSnr());
					// These two keys use camel case with a pre prefix, while the other
					// earlier-cell columns use pre_ with underscores.
					values.put("preServiceDataCollectionTime", subId.getPreServiceData().getServiceCollectionTime());
					values.put("pre_service_state", subId.getPreServiceData().getServiceState());
					values.put("pre_cell_type", subId.getPreServiceData().getCellType());
					values.put("preNetworkDataAge", subId.getPreServiceData().getNetworkDataAge());
				}
				// Speed-test results are shared by every row of the record, just like the
				// test-level fields.
				if (driveTest.getSpeedTestData() != null) {
					values.put("ping", driveTest.getSpeedTestData().getPing());
					values.put("download_speed", driveTest.getSpeedTestData().getDownloadSpeed());
					values.put("upload_speed", driveTest.getSpeedTestData().getUploadSpeed());
				}
				// Wi-Fi fields use wiFi-prefixed camel-case keys, and the hidden-SSID flag is the
				// only value converted, through booleanToInt.
				if (driveTest.getWifiData() != null) {
					values.put("wiFiBssid", driveTest.getWifiData().getBssid());
					values.put("wiFiFrequency", driveTest.getWifiData().getFrequency());
					values.put("wiFiHiddenSsid", CursorHelper.booleanToInt(driveTest.getWifiData().getHiddenSsid()));
					values.put("wiFiIpAddress", driveTest.getWifiData().getIpAddress());
					values.put("wiFiLinkSpeed", driveTest.getWifiData().getLinkSpeed());
					values.put("wiFiMacAddress", driveTest.getWifiData().getMacAddress());
					values.put("wiFiNetworkId", driveTest.getWifiData().getNetworkId());
					values.put("wiFiRssi", driveTest.getWifiData().getRssi());
					values.put("wiFiSsid", driveTest.getWifiData().getSsid());
				}

				// instance_id comes from the TestData itself but is written only inside this
				// device block. A record without DeviceInfo therefore stores no instance_id even
				// when getInstanceId has a value, and fromCursor reads it back onto TestData
				// rather than DeviceInfo.
				if (driveTest.getDevice() != null) {
					values.put("manufacturer", driveTest.getDevice().getManufacturer());
					values.put("model", driveTest.getDevice().getModel());
					values.put("os", driveTest.getDevice().getOs());
					values.put("version", driveTest.getDevice().getVersion());
					values.put("instance_id",driveTest.getInstanceId());
					values.put("android_id", driveTest.getDevice().getAndroidId());
					// The slot count is a device property, so it repeats on every row, unlike
					// sim_slot_index, which comes from each entry.
					values.put("number_of_sim_card_slots", driveTest.getDevice().getNumberOfSimCardSlots());


				}
				// imei is taken from the subscription entry and written outside every null check,
				// so each row carries its own entry's value.
				values.put("imei", subId.getImei());
				result.add(values);
			}
		}
		return result;
	}

	/**
	 * Returns a TestData object containing all the data from a database cursor.
	 *
	 * @param cursor the cursor
	 *
	 * @return the TestData object
	 */
	public static TestData fromCursor(Cursor cursor) {
		// Every nested object is created whether or not its columns hold data, so the result never
		// has null DeviceData, LocationData, BatteryData, ServiceData, SpeedTestData, WifiData or
		// DeviceInfo. Only their fields come back null, which means a caller cannot use a null
		// sub-object to tell that toValues skipped a group.
		TestData d = new TestData();
		// Each name's index in this list is used as the cursor position, so the cursor must have
		// been queried with TestDataColumns.columns in the same order.
		List<String> columns = Arrays.asList(TestDataColumns.columns);
		// toValues never puts _id, so this value comes from the stored row itself.
		d.setId(CursorHelper.readLong(cursor, columns, "_id"));
		d.setTestTimestamp(CursorHelper.readLong(cursor, columns, "timestamp"));
		d.setEventType(CursorHelper.readString(cursor, columns, "event_type"));
		d.setTestStatus(CursorHelper.readInteger(cursor, columns, "test_status"));
		d.setCcAppVersion(CursorHelper.readString(cursor, columns, "cc_app_version"));
		d.setDriveTestId(CursorHelper.readString(cursor, columns, "drive_test_id"));
		// instance_id is set on TestData, matching the getter toValues took it from, even though
		// toValues wrote it only inside the device block.
		d.setInstanceId(CursorHelper.readString(cursor,columns,"instance_id"));

		d.setDeviceTest(new DeviceData());
		// Fields are read in an order different from the one toValues writes them in; this is
		// harmless because every read resolves its column by name.
		d.getDeviceTest().setCpuUsage(CursorHelper.readDouble(cursor, columns, "cpu_usage"));
		d.getDeviceTest().setSpeakerVolume(CursorHelper.readDouble(cursor, columns, "speaker_volume"));
		d.getDeviceTest().setMicrophone(CursorHelper.readDouble(cursor, columns, "microphone"));
		d.getDeviceTest().setFreeStorage(CursorHelper.readDouble(cursor, columns, "free_storage"));
		d.getDeviceTest().setTimeSinceBoot(CursorHelper.readLong(cursor, columns, "time_since_boot"));
		d.getDeviceTest().setActiveApp(CursorHelper.readString(cursor, columns, "active_app"));
		// readBoolean turns a stored 0 into true, any other number into false and NULL into null,
		// which undoes booleanToInt.
		d.getDeviceTest().setScreenOn(CursorHelper.readBoolean(cursor, columns, "screen_on"));
		d.getDeviceTest().setRxDataWifi(CursorHelper.readLong(cursor, columns, "rx_data_wifi"));
		d.getDeviceTest().setTxDataWifi(CursorHelper.readLong(cursor, columns, "tx_data_wifi"));
		d.getDeviceTest().setRxDataMobile(CursorHelper.readLong(cursor, columns, "rx_data_mobile"));
		d.getDeviceTest().setTxDataMobile(CursorHelper.readLong(cursor, columns, "tx_data_mobile"));

		d.setLocationData(new LocationData());
		d.getLocationData().setLocationProvider(CursorHelper.readString(cursor, columns, "provider"));
		// The numeric readers return null for NULL cells instead of 0, so a missing latitude stays
		// distinct from a real 0.0.
		d.getLocationData().setLongitude(CursorHelper.readDouble(cursor, columns, "longitude"));
		d.getLocationData().setLatitude(CursorHelper.readDouble(cursor, columns, "latitude"));
		d.getLocationData().setAltitude(CursorHelper.readDouble(cursor, columns, "altitude"));
		d.getLocationData().setLocationAccuracy(CursorHelper.readDouble(cursor, columns, "location_accuracy"));
		d.getLocationData().setVerticalAccuracyMeters(CursorHelper.readDouble(cursor, columns, "vertical_location_accuracy"));
		d.getLocationData().setLocationTimestamp(CursorHelper.readLong(cursor, columns, "location_timestamp"));

		d.setBatteryData(new BatteryData());
		d.getBatteryData().setBatteryLevel(CursorHelper.readDouble(cursor, columns, "battery_level"));
		d.getBatteryData().setBatteryStatus(CursorHelper.readInteger(cursor, columns, "battery_status"));
		// power_plug comes back through readBoolean, matching its booleanToInt encoding on the way
		// in.
		d.getBatteryData().setPowerPlug(CursorHelper.readBoolean(cursor, columns, "power_plug"));
		d.getBatteryData().setBatteryHealth(CursorHelper.readInteger(cursor, columns, "battery_health"));
		d.getBatteryData().setBatteryVoltage(CursorHelper.readDouble(cursor, columns, "battery_voltage"));
		d.getBatteryData().setBatteryTemperature(CursorHelper.readDouble(cursor, columns, "battery_temperature"));
		d.getBatteryData().setBatteryTechnology(CursorHelper.readString(cursor, columns, "battery_technology"));
		d.getBatteryData().setChargeType(CursorHelper.readInteger(cursor, columns, "charge_type"));
		d.getBatteryData().setChargeCurrent(CursorHelper.readDouble(cursor, columns, "charge_current"));

		// A row holds only one subscription, so this list always has exactly one element. A record
		// stored with two subscriptions comes back as two separate TestData objects, one per row.
		List<NetworkData> sub = new ArrayList<>();
		NetworkData networkData = new NetworkData();
		networkData.setSubscriptionId(CursorHelper.readInteger(cursor, columns, "subscription_id"));
		networkData.setImsi(CursorHelper.readString(cursor, columns, "imsi"));
		networkData.setIccid(CursorHelper.readString(cursor, columns, "iccid"));
		// imei is set on NetworkData, matching where toValues took it from.
		networkData.setImei(CursorHelper.readString(cursor, columns, "imei"));
		networkData.setSimMccMnc(CursorHelper.readString(cursor, columns, "sim_mcc_mnc"));
		networkData.setSimSlotIndex(CursorHelper.readInteger(cursor, columns, "sim_slot_index"));
		networkData.setMsisdn(CursorHelper.readString(cursor, columns, "msisdn"));

		// ServiceData is always created, so a row written without service data still yields a
		// ServiceData whose fields are all null.
		networkData.setServiceData(new ServiceData());
		networkData.getServiceData().setMcc(CursorHelper.readString(cursor, columns, "mcc"));
		networkData.getServiceData().setMnc(CursorHelper.readString(cursor, columns, "mnc"));
		networkData.getServiceData().setLac(CursorHelper.readInteger(cursor, columns, "lac"));
		networkData.getServiceData().setTac(CursorHelper.readInteger(cursor, columns, "tac"));
		networkData.getServiceData().setCellId(CursorHelper.readInteger(cursor, columns, "cell_id"));
		// nci is read with readLong, while cell_id and the other identifiers above use
		// readInteger; pre_nci below does the same.
		networkData.getServiceData().setNci(CursorHelper.readLong(cursor, columns, "nci"));
		networkData.getServiceData().setRssi(CursorHelper.readInteger(cursor, columns, "rssi"));
		networkData.getServiceData().setRscp(CursorHelper.readInteger(cursor, columns, "rscp"));
		networkData.getServiceData().setDomesticRoaming(CursorHelper.readBoolean(cursor, columns, "domestic_roaming"));
		// The voice and data technology keys are read in the opposite order from toValues, with
		// the same key-to-field pairing.
		networkData.getServiceData().setRilVoiceTechnology(CursorHelper.readString(cursor, columns, "voice_technology"));
		networkData.getServiceData().setRilDataTechnology(CursorHelper.readString(cursor, columns, "data_technology"));
		networkData.getServiceData().setCurrentPhoneType(CursorHelper.readString(cursor, columns, "current_phone_type"));
		networkData.getServiceData().setRoaming(CursorHelper.readBoolean(cursor, columns, "roaming"));
		networkData.getServiceData().setConnectionType(CursorHelper.readString(cursor, columns, "connection_type"));
		networkData.getServiceData().setNetworkOperatorName(CursorHelper.readString(cursor, columns, "network_operator"));
		networkData.getServiceData().setServiceState(CursorHelper.readString(cursor, columns, "service_state"));
		networkData.getServiceData().setOtherDevicePhoneNumber(CursorHelper.readString(cursor, columns, "other_device_phone_number"));
		networkData.getServiceData().setGlobalCellId(CursorHelper.readString(cursor, columns, "global_cell_id"));
		networkData.getServiceData().setRxQual(CursorHelper.readInteger(cursor, columns, "rxQual"));
		networkData.getServiceData().setRxLev(CursorHelper.readInteger(cursor, columns, "rxLev"));
		networkData.getServiceData().setEcNo(CursorHelper.readInteger(cursor, columns, "ecNo"));
		networkData.getServiceData().setRsrp(CursorHelper.readInteger(cursor, columns, "rsrp"));
		networkData.getServiceData().setRsrq(CursorHelper.readInteger(cursor, columns, "rsrq"));
		networkData.getServiceData().setSnr(CursorHelper.readInteger(cursor, columns, "snr"));
		networkData.getServiceData().setCqi(CursorHelper.readInteger(cursor, columns, "cqi"));
		networkData.getServiceData().setCsiRsrp(CursorHelper.readInteger(cursor, columns, "csi_rsrp"));
		networkData.getServiceData().setCsiRsrq(CursorHelper.readInteger(cursor, columns, "csi_rsrq"));
		networkData.getServiceData().setCsiSnr(CursorHelper.readInteger(cursor, columns, "csi_snr"));
		networkData.getServiceData().setSsRsrp(CursorHelper.readInteger(cursor, columns, "ss_rsrp"));
		networkData.getServiceData().setSsRsrq(CursorHelper.readInteger(cursor, columns, "ss_rsrq"));
		networkData.getServiceData().setSsSnr(CursorHelper.readInteger(cursor, columns, "ss_snr"));
		networkData.getServiceData().setArfcn(CursorHelper.readInteger(cursor, columns, "arfcn"));
		networkData.getServiceData().setUarfcn(CursorHelper.readInteger(cursor, columns, "uarfcn"));
		networkData.getServiceData().setEarfcn(CursorHelper.readInteger(cursor, columns, "earfcn"));
		networkData.getServiceData().setNrArfcn(CursorHelper.readInteger(cursor, columns, "nrarfcn"));
		networkData.getServiceData().setBsic(CursorHelper.readInteger(cursor, columns, "bsic"));
		networkData.getServiceData().setPsc(CursorHelper.readInteger(cursor, columns, "psc"));
		networkData.getServiceData().setBandwidth(CursorHelper.readInteger(cursor, columns, "bandwidth"));
		networkData.getServiceData().setCellType(CursorHelper.readString(cursor, columns, "cellType"));
		networkData.getServiceData().setServiceCollectionTime(CursorHelper.readLong(cursor, columns, "serviceDataCollectionTime"));
		networkData.getServiceData().setPci(CursorHelper.readInteger(cursor, columns, "pci"));
		networkData.getServiceData().setTimingAdvance(CursorHelper.readInteger(cursor, columns, "timing_advance"));
		networkData.getServiceData().setNetworkDataAge(CursorHelper.readLong(cursor, columns, "networkDataAge"));
		networkData.getServiceData().setPreferredNetworkMode(CursorHelper.readInteger(cursor, columns, "preferred_network_mode"));

		// The earlier ServiceData reads only the pre-prefixed columns that toValues writes, so its
		// other fields, such as pci or the arfcn values, stay unset.
		networkData.setPreServiceData(new ServiceData());
		networkData.getPreServiceData().setMcc(CursorHelper.readString(cursor, columns, "pre_mcc"));
		networkData.getPreServiceData().setMnc(CursorHelper.readString(cursor, columns, "pre_mnc"));
		networkData.getPreServiceData().setLac(CursorHelper.readInteger(cursor, columns, "pre_lac"));
		networkData.getPreServiceData().setTac(CursorHelper.readInteger(cursor, columns, "pre_tac"));
		networkData.getPreServiceData().setCellId(CursorHelper.readInteger(cursor, columns, "pre_cell_id"));
		networkData.getPreServiceData().setNci(CursorHelper.readLong(cursor, columns, "pre_nci"));
		networkData.getPreServiceData().setRssi(CursorHelper.readInteger(cursor, columns, "pre_rssi"));
		networkData.getPreServiceData().setRscp(CursorHelper.readInteger(cursor, columns, "pre_rscp"));
		networkData.getPreServiceData().setDomesticRoaming(CursorHelper.readBoolean(cursor, columns, "pre_domestic_roaming"));
		networkData.getPreServiceData().setRilVoiceTechnology(CursorHelper.readString(cursor, columns, "pre_voice_technology"));
		networkData.getPreServiceData().setRilDataTechnology(CursorHelper.readString(cursor, columns, "pre_data_technology"));
		networkData.getPreServiceData().setRoaming(CursorHelper.readBoolean(cursor, columns, "pre_roaming"));
		networkData.getPreServiceData().setConnectionType(CursorHelper.readString(cursor, columns, "pre_connection_type"));
		networkData.getPreServiceData().setNetworkOperatorName(CursorHelper.readString(cursor, columns, "pre_network_operator"));
		networkData.getPreServiceData().setGlobalCellId(CursorHelper.readString(cursor, columns, "pre_global_cell_id"));
		networkData.getPreServiceData().setRxQual(CursorHelper.readInteger(cursor, columns, "pre_rxQual"));
		networkData.getPreServiceData().setRxLev(CursorHelper.readInteger(cursor, columns, "pre_rxLev"));
		networkData.getPreServiceData().setEcNo(CursorHelper.readInteger(cursor, columns, "pre_ecNo"));
		networkData.getPreServiceData().setRsrp(CursorHelper.readInteger(cursor, columns, "pre_rsrp"));
		networkData.getPreServiceData().setRsrq(CursorHelper.readInteger(cursor, columns, "pre_rsrq"));
		networkData.getPreServiceData().setSnr(CursorHelper.readInteger(cursor, columns, "pre_snr"));
		networkData.getPreServiceData().setCqi(CursorHelper.readInteger(cursor, columns, "pre_cqi"));
		networkData.getPreServiceData().setCsiRsrp(CursorHelper.readInteger(cursor, columns, "pre_csi_rsrp"));
		networkData.getPreServiceData().setCsiRsrq(CursorHelper.readInteger(cursor, columns, "pre_csi_rsrq"));
		networkData.getPreServiceData().setCsiSnr(CursorHelper.readInteger(cursor, columns, "pre_csi_snr"));
		networkData.getPreServiceData().setSsRsrp(CursorHelper.readInteger(cursor, columns, "pre_ss_rsrp"));
		networkData.getPreServiceData().setSsRsrq(CursorHelper.readInteger(cursor, columns, "pre_ss_rsrq"));
		networkData.getPreServiceData().setSsSnr(CursorHelper.readInteger(cursor, columns, "pre_ss_snr"));

		// These keys keep the camel-case spelling used by toValues: preServiceDataCollectionTime
		// and preNetworkDataAge.
		networkData.getPreServiceData().setServiceCollectionTime(CursorHelper.readLong(cursor, columns, "preServiceDataCollectionTime"));
		networkData.getPreServiceData().setServiceState(CursorHelper.readString(cursor, columns, "pre_service_state"));
		networkData.getPreServiceData().setCellType(CursorHelper.readString(cursor, columns, "pre_cell_type"));
		networkData.getPreServiceData().setNetworkDataAge(CursorHelper.readLong(cursor, columns, "preNetworkDataAge"));
		// The single NetworkData is attached only after both of its ServiceData objects are
		// filled.
		sub.add(networkData);
		d.setSubIds(sub);
		// Speed-test values are read as Double, so a row written without speed-test data gives
		// null ping and speeds rather than 0.
		d.setSpeedTestData(new SpeedTestData());
		d.getSpeedTestData().setPing(CursorHelper.readDouble(cursor, columns, "ping"));
		d.getSpeedTestData().setDownloadSpeed(CursorHelper.readDouble(cursor, columns, "download_speed"));
		d.getSpeedTestData().setUploadSpeed(CursorHelper.readDouble(cursor, columns, "upload_speed"));

		d.setWifiData(new WifiData());
		d.getWifiData().setBssid(CursorHelper.readString(cursor, columns, "wiFiBssid"));
		d.getWifiData().setFrequency(CursorHelper.readInteger(cursor, columns, "wiFiFrequency"));
		// The hidden-SSID flag reverses the booleanToInt encoding used when writing.
		d.getWifiData().setHiddenSsid(CursorHelper.readBoolean(cursor, columns, "wiFiHiddenSsid"));
		d.getWifiData().setIpAddress(CursorHelper.readString(cursor, columns, "wiFiIpAddress"));
		d.getWifiData().setLinkSpeed(CursorHelper.readInteger(cursor, columns, "wiFiLinkSpeed"));
		d.getWifiData().setMacAddress(CursorHelper.readString(cursor, columns, "wiFiMacAddress"));
		d.getWifiData().setNetworkId(CursorHelper.readInteger(cursor, columns, "wiFiNetworkId"));
		d.getWifiData().setRssi(CursorHelper.readInteger(cursor, columns, "wiFiRssi"));
		d.getWifiData().setSsid(CursorHelper.readString(cursor, columns, "wiFiSsid"));

		// DeviceInfo receives no instance_id; that value was placed on TestData above.
		d.setDevice(new DeviceInfo());
		d.getDevice().setManufacturer(CursorHelper.readString(cursor, columns, "manufacturer"));
		d.getDevice().setModel(CursorHelper.readString(cursor, columns, "model"));
		d.getDevice().setOs(CursorHelper.readString(cursor, columns, "os"));
		d.getDevice().setVersion(CursorHelper.readString(cursor, columns, "version"));
		d.getDevice().setAndroidId(CursorHelper.readString(cursor, columns, "android_id"));
		d.getDevice().setNumberOfSimCardSlots(CursorHelper.readInteger(cursor, columns, "number_of_sim_card_slots"));

		return d;

	}


}
