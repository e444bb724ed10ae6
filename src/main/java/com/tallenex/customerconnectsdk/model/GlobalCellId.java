/*
 * Turns Android CellInfo readings into one flat record per cell, with each identity field holding
 * either a checked value or a negative marker code. getCurrentCells checks permission and API
 * level, reads TelephonyManager.getAllCellInfo, keeps registered cells and passes each one to
 * fromCellInfo. fromCellInfo picks a per-radio builder by CellInfo subtype and then stamps the
 * reading's age. Each builder sets mcc and mnc first, then lets MccMncTable rewrite mnc, then
 * fills radio-specific fields through normalize and range helpers that turn bad readings into
 * -4001, or into -4008 below the API level a getter needs. getGlobalId later joins mcc, mnc and
 * area or cell fields into a dash-separated id, which findMatchingCell and isSameRadioType compare
 * against.
 */
package com.tallenex.customerconnectsdk.model;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.CellIdentity;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.tallenex.customerconnectsdk.service.MccMncTable;
import com.tallenex.customerconnectsdk.util.DeviceInfo;
import com.tallenex.customerconnectsdk.util.ValueSanitizer;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Instances come only from the static factories below, and fields a radio does not report stay
 * null, for example lac on LTE and NR cells and tac on GSM and WCDMA cells.
 */
public class GlobalCellId {
    // -4001 marks an invalid value, -4002 an unavailable one, -4008 an unsupported API level
    private static final String unavailable = String.valueOf(-4002);
    private static final String defaultInvalid = String.valueOf(-4001);
    /**
     * Holds the same "-4001" text as defaultInvalid, so callers can compare string fields such as
     * mcc, mnc or a getGlobalId result against it.
     */
    public static final String invalid = String.valueOf(-4001);

    private String operatorName;
    private String mcc;
    private String mnc;
    private Integer lac;
    private Integer tac;
    private Integer cellId;
    private Long nci;
    private Integer arfcn;
    private Integer uarfcn;
    private Integer earfcn;
    private Integer nrarfcn;
    private Integer psc;
    private Integer bsic;
    private Integer pci;
    private Integer bandwidth;
    private String radioType;
    /**
     * Milliseconds between the cell reading and the fromCellInfo call; it stays null on
     * createUnavailable and createInvalid records unless set afterwards.
     */
    private Long ageMillis;
    /**
     * Built from the same CellInfo by each per-radio builder; it stays null for marker records and
     * for records built by fromRecord.
     */
    private CellSignalStrength2 cellSignalStrength;

    private GlobalCellId() {
    }

    /**
     * Every identity field, radioType and the operator name get -4002, so getGlobalId returns
     * "-4002" for this record; ageMillis and the signal reading are not set.
     */
    public static GlobalCellId createUnavailable() {
        GlobalCellId globalCellId = new GlobalCellId();
        globalCellId.setRadioType(unavailable);
        globalCellId.setMcc(String.valueOf(-4002));
        globalCellId.setMnc(String.valueOf(-4002));
        globalCellId.setNci(-4002L);
        globalCellId.setLac(-4002);
        globalCellId.setNrarfcn(-4002);
        globalCellId.setArfcn(-4002);
        globalCellId.setEarfcn(-4002);
        globalCellId.setPci(-4002);
        globalCellId.setUarfcn(-4002);
        globalCellId.setBsic(-4002);
        globalCellId.setPsc(-4002);
        globalCellId.setTac(-4002);
        globalCellId.setCellId(-4002);
        globalCellId.setBandwidth(-4002);
        globalCellId.setOperatorName(String.valueOf(-4002));

        return globalCellId;
    }

    /**
     * radioType "-4001" matches none of getGlobalId's branches, so the id falls through to
     * defaultInvalid; each per-radio builder returns this record when handed the wrong CellInfo
     * subtype.
     */
    public static GlobalCellId createInvalid() {
        GlobalCellId globalCellId = new GlobalCellId();
        globalCellId.setRadioType(invalid);
        globalCellId.setMcc(String.valueOf(-4001));
        globalCellId.setMnc(String.valueOf(-4001));
        globalCellId.setNci(-4001L);
        globalCellId.setLac(-4001);
        globalCellId.setNrarfcn(-4001);
        globalCellId.setArfcn(-4001);
        globalCellId.setEarfcn(-4001);
        globalCellId.setPci(-4001);
        globalCellId.setUarfcn(-4001);
        globalCellId.setBsic(-4001);
        globalCellId.setPsc(-4001);
        globalCellId.setTac(-4001);
        globalCellId.setCellId(-4001);
        globalCellId.setBandwidth(-4001);
        globalCellId.setOperatorName(String.valueOf(-4001));

        return globalCellId;
    }

    /**
     * mcc and mnc must be set before resolveOperatorName, because it reads them back through
     * getMcc2 and getMnc2 and overwrites mnc.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    static GlobalCellId fromLte(CellInfo cellInfo, Context context) {
        if (!(cellInfo instanceof CellInfoLte)) {
            return GlobalCellId.createInvalid();
        }

        CellInfoLte hol = ((CellInfoLte) cellInfo);
        CellIdentityLte cellIdentityLte = hol.getCellIdentity();

        GlobalCellId globalCellId = new GlobalCellId();
        globalCellId.setRadioType("LTE");
        globalCellId.setMcc(readMccString(cellInfo));
        globalCellId.setMnc(readMncString(cellInfo));
        globalCellId.resolveOperatorName(context);
        globalCellId.setCellId(normalizeCi(cellIdentityLte.getCi()));
        globalCellId.setTac(normalizeTac(cellIdentityLte.getTac()));
        // readOperatorAlphaLong returns null below API 28, and setOperatorName ignores null, so
        // operatorName then stays null.
        globalCellId.setOperatorName(readOperatorAlphaLong(cellInfo));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            globalCellId.setEarfcn(validateRange(cellIdentityLte.getEarfcn(), 0, 262143));
        } else {
            // getEarfcn needs API 24; older devices get -4008 so an unsupported value can be told
            // apart from an invalid one.
            globalCellId.setEarfcn(-4008);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From API 28 the bandwidth is kept as reported, except Integer.MAX_VALUE, which
            // normalizeBandwidth maps to -4001.
            globalCellId.setBandwidth(normalizeBandwidth(cellIdentityLte.getBandwidth()));
        } else {
            globalCellId.setBandwidth(-4008);
        }

        globalCellId.setPci(normalizeLtePci(cellIdentityLte.getPci()));
        globalCellId.cellSignalStrength = new CellSignalStrength2(cellInfo, context);

        return globalCellId;
    }

    static GlobalCellId fromNr(CellInfo cellInfo, Context context) {

        if (!(cellInfo instanceof CellInfoNr)) {
            return GlobalCellId.createInvalid();
        }

        GlobalCellId globalCellId = new GlobalCellId();
        CellInfoNr hol = (CellInfoNr) cellInfo;

        CellIdentity cellIdentity = hol.getCellIdentity();

        globalCellId.setRadioType("NR");
        globalCellId.setMcc(readMccString(cellInfo));
        globalCellId.setMnc(readMncString(cellInfo));
        globalCellId.resolveOperatorName(context);

        if (cellIdentity instanceof CellIdentityNr) {
            CellIdentityNr cellIdentityNr = (CellIdentityNr) cellIdentity;
            globalCellId.setNci(normalizeNci(cellIdentityNr.getNci()));
            // NR TAC is checked as a 24-bit value, valid from 1 to 0xfffffe (16777214), unlike the
            // 16-bit rule normalizeTac applies to LTE.
            globalCellId.setTac(validateRange(cellIdentityNr.getTac(), 1, 0xfffffe));
            globalCellId.setOperatorName(readOperatorAlphaLong(cellInfo));
            // Inclusive bounds, so 0 and 3279165 are kept and 3279166 becomes -4001.
            globalCellId.setNrarfcn(validateRange(cellIdentityNr.getNrarfcn(), 0, 3279165));
            globalCellId.setPci(normalizeNrPci(cellIdentityNr.getPci()));
        }

        globalCellId.cellSignalStrength = new CellSignalStrength2(cellInfo, context);

        return globalCellId;
    }

    /**
     * LAC goes through normalizeTac's 16-bit rule and CID through normalizeCid's 16-bit mask, so a
     * cell id of 0x1234567 keeps only its low 16 bits, 0x4567 = 17767.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    static GlobalCellId fromWcdma(CellInfo cellInfo, Context context) {

        if (!(cellInfo instanceof CellInfoWcdma)) {
            return GlobalCellId.createInvalid();
        }

        CellInfoWcdma cell = (CellInfoWcdma) cellInfo;
        CellIdentityWcdma cellIdentityWcdma = cell.getCellIdentity();

        GlobalCellId globalCellId = new GlobalCellId();
        globalCellId.setRadioType("WCDMA");
        globalCellId.setMcc(readMccString(cellInfo));
        globalCellId.setMnc(readMncString(cellInfo));
        globalCellId.resolveOperatorName(context);
        globalCellId.setLac(normalizeTac(cellIdentityWcdma.getLac()));
        globalCellId.setCellId(normalizeCid(cellIdentityWcdma.getCid()));
        globalCellId.setOperatorName(readOperatorAlphaLong(cellInfo));

        //Min: 12, Max: 10838
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Readings outside 12..10838 become -4001; devices below API 24 get -4008.
            globalCellId.setUarfcn(validateRange(cellIdentityWcdma.getUarfcn(),
                    12, 10838));
        } else {
            globalCellId.setUarfcn(-4008);
        }


        globalCellId.setPsc(normalizePsc(cellIdentityWcdma.getPsc()));

        globalCellId.cellSignalStrength = new CellSignalStrength2(cellInfo, context);

        return globalCellId;
    }

    /**
     * Keeps the low 16 bits of a non-negative cid. For example, 70000 (0x11170) masks to 0x1170 =
     * 4464, while Integer.MAX_VALUE masks to 0xffff and becomes -4001. Zero is returned as 0.
     */
    private static Integer normalizeCid(Integer cid) {
        if (cid == null || cid < 0) {
            return -4001;
        }

        cid = cid & 0xffff;
        return cid < 0xffff ? cid : -4001;
    }

    /**
     * Shared by LTE TAC and GSM/WCDMA LAC. Values of zero or below are rejected first, then the
     * value is masked to 16 bits and 0 and 0xffff are rejected: 65536 masks to 0 and gives -4001,
     * and 65537 gives 1.
     */
    public static Integer normalizeTac(Integer tac) {
        if (tac == null || tac <= 0) {
            return -4001;
        }

        tac = (tac & 0xffff);
        return (tac > 0 && tac < 0xffff) ? tac : -4001;
    }

    /**
     * Masks to 28 bits. Integer.MAX_VALUE masks to 0xfffffff and becomes -4001; 0 is returned as
     * 0, and isInvalidCi then rejects it when the global id is built.
     */
    private static Integer normalizeCi(Integer ci) {
        if (ci == null || ci < 0) {
            return -4001;
        }

        ci = ci & 0xfffffff;
        return ci < 0xfffffff ? ci : -4001;
    }

    /**
     * Negative inputs are masked to 9 bits rather than rejected first, and only 1..510 is kept: -1
     * masks to 511 and becomes -4001, and 512 masks to 0 and becomes -4001.
     */
    public static int normalizePsc(Integer psc) {
        if (psc == null) {
            return -4001;
        }

        psc = psc & 0x1ff;
        return (psc > 0 && psc < 511) ? psc : -4001;
    }

    /**
     * Reads the long alphabetic operator name, only from API 28 and only for GSM, LTE and WCDMA;
     * CDMA, NR and older devices get null. The local named mnc holds that name. Objects.toString
     * turns the CharSequence into a String and leaves null as null.
     */
    static String readOperatorAlphaLong(CellInfo cell) {
        if (cell instanceof CellInfoCdma) {
            return null;
        }

        String mnc = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (cell instanceof CellInfoGsm) {
                CellInfoGsm cellGsm = (CellInfoGsm) cell;
                mnc = Objects.toString(cellGsm.getCellIdentity().getOperatorAlphaLong(), null);
            } else if (cell instanceof CellInfoLte) {
                CellInfoLte cellLte = (CellInfoLte) cell;
                mnc = Objects.toString(cellLte.getCellIdentity().getOperatorAlphaLong(), null);
            } else if (cell instanceof CellInfoWcdma) {
                CellInfoWcdma cellWcdma = (CellInfoWcdma) cell;
                mnc = Objects.toString(cellWcdma.getCellIdentity().getOperatorAlphaLong(), null);
            }
        }
        return mnc;
    }

    /**
     * Only null and Integer.MAX_VALUE are rejected; 0 and negative values pass through unchanged.
     */
    public static Integer normalizeBandwidth(Integer bandwidth) {
        if (bandwidth == null || bandwidth == Integer.MAX_VALUE) {
            return -4001;
        }

        return bandwidth;
    }

    /**
     * Keeps 1..1006, so 0 and 1007 both become -4001.
     */
    public static int normalizeNrPci(Integer pci) {
        if (pci == null) {
            return -4001;
        }

        return (pci > 0 && pci < 1007) ? pci : -4001;
    }

    /**
     * Keeps 1..502, so 0 and 503 both become -4001.
     */
    public static int normalizeLtePci(Integer pci) {
        if (pci == null) {
            return -4001;
        }

        return (pci > 0 && pci < 503) ? pci : -4001;
    }

    /**
     * BSIC (0..63) and ARFCN (0..1023) are read only from API 24 and become -4008 below it. LAC
     * and CID follow the same 16-bit rules as WCDMA.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    static GlobalCellId fromGsm(CellInfo cellInfo, Context context) {
        if (!(cellInfo instanceof CellInfoGsm)) {
            return GlobalCellId.createInvalid();
        }

        CellInfoGsm hol = ((CellInfoGsm) cellInfo);
        CellIdentityGsm cellIdentityGsm = hol.getCellIdentity();

        GlobalCellId globalCellId = new GlobalCellId();
        globalCellId.setRadioType("GSM");
        globalCellId.setMcc(readMccString(cellInfo));
        globalCellId.setMnc(readMncString(cellInfo));
        globalCellId.resolveOperatorName(context);
        globalCellId.setLac(normalizeTac(cellIdentityGsm.getLac()));
        globalCellId.setCellId(normalizeCid(cellIdentityGsm.getCid()));
        globalCellId.setOperatorName(readOperatorAlphaLong(cellInfo));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            globalCellId.setBsic(validateRange(cellIdentityGsm.getBsic(), 0, 63));
        } else {
            globalCellId.setBsic(-4008);
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            globalCellId.setArfcn(validateRange(cellIdentityGsm.getArfcn(), 0, 1023));
        } else {
            globalCellId.setArfcn(-4008);
        }

        globalCellId.cellSignalStrength = new CellSignalStrength2(cellInfo, context);
        return globalCellId;
    }

    /**
     * readMccString and readMncString return null for CDMA, so resolveOperatorName is passed
     * nulls. The base station id is stored as reported, without normalization. getGlobalId gives
     * "-4001" for this radio type because "CDMA" matches none of its branches.
     */
    static GlobalCellId fromCdma(CellInfo cell, Context context) {
        if (!(cell instanceof CellInfoCdma)) {
            return GlobalCellId.createInvalid();
        }

        CellInfoCdma cellInfoCdma = ((CellInfoCdma) cell);
        CellIdentityCdma cellIdentityCdma = cellInfoCdma.getCellIdentity();

        GlobalCellId globalCellId = new GlobalCellId();
        globalCellId.setRadioType("CDMA");
        globalCellId.setMcc(readMccString(cell));
        globalCellId.setMnc(readMncString(cell));
        globalCellId.resolveOperatorName(context);
        globalCellId.setCellId(cellIdentityCdma.getBasestationId());
        globalCellId.cellSignalStrength = new CellSignalStrength2(cell, context);

        return globalCellId;
    }

    /**
     * Copies the stored fields one by one; radioType is copied too, so getGlobalId formats the id
     * the same way as for a live reading. The signal reading is not rebuilt, and an empty operator
     * name is dropped by setOperatorName.
     */
    public static GlobalCellId fromRecord(CellRecord record) {
        GlobalCellId globalCellId = new GlobalCellId();
        globalCellId.setRadioType(record.getRadioType());
        globalCellId.setMcc(record.getMcc());
        globalCellId.setMnc(record.getMnc());
        globalCellId.setLac(record.getLac());
        globalCellId.setTac(record.getTac());
        globalCellId.setCellId(record.getCellId());
        globalCellId.setNci(record.getNci());
        globalCellId.setArfcn(record.getArfcn());
        globalCellId.setEarfcn(record.getEarfcn());
        globalCellId.setUarfcn(record.getUarfcn());
        globalCellId.setNrarfcn(record.getNrarfcn());
        globalCellId.setBsic(record.getBsic());
        globalCellId.setPsc(record.getPsc());
        globalCellId.setPci(record.getPci());
        globalCellId.setBandwidth(record.getBandwidth());
        globalCellId.setOperatorName(record.getOperatorName());
        globalCellId.setAgeMillis(record.getAgeMillis());

        return globalCellId;
    }

    /**
     * Keeps only cells for which isRegistered is true and drops the rest. A null or empty input
     * returns a new empty list, never null.
     */
    static List<GlobalCellId> fromCellInfoList(List<CellInfo> cellInfoList, Context context) {
        List<GlobalCellId> result = new ArrayList<>();
        if (cellInfoList == null || cellInfoList.size() <= 0) {
            return result;
        }

        for (CellInfo cell : cellInfoList) {
            if (cell.isRegistered()) {
                result.add(GlobalCellId.fromCellInfo(context, cell));
            }
        }

        return result;
    }

    /**
     * This returns an empty list, never null, when the context is null, coarse location is not
     * granted, the API level is below 17, tm is null, or cell info access is denied.
     */
    public static List<GlobalCellId> getCurrentCells(Context context, TelephonyManager tm) {
        List<GlobalCellId> output = new ArrayList<>();

        if (context == null) {
            return output;
        }

        int accessCoarseLocationPermissionGranted =
                ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION");
        if (accessCoarseLocationPermissionGranted != PackageManager.PERMISSION_GRANTED) {
            return output;
        }

        // getAllCellInfo is available from API 17, so older devices get the empty list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

            if (tm != null) {
                List<CellInfo> cells;
                // A SecurityException here ends the call with an empty list. A null result from
                // getAllCellInfo is handled by fromCellInfoList.
                try {
                    cells = tm.getAllCellInfo();
                } catch (SecurityException e) {
                    return output;
                }
                output.addAll(GlobalCellId.fromCellInfoList(cells, context));
            }
        }
        return output;
    }

    /**
     * The SDK check comes before the CellInfoNr test, so that test is skipped below API 29. An
     * unrecognised subtype becomes a createInvalid record, which still gets its age stamped.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static GlobalCellId fromCellInfo(Context context, CellInfo cellInfo) {
        GlobalCellId result;

        if (cellInfo instanceof CellInfoGsm) {
            result = fromGsm(cellInfo, context);
        } else if (cellInfo instanceof CellInfoLte) {
            result = fromLte(cellInfo, context);
        } else if (cellInfo instanceof CellInfoCdma) {
            result = fromCdma(cellInfo, context);
        } else if (cellInfo instanceof CellInfoWcdma) {
            result = fromWcdma(cellInfo, context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && cellInfo instanceof CellInfoNr) {
            result = fromNr(cellInfo, context);
        } else {
            result = GlobalCellId.createInvalid();

        }

        // getTimeStamp is in nanoseconds since boot and is divided by 1_000_000 to get
        // milliseconds before the subtraction. For example, an elapsed time of 120000 and a
        // timestamp of 118_500_000_000 give 120000 - 118500 = 1500.
        result.setAgeMillis(
                DeviceInfo.getElapsedRealtime() - (cellInfo.getTimeStamp() / 1_000_000)
        );

        return result;
    }

    /**
     * From API 28 the string getters go through normalizeMcc; older devices format the integer
     * getMcc through formatMcc. Any result that fails isInvalidMcc, including null from an
     * unhandled subtype, becomes "-4001". CDMA returns null early and skips that replacement.
     */
    private static String readMccString(CellInfo cell) {
        if (cell instanceof CellInfoCdma) {
            return null;
        }

        String mcc = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (cell instanceof CellInfoGsm) {
                CellInfoGsm cellGsm = (CellInfoGsm) cell;
                mcc = MccMncTable.normalizeMcc(cellGsm.getCellIdentity().getMccString());
            } else if (cell instanceof CellInfoLte) {
                CellInfoLte cellLte = (CellInfoLte) cell;
                mcc = MccMncTable.normalizeMcc(cellLte.getCellIdentity().getMccString());
            } else if (cell instanceof CellInfoWcdma) {
                CellInfoWcdma cellWcdma = (CellInfoWcdma) cell;
                mcc = MccMncTable.normalizeMcc(cellWcdma.getCellIdentity().getMccString());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (cell instanceof CellInfoNr) {
                    CellIdentity nr = ((CellInfoNr) cell).getCellIdentity();
                    if (nr instanceof CellIdentityNr) {
                        mcc = MccMncTable.normalizeMcc(((CellIdentityNr) nr).getMccString());
                    }
                }
            }
        } else {

            if (cell instanceof CellInfoGsm) {
                CellInfoGsm cellGsm = (CellInfoGsm) cell;
                mcc = MccMncTable.formatMcc(cellGsm.getCellIdentity().getMcc());
            } else if (cell instanceof CellInfoLte) {
                CellInfoLte cellLte = (CellInfoLte) cell;
                mcc = MccMncTable.formatMcc(cellLte.getCellIdentity().getMcc());
            } else if (cell instanceof CellInfoWcdma) {
                CellInfoWcdma cellWcdma = (CellInfoWcdma) cell;
                mcc = MccMncTable.formatMcc(cellWcdma.getCellIdentity().getMcc());
            }
        }

        if (isInvalidMcc(mcc)) {
            mcc = String.valueOf(-4001);
        }

        return mcc;
    }

    /**
     * Follows the same steps as readMccString. isInvalidMnc accepts 0, so an mnc of "00" survives,
     * while an mcc of "000" would not.
     */
    private static String readMncString(CellInfo cell) {
        if (cell instanceof CellInfoCdma) {
            return null;
        }

        String mnc = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (cell instanceof CellInfoGsm) {
                CellInfoGsm cellGsm = (CellInfoGsm) cell;
                mnc = MccMncTable.normalizeMnc(cellGsm.getCellIdentity().getMncString());
            } else if (cell instanceof CellInfoLte) {
                CellInfoLte cellLte = (CellInfoLte) cell;
                mnc = MccMncTable.normalizeMnc(cellLte.getCellIdentity().getMncString());
            } else if (cell instanceof CellInfoWcdma) {
                CellInfoWcdma cellWcdma = (CellInfoWcdma) cell;
                mnc = MccMncTable.normalizeMnc(cellWcdma.getCellIdentity().getMncString());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (cell instanceof CellInfoNr) {
                    CellIdentity nr = ((CellInfoNr) cell).getCellIdentity();
                    if (nr instanceof CellIdentityNr) {
                        mnc = MccMncTable.normalizeMnc(((CellIdentityNr) nr).getMncString());
                    }
                }
            }
        } else {

            if (cell instanceof CellInfoGsm) {
                CellInfoGsm cellGsm = (CellInfoGsm) cell;
                mnc = MccMncTable.formatMnc(cellGsm.getCellIdentity().getMnc());
            } else if (cell instanceof CellInfoLte) {
                CellInfoLte cellLte = (CellInfoLte) cell;
                mnc = MccMncTable.formatMnc(cellLte.getCellIdentity().getMnc());
            } else if (cell instanceof CellInfoWcdma) {
                CellInfoWcdma cell_wcdma = (CellInfoWcdma) cell;
                mnc = MccMncTable.formatMnc(cell_wcdma.getCellIdentity().getMnc());
            }
        }

        if (isInvalidMnc(mnc)) {
            mnc = String.valueOf(-4001);
        }

        return mnc;
    }

    /**
     * Null or negative values become -4001. Otherwise the value is masked to 36 bits, and the
     * all-ones value 0xfffffffff, which Long.MAX_VALUE masks to, becomes -4001.
     */
    private static Long normalizeNci(Long nci) {
        if (nci == null || nci < 0) {
            return (long) -4001;
        }

        nci = nci & 0xfffffffffL;
        return nci < 0xfffffffffL ? nci : (long) -4001;
    }

    /**
     * Valid only for an integer string from 1 to 999: "310" passes, while "000", "1000" and "31a"
     * are invalid. parseInt runs only on strings that ValueSanitizer.isInteger accepts.
     */
    public static boolean isInvalidMcc(String mcc) {
        if (mcc == null) {
            return true;
        }

        if (ValueSanitizer.isInteger(mcc)) {
            int mcc_number = Integer.parseInt(mcc);
            return mcc_number <= 0 || mcc_number >= 1000;
        } else {
            return true;
        }
    }

    /**
     * Accepts 0 to 999, so "0" and "00" are valid, while negative values or four-digit values are
     * invalid.
     */
    public static boolean isInvalidMnc(String mnc) {
        if (mnc == null) {
            return true;
        }

        if (ValueSanitizer.isInteger(mnc)) {
            int mnc_number = Integer.parseInt(mnc);
            return mnc_number < 0 || mnc_number >= 1000;
        } else {
            return true;
        }
    }

    // Returns -4001 when the input lies outside [min, max]
    private static Integer validateRange(int input, int min, int max) {
        if (input < min || input > max) {
            return -4001;
        }
        return input;
    }

    /**
     * Changes only mnc. It asks MccMncTable.validateMnc for a value based on the current mcc and
     * mnc and writes it straight into the field without rechecking it with isInvalidMnc. A null
     * context leaves mnc as read.
     */
    private void resolveOperatorName(Context context) {
        if (context != null) {
            MccMncTable table = MccMncTable.getInstance(context);
            String correctMnc = table.validateMnc(this.getMcc2(), this.getMnc2());
            this.mnc = correctMnc;
        }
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

    public Integer getArfcn() {
        return arfcn;
    }

    private void setPsc(Integer psc) {
        this.psc = psc;
    }

    public Integer getPsc() {
        return psc;
    }

    private void setUarfcn(Integer uarfcn) {
        this.uarfcn = uarfcn;
    }

    private void setEarfcn(Integer earfcn) {
        this.earfcn = earfcn;
    }

    private void setArfcn(Integer arfcn) {
        this.arfcn = arfcn;
    }

    public void setLac(Integer lac) {
        this.lac = lac;
    }

    public Integer getLac() {
        return lac;
    }

    public void setTac(Integer tac) {
        this.tac = tac;
    }

    private void setMcc(String mcc) {
        this.mcc = mcc;
    }

    private void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public void setCellId(Integer cellId) {
        this.cellId = cellId;
    }

    /**
     * Null or empty names are ignored and the previous value is kept, so this setter cannot clear
     * a name.
     */
    public void setOperatorName(String operatorName) {
        if (operatorName != null && !operatorName.isEmpty()) {
            this.operatorName = operatorName;
        }
    }

    public String getMcc2() {
        return this.mcc;
    }

    public String getMnc2() {
        return this.mnc;
    }

    public Integer getCellId() {
        return this.cellId;
    }

    public void setNrarfcn(Integer nrarfcn) {
        this.nrarfcn = nrarfcn;
    }

    public void setPci(Integer pci) {
        this.pci = pci;
    }

    /**
     * "WCDMA" and "GSM" share one format. createUnavailable records give "-4002"; CDMA,
     * createInvalid and any other radio type give "-4001".
     */
    public String getGlobalId() {
        if ("NR".equals(radioType)) {
            return toNrGlobalId();
        }

        if ("LTE".equals(radioType)) {
            return toLteGlobalId();
        }

        if ("WCDMA".equals(radioType) || "GSM".equals(radioType)) {
            return toGsmGlobalId();
        }

        if (unavailable.equals(radioType)) {
            return String.valueOf(-4002);
        }

        return defaultInvalid;
    }

    /**
     * Needs a valid mcc and mnc, and both lac and cellId from 1 to 65534, for example
     * "310-260-1234-5678". normalizeCid lets 0 through, but a cell id of 0 is rejected here.
     */
    private String toGsmGlobalId() {
        if (isInvalidLac(lac) || isInvalidMcc(mcc) || isInvalidMnc(mnc) || isInvalidLac(cellId)) {
            return String.valueOf(-4001);
        }

        return mcc + "-" + mnc + "-" + lac + "-" + cellId;
    }

    /**
     * The LTE id leaves out TAC and joins mcc, mnc and ci, for example "310-260-123456"; a ci of 0
     * or 0xfffffff gives "-4001".
     */
    private String toLteGlobalId() {
        if (isInvalidMcc(mcc) || isInvalidMnc(mnc) || isInvalidCi(cellId)) {
            return String.valueOf(-4001);
        }

        return mcc + "-" + mnc + "-" + cellId;
    }

    /**
     * An nci of 0 is accepted here, unlike an LTE ci of 0, and anything above 36 bits gives
     * "-4001".
     */
    private String toNrGlobalId() {
        if (isInvalidMcc(mcc) || isInvalidMnc(mnc) || nci == null || nci < 0 || nci > 0xfffffffffL) {
            return String.valueOf(-4001);
        }

        return mcc + "-" + mnc + "-" + nci;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public CellSignalStrength2 getCellSignalStrength() {
        return cellSignalStrength;
    }

    /**
     * Valid area codes run from 1 to 65534.
     */
    public static boolean isInvalidLac(Integer lac) {
        return lac == null || lac <= 0 || lac >= 0xffff;
    }

    /**
     * Values above 28 bits are not rejected here; normalizeCi never produces them.
     */
    private static boolean isInvalidCi(Integer ci) {
        return ci == null || ci <= 0 || ci == 0xfffffff;
    }

    /**
     * Rejects null, values of zero or below, and the all-ones 16-bit, 28-bit and 31-bit values;
     * nothing in this class calls it.
     */
    public static boolean isInvalidCellIdentifier(Integer cid) {
        return cid == null || cid <= 0 || cid == 0xffff ||
                cid == 0xfffffff || cid == Integer.MAX_VALUE;
    }

    public Integer getPci() {
        return pci;
    }

    public Long getNci() {
        return nci;
    }

    public void setNci(Long nci) {
        this.nci = nci;
    }

    public Integer getTac() {
        return tac;
    }

    /**
     * Compares only mcc, mnc, lac, cellId and radioType. Two NR records with the same mcc and mnc
     * but different nci compare equal, because both have null lac and cellId.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        GlobalCellId that = (GlobalCellId) o;

        if (mcc != null ? !mcc.equals(that.mcc) : that.mcc != null) {
            return false;
        }

        if (mnc != null ? !mnc.equals(that.mnc) : that.mnc != null) {
            return false;
        }

        if (lac != null ? !lac.equals(that.lac) : that.lac != null) {
            return false;
        }

        if (cellId != null ? !cellId.equals(that.cellId) : that.cellId != null) {
            return false;
        }

        return radioType != null ? radioType.equals(that.radioType) : that.radioType == null;
    }

    private void setBandwidth(Integer bandwidth) {
        this.bandwidth = bandwidth;
    }

    private void setBsic(Integer bsic) {
        this.bsic = bsic;
    }

    public Integer getBandwidth() {
        return bandwidth;
    }

    private void setRadioType(String radioType) {
        this.radioType = radioType;
    }

    public String getRadioType() {
        return radioType;
    }

    public Integer getBsic() {
        return bsic;
    }

    /**
     * Hashes the same five fields that equals compares, which keeps equal records in the same hash
     * bucket.
     */
    @Override
    public int hashCode() {
        int result = mcc != null ? mcc.hashCode() : 0;
        result = 31 * result + (mnc != null ? mnc.hashCode() : 0);
        result = 31 * result + (lac != null ? lac.hashCode() : 0);
        result = 31 * result + (cellId != null ? cellId.hashCode() : 0);
        result = 31 * result + (radioType != null ? radioType.hashCode() : 0);
        return result;
    }

    /**
     * Prints every field, with the signal reading starting on a new line.
     */
    @Override
    public String toString() {
        return "GlobalCellId{" +
                "type=" + radioType +
                ", operatorName='" + operatorName + '\'' +
                ", mcc='" + mcc + '\'' +
                ", mnc='" + mnc + '\'' +
                ", lac=" + lac +
                ", tac=" + tac +
                ", cellId=" + cellId +
                ", nci=" + nci +
                ", arfcn=" + arfcn +
                ", uarfcn=" + uarfcn +
                ", earfcn=" + earfcn +
                ", nrarfcn=" + nrarfcn +
                ", psc=" + psc +
                ", pci=" + pci +
                ", bsic=" + bsic +
                ", bandwidth=" + bandwidth +
                "\ncellSignalStrength=" + cellSignalStrength +
                '}';
    }

    /**
     * Pairs each radioType string with a numeric cell type from CellSignalStrength2: GSM 0, CDMA
     * 1, WCDMA 2, LTE 3, NR 4. A null on either side, or a marker record, gives false.
     */
    public static boolean isSameRadioType(GlobalCellId cell, CellSignalStrength2 cellSignalStrength) {
        if (cellSignalStrength == null || cell == null) {
            return false;
        }

        boolean isNr = "NR".equals(cell.getRadioType()) &&
                cellSignalStrength.getCellType() == 4;

        boolean isLte = "LTE".equals(cell.getRadioType()) &&
                cellSignalStrength.getCellType() == 3;

        boolean isGsm = "GSM".equals(cell.getRadioType()) &&
                cellSignalStrength.getCellType() == 0;

        boolean isWcdma = "WCDMA".equals(cell.getRadioType()) &&
                cellSignalStrength.getCellType() == 2;

        boolean isCdma = "CDMA".equals(cell.getRadioType()) &&
                cellSignalStrength.getCellType() == 1;


        return isNr || isLte || isGsm || isWcdma || isCdma;
    }

    /**
     * Return the cell identity that has the same mcc and mnc.
     *
     * @param cellList  list of possible cell ids
     * @param globalId  global id of the cell
     * @return  cell id from the list whose "mcc-mnc-" starts globalId
     */
    public static GlobalCellId findMatchingCell(List<GlobalCellId> cellList, String globalId) {
        if (cellList == null || globalId == null || globalId.isEmpty()) {
            return null;
        }

        // Every global id starts with "mcc-mnc-", and the first non-null cell with that prefix
        // wins. For example, mcc "525" and mnc "03" match "525-03-12345".
        for (GlobalCellId cell : cellList) {
            // The prefix is built from the raw fields: a cell with null mcc and mnc forms
            // "null-null-", and because the prefix ends in "-", an mnc of "03" does not match
            // "525-030-1".
            if (cell != null && globalId.startsWith(cell.mcc + "-" + cell.mnc + "-")) {
                return cell;
            }
        }

        return null;
    }

    /**
     * fromCellInfo and fromRecord set this value, and because the setter is public, callers can
     * also overwrite it.
     */
    public void setAgeMillis(Long ageMillis) {
        this.ageMillis = ageMillis;
    }

    public Long getAgeMillis() {
        return ageMillis;
    }
}
