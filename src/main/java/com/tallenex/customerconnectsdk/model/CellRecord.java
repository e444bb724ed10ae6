package com.tallenex.customerconnectsdk.model;

/**
 * A stored cell identity, the source of GlobalCellId.fromRecord.
 */
public class CellRecord {
    private String radioType;
    private String mcc;
    private String mnc;
    private Integer lac;
    private Integer tac;
    private Integer cellId;
    private Long nci;
    private Integer arfcn;
    private Integer earfcn;
    private Integer uarfcn;
    private Integer nrarfcn;
    private Integer bsic;
    private Integer psc;
    private Integer pci;
    private Integer bandwidth;
    private String operatorName;
    private Long ageMillis;

    public String getRadioType() {
        return radioType;
    }

    public String getMcc() {
        return mcc;
    }

    public String getMnc() {
        return mnc;
    }

    public Integer getLac() {
        return lac;
    }

    public Integer getTac() {
        return tac;
    }

    public Integer getCellId() {
        return cellId;
    }

    public Long getNci() {
        return nci;
    }

    public Integer getArfcn() {
        return arfcn;
    }

    public Integer getEarfcn() {
        return earfcn;
    }

    public Integer getUarfcn() {
        return uarfcn;
    }

    public Integer getNrarfcn() {
        return nrarfcn;
    }

    public Integer getBsic() {
        return bsic;
    }

    public Integer getPsc() {
        return psc;
    }

    public Integer getPci() {
        return pci;
    }

    public Integer getBandwidth() {
        return bandwidth;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public Long getAgeMillis() {
        return ageMillis;
    }
}
