/*
 * Collects a device's service status, last known coordinates, the last times of connectivity,
 * sending and test events, and a backend time difference, for Gson serialization. Most setters for
 * the "last…" values, the coordinates and beTimeDifference ignore null and zero.
 * setCurrentSendingConfig ignores null and the empty string. An object can therefore be refilled
 * from several sources and keep its latest meaningful value instead of being wiped. Once a guarded
 * field has a value, no setter can return it to null, so a reset needs a new instance. The
 * remaining setters assign unconditionally.
 */
package com.tallenex.customerconnectsdk.model;

import com.google.gson.annotations.SerializedName;

public class HeartBeatStats {
    /**
     * Marked transient, so Gson leaves it out of both JSON output and parsing by default; only
     * setId fills it, and toString still prints it.
     */
    private transient Long id;

    @SerializedName("instanceId")
    private String instanceId;

    @SerializedName("serviceStateOn")
    private Boolean serviceStateOn;

    @SerializedName("serviceRestartSuccess")
    private Boolean serviceRestartSuccess;

    @SerializedName("lastKnowLatitude")
    private Double lastKnowLatitude;
    @SerializedName("lastKnowLongitude")
    private Double lastKnowLongitude;

    @SerializedName("lastConnectedToWifi")
    private Long lastConnectedToWifi;
    @SerializedName("lastConnectedToWifiPower")
    private Long lastConnectedToWifiPower;

    @SerializedName("lastConnectedToPower")
    private Long lastConnectedToPower;

    @SerializedName("lastConnectedToCellular")
    private Long lastConnectedToCellular;
    @SerializedName("lastConnectedToCellularPower")
    private Long lastConnectedToCellularPower;

    @SerializedName("lastSendingSuccess")
    private Long lastSendingSuccess;
    @SerializedName("lastConnectedToBackend")
    private Long lastConnectedToBackend;

    @SerializedName("currentSendingConfig")
    private String currentSendingConfig;

    /**
     * setHbTime has no guard, so unlike the guarded timestamps it can be overwritten with 0 or
     * null.
     */
    @SerializedName("hbTime")
    private Long hbTime;

    @SerializedName("ccAppVersion")
    private String ccAppVersion;

    /**
     * Its setter has no guard, so a count of 0 is stored as a real value.
     */
    @SerializedName("numberOfTestsInDatabase")
    private Integer numberOfTestsInDatabase;

    @SerializedName("lastTestTime")
    private Long lastTestTime;

    @SerializedName("permissionsNotGranted")
    private String permissionsNotGranted;

    /**
     * Negative differences pass the setter's guard and are stored; only an exact 0 is ignored and
     * leaves the previous value in place.
     */
    @SerializedName("beTimeDifference")
    private Long beTimeDifference;

    @SerializedName("lastTimeBeTimeDifferenceCheck")
    private Long lastTimeBeTimeDifferenceCheck;

    /**
     * Leaves every field null; all guarded fields stay null until a setter receives a non-null,
     * non-zero value.
     */
    public HeartBeatStats() {

    }

    /**
     * No guard here: null or false overwrites the current value.
     */
    public void setServiceRestartSuccess(Boolean serviceRestartSuccess) {
        this.serviceRestartSuccess = serviceRestartSuccess;
    }

    public void setServiceStateOn(Boolean serviceStateOn) {
        this.serviceStateOn = serviceStateOn;
    }

    public void setId(Long id) {
        this.id = id;
    }


    /**
     * The null test must come first: the != 0 comparison unboxes the Long and would throw
     * NullPointerException on null. Example: setLastConnectedToBackend(5000L) followed by
     * setLastConnectedToBackend(0L) leaves 5000, and a later null also leaves 5000.
     */
    public void setLastConnectedToBackend(Long lastConnectedToBackend) {
        if(lastConnectedToBackend != null && lastConnectedToBackend != 0)
            this.lastConnectedToBackend = lastConnectedToBackend;
    }

    public void setLastConnectedToCellular(Long lastConnectedToCellular) {
        if(lastConnectedToCellular != null && lastConnectedToCellular != 0)
            this.lastConnectedToCellular = lastConnectedToCellular;
    }

    public Long getLastConnectedToCellular() {
        return lastConnectedToCellular;
    }

    public void setLastConnectedToPower(Long lastConnectedToPower) {
        if(lastConnectedToPower != null && lastConnectedToPower != 0)
            this.lastConnectedToPower = lastConnectedToPower;
    }

    public void setLastConnectedToWifi(Long lastConnectedToWifi) {
        if(lastConnectedToWifi != null && lastConnectedToWifi != 0)
            this.lastConnectedToWifi = lastConnectedToWifi;
    }
    public Long getLastConnectedToWifi() {
        return lastConnectedToWifi;
    }

    public Long getLastConnectedToWifiPower() {
        return lastConnectedToWifiPower;
    }

    public Double getLastKnowLatitude() {
        return lastKnowLatitude;
    }

    public Double getLastKnowLongitude() {
        return lastKnowLongitude;
    }

    public Long getLastSendingSuccess() {
        return lastSendingSuccess;
    }

    public Long getLastTestTime() {
        return lastTestTime;
    }

    public Long getLastTimeBeTimeDifferenceCheck() {
        return lastTimeBeTimeDifferenceCheck;
    }

    public Integer getNumberOfTestsInDatabase() {
        return numberOfTestsInDatabase;
    }

    public String getPermissionsNotGranted() {
        return permissionsNotGranted;
    }

    public Boolean getServiceRestartSuccess() {
        return serviceRestartSuccess;
    }

    public Boolean getServiceStateOn() {
        return serviceStateOn;
    }

    /**
     * Prints one field per line, including the transient id; instanceId is not part of the output.
     */
    @Override
    public String toString() {
        return "HeartBeatStats{\n" +
                "id=" + id +
                ",\nserviceStateOn=" + serviceStateOn +
                ",\nserviceRestartSuccess=" + serviceRestartSuccess +
                ",\nlastKnowLatitude=" + lastKnowLatitude +
                ",\nlastKnowLongitude=" + lastKnowLongitude +
                ",\nlastConnectedToWifi=" + lastConnectedToWifi +
                ",\nlastConnectedToWifiPower=" + lastConnectedToWifiPower +
                ",\nlastConnectedToPower=" + lastConnectedToPower +
                ",\nlastConnectedToCellular=" + lastConnectedToCellular +
                ",\nlastConnectedToCellularPower=" + lastConnectedToCellularPower +
                ",\nlastSendingSuccess=" + lastSendingSuccess +
                ",\nlastConnectedToBackend=" + lastConnectedToBackend +
                ",\ncurrentSendingConfig=" + currentSendingConfig +
                ",\nccAppVersion=" + ccAppVersion +
                ",\nnumberOfTestsInDatabase=" + numberOfTestsInDatabase +
                ",\nlastTestTime=" + lastTestTime +
                ",\npermissionsNotGranted=" + permissionsNotGranted +
                ",\nhbTime=" + hbTime +
                ",\nbeTimeDifference=" + beTimeDifference +
                ",\nlastTimeBeTimeDifferenceCheck=" + lastTimeBeTimeDifferenceCheck +
                '}';
    }

    /**
     * The Double is unboxed and compared numerically, so both 0.0 and -0.0 are ignored and the
     * earlier latitude is kept, while NaN passes the check and is stored.
     */
    public void setLastKnowLatitude(Double lastKnowLatitude) {
        if(lastKnowLatitude != null && lastKnowLatitude != 0)
            this.lastKnowLatitude = lastKnowLatitude;
    }

    /**
     * This guard is separate from the latitude guard, so if one incoming coordinate is exactly 0
     * the stored pair ends up mixing the new longitude with the older latitude, or the reverse.
     */
    public void setLastKnowLongitude(Double lastKnowLongitude) {
        if(lastKnowLongitude != null && lastKnowLongitude != 0)
            this.lastKnowLongitude = lastKnowLongitude;
    }

    /**
     * Assigned unconditionally; null clears it.
     */
    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public void setLastConnectedToCellularPower(Long lastConnectedToCellularPower) {
        if(lastConnectedToCellularPower != null && lastConnectedToCellularPower != 0)
            this.lastConnectedToCellularPower = lastConnectedToCellularPower;
    }

    public void setLastConnectedToWifiPower(Long lastConnectedToWifiPower) {
        if(lastConnectedToWifiPower != null && lastConnectedToWifiPower != 0)
            this.lastConnectedToWifiPower = lastConnectedToWifiPower;
    }

    public void setLastSendingSuccess(Long lastSendingSuccess) {
        if(lastSendingSuccess != null && lastSendingSuccess != 0)
            this.lastSendingSuccess = lastSendingSuccess;
    }

    public void setLastTestTime(Long lastTestTime) {
        if(lastTestTime != null && lastTestTime != 0)
            this.lastTestTime = lastTestTime;
    }

    public void setLastTimeBeTimeDifferenceCheck(Long lastTimeBeTimeDifferenceCheck) {
        if(lastTimeBeTimeDifferenceCheck != null && lastTimeBeTimeDifferenceCheck != 0)
            this.lastTimeBeTimeDifferenceCheck = lastTimeBeTimeDifferenceCheck;
    }

    public String getCurrentSendingConfig() {
        return currentSendingConfig;
    }

    public Long getHbTime() {
        return hbTime;
    }

    public Long getLastConnectedToBackend() {
        return lastConnectedToBackend;
    }

    public Long getLastConnectedToCellularPower() {
        return lastConnectedToCellularPower;
    }

    public Long getLastConnectedToPower() {
        return lastConnectedToPower;
    }

    public void setCcAppVersion(String ccAppVersion) {
        this.ccAppVersion = ccAppVersion;
    }

    /**
     * Checking for null before calling equals avoids a NullPointerException. Only the exact empty
     * string is skipped, so a whitespace-only value such as " " is stored.
     */
    public void setCurrentSendingConfig(String currentSendingConfig) {
        if(currentSendingConfig != null && !currentSendingConfig.equals(""))
            this.currentSendingConfig = currentSendingConfig;
    }

    /**
     * Assigned unconditionally; null clears an earlier list.
     */
    public void setPermissionsNotGranted(String permissionsNotGranted) {
        this.permissionsNotGranted = permissionsNotGranted;
    }

    public void setNumberOfTestsInDatabase(Integer numberOfTestsInDatabase) {
        this.numberOfTestsInDatabase = numberOfTestsInDatabase;
    }

    public Long getBeTimeDifference() {
        return beTimeDifference;
    }

    public void setHbTime(Long hbTime) {
        this.hbTime = hbTime;
    }

    public void setBeTimeDifference(Long beTimeDifference) {
        if(beTimeDifference != null && beTimeDifference != 0)
            this.beTimeDifference = beTimeDifference;
    }

    public String getCcAppVersion() {
        return ccAppVersion;
    }
}
