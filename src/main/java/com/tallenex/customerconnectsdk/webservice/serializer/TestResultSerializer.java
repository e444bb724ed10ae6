/*
 * Turns a TestData into a Gson tree with top-level identifiers plus three nested objects,
 * "device", "deviceTest" and "serviceTest". Gson calls serialize when this serializer is
 * registered for TestData. DeviceInfo, DeviceData and ServiceData are first converted through the
 * context, so any adapters registered for them apply. Values from the location, battery, speed
 * test and WiFi parts are then merged into those objects. SIM-specific values come only from
 * element 0 of getSubIds(); when that list is null or empty, those keys are left out and
 * serviceTest starts as an empty object.
 */
package com.tallenex.customerconnectsdk.webservice.serializer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import com.tallenex.customerconnectsdk.model.DeviceData;
import com.tallenex.customerconnectsdk.model.DeviceInfo;
import com.tallenex.customerconnectsdk.model.ServiceData;
import com.tallenex.customerconnectsdk.model.TestData;

import java.lang.reflect.Type;

/**
 * Provides custom serialization for the TestData. Only the data of the first SIM is serialized.
 */
public class TestResultSerializer implements JsonSerializer<TestData> {

	/**
	 * Builds the tree from testResult alone, in a fixed order: root identifiers, then device, then
	 * deviceTest, then serviceTest. A getter returning null gives a JsonNull member, which Gson
	 * leaves out of the output unless serializeNulls is enabled.
	 */
	@Override
	public JsonElement serialize(final TestData testResult, final Type typeOfSrc, final JsonSerializationContext context) {

		// Create an object
		JsonObject root = new JsonObject();

		// Add the SIM identifiers
		if (testResult.getSubIds() != null && testResult.getSubIds().size() > 0) {
			// With a list of two SIMs, only the first SIM's imsi, iccid and msisdn are written;
			// the second SIM is not represented anywhere in the output.
			root.addProperty("imsi", testResult.getSubIds().get(0).getImsi());
			root.addProperty("iccid", testResult.getSubIds().get(0).getIccid());
			root.addProperty("msisdn", testResult.getSubIds().get(0).getMsisdn());
		}

		// Add the instanceId in
		root.addProperty("instanceId", testResult.getInstanceId());
		// JsonObject keeps members in insertion order, so the keys appear in the JSON in the order
		// they are added here.
		root.addProperty("eventType", testResult.getEventType());
		root.addProperty("testTimestamp", testResult.getTestTimestamp());
		root.addProperty("ccAppVersion", testResult.getCcAppVersion());
		root.addProperty("driveTestId", testResult.getDriveTestId());

		// Convert the device info
		JsonElement device = context.serialize(testResult.getDevice(), DeviceInfo.class);

		// When getDevice() is null, context.serialize returns JsonNull, and the isJsonObject()
		// check skips the imei instead of throwing. The imei is taken from the first SIM entry and
		// placed inside the device object rather than at the root.
		if(testResult.getSubIds() != null && testResult.getSubIds().size() > 0 && device.isJsonObject()) {
			device.getAsJsonObject().addProperty("imei", testResult.getSubIds().get(0).getImei());
		}

		// Receives JsonNull when getDevice() was null, so "device" then has no body.
		root.add("device", device);

		// Handle device test data
		JsonElement deviceTest = context.serialize(testResult.getDeviceTest(), DeviceData.class);
		// getAsJsonObject() throws IllegalStateException when Gson produced JsonNull for a null
		// getDeviceTest(). Device data, location and battery must all be non-null here, since each
		// is read with no guard.
		deviceTest.getAsJsonObject().addProperty("longitude", testResult.getLocationData().getLongitude());
		deviceTest.getAsJsonObject().addProperty("latitude", testResult.getLocationData().getLatitude());
		deviceTest.getAsJsonObject().addProperty("altitude", testResult.getLocationData().getAltitude());
		deviceTest.getAsJsonObject().addProperty("locationTimestamp", testResult.getLocationData().getLocationTimestamp());
		deviceTest.getAsJsonObject().addProperty("locationAccuracy", testResult.getLocationData().getLocationAccuracy());
		deviceTest.getAsJsonObject().addProperty("verticalAccuracyMeters", testResult.getLocationData().getVerticalAccuracyMeters());
		deviceTest.getAsJsonObject().addProperty("locationProvider", testResult.getLocationData().getLocationProvider());
		// addProperty replaces any member with the same key, so these battery values, like the
		// location values above, override same-named keys produced from DeviceData.
		deviceTest.getAsJsonObject().addProperty("batteryLevel", testResult.getBatteryData().getBatteryLevel());
		deviceTest.getAsJsonObject().addProperty("batteryStatus", testResult.getBatteryData().getBatteryStatus());
		deviceTest.getAsJsonObject().addProperty("powerPlug", testResult.getBatteryData().getPowerPlug());
		deviceTest.getAsJsonObject().addProperty("batteryHealth", testResult.getBatteryData().getBatteryHealth());
		deviceTest.getAsJsonObject().addProperty("batteryVoltage", testResult.getBatteryData().getBatteryVoltage());
		deviceTest.getAsJsonObject().addProperty("batteryTemperature", testResult.getBatteryData().getBatteryTemperature());
		deviceTest.getAsJsonObject().addProperty("batteryTechnology", testResult.getBatteryData().getBatteryTechnology());
		deviceTest.getAsJsonObject().addProperty("chargeType", testResult.getBatteryData().getChargeType());
		deviceTest.getAsJsonObject().addProperty("chargeCurrent", testResult.getBatteryData().getChargeCurrent());

		// Attach the device test
		root.add("deviceTest", deviceTest);

		// Create element
		JsonElement service;

		// This is the same test as the "> 0" checks elsewhere. The first SIM's getServiceData()
		// must be non-null, because a JsonNull here would make the getAsJsonObject() calls below
		// throw IllegalStateException.
		if (testResult.getSubIds() != null && testResult.getSubIds().size() >= 1) {
			// Create a new service test
			service = context.serialize(testResult.getSubIds().get(0).getServiceData(), ServiceData.class);
		} else {
			// With no SIM entries, an empty object still lets the speed test and WiFi values be
			// attached, so serviceTest holds only those keys and no SIM or pre values.
			service = new JsonObject();
		}
		// Add the speed test data
		service.getAsJsonObject().addProperty("ping", testResult.getSpeedTestData().getPing());
		// The speed test values are merged into serviceTest, so a ServiceData field with the same
		// key would be replaced by them.
		service.getAsJsonObject().addProperty("downloadSpeed", testResult.getSpeedTestData().getDownloadSpeed());
		service.getAsJsonObject().addProperty("uploadSpeed", testResult.getSpeedTestData().getUploadSpeed());

		// Add the wifi test data
		service.getAsJsonObject().addProperty("wiFiBssid", testResult.getWifiData().getBssid());
		// Like the speed test values just above, the WiFi values are read with no null guard, so
		// getWifiData() and getSpeedTestData() must be non-null.
		service.getAsJsonObject().addProperty("wiFiFrequency", testResult.getWifiData().getFrequency());
		service.getAsJsonObject().addProperty("wiFiHiddenSsid", testResult.getWifiData().getHiddenSsid());
		service.getAsJsonObject().addProperty("wiFiIpAddress", testResult.getWifiData().getIpAddress());
		service.getAsJsonObject().addProperty("wiFiLinkSpeed", testResult.getWifiData().getLinkSpeed());
		service.getAsJsonObject().addProperty("wiFiMacAddress", testResult.getWifiData().getMacAddress());
		service.getAsJsonObject().addProperty("wiFiNetworkId", testResult.getWifiData().getNetworkId());
		service.getAsJsonObject().addProperty("wiFiRssi", testResult.getWifiData().getRssi());
		service.getAsJsonObject().addProperty("wiFiSsid", testResult.getWifiData().getSsid());

		// Add the SIM network data
		if (testResult.getSubIds() != null && testResult.getSubIds().size() > 0) {
			// Unlike imsi, iccid and msisdn, which sit on the root, these two SIM values are
			// nested inside serviceTest.
			service.getAsJsonObject().addProperty("simMccMnc", (testResult.getSubIds().get(0).getSimMccMnc()));
			service.getAsJsonObject().addProperty("simSlotIndex", (testResult.getSubIds().get(0).getSimSlotIndex()));
		}

		// Network values come from the first SIM only, and every key gets the "pre" prefix. When
		// any SIM is present, getPreServiceData() and its neighbouring cell list must be non-null.
		if (testResult.getSubIds() != null && testResult.getSubIds().size() > 0) {
			// Each line reads getPreServiceData() again from element 0. A null value from any
			// getter becomes JsonNull and is dropped on output in the default Gson setup.
			service.getAsJsonObject().addProperty("preMcc", testResult.getSubIds().get(0).getPreServiceData().getMcc());
			service.getAsJsonObject().addProperty("preMnc", testResult.getSubIds().get(0).getPreServiceData().getMnc());
			service.getAsJsonObject().addProperty("preLac", testResult.getSubIds().get(0).getPreServiceData().getLac());
			service.getAsJsonObject().addProperty("preTac", testResult.getSubIds().get(0).getPreServiceData().getTac());
			service.getAsJsonObject().addProperty("preCellId", testResult.getSubIds().get(0).getPreServiceData().getCellId());
			service.getAsJsonObject().addProperty("preNci", testResult.getSubIds().get(0).getPreServiceData().getNci());
			service.getAsJsonObject().addProperty("preRssi", testResult.getSubIds().get(0).getPreServiceData().getRssi());
			service.getAsJsonObject().addProperty("preRscp", testResult.getSubIds().get(0).getPreServiceData().getRscp());
			service.getAsJsonObject().addProperty("preRoaming", testResult.getSubIds().get(0).getPreServiceData().getRoaming());
			service.getAsJsonObject().addProperty("preDomesticRoaming", testResult.getSubIds().get(0).getPreServiceData().getDomesticRoaming());
			service.getAsJsonObject().addProperty("preRilDataTechnology", testResult.getSubIds().get(0).getPreServiceData().getRilDataTechnology());
			service.getAsJsonObject().addProperty("preRilVoiceTechnology", testResult.getSubIds().get(0).getPreServiceData().getRilVoiceTechnology());
			service.getAsJsonObject().addProperty("preConnectionType", testResult.getSubIds().get(0).getPreServiceData().getConnectionType());
			service.getAsJsonObject().addProperty("preNetworkOperatorName", testResult.getSubIds().get(0).getPreServiceData().getNetworkOperatorName());
			service.getAsJsonObject().addProperty("preGlobalCellId", testResult.getSubIds().get(0).getPreServiceData().getGlobalCellId());
			service.getAsJsonObject().addProperty("preRxQual", testResult.getSubIds().get(0).getPreServiceData().getRxQual());
			service.getAsJsonObject().addProperty("preRxLev", testResult.getSubIds().get(0).getPreServiceData().getRxLev());
			service.getAsJsonObject().addProperty("preEcNo", testResult.getSubIds().get(0).getPreServiceData().getEcNo());
			service.getAsJsonObject().addProperty("preRsrp", testResult.getSubIds().get(0).getPreServiceData().getRsrp());
			service.getAsJsonObject().addProperty("preRsrq", testResult.getSubIds().get(0).getPreServiceData().getRsrq());
			service.getAsJsonObject().addProperty("preSnr", testResult.getSubIds().get(0).getPreServiceData().getSnr());
			service.getAsJsonObject().addProperty("preCqi", testResult.getSubIds().get(0).getPreServiceData().getCqi());
			service.getAsJsonObject().addProperty("preCsiRsrp", testResult.getSubIds().get(0).getPreServiceData().getCsiRsrp());
			service.getAsJsonObject().addProperty("preCsiRsrq", testResult.getSubIds().get(0).getPreServiceData().getCsiRsrq());
			service.getAsJsonObject().addProperty("preCsiSnr", testResult.getSubIds().get(0).getPreServiceData().getCsiSnr());
			service.getAsJsonObject().addProperty("preSsRsrp", testResult.getSubIds().get(0).getPreServiceData().getSsRsrp());
			service.getAsJsonObject().addProperty("preSsRsrq", testResult.getSubIds().get(0).getPreServiceData().getSsRsrq());
			service.getAsJsonObject().addProperty("preSsSnr", testResult.getSubIds().get(0).getPreServiceData().getSsSnr());
			service.getAsJsonObject().addProperty("preServiceState", testResult.getSubIds().get(0).getPreServiceData().getServiceState());
			// toArray() returns an Object[], and passing its runtime class makes Gson serialize
			// each cell by its own runtime type rather than as a bare Object. An empty list yields
			// an empty JSON array under "preNeighbouringCellsV2".
			JsonElement neighbouringCells = context.serialize(testResult.getSubIds().get(0).getPreServiceData().getNeighbouringCells().toArray(), testResult.getSubIds().get(0).getPreServiceData().getNeighbouringCells().toArray().getClass());
			service.getAsJsonObject().add("preNeighbouringCellsV2", neighbouringCells);
			service.getAsJsonObject().addProperty("preServiceCollectionTime", testResult.getSubIds().get(0).getPreServiceData().getServiceCollectionTime());
			service.getAsJsonObject().addProperty("preCellType", testResult.getSubIds().get(0).getPreServiceData().getCellType());
			service.getAsJsonObject().addProperty("preNetworkDataAge", testResult.getSubIds().get(0).getPreServiceData().getNetworkDataAge());
		}

		// Attach the element
		root.add("serviceTest", service);

		// The root is returned without further changes, so the key order of the emitted JSON is
		// the order in which properties were added above.
		return root;
	}
}
