/*
 * Holds one cell's identity, channel numbers and signal readings as a Gson-mapped object. Every
 * field is a boxed number or a String, so a reading that was never set stays null instead of 0.
 * Values come in through the setters or from Gson filling the private fields during parsing. They
 * go out through the getters or through Gson serialization under the @SerializedName keys. No
 * method checks, converts or derives anything: each getter returns its field and each setter
 * overwrites it.
 */
package com.tallenex.customerconnectsdk.model;

import com.google.gson.annotations.SerializedName;

public class CellInfo2 {

    @SerializedName("cqi")
    private Integer cqi;
    @SerializedName("timingAdvance")
    private Integer timingAdvance;

    //5g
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

    /**
     * Held as Long rather than Integer, so it accepts values beyond the int limit of
     * 2,147,483,647.
     */
    @SerializedName("serviceCollectionTime")
    private Long serviceCollectionTime;

    /**
     * mcc and mnc are Strings rather than numbers, so any leading zeros are kept exactly as given,
     * where an Integer would drop them.
     */
    @SerializedName("mcc")
    private String mcc;
    @SerializedName("mnc")
    private String mnc;
    @SerializedName("lac")
    private Integer lac;
    @SerializedName("tac")
    private Integer tac;
    @SerializedName("cellId")
    private Integer cellId;
    /**
     * nci is a Long while cellId is an Integer, so an identifier above 2,147,483,647 fits here but
     * would not fit in cellId.
     */
    @SerializedName("nci")
    private Long nci;
    /**
     * globalCellId is stored as given; nothing here builds it from mcc, mnc or cellId, so keeping
     * these fields consistent is up to whoever sets them.
     */
    @SerializedName("globalCellId")
    private String globalCellId;
    @SerializedName("networkOperatorName")
    private String networkOperatorName;
    /**
     * arfcn, earfcn, uarfcn and nrArfcn are separate slots and nothing here chooses between them,
     * so a reader must check which one the producer filled and expect the others to be null.
     */
    @SerializedName("arfcn")
    private Integer arfcn;

    //LTE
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
    @SerializedName("bandwidth")
    private Integer bandwidth;
    /**
     * cellType is free text with no check against a fixed set of values.
     */
    @SerializedName("cellType")
    private String cellType;
    @SerializedName("rssi")
    private Integer rssi;
    @SerializedName("rxLev")
    private Integer rxLev;
    @SerializedName("rxQual")
    private Integer rxQual;
    @SerializedName("rscp")
    private Integer rscp;
    @SerializedName("ecNo")
    private Integer ecNo;
    @SerializedName("rsrp")
    private Integer rsrp;
    @SerializedName("rsrq")
    private Integer rsrq;
    @SerializedName("snr")
    private Integer snr;



    /**
     * Leaves every field null; Gson can create the instance through this no-argument constructor
     * and then set only the keys present in the JSON.
     */
    public CellInfo2(){

    }

    /**
     * Setters accept null and do no range checks, so setUarfcn(null) clears an earlier value.
     */
    public void setUarfcn(Integer uarfcn) {
        this.uarfcn = uarfcn;
    }

    /**
     * Getters return boxed values that may be null; assigning one to an int unboxes it and throws
     * NullPointerException when the value is null.
     */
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

    public Integer getArfcn() {
        return arfcn;
    }

    public void setGlobalCellId(String globalCellId) {
        this.globalCellId = globalCellId;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public void setNetworkOperatorName(String networkOperatorName) {
        this.networkOperatorName = networkOperatorName;
    }

    public Integer getCqi() {
        return cqi;
    }

    public Integer getCsiRsrp() {
        return csiRsrp;
    }

    public Integer getCsiRsrq() {
        return csiRsrq;
    }

    public void setEarfcn(Integer earfcn) {
        this.earfcn = earfcn;
    }

    public void setEcNo(Integer ecNo) {
        this.ecNo = ecNo;
    }

    public void setLac(Integer lac) {
        this.lac = lac;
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

    public void setRsrp(Integer rsrp) {
        this.rsrp = rsrp;
    }

    public String getNetworkOperatorName() {
        return networkOperatorName;
    }

    public void setRssi(Integer rssi) {
        this.rssi = rssi;
    }

    public void setRxLev(Integer rxLev) {
        this.rxLev = rxLev;
    }

    public void setRxQual(Integer rxQual) {
        this.rxQual = rxQual;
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


    public void setArfcn(Integer arfcn) {
        this.arfcn = arfcn;
    }


    public Integer getBandwidth() {
        return bandwidth;
    }


    public Integer getBsic() {
        return bsic;
    }

    public Integer getCellId() {
        return cellId;
    }

    public void setCqi(Integer cqi) {
        this.cqi = cqi;
    }

    public void setCsiRsrp(Integer csiRsrp) {
        this.csiRsrp = csiRsrp;
    }

    public void setCsiRsrq(Integer csiRsrq) {
        this.csiRsrq = csiRsrq;
    }

    public void setCsiSnr(Integer csiSnr) {
        this.csiSnr = csiSnr;
    }

    public Integer getCsiSnr() {
        return csiSnr;
    }




    public Integer getEarfcn() {
        return earfcn;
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



    public void setPsc(Integer psc) {
        this.psc = psc;
    }



    public void setRscp(Integer rscp) {
        this.rscp = rscp;
    }

    public Long getNci() {
        return nci;
    }

    public void setRsrq(Integer rsrq) {
        this.rsrq = rsrq;
    }



    public Integer getNrArfcn() {
        return nrArfcn;
    }



    public Integer getPci() {
        return pci;
    }

    public Integer getPsc() {
        return psc;
    }

    public void setSnr(Integer snr) {
        this.snr = snr;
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




    public void setCellType(String cellType) {
        this.cellType = cellType;
    }

    public void setBandwidth(Integer bandwidth) {
        this.bandwidth = bandwidth;
    }





    public void setBsic(Integer bsic) {
        this.bsic = bsic;
    }

    public void setCellId(Integer cellId) {
        this.cellId = cellId;
    }



    public String getCellType() {
        return cellType;
    }


    public void setNci(Long nci) {
        this.nci = nci;
    }

    public void setServiceCollectionTime(Long serviceCollectionTime) {
        this.serviceCollectionTime = serviceCollectionTime;
    }





}
