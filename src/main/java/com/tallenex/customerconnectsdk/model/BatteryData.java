/*
 * Holds one device battery snapshot as a Gson-mapped bean, where each field's @SerializedName key
 * equals its own field name, so JSON keys and Java fields match one to one. Every field is a boxed
 * type with no initializer, so anything never set, or absent from the parsed JSON, stays null.
 * Callers must null-check a getter's result before unboxing it. Besides the plain setters, only
 * truncateBatteryTechnology changes a value, by rewriting batteryTechnology through
 * ValueSanitizer.trimToLength.
 */
package com.tallenex.customerconnectsdk.model;

import com.google.gson.annotations.SerializedName;
import com.tallenex.customerconnectsdk.util.ValueSanitizer;

public class BatteryData {
    @SerializedName("batteryLevel")
    private Double batteryLevel;

    @SerializedName("batteryStatus")
    private Integer batteryStatus;

    @SerializedName("powerPlug")
    private Boolean powerPlug;

    @SerializedName("batteryHealth")
    private Integer batteryHealth;

    @SerializedName("batteryVoltage")
    private Double batteryVoltage;

    @SerializedName("batteryTemperature")
    private Double batteryTemperature;

    @SerializedName("batteryTechnology")
    private String batteryTechnology;

    @SerializedName("chargeType")
    private Integer chargeType;

    @SerializedName("chargeCurrent")
    private Double chargeCurrent;

    public void setBatteryLevel(Double batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    /**
     * Returns the boxed value as stored, which may be null; assigning it to a primitive double
     * then throws NullPointerException.
     */
    public Double getBatteryLevel() {
        return this.batteryLevel;
    }

    public Integer getBatteryStatus() {
        return this.batteryStatus;
    }

    public String getBatteryTechnology() {
        return this.batteryTechnology;
    }

    public Double getBatteryTemperature() {
        return this.batteryTemperature;
    }

    public Double getBatteryVoltage() {
        return this.batteryVoltage;
    }

    public Double getChargeCurrent() {
        return this.chargeCurrent;
    }

    public Integer getChargeType() {
        return this.chargeType;
    }

    /**
     * Three states are possible here: true, false, or null when the value was never set.
     */
    public Boolean getPowerPlug() {
        return this.powerPlug;
    }

    /**
     * Replaces batteryTechnology with whatever ValueSanitizer.trimToLength returns for the current
     * value and a limit of 40. setBatteryTechnology stores its argument untouched, so a later set
     * undoes this; call it after the last set.
     */
    public void truncateBatteryTechnology() {
        this.batteryTechnology = ValueSanitizer.trimToLength(this.batteryTechnology, 40);
    }

    @Override
    public String toString() {
        // String concatenation prints null fields as the text null instead of throwing, so this
        // works on partly filled objects.
        return "BatteryData{" +
                "batteryLevel=" + batteryLevel +
                ", batteryStatus=" + batteryStatus +
                ", powerPlug=" + powerPlug +
                ", batteryHealth=" + batteryHealth +
                ", batteryVoltage=" + batteryVoltage +
                ", batteryTemperature=" + batteryTemperature +
                ", batteryTechnology=" + batteryTechnology +
                ", chargeType=" + chargeType +
                ", chargeCurrent='" + chargeCurrent + '\'' +
                '}';
    }

    public void setPowerPlug(Boolean powerPlug) {
        this.powerPlug = powerPlug;
    }

    public void setBatteryStatus(Integer batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    public void setBatteryVoltage(Double batteryVoltage) {
        this.batteryVoltage = batteryVoltage;
    }

    public void setChargeCurrent(Double chargeCurrent) {
        this.chargeCurrent = chargeCurrent;
    }

    public Integer getBatteryHealth() {
        return batteryHealth;
    }

    public void setBatteryTemperature(Double batteryTemperature) {
        this.batteryTemperature = batteryTemperature;
    }

    public void setChargeType(Integer chargeType) {
        this.chargeType = chargeType;
    }

    public void setBatteryHealth(Integer batteryHealth) {
        this.batteryHealth = batteryHealth;
    }

    /**
     * Stores the string unchanged, with no length limit; only truncateBatteryTechnology applies
     * the 40 limit.
     */
    public void setBatteryTechnology(String batteryTechnology) {
        this.batteryTechnology = batteryTechnology;
    }
}
