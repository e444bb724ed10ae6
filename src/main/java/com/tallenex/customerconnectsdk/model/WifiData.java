/*
 * Holds one Wi-Fi connection snapshot whose JSON keys all carry a wiFi prefix while the Java
 * fields do not. Getters and setters move single values, and trimToLimits caps the four String
 * fields. TestData.trimToLimits calls that method on its wifiData whenever it is present.
 */
package com.tallenex.customerconnectsdk.model;

import com.google.gson.annotations.SerializedName;
import com.tallenex.customerconnectsdk.util.ValueSanitizer;

public class WifiData {

    /**
     * Gson maps each field to its prefixed key, and toString reuses those keys as its labels, so
     * the logged text matches the JSON names.
     */
    @SerializedName("wiFiBssid")
    private String bssid;
    @SerializedName("wiFiFrequency")
    private Integer frequency;
    @SerializedName("wiFiHiddenSsid")
    private Boolean hiddenSsid;
    @SerializedName("wiFiIpAddress")
    private String ipAddress;
    @SerializedName("wiFiLinkSpeed")
    private Integer linkSpeed;
    @SerializedName("wiFiMacAddress")
    private String macAddress;
    @SerializedName("wiFiNetworkId")
    private Integer networkId;
    /**
     * Boxed like the other numbers, so an unset value stays null rather than reading as 0.
     */
    @SerializedName("wiFiRssi")
    private Integer rssi;
    @SerializedName("wiFiSsid")
    private String ssid;

    public String getBssid() {
        return bssid;
    }

    public Integer getFrequency() {
        return frequency;
    }

    public Boolean getHiddenSsid() {
        return hiddenSsid;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public Integer getLinkSpeed() {
        return linkSpeed;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public Integer getNetworkId() {
        return networkId;
    }

    public Integer getRssi() {
        return rssi;
    }

    public String getSsid() {
        return ssid;
    }

    // Truncates the string fields to their maximum allowed lengths.
    public void trimToLimits() {
        // bssid and macAddress are capped at 20 characters, ipAddress and ssid at 40. Numeric and
        // Boolean fields are left unchanged, and values set through setters after this call are
        // not capped.
        bssid = ValueSanitizer.trimToLength(bssid, 20);
        macAddress = ValueSanitizer.trimToLength(macAddress, 20);
        ipAddress = ValueSanitizer.trimToLength(ipAddress, 40);
        ssid = ValueSanitizer.trimToLength(ssid, 40);
    }

    /**
     * String values are wrapped in single quotes, and any null field prints as null.
     */
    @Override
    public String toString() {
        return "WifiData{" +
                "wiFiBssid='" + bssid + '\'' +
                ", wiFiFrequency=" + frequency +
                ", wiFiHiddenSsid=" + hiddenSsid +
                ", wiFiIpAddress='" + ipAddress + '\'' +
                ", wiFiLinkSpeed=" + linkSpeed +
                ", wiFiMacAddress='" + macAddress + '\'' +
                ", wiFiNetworkId=" + networkId +
                ", wiFiRssi=" + rssi +
                ", wiFiSsid='" + ssid + '\'' +
                '}';
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setRssi(Integer rssi) {
        this.rssi = rssi;
    }

    public void setFrequency(Integer frequency) {
        this.frequency = frequency;
    }

    public void setLinkSpeed(Integer linkSpeed) {
        this.linkSpeed = linkSpeed;
    }

    public void setNetworkId(Integer networkId) {
        this.networkId = networkId;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setHiddenSsid(Boolean hiddenSsid) {
        this.hiddenSsid = hiddenSsid;
    }
}
