/*
 * Carries one speed-test result, ping plus download and upload speed, as a Gson-mapped bean whose
 * JSON keys match the field names.
 */
package com.tallenex.customerconnectsdk.model;

import com.google.gson.annotations.SerializedName;

public class SpeedTestData {
    /**
     * Each field starts at 0.0. Gson builds instances through the public no-arg constructor, so a
     * key missing from the JSON leaves 0.0 instead of null.
     */
    @SerializedName("ping")
    private Double ping = 0.0;

    @SerializedName("downloadSpeed")
    private Double downloadSpeed = 0.0;

    @SerializedName("uploadSpeed")
    private Double uploadSpeed = 0.0;

    public SpeedTestData() {
    }

    public Double getDownloadSpeed() {
        return downloadSpeed;
    }

    public Double getPing() {
        return ping;
    }

    public Double getUploadSpeed() {
        return uploadSpeed;
    }

    public void setDownloadSpeed(Double downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public void setPing(Double ping) {
        this.ping = ping;
    }

    public void setUploadSpeed(Double uploadSpeed) {
        this.uploadSpeed = uploadSpeed;
    }

    @Override
    public String toString() {
        return "SpeedTestData{" +
                "ping=" + ping +
                ", downloadSpeed=" + downloadSpeed +
                ", uploadSpeed=" + uploadSpeed +
                '}';
    }

    /**
     * Stores the arguments as given, including null. The 0.0 defaults apply only to objects made
     * by the no-arg constructor or by Gson.
     */
    public SpeedTestData(Double ping, Double downloadSpeed, Double uploadSpeed) {
        this.ping = ping;
        this.downloadSpeed = downloadSpeed;
        this.uploadSpeed = uploadSpeed;
    }
}
