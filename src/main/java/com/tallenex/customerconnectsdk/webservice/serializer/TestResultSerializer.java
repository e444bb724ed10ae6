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
	 * Flattens TestData into three nested objects, "device", "deviceTest" and "serviceTest", plus
	 * top-level identifiers. Only the first SIM is read. A null or empty SIM list leaves out every
	 * SIM-based field but still writes the rest.
	 */
	@Override
	public JsonElement serialize(final TestData testResult, final Type typeOfSrc, final JsonSerializationContext context) {

		// Create an object
		JsonObject root = new JsonObject();

		// Add the SIM identifiers
		if (testResult.getSims() != null && testResult.getSims().size() > 0) {
			// Each value is added as a property even when the getter returns null. How null
			// members appear in the output depends on the Gson settings.
			root.addProperty("imsi", testResult.getSims().get(0).getImsi());
			root.addProperty("iccid", testResult.getSims().get(0).getIccid());
			root.addProperty("msisdn", testResult.getSims().get(0).getMsisdn());
		}

		// Add the instanceId in
		root.addProperty("instanceId", testResult.getInstanceId());
		// These top-level fields are written whether or not a SIM is present.
		root.addProperty("eventType", testResult.getEventType());
		root.addProperty("testTimestamp", testResult.getTestTimestamp());
		root.addProperty("ccAppVersion", testResult.getCcAppVersion());
		root.addProperty("driveTestId", testResult.getDriveTestId());

		// Convert the device info
		JsonElement device = context.serialize(testResult.getDeviceInfo(), DeviceInfo.class);

		// A null DeviceInfo serializes to JsonNull. The imei is only attached when there is both a
		// first SIM and a device object to hold it.
		if(testResult.getSims() != null && testResult.getSims().size() > 0 && device.isJsonObject()) {
			device.getAsJsonObject().addProperty("imei", testResult.getSims().get(0).getImei());
		}

		root.add("device", device);

		// Handle device test data
		JsonElement deviceTest = context.serialize(testResult.getDeviceData(), DeviceData.class);
		// getAsJsonObject() throws IllegalStateException when Gson produced JsonNull for a null
		// getDeviceData(). Device data, location and battery must all be non-null here, since each
		// is read with no guard.
		deviceTest.getAsJsonObject().addProperty("longitude", testResult.getLocation().getLongitude());
		deviceTest.getAsJsonObject().addProperty("latitude", testResult.getLocation().getLatitude());
		deviceTest.getAsJsonObject().addProperty("altitude", testResult.getLocation().getAltitude());
		deviceTest.getAsJsonObject().addProperty("locationTimestamp", testResult.getLocation().getTimestamp());
		deviceTest.getAsJsonObject().addProperty("locationAccuracy", testResult.getLocation().getAccuracy());
		deviceTest.getAsJsonObject().addProperty("verticalAccuracyMeters", testResult.getLocation().getVerticalAccuracyMeters());
		deviceTest.getAsJsonObject().addProperty("locationProvider", testResult.getLocation().getProvider());
		deviceTest.getAsJsonObject().addProperty("batteryLevel", testResult.getBattery().getLevel());
		deviceTest.getAsJsonObject().addProperty("batteryStatus", testResult.getBattery().getStatus());
		deviceTest.getAsJsonObject().addProperty("powerPlug", testResult.getBattery().getPowerPlug());
		deviceTest.getAsJsonObject().addProperty("batteryHealth", testResult.getBattery().getHealth());
		deviceTest.getAsJsonObject().addProperty("batteryVoltage", testResult.getBattery().getVoltage());
		deviceTest.getAsJsonObject().addProperty("batteryTemperature", testResult.getBattery().getTemperature());
		deviceTest.getAsJsonObject().addProperty("batteryTechnology", testResult.getBattery().getTechnology());
		deviceTest.getAsJsonObject().addProperty("chargeType", testResult.getBattery().getChargeType());
		deviceTest.getAsJsonObject().addProperty("chargeCurrent", testResult.getBattery().getChargeCurrent());

		// Attach the device test
		root.add("deviceTest", deviceTest);

		// Create element
		JsonElement service;

		// With no SIMs, an empty object is used so that speed test and WiFi data are still sent. A
		// first SIM with null ServiceData would give JsonNull, and the getAsJsonObject() calls
		// below would throw.
		if (testResult.getSims() != null && testResult.getSims().size() >= 1) {
			// Create a new service test
			service = context.serialize(testResult.getSims().get(0).getServiceData(), ServiceData.class);
		} else {
			service = new JsonObject();
		}
		// Add the speed test data
		service.getAsJsonObject().addProperty("ping", testResult.getSpeedTest().getPing());
		service.getAsJsonObject().addProperty("downloadSpeed", testResult.getSpeedTest().getDownloadSpeed());
		service.getAsJsonObject().addProperty("uploadSpeed", testResult.getSpeedTest().getUploadSpeed());

		// Add the wifi test data
		service.getAsJsonObject().addProperty("wiFiBssid", testResult.getWifi().getBssid());
		// Like the speed test values just above, the WiFi values are read with no null guard, so
		// getWifi() and getSpeedTest() must be non-null.
		service.getAsJsonObject().addProperty("wiFiFrequency", testResult.getWifi().getFrequency());
		service.getAsJsonObject().addProperty("wiFiHiddenSsid", testResult.getWifi().getHiddenSsid());
		service.getAsJsonObject().addProperty("wiFiIpAddress", testResult.getWifi().getIpAddress());
		service.getAsJsonObject().addProperty("wiFiLinkSpeed", testResult.getWifi().getLinkSpeed());
		service.getAsJsonObject().addProperty("wiFiMacAddress", testResult.getWifi().getMacAddress());
		service.getAsJsonObject().addProperty("wiFiNetworkId", testResult.getWifi().getNetworkId());
		service.getAsJsonObject().addProperty("wiFiRssi", testResult.getWifi().getRssi());
		service.getAsJsonObject().addProperty("wiFiSsid", testResult.getWifi().getSsid());

		// Add the SIM network data
		if (testResult.getSims() != null && testResult.getSims().size() > 0) {
			service.getAsJsonObject().addProperty("simMccMnc", (testResult.getSims().get(0).getSimMccMnc()));
			service.getAsJsonObject().addProperty("simSlotIndex", (testResult.getSims().get(0).getSimSlotIndex()));
		}

		// Network values come from the first SIM only, and every key gets the "pre" prefix. When
		// any SIM is present, getNetworkInfo() and its neighbouring cell list must be non-null.
		if (testResult.getSims() != null && testResult.getSims().size() > 0) {
			service.getAsJsonObject().addProperty("preMcc", testResult.getSims().get(0).getNetworkInfo().getMcc());
			service.getAsJsonObject().addProperty("preMnc", testResult.getSims().get(0).getNetworkInfo().getMnc());
			service.getAsJsonObject().addProperty("preLac", testResult.getSims().get(0).getNetworkInfo().getLac());
			service.getAsJsonObject().addProperty("preTac", testResult.getSims().get(0).getNetworkInfo().getLac());
			service.getAsJsonObject().addProperty("preCellId", testResult.getSims().get(0).getNetworkInfo().getCellId());
			service.getAsJsonObject().addProperty("preNci", testResult.getSims().get(0).getNetworkInfo().getNci());
			service.getAsJsonObject().addProperty("preRssi", testResult.getSims().get(0).getNetworkInfo().getRssi());
			service.getAsJsonObject().addProperty("preRscp", testResult.getSims().get(0).getNetworkInfo().getRscp());
			service.getAsJsonObject().addProperty("preRoaming", testResult.getSims().get(0).getNetworkInfo().getRoaming());
			service.getAsJsonObject().addProperty("preDomesticRoaming", testResult.getSims().get(0).getNetworkInfo().getDomesticRoaming());
			service.getAsJsonObject().addProperty("preRilDataTechnology", testResult.getSims().get(0).getNetworkInfo().getRilDataTechnology());
			service.getAsJsonObject().addProperty("preRilVoiceTechnology", testResult.getSims().get(0).getNetworkInfo().getRilVoiceTechnology());
			service.getAsJsonObject().addProperty("preConnectionType", testResult.getSims().get(0).getNetworkInfo().getConnectionType());
			service.getAsJsonObject().addProperty("preNetworkOperatorName", testResult.getSims().get(0).getNetworkInfo().getNetworkOperatorName());
			service.getAsJsonObject().addProperty("preGlobalCellId", testResult.getSims().get(0).getNetworkInfo().getGlobalCellId());
			service.getAsJsonObject().addProperty("preRxQual", testResult.getSims().get(0).getNetworkInfo().getRxQual());
			service.getAsJsonObject().addProperty("preRxLev", testResult.getSims().get(0).getNetworkInfo().getRxLev());
			service.getAsJsonObject().addProperty("preEcNo", testResult.getSims().get(0).getNetworkInfo().getEcNo());
			service.getAsJsonObject().addProperty("preRsrp", testResult.getSims().get(0).getNetworkInfo().getRsrp());
			service.getAsJsonObject().addProperty("preRsrq", testResult.getSims().get(0).getNetworkInfo().getRsrq());
			service.getAsJsonObject().addProperty("preSnr", testResult.getSims().get(0).getNetworkInfo().getSnr());
			service.getAsJsonObject().addProperty("preCqi", testResult.getSims().get(0).getNetworkInfo().getCqi());
			service.getAsJsonObject().addProperty("preCsiRsrp", testResult.getSims().get(0).getNetworkInfo().getCsiRsrp());
			service.getAsJsonObject().addProperty("preCsiRsrq", testResult.getSims().get(0).getNetworkInfo().getCsiRsrq());
			service.getAsJsonObject().addProperty("preCsiSnr", testResult.getSims().get(0).getNetworkInfo().getCsiSnr());
			service.getAsJsonObject().addProperty("preSsRsrp", testResult.getSims().get(0).getNetworkInfo().getSsRsrp());
			service.getAsJsonObject().addProperty("preSsRsrq", testResult.getSims().get(0).getNetworkInfo().getSsRsrq());
			service.getAsJsonObject().addProperty("preSsSnr", testResult.getSims().get(0).getNetworkInfo().getSsSnr());
			service.getAsJsonObject().addProperty("preServiceState", testResult.getSims().get(0).getNetworkInfo().getServiceState());
			// The list is turned into an array so that Gson writes a JSON array. An empty list
			// gives "[]".
			JsonElement neighbouringCells = context.serialize(testResult.getSims().get(0).getNetworkInfo().getNeighbouringCells().toArray(), testResult.getSims().get(0).getNetworkInfo().getNeighbouringCells().toArray().getClass());
			service.getAsJsonObject().add("preNeighbouringCellsV2", neighbouringCells);
			service.getAsJsonObject().addProperty("preServiceCollectionTime", testResult.getSims().get(0).getNetworkInfo().getServiceCollectionTime());
			service.getAsJsonObject().addProperty("preCellType", testResult.getSims().get(0).getNetworkInfo().getCellType());
			service.getAsJsonObject().addProperty("preNetworkDataAge", testResult.getSims().get(0).getNetworkInfo().getNetworkDataAge());
		}

		// Attach the element
		root.add("serviceTest", service);

		return root;
	}
}
