/*
 * Holds a flat record of network and cell readings as a Gson-mapped bean. Each field carries a
 * @SerializedName key used when the object is written to or read from JSON, and plain getters and
 * setters move values in and out one field at a time. Every number and flag is a boxed type, so
 * any of them can be null. trimToLimits caps every String field to a fixed length, and toString
 * renders all fields except the neighbour list and networkDataAge.
 */
package com.tallenex.customerconnectsdk.model;

import com.google.gson.annotations.SerializedName;
import com.tallenex.customerconnectsdk.util.ValueSanitizer;

import java.util.ArrayList;
import java.util.List;

public class ServiceData {
    @SerializedName("mcc")
    private String mcc;
    @SerializedName("mnc")
    private String mnc;
    /**
     * Numeric fields are Integer or Long rather than primitives, so a reading that was never set
     * stays null instead of defaulting to 0, and a genuine 0 can be told apart from no value at
     * all.
     */
    @SerializedName("lac")
    private Integer lac;
    @SerializedName("tac")
    private Integer tac;
    @SerializedName("cellId")
    private Integer cellId;
    /**
     * Unlike cellId, this is a Long, so it can hold values above Integer.MAX_VALUE without
     * overflow.
     */
    @SerializedName("nci")
    private Long nci;
    @SerializedName("rssi")
    private Integer rssi;
    @SerializedName("rscp")
    private Integer rscp;
    /**
     * A Boolean rather than a boolean, so there are three states: true, false, or null when
     * nothing was set or read.
     */
    @SerializedName("roaming")
    private Boolean roaming;
    @SerializedName("domesticRoaming")
    private Boolean domesticRoaming;
    @SerializedName("rilDataTechnology")
    private String rilDataTechnology;
    @SerializedName("rilVoiceTechnology")
    private String rilVoiceTechnology;
    @SerializedName("currentPhoneType")
    private String currentPhoneType;
    @SerializedName("connectionType")
    private String connectionType;
    @SerializedName("networkOperatorName")
    private String networkOperatorName;
    @SerializedName("serviceState")
    private String serviceState;
    /**
     * This field has the widest cap in trimToLimits, 256 characters, against 100 or less for every
     * other String field.
     */
    @SerializedName("otherDevicePhoneNumber")
    private String otherDevicePhoneNumber;
    @SerializedName("globalCellId")
    private String globalCellId;
    @SerializedName("rxQual")
    private Integer rxQual;
    @SerializedName("rxLev")
    private Integer rxLev;
    @SerializedName("ecNo")
    private Integer ecNo;
    @SerializedName("rsrp")
    private Integer rsrp;
    @SerializedName("rsrq")
    private Integer rsrq;
    @SerializedName("snr")
    private Integer snr;
    @SerializedName("csiRsrp")
    private Integer csiRsrp;
    @SerializedName("csiRsrq")
    private Integer csiRsrq;
    @SerializedName("csiSnr")
    private Integer csiSnr;
    @SerializedName("ssRsrp")
    private Integer ssRsrp;
    @SerializedName("ssRsrq")
    private Integer ssRsrq;
    @SerializedName("ssSnr")
    private Integer ssSnr;
    @SerializedName("cqi")
    private Integer cqi;
    @SerializedName("arfcn")
    private Integer arfcn;
    @SerializedName("earfcn")
    private Integer earfcn;
    @SerializedName("uarfcn")
    private Integer uarfcn;
    @SerializedName("nrArfcn")
    private Integer nrArfcn;
    @SerializedName("bsic")
    private Integer bsic;
    @SerializedName("psc")
    private Integer psc;
    @SerializedName("pci")
    private Integer pci;
    @SerializedName("timingAdvance")
    private Integer timingAdvance;
    @SerializedName("bandwidth")
    private Integer bandwidth;
    @SerializedName("cellType")
    private String cellType;
    /**
     * A Long like networkDataAge. toString prints it under the label collectionTime and wraps it
     * in single quotes even though it is a number.
     */
    @SerializedName("serviceCollectionTime")
    private Long serviceCollectionTime;
    /**
     * This is the only field whose JSON key differs from its name. It is written and read as
     * neighbouringCellsV2, so a payload using the bare name would not fill it. The field starts as
     * an empty list, but setNeighbouringCells can replace it with any list, including null, so
     * readers should not assume it is non-null.
     */
    @SerializedName("neighbouringCellsV2")
    private List<CellInfo2> neighbouringCells = new ArrayList<>();
    /**
     * Serialized with the rest but left out of toString.
     */
    @SerializedName("networkDataAge")
    private Long networkDataAge;
    @SerializedName("preferredNetworkMode")
    private Integer preferredNetworkMode;

    public String getRilDataTechnology() {
        return rilDataTechnology;
    }

    public String getRilVoiceTechnology() {
        return rilVoiceTechnology;
    }

    public Integer getRscp() {
        return rscp;
    }

    public Integer getRsrp() {
        return rsrp;
    }

    public Integer getRsrq() {
        return rsrq;
    }

    public Integer getRssi() {
        return rssi;
    }

    public Integer getRxLev() {
        return rxLev;
    }

    public Integer getRxQual() {
        return rxQual;
    }

    public Long getServiceCollectionTime() {
        return serviceCollectionTime;
    }

    public String getServiceState() {
        return serviceState;
    }

    public Integer getSnr() {
        return snr;
    }

    public Integer getSsRsrp() {
        return ssRsrp;
    }

    public Integer getSsRsrq() {
        return ssRsrq;
    }

    public Integer getSsSnr() {
        return ssSnr;
    }

    public Integer getTac() {
        return tac;
    }

    public Integer getTimingAdvance() {
        return timingAdvance;
    }

    public Integer getUarfcn() {
        return uarfcn;
    }

    public Boolean getDomesticRoaming() {
        return domesticRoaming;
    }

    /**
     * Returns the boxed value, so assigning it to a primitive boolean throws a
     * NullPointerException when roaming was never set.
     */
    public Boolean getRoaming() {
        return roaming;
    }

    // Truncates the string fields to their maximum allowed lengths.
    public void trimToLimits() {
        // Each field is reassigned from the value trimToLength returns. The limits differ per
        // field: mcc and mnc 15, currentPhoneType and cellType 10, otherDevicePhoneNumber 256, and
        // the remaining String fields 100.
        mcc = ValueSanitizer.trimToLength(mcc, 15);
        mnc = ValueSanitizer.trimToLength(mnc, 15);
        rilDataTechnology = ValueSanitizer.trimToLength(rilDataTechnology, 100);
        rilVoiceTechnology = ValueSanitizer.trimToLength(rilVoiceTechnology, 100);
        currentPhoneType = ValueSanitizer.trimToLength(currentPhoneType, 10);
        connectionType = ValueSanitizer.trimToLength(connectionType, 100);
        networkOperatorName = ValueSanitizer.trimToLength(networkOperatorName, 100);
        serviceState = ValueSanitizer.trimToLength(serviceState, 100);
        otherDevicePhoneNumber = ValueSanitizer.trimToLength(otherDevicePhoneNumber, 256);
        globalCellId = ValueSanitizer.trimToLength(globalCellId, 100);
        // Every String field in the class is covered above. Numbers, flags and the
        // neighbouringCells entries are not touched, so nothing inside the CellInfo2 objects is
        // capped by this method.
        cellType = ValueSanitizer.trimToLength(cellType, 10);
    }

    public void setRoaming(Boolean roaming){
        this.roaming = roaming;
    }

    public void setCurrentPhoneType(String phoneType){
        this.currentPhoneType = phoneType;
    }

    public Integer getCellId() {
        return cellId;
    }

    /**
     * Setters store values exactly as given. The length limits apply only when trimToLimits runs,
     * so a value set after that call can exceed its cap until trimToLimits is called again.
     */
    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public void setNetworkOperatorName(String networkOperatorName) {
        this.networkOperatorName = networkOperatorName;
    }

    public void setOtherDevicePhoneNumber(String otherDevicePhoneNumber) {
        this.otherDevicePhoneNumber = otherDevicePhoneNumber;
    }

    public void setRilDataTechnology(String rilDataTechnology) {
        this.rilDataTechnology = rilDataTechnology;
    }

    public void setRilVoiceTechnology(String rilVoiceTechnology) {
        this.rilVoiceTechnology = rilVoiceTechnology;
    }

    public void setLac(Integer lac){
        this.lac = lac;
    }

    public Integer getEarfcn() {
        return earfcn;
    }

    public Integer getNrArfcn() {
        return nrArfcn;
    }

    public String getGlobalCellId() {
        return globalCellId;
    }

    public Integer getLac() {
        return lac;
    }

    public String getMcc() {
        return mcc;
    }

    public String getMnc() {
        return mnc;
    }

    public Long getNci() {
        return nci;
    }

    public void setRssi(Integer rssi) {
        this.rssi = rssi;
    }

    public void setRxLev(Integer rxLev) { this.rxLev = rxLev; }

    public void setRxQual(Integer rxQual) { this.rxQual = rxQual; }

    /**
     * Returns the field itself rather than a copy, so adding to or clearing the returned list
     * changes this object's neighbour list directly.
     */
    public List<CellInfo2> getNeighbouringCells() {
        return neighbouringCells;
    }

    public Long getNetworkDataAge() {
        return networkDataAge;
    }

    public void setEarfcn(Integer earfcn) {
        this.earfcn = earfcn;
    }

    public void setSsRsrp(Integer ssRsrp) {
        this.ssRsrp = ssRsrp;
    }

    public void setSsRsrq(Integer ssRsrq) {
        this.ssRsrq = ssRsrq;
    }

    public void setSsSnr(Integer ssSnr) {
        this.ssSnr = ssSnr;
    }

    public void setTac(Integer tac) {
        this.tac = tac;
    }

    public void setTimingAdvance(Integer timingAdvance) {
        this.timingAdvance = timingAdvance;
    }

    public void setUarfcn(Integer uarfcn) {
        this.uarfcn = uarfcn;
    }

    public void setDomesticRoaming(Boolean domesticRoaming) {
        this.domesticRoaming = domesticRoaming;
    }

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    public Integer getBsic() {
        return bsic;
    }


    public void setBsic(Integer bsic) {
        this.bsic = bsic;
    }

    public void setServiceCollectionTime(Long serviceCollectionTime) {
        this.serviceCollectionTime = serviceCollectionTime;
    }

    public void setCellId(Integer cellId) {
        this.cellId = cellId;
    }

    public void setGlobalCellId(String globalCellId) {
        this.globalCellId = globalCellId;
    }

    public String getCellType() {
        return cellType;
    }

    public void setCqi(Integer cqi) {
        this.cqi = cqi;
    }

    public String getConnectionType() {
        return connectionType;
    }


    public void setCsiRsrp(Integer csiRsrp) {
        this.csiRsrp = csiRsrp;
    }

    public Integer getCqi() {
        return cqi;
    }

    public void setCsiRsrq(Integer csiRsrq) {
        this.csiRsrq = csiRsrq;
    }

    public Integer getCsiRsrp() {
        return csiRsrp;
    }

    public void setCsiSnr(Integer csiSnr) {
        this.csiSnr = csiSnr;
    }

    public Integer getCsiRsrq() {
        return  csiRsrq;
    }

    public String getOtherDevicePhoneNumber() {
        return otherDevicePhoneNumber;
    }

    public String getCurrentPhoneType() {
        return currentPhoneType;
    }

    public Integer getCsiSnr() {
        return csiSnr;
    }

    public void setEcNo(Integer ecNo) {
        this.ecNo = ecNo;
    }

    public Integer getEcNo() {
        return ecNo;
    }

    public void setNrArfcn(Integer nrArfcn) {
        this.nrArfcn = nrArfcn;
    }

    public void setPci(Integer pci) {
        this.pci = pci;
    }


    public void setPreferredNetworkMode(Integer preferredNetworkMode) {
        this.preferredNetworkMode = preferredNetworkMode;
    }

    public void setPsc(Integer psc) {
        this.psc = psc;
    }

    public void setRscp(Integer rscp) {
        this.rscp = rscp;
    }

    public void setRsrp(Integer rsrp) {
        this.rsrp = rsrp;
    }

    public void setRsrq(Integer rsrq) {
        this.rsrq = rsrq;
    }

    public void setSnr(Integer snr) {
        this.snr = snr;
    }

    /**
     * Keeps the caller's list reference as is. Later changes the caller makes to that list show up
     * here, and passing null leaves the field null.
     */
    public void setNeighbouringCells(List<CellInfo2> neighbouringCells) {
        this.neighbouringCells = neighbouringCells;
    }

    public Integer getBandwidth() {
        return bandwidth;
    }

    public void setNci(Long nci) {
        this.nci = nci;
    }

    public void setCellType(String cellType) {
        this.cellType = cellType;
    }

    public void setBandwidth(Integer bandwidth) {
        this.bandwidth = bandwidth;
    }

    public void setNetworkDataAge(Long networkDataAge) {
        this.networkDataAge = networkDataAge;
    }

    public Integer getArfcn() {
        return arfcn;
    }

    public void setArfcn(Integer arfcn) {
        this.arfcn = arfcn;
    }

    public Integer getPsc() {
        return psc;
    }

    public Integer getPci() { return pci; }

    public Integer getPreferredNetworkMode() { return preferredNetworkMode; }

    /**
     * Labels mostly follow the field names, but several differ from both the fields and the JSON
     * keys (csirsrp, ssrsrp, nrarfcn, advance, collectionTime), so this text does not line up with
     * the serialized form. String fields are wrapped in single quotes, as are
     * serviceCollectionTime and preferredNetworkMode, and null fields print as null.
     */
    @Override
    public String toString() {
        return "ServiceData{" +
                "mcc='" + mcc + '\'' +
                ", mnc='" + mnc + '\'' +
                ", lac=" + lac +
                ", tac=" + tac +
                ", cellId=" + cellId +
                ", nci=" + nci +
                ", rssi=" + rssi +
                ", rscp=" + rscp +
                ", roaming=" + roaming +
                ", domesticRoaming=" + domesticRoaming +
                ", rilDataTechnology='" + rilDataTechnology + '\'' +
                ", rilVoiceTechnology='" + rilVoiceTechnology + '\'' +
                ", currentPhoneType='" + currentPhoneType + '\'' +
                ", connectionType='" + connectionType + '\'' +
                ", networkOperatorName='" + networkOperatorName + '\'' +
                ", serviceState='" + serviceState + '\'' +
                ", otherDevicePhoneNumber='" + otherDevicePhoneNumber + '\'' +
                ", globalCellId='" + globalCellId + '\'' +
                ", rxQual=" + rxQual +
                ", rxLev=" + rxLev +
                ", ecNo=" + ecNo +
                ", rsrp=" + rsrp +
                ", rsrq=" + rsrq +
                ", snr=" + snr +
                ", csirsrp=" + csiRsrp +
                ", csirsrq=" + csiRsrq +
                ", csisnr=" + csiSnr +
                ", ssrsrp=" + ssRsrp +
                ", ssrsrq=" + ssRsrq +
                ", sssnr=" + ssSnr +
                ", cqi=" + cqi +
                ", arfcn=" + arfcn +
                ", earfcn=" + earfcn +
                ", uarfcn=" + uarfcn +
                ", nrarfcn=" + nrArfcn +
                ", bsic=" + bsic +
                ", psc=" + psc +
                ", pci=" + pci +
                ", advance=" + timingAdvance +
                ", bandwidth=" + bandwidth +
                ", cellType='" + cellType + '\'' +
                ", collectionTime='" + serviceCollectionTime + '\'' +
                ", preferredNetworkMode='" + preferredNetworkMode + '\'' +
                '}';
    }

    /**
     * Returns the stored name, which is capped at 100 characters only once trimToLimits has run.
     */
    public String getNetworkOperatorName() {
        return networkOperatorName;
    }

    public void setServiceState(String serviceState) {
        this.serviceState = serviceState;
    }
}
