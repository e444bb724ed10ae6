/*
 * Turns one Android cell signal reading into a flat set of nullable Integer metrics tagged with a
 * radio-type code in cellType. The CellInfo constructor picks a branch by CellInfo subclass and
 * reads values through API getters where the SDK level allows. Otherwise it parses them from the
 * strength's toString text. It then scales the values with normalizeRsrp, computeRsrq and
 * computeSnr and range-checks them with the valid* helpers, which keep null as null and turn
 * rejected values into -4001. The other public constructors take already-extracted values for one
 * technology each. isDroppedCall compares the stored values against thresholds read from
 * ConfigurationManager.
 */
package com.tallenex.customerconnectsdk.model;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthWcdma;
import android.util.Log;

import com.tallenex.customerconnectsdk.configuration.ConfigurationManager;
import com.tallenex.customerconnectsdk.util.CCLog;

/**
 * Fields are assigned only by the constructors; every other member shown just reads them.
 */
public class CellSignalStrength2 {

    /**
     * Stays -1 when the CellInfo is null, of an unhandled subclass, or an NR cell whose strength
     * is not a CellSignalStrengthNr.
     */
    private int cellType = -1;
        // 0 = 2G
        // 1 = CDMA
        // 2 = 3G WCDMA
        // 3 = LTE
        // 4 = 5G NR

    // Common to all
        private Integer ber = null; // Bit Error Rate

        /**
         * Checked with validRssi (-120 to 0) in the CellInfo and 2G paths, while the 5G, LTE and
         * 3G value constructors store the caller's value as given.
         */
        private Integer rssi = null;
        /**
         * Taken straight from getAsuLevel with no range check.
         */
        private Integer asu = null; // Arbitrary Strength Unit
        /**
         * Accepted range depends on technology: 0 to 219 for GSM, 0 to 1282 for LTE.
         */
        private Integer advance = null; // Timing advance

    // 3G
    private Integer rscp = null;
    /**
     * Kept between -24 and 0; validEcNo shrinks larger negative inputs by tens to reach that
     * range.
     */
    private Integer ecNo = null;

    // 2G
    private Integer rxQual = null; // (0 - 7 in range but -4001 when no value)
    /**
     * Kept between 0 and 63; the GSM path doubles the parsed signal value before checking.
     */
    private Integer rxLev = null;

    // LTE
    private Integer rsrp = null; // dbm
    /**
     * The range check compares against -19.5 and -3.0 as floats, so the lowest integer kept is
     * -19.
     */
    private Integer rsrq = null;

    /**
     * Filled through validLteSnr, so any value from -23 up to 999 is kept.
     */
    private Integer snr = null;
    /**
     * Kept between 0 and 15.
     */
    private Integer cqi = null;

    // 5G NR
    private Integer csiRsrp = null;
    private Integer csiRsrq = null;
    /**
     * csiSnr and ssSnr go through validSnr, which keeps only -23 to 39, narrower than the LTE snr
     * range.
     */
    private Integer csiSnr = null;
    private Integer ssRsrp = null;
    private Integer ssRsrq = null;
    private Integer ssSnr = null;

    /**
     * Milliseconds since the epoch at construction. It stays 0 from the protected constructor or
     * when a value constructor throws first, and it is left out of equals and hashCode.
     */
    private long timestamp = 0l;

    /**
     * Leaves every metric null, cellType -1 and timestamp 0.
     */
    protected CellSignalStrength2() {

    }

    /**
     * Returns the integer after the first space-separated token containing "ber=", e.g. "ss=25
     * ber=3" gives 3. It returns 0 both when no such token exists and when parsing fails.
     */
    private int parseBer(String value){
        int ret = 0;
        try {
            String[] lines = value.split(" ");

            for (int j = 0; j < lines.length; j++) {
                String part = lines[j];
                // The break means only the first matching token counts.
                if(part.contains("ber=")){
                    int idx = part.indexOf("ber=");
                    String strBer = part.substring(idx+4);
                    ret = Integer.parseInt(strBer.trim());
                    break;
                }
            }
        } catch (Exception e) {
            // ret is assigned only after parseInt succeeds, so a failed parse still returns 0.
            Log.e("CCSDK", "ERROR", e);
        }
        return ret;
    }

    // Reads the LTE values from the signal strength's text form
    private void parseLteParams(String value){
        // Carries the raw rsrp value so later rsrq and rssnr tokens are scaled in the same format.
        // If those tokens come before rsrp=, this is still 0 and they pass through unscaled.
        int rsrpTmp = 0;
        try {
            String[] lines = value.split(" ");

            for (int j = 0; j < lines.length; j++) {
                String part = lines[j];
                if(part.contains("rsrp=")){
                    // Each token has its own try, so one unparsable value does not stop the others
                    // from being read.
                    try {
                        int idx = part.indexOf("rsrp=");
                        String strRsrp = part.substring(idx+5);
                        rsrpTmp = Integer.parseInt(strRsrp.trim());
                        // E.g. "rsrp=1050" gives rsrpTmp 1050, normalized to -105, which passes
                        // validRsrp.
                        this.rsrp = validRsrp(normalizeRsrp(rsrpTmp));
                    } catch (Exception e) {
                        Log.e("CCSDK", "ERROR PARSING LTE RSRP", e);
                    }
                } else if(part.contains("rsrq=")){
                    try {
                        int idx = part.indexOf("rsrq=");
                        String strRsrq = part.substring(idx+5);
                        // With rsrpTmp 1050, "rsrq=105" becomes 105 / -10 = -10, inside -19.5 to
                        // -3.
                        this.rsrq = validRsrq(computeRsrq(rsrpTmp, Integer.parseInt(strRsrq.trim())));
                    } catch (Exception e) {
                        Log.e("CCSDK", "ERROR PARSING LTE RSRQ", e);
                    }
                } else if(part.contains("rssnr=")){
                    try {
                        int idx = part.indexOf("rssnr=");
                        String strSnr = part.substring(idx+6);
                        // With rsrpTmp 1050, "rssnr=200" becomes 20; with a small rsrpTmp the
                        // value is kept as parsed.
                        this.snr = validLteSnr(computeSnr(rsrpTmp, Integer.parseInt(strSnr.trim())));
                    } catch (Exception e) {
                        Log.e("CCSDK", "ERROR PARSING LTE SNR", e);
                    }
                } else if(part.contains("cqi=")){
                    try {
                        int idx = part.indexOf("cqi=");
                        String strCqi = part.substring(idx+4);
                        // Not scaled by rsrpTmp; only the 0 to 15 check applies.
                        this.cqi = validCqi(Integer.parseInt(strCqi.trim()));
                    } catch (Exception e) {
                        Log.e("CCSDK", "ERROR PARSING LTE CQI", e);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("CCSDK", "ERROR PARSING LTE PARAMS", e);
        }
    }

    /**
     * Returns the integer after the first token containing "ss=" or "rssi=", e.g. "ss=25" gives
     * 25, and 0 when neither is found or parsing fails.
     */
    private int parseRssi(String value){
        int ret = 0;
        try {
            String[] lines = value.split(" ");

            for (int j = 0; j < lines.length; j++) {
                String part = lines[j];
                // Within one token "ss=" is tested first; "rssi=" does not contain "ss=", so the
                // two never clash.
                if(part.contains("ss=")){
                    int idx = part.indexOf("ss=");
                    String strSS = part.substring(idx+3);
                    ret = Integer.parseInt(strSS.trim());
                    break;
                } else if(part.contains("rssi=")){
                    int idx = part.indexOf("rssi=");
                    String strRssi = part.substring(idx+5);
                    ret = Integer.parseInt(strRssi.trim());
                    break;
                }
            }
        } catch (Exception e) {
            Log.e("CCSDK", "ERROR", e);
        }
        return ret;
    }

    /**
     * Fills the fields for whichever technology the CellInfo is. A null or unhandled CellInfo
     * leaves cellType -1 and all metrics null. Any exception is logged through CCLog, and fields
     * set before it keep their values.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public CellSignalStrength2(CellInfo ci, Context context){
        try {
            if(ci != null) {
                if (ci instanceof CellInfoGsm) {
                    CellSignalStrengthGsm gsm = ((CellInfoGsm) ci).getCellSignalStrength();
                    this.cellType = 0;
                    this.rssi = validRssi(gsm.getDbm());
                    String tmp = gsm.toString();
                    // The raw parsed value is kept for rxLev; rssi itself comes from getDbm.
                    int ss = parseRssi(tmp);
                    this.asu = gsm.getAsuLevel();
                    // API 29 and up exposes the bit error rate directly; older levels parse it
                    // from the text form.
                    if(android.os.Build.VERSION.SDK_INT >= 29){
                        this.ber = gsm.getBitErrorRate();
                    } else {
                        this.ber = parseBer(tmp); // Bit Error Rate	0-7, 99 (not known or not detectable)
                    }
                    // E.g. ber 3 stays 3. ber 99 is not in 0 to 7 or 10 to 70, so it becomes
                    // -4001.
                    this.rxQual = validRxQual(this.ber);
                    // E.g. ss 25 gives rxLev 50. ss 99 is passed unchanged and validRxLev turns it
                    // into -4001. ss 40 gives 80, also -4001.
                    this.rxLev = validRxLev(ss == 99? 99 : 2 * ss);
                    // getTimingAdvance on the GSM strength needs API 26.
                    if (android.os.Build.VERSION.SDK_INT >= 26) {
                        this.advance = validGsmTimingAdvance(gsm.getTimingAdvance());
                    }
                } else if (ci instanceof CellInfoLte) {
                    CellSignalStrengthLte lte = ((CellInfoLte) ci).getCellSignalStrength();
                    this.cellType = 3;
                    if (android.os.Build.VERSION.SDK_INT >= 29) {
                        this.rssi = validRssi(lte.getRssi());
                    }
                    // validRssi never returns null for a non-null int, so this text fallback runs
                    // only below API 29.
                    if(this.rssi == null){
                        this.rssi = validRssi(parseRssi(lte.toString()));
                    }
                    this.asu = lte.getAsuLevel();
                    if (android.os.Build.VERSION.SDK_INT >= 26) {
                        // The unnormalized rsrp is passed to computeRsrq and computeSnr so their
                        // scaling follows the format rsrp was reported in.
                        int rsrp = lte.getRsrp();
                        this.rsrp = validRsrp(normalizeRsrp(rsrp));
                        this.rsrq = validRsrq(computeRsrq(rsrp, lte.getRsrq()));
                        this.cqi = validCqi(lte.getCqi());
                        this.snr = validLteSnr(computeSnr(rsrp, lte.getRssnr()));
                    } else{
                        // Below API 26 the LTE values are parsed from the text form instead.
                        parseLteParams(lte.toString());
                    }
                    this.advance = validLteTimingAdvance(lte.getTimingAdvance());
                } else if (Build.VERSION.SDK_INT >= 29 && ci instanceof CellInfoNr) {
                    // If the strength is some other type, nothing is set and cellType stays -1.
                    if(((CellInfoNr) ci).getCellSignalStrength() instanceof CellSignalStrengthNr){
                        this.cellType = 4;
                        CellSignalStrengthNr nr = (CellSignalStrengthNr) (((CellInfoNr) ci).getCellSignalStrength());
                        this.rssi = validRssi(nr.getDbm());
                        this.asu = nr.getAsuLevel();
                        // CSI and SS measurements are each normalized, and their RSRQ and SINR are
                        // scaled by their own raw RSRP.
                        int csiRsrp = nr.getCsiRsrp();
                        this.csiRsrp = validRsrp(normalizeRsrp(csiRsrp));
                        this.csiRsrq = validRsrq(computeRsrq(csiRsrp, nr.getCsiRsrq()));
                        this.csiSnr = validSnr(computeSnr(csiRsrp, nr.getCsiSinr()));
                        int ssRsrp = nr.getSsRsrp();
                        this.ssRsrp = validRsrp(normalizeRsrp(ssRsrp));
                        this.ssRsrq = validRsrq(computeRsrq(ssRsrp, nr.getSsRsrq()));
                        this.ssSnr = validSnr(computeSnr(ssRsrp, nr.getSsSinr()));
                    }
                } else if (ci instanceof CellInfoCdma) {
                    CellSignalStrengthCdma cdma = ((CellInfoCdma) ci).getCellSignalStrength();
                    this.cellType = 1;
                    this.rscp = validRscp(cdma.getDbm());
                    this.asu = cdma.getAsuLevel();
                    // Integer division, e.g. an Ec/Io of -150 becomes -15.
                    this.ecNo = validEcNo(cdma.getCdmaEcio() / 10);
                } else if (ci instanceof CellInfoWcdma) {
                    CellSignalStrengthWcdma wcdma = ((CellInfoWcdma) ci).getCellSignalStrength();
                    this.cellType = 2;
                    this.rscp = validRscp(wcdma.getDbm());
                    this.asu = wcdma.getAsuLevel();
                    // rssi comes from the text form because only getDbm is read for WCDMA here,
                    // and it is stored as rscp.
                    this.rssi = validRssi(parseRssi(wcdma.toString()));
                    this.ber = parseBer(wcdma.toString()); // Bit Error Rate	0-7, 99 (not known or not detectable)
                    // ecNo is the parsed ber value negated, so 12 becomes -12 and is kept.
                    this.ecNo = validEcNo(this.ber * -1);
                }
            }
        } catch (Exception e) {
            CCLog.e(context, "CellSignalStrength ERROR", e);
        }
        // Outside the try, so the timestamp is set even when reading failed.
        this.timestamp = System.currentTimeMillis();
    }

    // 5G NR values
    public CellSignalStrength2(Context context, Integer rssi, Integer csiRsrp, Integer csiRsrq, Integer csiSnr, Integer ssRsrp, Integer ssRsrq, Integer ssSnr){
        // Takes NR values with no unit scaling. validRsrp and validRsrq still flip the sign of
        // in-range positives, e.g. 105 becomes -105. rssi is stored unchecked, and the timestamp
        // is set inside the try.
        try {
            this.cellType = 4;
            this.rssi = rssi;
            this.csiRsrp = validRsrp(csiRsrp);
            this.csiRsrq = validRsrq(csiRsrq);
            this.csiSnr = validSnr(csiSnr);
            this.ssRsrp = validRsrp(ssRsrp);
            this.ssRsrq = validRsrq(ssRsrq);
            this.ssSnr = validSnr(ssSnr);
            this.timestamp = System.currentTimeMillis();
        } catch (Exception e) {
            CCLog.e(context, "CellSignalStrength ERROR", e);
        }
    }

    // LTE values
    public CellSignalStrength2(Context context, Integer rssi, Integer rsrp, Integer rsrq, Integer snr, Integer cqi, Integer advance){
        // Same pattern for LTE. snr uses the wider validLteSnr range and advance the LTE 0 to 1282
        // limit.
        try {
            this.cellType = 3;
            this.rssi = rssi;
            this.rsrp = validRsrp(rsrp);
            this.rsrq = validRsrq(rsrq);
            this.snr = validLteSnr(snr);
            this.cqi = validCqi(cqi);
            this.advance = validLteTimingAdvance(advance);
            this.timestamp = System.currentTimeMillis();
        } catch (Exception e) {
            CCLog.e(context, "CellSignalStrength ERROR", e);
        }
    }

    // 3G values
    public CellSignalStrength2(Context context, Integer rssi, Integer rscp, Integer ecNo){
        // ecNo goes through validEcNo, so e.g. -120 is stored as -12.
        try {
            this.cellType = 2;
            this.rssi = rssi;
            this.rscp = validRscp(rscp);
            this.ecNo = validEcNo(ecNo);
            this.timestamp = System.currentTimeMillis();
        } catch (Exception e) {
            CCLog.e(context, "CellSignalStrength ERROR", e);
        }
    }

    // 2G values
    public CellSignalStrength2(Context context, Integer rssi, Integer rxQual, Integer rxLev, Integer advance){
        // Unlike the other value constructors, rssi is range-checked here as well.
        try {
            this.cellType = 0;
            this.rssi = validRssi(rssi);
            this.rxQual = validRxQual(rxQual);
            this.rxLev = validRxLev(rxLev);
            this.advance = validGsmTimingAdvance(advance);
            this.timestamp = System.currentTimeMillis();
        } catch (Exception e) {
            CCLog.e(context, "CellSignalStrength ERROR", e);
        }
    }

    /**
     * Compares cellType and every metric but not timestamp, so two readings with equal values
     * taken at different times are equal. The getClass test makes a subclass instance never equal
     * to this class.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || CellSignalStrength2.class != o.getClass()) return false;

        CellSignalStrength2 that = (CellSignalStrength2) o;

        if (cellType != that.cellType) return false;
        if (ber != null ? !ber.equals(that.ber) : that.ber != null) return false;
        if (rssi != null ? !rssi.equals(that.rssi) : that.rssi != null) return false;
        if (asu != null ? !asu.equals(that.asu) : that.asu != null) return false;
        if (rscp != null ? !rscp.equals(that.rscp) : that.rscp != null) return false;
        if (ecNo != null ? !ecNo.equals(that.ecNo) : that.ecNo != null) return false;
        if (rxQual != null ? !rxQual.equals(that.rxQual) : that.rxQual != null) return false;
        if (rxLev != null ? !rxLev.equals(that.rxLev) : that.rxLev != null) return false;
        if (rsrp != null ? !rsrp.equals(that.rsrp) : that.rsrp != null) return false;
        if (rsrq != null ? !rsrq.equals(that.rsrq) : that.rsrq != null) return false;
        if (snr != null ? !snr.equals(that.snr) : that.snr != null) return false;
        if (cqi != null ? !cqi.equals(that.cqi) : that.cqi != null) return false;
        if (csiRsrp != null ? !csiRsrp.equals(that.csiRsrp) : that.csiRsrp != null) return false;
        if (csiRsrq != null ? !csiRsrq.equals(that.csiRsrq) : that.csiRsrq != null) return false;
        if (csiSnr != null ? !csiSnr.equals(that.csiSnr) : that.csiSnr != null) return false;
        if (ssRsrp != null ? !ssRsrp.equals(that.ssRsrp) : that.ssRsrp != null) return false;
        if (ssRsrq != null ? !ssRsrq.equals(that.ssRsrq) : that.ssRsrq != null) return false;
        if (ssSnr != null ? !ssSnr.equals(that.ssSnr) : that.ssSnr != null) return false;
        return advance != null ? advance.equals(that.advance) : that.advance == null;
    }

    @Override
    public int hashCode() {
        // Combines the same fields as equals, leaving out timestamp, so equal objects hash alike.
        int result = cellType;
        result = 31 * result + (ber != null ? ber.hashCode() : 0);
        result = 31 * result + (rssi != null ? rssi.hashCode() : 0);
        result = 31 * result + (asu != null ? asu.hashCode() : 0);
        result = 31 * result + (rscp != null ? rscp.hashCode() : 0);
        result = 31 * result + (ecNo != null ? ecNo.hashCode() : 0);
        result = 31 * result + (rxQual != null ? rxQual.hashCode() : 0);
        result = 31 * result + (rxLev != null ? rxLev.hashCode() : 0);
        result = 31 * result + (rsrp != null ? rsrp.hashCode() : 0);
        result = 31 * result + (rsrq != null ? rsrq.hashCode() : 0);
        result = 31 * result + (snr != null ? snr.hashCode() : 0);
        result = 31 * result + (cqi != null ? cqi.hashCode() : 0);
        result = 31 * result + (csiRsrp != null ? csiRsrp.hashCode() : 0);
        result = 31 * result + (csiRsrq != null ? csiRsrq.hashCode() : 0);
        result = 31 * result + (csiSnr != null ? csiSnr.hashCode() : 0);
        result = 31 * result + (ssRsrp != null ? ssRsrp.hashCode() : 0);
        result = 31 * result + (ssRsrq != null ? ssRsrq.hashCode() : 0);
        result = 31 * result + (ssSnr != null ? ssSnr.hashCode() : 0);
        result = 31 * result + (advance != null ? advance.hashCode() : 0);
        return result;
    }

    public Integer getEcNo() {
        return ecNo;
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

    public Integer getCqi() {
        return cqi;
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

    /**
     * Returns the NR CSI RSRP.
     */
    public Integer getCcRsrp() {
        return csiRsrp;
    }

    public Integer getAdvance() {
        return advance;
    }

    /**
     * Only LTE (3), 3G WCDMA (2) and 2G (0) are checked. Each needs both metrics non-null, at or
     * below the configured threshold, and above the technology's lower bound. The -4001 marker
     * fails that lower bound.
     */
    public boolean isDroppedCall()  {
        if(getCellType() == 3){
            int rsrpThreshold = ConfigurationManager.getInstance().getDroppedCallLteRsrpThreshold();
            int rsrqThreshold = ConfigurationManager.getInstance().getDroppedCallLteRsrqThreshold();
            // E.g. with an RSRP threshold of -110 and an RSRQ threshold of -12, rsrp -115 with
            // rsrq -15 returns true, while rsrp -100 returns false.
            if(rsrp != null && rsrq != null && rsrp <= rsrpThreshold && rsrp >= -140 && rsrq <= rsrqThreshold && rsrq >= -19.5f ){
                return true;
            }
        } else if(getCellType() == 2){
            int rscpThreshold = ConfigurationManager.getInstance().getDroppedCall3GRscpThreshold();
            int ecnoThreshold = ConfigurationManager.getInstance().getDroppedCall3GEcNoThreshold();
            if(rscp != null && ecNo != null && rscp <= rscpThreshold && rscp >= -115 && ecNo <= ecnoThreshold && ecNo >= -24){
                return true;
            }
        } else if (getCellType() == 0){
            int rxLevThreshold = ConfigurationManager.getInstance().getDroppedCall2GRxLevThreshold();
            int rxQualThreshold = ConfigurationManager.getInstance().getDroppedCall2GRxQualThreshold();
            // RxQual is tested in the other direction: from the configured threshold up to 7.
            if(rxLev != null && rxQual != null && rxLev <= rxLevThreshold && rxLev >= 0 && rxQual <= 7 && rxQual >= rxQualThreshold){
                return true;
            }
        }
        // NR, CDMA and unset types fall through to false.
        return false;
    }

    @Override
    public String toString() {
        // cellType 3 prints as LTE and 0 as 2G; any other value, including 1, 4 and -1, prints as
        // 3G.
        return "CellSignalStrength{" +
                "cellType=" + (cellType == 3? "LTE" : (cellType == 0? "2G" : "3G")) +
                ", ber=" + ber +
                ", rssi=" + rssi +
                ", asu=" + asu +
                ", rscp=" + rscp +
                ", ecno=" + ecNo +
                ", rxQual=" + rxQual +
                ", rxLev=" + rxLev +
                ", rsrp=" + rsrp +
                ", rsrq=" + rsrq +
                ", snr=" + snr +
                ", cqi=" + cqi +
                ", csiRsrp=" + csiRsrp +
                ", csiRsrq=" + csiRsrq +
                ", csiSnr=" + csiSnr +
                ", ssRsrp=" + ssRsrp +
                ", ssRsrq=" + ssRsrq +
                ", ssSnr=" + ssSnr +
                ", advance=" + advance +
                ", timestamp=" + timestamp +
                '}';
    }

    private static boolean isTimestamp(Integer metric) {
        // Accepts 0 to 999.
        return isPresent(metric) && metric >= 0 && metric < 1000;
    }

    private static boolean isSnr(Integer metric) {
        // Accepts -23 to 39.
        return isPresent(metric) && metric >= -23 && metric < 40;
    }

    private static boolean isEcNo(Integer metric) {
        return isPresent(metric) && metric >= -24 && metric <= 0;
    }

    private static boolean isRssi(Integer metric) {
        return isPresent(metric) && metric >= -120 && metric <= 0;
    }

    private static boolean isRscp(Integer metric) {
        return isPresent(metric) && metric >= -115 && metric <= -25;
    }

    private static boolean isRsrp(Integer metric) {
        return isPresent(metric) && metric >= -140 && metric <= -44;
    }

    private static boolean isRsrq(Integer metric) {
        // The Integer is widened to float for these comparisons.
        return isPresent(metric) && metric >= -19.5f && metric <= -3.0f;
    }

    private static boolean isRxLev(Integer metric) {
        return isPresent(metric) && metric >= 0 && metric <= 63;
    }

    private static boolean isLteTimingAdvance(Integer metric) {
        return isPresent(metric) && metric >= 0 && metric <= 1282;
    }

    private static boolean isGsmTimingAdvance(Integer metric) {
        return isPresent(metric) && metric >= 0 && metric <= 219;
    }

    private static boolean isRxQual(Integer metric) {
        return isPresent(metric) && metric >= 0 && metric <= 7;
    }

    private static boolean isCqi(Integer metric) {
        return isPresent(metric) && metric >= 0 && metric <= 15;
    }

    // -4001 and -4002 mark missing or invalid values
    private static boolean isPresent(Integer metric){
        // The null test comes first because the comparisons after it unbox the Integer.
        return metric != null && metric != -4001 && metric != -4002;
    }

    // Values above 150 are taken as tenths of a positive number, other positive values are negated
    public static Integer normalizeRsrp(Integer metric) {
        // metric must not be null, since it is unboxed. E.g. 1050 gives -105, 105 gives -105, and
        // -105 is returned unchanged.
        if( metric > 150) {
            return metric / -10;
        } else if(metric > 0){
            return metric * -1;
        }
        return metric;
    }

    // Scales the RSRQ in the same format as the RSRP it was reported with
    public static Integer computeRsrq(Integer rsrp, Integer metric) {
        // The branch is chosen by rsrp, not by metric. E.g. rsrp 1050 with metric 105 gives -10;
        // rsrp 105 with metric 10 gives -10; a negative rsrp leaves metric as is.
        if( rsrp > 150) {
            return metric / -10;
        } else if(rsrp > 0){
            return metric * -1;
        }
        return metric;
    }

    // Scales the SNR in the same format as the RSRP it was reported with
    public static Integer computeSnr(Integer rsrp, Integer metric) {
        // Only the tenths format (rsrp above 150) is rescaled, e.g. 200 becomes 20. SNR keeps its
        // sign otherwise.
        if(rsrp > 150)
            return metric / 10;
        return metric;
    }

    public static Integer validEcNo(Integer metric) {
        if(isEcNo(metric)){
            return metric;
        } else {
            // Null stays null. Positive values, values below -240 and -99 become -4001. Values
            // from -240 to -25 are divided by ten until they fit.
            if(metric == null)
                return null;
            else if(metric > 0)
                return -4001;
            else if(metric < -240)
                return -4001;
            else if(metric == -99)
                return -4001;
            else {
                // Divide by ten until the value is in range
                int lookAhead = metric;
                // Integer division truncates toward zero, e.g. -120 becomes -12, -240 becomes -24
                // and -25 becomes -2.
                while(lookAhead < -24){
                    lookAhead /= 10;
                    metric = lookAhead;
                }
            }
        }
        return metric;
    }

    public static Integer validRssi(Integer metric) {
        if(isRssi(metric)){
            return metric;
        } else {
            if(metric == null)
                return null;
            else
                return -4001;
        }
    }

    public static Integer validRscp(Integer metric) {
        if(isRscp(metric)){
            return metric;
        } else {
            if(metric == null)
                return null;
            else
                return -4001;
        }
    }

    public static Integer validRsrp(Integer metric) {
        if(metric == null)
            return null;
        if(isRsrp(metric)){
            return metric;
        } else if(isRsrp(metric * -1)){
            return metric * -1;
        } else {
            return -4001;
        }
    }

    public static Integer validRsrq(Integer metric) {
        if(metric == null)
            return null;
        if(isRsrq(metric)){
            return metric;
        } else if(isRsrq(metric * -1)){
            return metric * -1;
        } else {
            return -4001;
        }
    }

    public static Integer validGsmTimingAdvance(Integer metric) {
        if(isGsmTimingAdvance(metric)){
            return metric;
        } else {
            if(metric == null)
                return null;
            else
                return -4001;
        }
    }

    public static Integer validLteTimingAdvance(Integer metric) {
        if(isLteTimingAdvance(metric)){
            return metric;
        } else {
            if(metric == null)
                return null;
            else
                return -4001;
        }
    }

    public static Integer validCqi(Integer metric) {
        if(isCqi(metric)){
            return metric;
        } else {
            if(metric == null)
                return null;
            else
                return -4001;
        }
    }

    public static Integer validRxLev(Integer metric) {
        if(isRxLev(metric)){
            return metric;
        } else {
            if(metric == null)
                return null;
            else
                return -4001;
        }
    }

    public static Integer validRxQual(Integer metric) {
        if(isRxQual(metric)){
            return metric;
        } else {
            if(metric == null)
                return null;
            else {
                // Values from 10 to 70 are taken as tenfold and divided, e.g. 30 gives 3 and 35
                // gives 3. 99 or -4001 end as -4001.
                if(metric >= 10 && metric <= 70)
                    metric /= 10;
                if(isRxQual(metric)){
                    return metric;
                } else {
                    return -4001;
                }
            }
        }
    }

    public static Integer validSnr(Integer metric) {
        if(isSnr(metric)){
            return metric;
        } else {
            if(metric == null)
                return null;
            else
                return -4001;
        }
    }

    public static Integer validLteSnr(Integer metric) {
        // Together the two checks accept -23 through 999.
        if(isSnr(metric) || isTimestamp(metric)){
            return metric;
        } else {
            if(metric == null)
                return null;
            else
                return -4001;
        }
    }

    public Integer getCsiRsrq() {
        return csiRsrq;
    }

    public Integer getCsiSnr() {
        return csiSnr;
    }

    /**
     * Boxes the int, so an unset type returns -1, not null.
     */
    public Integer getCellType() {
        return cellType;
    }
}
