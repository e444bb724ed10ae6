/*
 * Aggregates one test event: identifiers, a timestamp and an app version, plus nested device,
 * device-test, location, battery, Wi-Fi and speed-test objects and a list of per-subscription
 * network entries, all mapped for Gson. equals and hashCode depend only on eventType and
 * testTimestamp. trimToLimits caps this object's own strings, then asks each nested object that is
 * present to cap its own. toString gives a one-line summary and toDetailedString a multi-line dump
 * of every part.
 */
package com.tallenex.customerconnectsdk.model;

import com.google.gson.annotations.SerializedName;
import com.tallenex.customerconnectsdk.util.LineSeparator;
import com.tallenex.customerconnectsdk.util.ValueSanitizer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TestData {

    /**
     * One formatter shared by all instances. It renders testTimestamp to millisecond precision in
     * the JVM's default time zone, with the locale fixed to Locale.US.
     */
    private static final SimpleDateFormat DATE_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    private Long id;
    @SerializedName("instanceId")
    private String instanceId;
    @SerializedName("eventType")
    private String eventType;
    @SerializedName("testTimestamp")
    private Long testTimestamp;
    @SerializedName("ccAppVersion")
    private String ccAppVersion;
    @SerializedName("device")
    private DeviceInfo device;
    @SerializedName("deviceTest")
    private DeviceData deviceTest;
    @SerializedName("locationData")
    private LocationData locationData;
    @SerializedName("batteryData")
    private BatteryData batteryData;
    @SerializedName("wifiData")
    private WifiData wifiData;
    @SerializedName("speedTestData")
    private SpeedTestData speedTestData;
    @SerializedName("driveTestId")
    private String driveTestId;
    /**
     * Starts as an empty list, but setSubIds can replace it with null. Both string methods handle
     * a null list, while trimToLimits requires a non-null one.
     */
    private List<NetworkData> subIds = new ArrayList<>();
    /**
     * Stays -1 until setTestStatus is called or deserialized JSON supplies a value.
     */
    private Integer testStatus = -1;

    /**
     * Only eventType and testTimestamp are compared, with null matching null. Two records of the
     * same event type at the same millisecond are equal even if their ids or payloads differ, so
     * they collapse to one entry in a Set. The exact-class check means a subclass instance never
     * equals a TestData.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || TestData.class != o.getClass()) {
            return false;
        }

        TestData testData = (TestData) o;
        if (eventType != null ? !eventType.equals(testData.eventType) : testData.eventType != null) {
            return false;
        }
        return testTimestamp != null
                ? testTimestamp.equals(testData.testTimestamp)
                : testData.testTimestamp == null;
    }

    public String getDriveTestId() {
        return driveTestId;
    }

    public String getEventType() {
        return eventType;
    }

    public Long getId() {
        return id;
    }

    public String getInstanceId() {
        return instanceId;
    }

    /**
     * Built from the same two fields as equals, so equal objects share a hash. For example, a null
     * eventType and a null testTimestamp give 31 * 0 + 0 = 0.
     */
    @Override
    public int hashCode() {
        int result = eventType != null ? eventType.hashCode() : 0;
        result = 31 * result + (testTimestamp != null ? testTimestamp.hashCode() : 0);
        return result;
    }

    public LocationData getLocationData() {
        return locationData;
    }

    public List<NetworkData> getSubIds() {
        return subIds;
    }

    public SpeedTestData getSpeedTestData() {
        return speedTestData;
    }

    public Integer getTestStatus() {
        return testStatus;
    }

    public Long getTestTimestamp() {
        return testTimestamp;
    }

    public WifiData getWifiData() {
        return wifiData;
    }

    /**
     * Writes each subscription id followed by a space inside brackets; ids 1 and 2 give "[1 2 ]".
     * A null or empty list yields an empty string rather than "[]".
     */
    private String formatSubIds() {
        StringBuilder sb = new StringBuilder();
        if (subIds != null && subIds.size() > 0) {
            sb.append("[");
            for (NetworkData networkData : subIds) {
                sb.append(networkData.getSubscriptionId()).append(" ");
            }
            sb.append("]");
        }
        return sb.toString();
    }

    /**
     * Each network entry starts on its own line and prints through its own toString, and a null or
     * empty list prints as "[]". testTimestamp is unboxed for new Date, so it must be non-null or
     * a NullPointerException is thrown.
     */
    public String toDetailedString() {
        StringBuilder sb = new StringBuilder();
        if (subIds != null && subIds.size() > 0) {
            sb.append("[");
            for (NetworkData networkData : subIds) {
                sb.append(LineSeparator.getLineSeparator()).append(networkData);
            }
            sb.append("]");
        } else {
            sb.append("[]");
        }

        // Sections after ccAppVersion are separated by the platform line separator. Nested objects
        // print through their own toString, so a missing part shows as null.
        return "TestData{" +
                "id=" + id +
                ", instanceId='" + instanceId + '\'' +
                ", eventType='" + eventType + '\'' +
                ", testTimestamp=" + DATE_FORMAT.format(new Date(testTimestamp)) +
                ", ccAppVersion='" + ccAppVersion + '\'' +
                LineSeparator.getLineSeparator() +
                ", device=" + device +
                LineSeparator.getLineSeparator() +
                ", deviceTest=" + deviceTest +
                LineSeparator.getLineSeparator() +
                ", locationData=" + locationData +
                LineSeparator.getLineSeparator() +
                ", batteryData=" + batteryData +
                LineSeparator.getLineSeparator() +
                ", networkData=" + sb.toString() +
                LineSeparator.getLineSeparator() +
                ", wifiData=" + wifiData +
                LineSeparator.getLineSeparator() +
                ", speedTestData=" + speedTestData +
                LineSeparator.getLineSeparator() +
                ", testStatus=" + testStatus +
                ", driveTestId='" + driveTestId + '\'' +
                '}';
    }

    // Truncates the string fields of this test and its nested data to their maximum allowed lengths.
    public void trimToLimits() {
        // instanceId is capped at 22 characters, driveTestId at 40 and ccAppVersion at 100, each
        // reassigned from the value trimToLength returns.
        instanceId = ValueSanitizer.trimToLength(instanceId, 22);
        driveTestId = ValueSanitizer.trimToLength(driveTestId, 40);
        ccAppVersion = ValueSanitizer.trimToLength(ccAppVersion, 100);

        // The list itself must be non-null here, since only its entries are null-checked. Each
        // nested object below is skipped when null, and speedTestData is the one nested part that
        // is never trimmed.
        for ( NetworkData network : getSubIds()) {
           if (network != null) {
                network.truncateFields();
            }
        }

        if (device != null) {
            device.truncateFields();
        }

        if (batteryData != null) {
            batteryData.truncateBatteryTechnology();
        }

        if (deviceTest != null) {
            deviceTest.truncateActiveApp();
        }

        if (wifiData != null) {
            wifiData.trimToLimits();
        }

        if (locationData != null) {
            locationData.truncateLocationProvider();
        }
     }

    @Override
    public String toString() {
        // screenOn is taken from deviceTest and is null when there is none. As in
        // toDetailedString, testTimestamp must be non-null before the date is formatted.
        Boolean screenOn = deviceTest != null ? deviceTest.getScreenOn() : null;
        return "TestData{" +
                "subId=" + formatSubIds() +
                " eventType='" + eventType + '\'' +
                ", testTimestamp=" + DATE_FORMAT.format(new Date(testTimestamp)) +
                ", screenOn=" + screenOn +
                '}';
    }

    public void setDeviceTest(DeviceData deviceTest) {
        this.deviceTest = deviceTest;
    }

    public String getCcAppVersion() {
        return ccAppVersion;
    }

    public DeviceInfo getDevice() {
        return device;
    }

    public DeviceData getDeviceTest() {
        return deviceTest;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public void setSubIds(List<NetworkData> subIds) {
        this.subIds = subIds;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setTestTimestamp(Long testTimestamp) {
        this.testTimestamp = testTimestamp;
    }

    public void setDriveTestId(String driveTestId) {
        this.driveTestId = driveTestId;
    }

    public void setTestStatus(Integer testStatus) {
        this.testStatus = testStatus;
    }

    public void setCcAppVersion(String ccAppVersion) {
        this.ccAppVersion = ccAppVersion;
    }

    public void setDevice(DeviceInfo device) {
        this.device = device;
    }

    public void setLocationData(LocationData locationData) {
        this.locationData = locationData;
    }

    public BatteryData getBatteryData() {
        return batteryData;
    }

    public void setBatteryData(BatteryData batteryData) {
        this.batteryData = batteryData;
    }

    public void setWifiData(WifiData wifiData) {
        this.wifiData = wifiData;
    }

    public void setSpeedTestData(SpeedTestData speedTestData) {
        this.speedTestData = speedTestData;
    }
}
