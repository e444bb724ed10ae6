/*
 * Groups one subscription's SIM identifiers with two ServiceData objects, serviceData and
 * preServiceData. Both ServiceData fields start as fresh instances, but their setters accept any
 * reference, including null. truncateFields therefore checks each one for null before passing it
 * to ServiceData.trimToLimits. The class carries no @SerializedName annotations, so any Gson
 * output uses the Java field names as keys.
 */
package com.tallenex.customerconnectsdk.model;

import com.tallenex.customerconnectsdk.util.LineSeparator;
import com.tallenex.customerconnectsdk.util.ValueSanitizer;

public class NetworkData {

    /**
     * Boxed, so it stays null when the subscription id was never set.
     */
    private Integer subscriptionId;

    private String iccid;
    private String imsi;
    private String imei;
    private String msisdn;

    private String simMccMnc;
    private Integer simSlotIndex;

    /**
     * Eager initialisation means getServiceData and getPreServiceData return non-null until a
     * setter stores null.
     */
    private ServiceData serviceData = new ServiceData();
    private ServiceData preServiceData = new ServiceData();

    public String getIccid() {
        return iccid;
    }

    public void setSubscriptionId(Integer subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public String getImsi() {
        return imsi;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setSimMccMnc(String simMccMnc) {
        this.simMccMnc = simMccMnc;
    }

    public ServiceData getServiceData() {
        return serviceData;
    }

    public String getSimMccMnc() {
        return simMccMnc;
    }

    public Integer getSimSlotIndex() {
        return simSlotIndex;
    }

    public Integer getSubscriptionId() {
        return subscriptionId;
    }


    /**
     * Each identifier is replaced by ValueSanitizer.trimToLength with its own limit: 20 for imsi
     * and imei, 100 for iccid, 22 for msisdn and 30 for simMccMnc. subscriptionId and simSlotIndex
     * are left alone.
     */
    public void truncateFields(){
        imsi = ValueSanitizer.trimToLength(imsi,20);
        imei = ValueSanitizer.trimToLength(imei,20);
        iccid = ValueSanitizer.trimToLength(iccid,100);
        msisdn = ValueSanitizer.trimToLength(msisdn,22);
        simMccMnc = ValueSanitizer.trimToLength(simMccMnc,30);
        if(serviceData != null)
            serviceData.trimToLimits();

        if(preServiceData != null)
            preServiceData.trimToLimits();
    }

    /**
     * Separates the identifiers and the two ServiceData sections with
     * LineSeparator.getLineSeparator(); a null ServiceData prints as "null" through string
     * concatenation, and simSlotIndex is quoted even though it is an Integer.
     */
    @Override
    public String toString() {
        return "NetworkData{" +
                "subscriptionId=" + subscriptionId +
                ", iccid='" + iccid + '\'' +
                ", imsi='" + imsi + '\'' +
                ", imei='" + imei + '\'' +
                ", msisdn='" + msisdn + '\'' +
                ", simMccMnc='" + simMccMnc + '\'' +
                ", simSlotIndex='" + simSlotIndex + '\'' +
                LineSeparator.getLineSeparator() +
                ", serviceData=" + serviceData +
                LineSeparator.getLineSeparator() +
                ", preServiceData=" + preServiceData +
                '}';
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public String getImei() {
        return imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public ServiceData getPreServiceData() {
        return preServiceData;
    }

    public void setSimSlotIndex(Integer simSlotIndex) {
        this.simSlotIndex = simSlotIndex;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }


    /**
     * Stores the reference passed in, so later changes made through the caller's object show up
     * here too.
     */
    public void setPreServiceData(ServiceData preServiceData) {
        this.preServiceData = preServiceData;
    }

    public void setServiceData(ServiceData serviceData) {
        this.serviceData = serviceData;
    }
}
