/*
 * Holds one snapshot of device readings that Gson maps to and from JSON through the
 * @SerializedName keys. These readings are CPU, audio levels, free storage, uptime, the foreground
 * app, screen state and Wi-Fi and mobile traffic counters. Callers fill it through the setters,
 * may call truncateActiveApp to cap the app string, and read values back through the getters. No
 * setter checks or trims its argument.
 */
package com.tallenex.customerconnectsdk.model;

import com.google.gson.annotations.SerializedName;
import com.tallenex.customerconnectsdk.util.ValueSanitizer;

/**
 * Every field is a boxed type, so null marks a reading that was never set, and Gson's default
 * settings leave null fields out of the JSON it writes.
 */
public class DeviceData {

    /**
     * The JSON uses the annotation's key, not the Java field name, so a field can be renamed
     * without changing the JSON, but editing the annotation changes it.
     */
    @SerializedName("cpuUsage")
    private Double cpuUsage;

    @SerializedName("speakerVolume")
    private Double speakerVolume;

    @SerializedName("microphone")
    private Double microphone;

    @SerializedName("freeStorage")
    private Double freeStorage;

    @SerializedName("timeSinceBoot")
    private Long timeSinceBoot;

    @SerializedName("activeApp")
    private String activeApp;

    @SerializedName("screenOn")
    private Boolean screenOn;

    @SerializedName("rxDataWifi")
    private Long rxDataWifi;

    @SerializedName("txDataWifi")
    private Long txDataWifi;

    @SerializedName("rxDataMobile")
    private Long rxDataMobile;

    @SerializedName("txDataMobile")
    private Long txDataMobile;

    /**
     * Returns CPU usage
     *
     * @return CPU usage
     */
    public Double getCpuUsage() {
        return cpuUsage;
    }

    public Double getMicrophone() {
        return microphone;
    }

    public Double getSpeakerVolume() {
        return speakerVolume;
    }

    public Long getRxDataWifi() {
        return rxDataWifi;
    }

    public Long getTxDataWifi() {
        return txDataWifi;
    }

    public Long getRxDataMobile() {
        return rxDataMobile;
    }

    public Long getTxDataMobile() {
        return txDataMobile;
    }

    public Long getTimeSinceBoot() {
        return timeSinceBoot;
    }

    public String getActiveApp() {
        return activeApp;
    }

    public Boolean getScreenOn() {
        return screenOn;
    }

    public Double getFreeStorage() {
        return freeStorage;
    }

    public void setCpuUsage(Double cpuUsage) {
        this.cpuUsage = cpuUsage;
    }

    public void setSpeakerVolume(Double volume) {
        this.speakerVolume = volume;
    }

    public void setMicrophone(Double microphone) {
        this.microphone = microphone;
    }

    public void setFreeStorage(Double freeStorage) {
        this.freeStorage = freeStorage;
    }

    public void setRxDataMobile(Long traffic) {
        this.rxDataMobile = traffic;
    }

    public void setTxDataMobile(Long txDataMobile) {
        this.txDataMobile = txDataMobile;
    }

    public void setTxDataWifi(Long txDataWifi) {
        this.txDataWifi = txDataWifi;
    }

    public void setRxDataWifi(Long rxDataWifi) {
        this.rxDataWifi = rxDataWifi;
    }

    public void setTimeSinceBoot(Long timeSinceBoot) {
        this.timeSinceBoot = timeSinceBoot;
    }

    public void setActiveApp(String activeApp) {
        this.activeApp = activeApp;
    }

    public void setScreenOn(Boolean screenOn) {
        this.screenOn = screenOn;
    }

    /**
     * Only activeApp is capped here, at 256, by passing it through ValueSanitizer.trimToLength; a
     * later setActiveApp can store a longer string again.
     */
    public void truncateActiveApp() {
        this.activeApp = ValueSanitizer.trimToLength(activeApp, 256);
    }

    @Override
    public String toString() {
        // Only activeApp is wrapped in quotes, so an unset app prints as activeApp='null' while
        // other unset fields print a bare null.
        return "DeviceData{" +
            "cpuUsage=" + cpuUsage +
            ", speakerVolume=" + speakerVolume +
            ", microphone=" + microphone +
            ", freeStorage=" + freeStorage +
            ", timeSinceBoot=" + timeSinceBoot +
            ", activeApp='" + activeApp + '\'' +
            ", screenOn=" + screenOn +
            ", rxDataWifi=" + rxDataWifi +
            ", txDataWifi=" + txDataWifi +
            ", rxDataMobile=" + rxDataMobile +
            ", txDataMobile=" + txDataMobile +
            '}';
    }
}
