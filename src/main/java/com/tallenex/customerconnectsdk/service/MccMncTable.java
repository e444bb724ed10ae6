/*
 * Loads a bundled CSV that maps each MCC to its listed MNC strings, and uses it to pick the
 * table's spelling of a reported MNC. The synchronized getInstance parses the asset once into a
 * map keyed by the raw MCC text; a missing or unreadable asset leaves an empty map. validateMnc
 * looks the MCC up, retrying with leading zeros removed, and matchMnc compares the MNC against the
 * list it finds. The static format and normalize helpers zero-pad codes without consulting the
 * table.
 */
package com.tallenex.customerconnectsdk.service;

import android.content.Context;
import android.content.res.AssetManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tallenex.customerconnectsdk.util.CCLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MccMncTable {
    private static MccMncTable instance;
    private Map<String, List<String>> mccMncTable;
    private Context appContext;

    public static synchronized MccMncTable getInstance(@NonNull Context appContext) {
        if (instance == null) {
            instance = new MccMncTable();
            // Only the application context is kept, for error logging; the asset stream is opened
            // from the caller's context.
            instance.appContext = appContext.getApplicationContext();
            instance.mccMncTable = parseMccMncTable(appContext, instance.openMccMncCsv(appContext));
        }
        return instance;
    }

    @Nullable
    private InputStream openMccMncCsv(Context context) {
        try {
            AssetManager assetManager = context.getResources().getAssets();
            return assetManager.open("mccmnctable.csv");
        }catch (Exception e) {
            CCLog.e(context, "ERROR loadMccMncTable", e);
        }
        return null;
    }

    @NonNull
    public static String formatMnc(int mnc) {
        // Values below 100 get two digits and others get three: 5 gives "05" and 150 gives "150".
        return mnc < 100?
                String.format(Locale.US, "%02d", mnc)
                :String.format(Locale.US, "%03d", mnc);
    }

    @NonNull
    public static String formatMcc(int mcc) {
        return String.format(Locale.US, "%03d", mcc);
    }

    /**
     * Pads by the width of the input: input of up to two characters becomes at least two digits,
     * and longer input at least three. "7" gives "07", "007" parses to 7 and gives "007", and "12"
     * stays "12". Text that does not start with a number returns the string "-4004"; null or empty
     * input comes back unchanged.
     */
    public static String normalizeMnc(final String mnc) {
        if (mnc != null && !mnc.isEmpty()) {
            NumberFormat nf = NumberFormat.getInstance(Locale.US);
            try {
                Number num = nf.parse(mnc);
                if (num != null) {
                    int paddingSize = 3;
                    if (mnc.length() <= 2) {
                        paddingSize = 2;
                    }
                    String numStr = num.toString();
                    return String.format(Locale.US,"%" + paddingSize + "s", numStr).replace(' ', '0');
                }
            } catch (ParseException e) {
                return String.valueOf(-4004);
            }
        }
        return mnc;
    }

    public static String normalizeMcc(final String mcc) {
        if (mcc != null && !mcc.isEmpty()) {
            NumberFormat nf = NumberFormat.getInstance(Locale.US);
            try {
                Number num = nf.parse(mcc);
                if (num != null) {
                    // For example, "1" gives "001"; a value already three or more digits long is
                    // returned as parsed.
                    return String.format(Locale.US,"%3s", num.toString()).replace(' ', '0');
                }
            } catch (ParseException e) {
                return String.valueOf(-4004);
            }
        }
        return mcc;
    }

    @Nullable
    Map<String, List<String>> getMccMncTable() {
        return mccMncTable;
    }

    /**
     * Each non-empty line is an MCC followed by its MNCs, so "310,260,410" maps "310" to
     * ["260","410"]. Repeated MCC lines append to the existing list, keeping duplicates. A bad
     * line is logged and skipped, and an IO error ends reading with whatever was parsed so far.
     */
    @NonNull
    public static Map<String, List<String>> parseMccMncTable(@NonNull Context ctx, @Nullable InputStream is) {
        Map<String, List<String>> ret = new HashMap<>();
        if (is != null) {
            try {
                InputStreamReader isr = new InputStreamReader(is, StandardCharsets.UTF_8);
                BufferedReader br = new BufferedReader(isr);
                String line;
                while ((line = br.readLine()) != null) {
                    if (line.isEmpty()) {
                        continue;
                    }
                    try {
                        String[] fields = line.split(",");
                        final String mcc = fields[0];
                        // A fresh ArrayList is needed because the Arrays.asList view is
                        // fixed-size, and addAll for a later line with the same MCC would fail on
                        // it.
                        List<String> mncs = new ArrayList<>(Arrays.asList(fields).subList(1, fields.length));
                        if (ret.get(mcc) == null) {
                            ret.put(mcc, mncs);
                        } else {
                            List<String> oldMncs = ret.get(mcc);
                            if (oldMncs != null) {
                                oldMncs.addAll(mncs);
                            }
                            ret.put(mcc, oldMncs);
                        }
                    } catch (Exception e) {
                        CCLog.e(ctx, "Error in load mccmnctable.csv", e);
                    }
                }
                br.close();
                isr.close();
            } catch (IOException e) {
                CCLog.e(ctx, "Error in load mccmnctable.csv", e);
            }
        }
        return ret;
    }

    @NonNull
    public String validateMnc(String mcc, @NonNull String mnc) {
        if (mcc == null) {
            return mnc;
        }
        try {
            // Keys are raw strings, so "001" and "1" differ. When the first lookup misses, the
            // retry uses the MCC parsed as an integer, which strips leading zeros. A non-numeric
            // MCC throws there, and the input MNC is returned.
            List<String> mncs = getMccMncTable().get(mcc);
            if (mncs == null) {
                mncs = getMccMncTable().get(String.valueOf(Integer.parseInt(mcc)));
            }
            return matchMnc(mncs, mnc);
        } catch (Throwable e) {
            CCLog.e(appContext, "Error in validation of mnc: " + mnc, e);
            return mnc;
        }
    }

    /**
     * Tries an exact string match, then a numeric match, then, for a three-character MNC, a
     * numeric match of its first two characters. It returns the table's spelling. Example: "012"
     * against ["01"] fails the first two steps, then "01" equals 1, so "01" is returned. A
     * non-numeric MNC or entry reached during the numeric scans ends the search, and the input is
     * returned unchanged.
     */
    private String matchMnc(@Nullable List<String> mncs, @NonNull String mnc) {
        if (mncs == null) {
            return mnc;
        }
        try {
            // exact match found
            if (mncs.contains(mnc)) {
                return mnc;
            }
            for (String mncInTable : mncs) {
                if (Integer.parseInt(mnc) == Integer.parseInt(mncInTable)) {
                    return mncInTable;
                }
            }
            if (mnc.length() == 3) {
                String mnc2 = mnc.substring(0, 2);
                for (String mncInTable : mncs) {
                    if (Integer.parseInt(mnc2) == Integer.parseInt(mncInTable)) {
                        return mncInTable;
                    }
                }
            }
        } catch (Throwable e) {
            CCLog.e(appContext, "Error in finding of mnc: " + mnc, e);
        }
        return mnc;
    }
}
