package com.tallenex.customerconnectsdk.model;

import com.google.gson.annotations.SerializedName;
import com.tallenex.customerconnectsdk.util.ValueSanitizer;

/**
 * The class represents device information.
 */
public class DeviceInfo {

    /**
     * The SerializedName strings are the JSON keys, so they, not the Java field names, fix the
     * serialized form.
     */
    @SerializedName("manufacturer")
    private String manufacturer;

    @SerializedName("model")
    private String model;

    @SerializedName("androidId")
    private String androidId;

    @SerializedName("os")
    private String os;

    @SerializedName("version")
    private String version;

    /**
     * Boxed Integer, so an unknown slot count stays null instead of reading as zero.
     */
    @SerializedName("numberOfSimCardSlots")
    private Integer numberOfSimCardSlots;

    /**
     * Returns Device's Android Id.
     *
     * @return the Android Id
     */
    public String getAndroidId() {
        return androidId;
    }

    /**
     * Returns the version.
     *
     * @return the version
     */
    public String getVersion() {
        return version;
    }

    /**
     * Returns the manufacturer of the device.
     */
    public String getManufacturer() {
        return manufacturer;
    }

    /**
     * Returns the model of the device.
     */
    public String getModel() {
        return model;
    }

    /**
     * Returns the operating system (OS) of the device.
     */
    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    /**
     * Caps each string field: manufacturer 20, model 40, androidId 32, os 40, version 40. The
     * setters apply no limit, so a value set after this call stays uncapped until it runs again.
     */
    public void truncateFields() {
        this.manufacturer = ValueSanitizer.trimToLength(manufacturer, 20);
        this.model = ValueSanitizer.trimToLength(model, 40);
        this.androidId = ValueSanitizer.trimToLength(androidId, 32);
        this.os = ValueSanitizer.trimToLength(os, 40);
        this.version = ValueSanitizer.trimToLength(version, 40);
    }

    /**
     * Returns the number of SIM card slots this device has
     * @return Number of SIM card slots
     */
    public Integer getNumberOfSimCardSlots() {
        return numberOfSimCardSlots;
    }

    @Override
    public String toString() {
        // Includes androidId, so the identifier appears wherever this string is logged.
        return "DeviceInfo{" +
            "manufacturer='" + manufacturer + '\'' +
            ", model='" + model + '\'' +
            ", androidId='" + androidId + '\'' +
            ", os='" + os + '\'' +
            ", version='" + version + '\'' +
            ", numberOfSimCardSlots='" + numberOfSimCardSlots + '\'' +
            '}';
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setNumberOfSimCardSlots(Integer numberOfSimCardSlots) {
        this.numberOfSimCardSlots = numberOfSimCardSlots;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
