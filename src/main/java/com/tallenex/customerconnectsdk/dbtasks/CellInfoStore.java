/*
 * Stores and reads neighbouring-cell measurements for a test through the ContentResolver, always
 * against the content URI that ContentUriResolver gives for code 300. insertCells writes one row
 * per cell from a NetworkData's service data and pre-service data, and tags each row with its test
 * id and a pre_field flag. readCells reads back one group by the same two keys, and the delete
 * methods remove the rows of one test or of several. The flag mapping in insertCellRow and in
 * readCells must stay identical, or rows come back under the wrong group.
 */
package com.tallenex.customerconnectsdk.dbtasks;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.tallenex.customerconnectsdk.db.ContentUriResolver;
import com.tallenex.customerconnectsdk.db.NeighbouringCellColumns;
import com.tallenex.customerconnectsdk.dbtasks.mapping.CursorHelper;
import com.tallenex.customerconnectsdk.model.CellInfo2;
import com.tallenex.customerconnectsdk.model.NetworkData;
import com.tallenex.customerconnectsdk.util.CCLog;
import com.tallenex.customerconnectsdk.util.CrashlyticsLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class CellInfoStore {

    /**
     * Builds one row from every CellInfo2 getter and inserts it. The insert result is not checked
     * and exceptions are not caught here, so they reach the caller of insertCells.
     */
    private void insertCellRow(Context context, CellInfo2 cell, long testId, boolean preField) {
        ContentValues values = new ContentValues();
        values.put("test_id", testId);
        // the pre_field column holds the inverted flag
        values.put("pre_field", !preField ? 1 : 0);
        values.put("service_collection_time", cell.getServiceCollectionTime());
        values.put("mcc", cell.getMcc());
        values.put("mnc", cell.getMnc());
        values.put("lac", cell.getLac());
        values.put("tac", cell.getTac());
        values.put("cell_id", cell.getCellId());
        values.put("nci", cell.getNci());
        values.put("global_cell_id", cell.getGlobalCellId());
        values.put("network_operator", cell.getNetworkOperatorName());
        values.put("nr_arfcn", cell.getNrArfcn());
        values.put("earfcn", cell.getEarfcn());
        values.put("uarfcn", cell.getUarfcn());
        values.put("arfcn", cell.getArfcn());
        values.put("bsic", cell.getBsic());
        values.put("psc", cell.getPsc());
        values.put("pci", cell.getPci());
        values.put("bandwidth", cell.getBandwidth());
        values.put("cell_type", cell.getCellType());
        values.put("rssi", cell.getRssi());
        values.put("rxLev", cell.getRxLev());
        values.put("rxQual", cell.getRxQual());
        values.put("rscp", cell.getRscp());
        values.put("ecNo", cell.getEcNo());
        values.put("rsrp", cell.getRsrp());
        values.put("rsrq", cell.getRsrq());
        values.put("snr", cell.getSnr());
        values.put("cqi", cell.getCqi());
        values.put("timing_advance", cell.getTimingAdvance());
        values.put("csi_rsrp", cell.getCsiRsrp());
        values.put("csi_rsrq", cell.getCsiRsrq());
        values.put("csi_snr", cell.getCsiSnr());
        values.put("ss_rsrp", cell.getSsRsrp());
        values.put("ss_rsrq", cell.getSsRsrq());
        values.put("ss_snr", cell.getSsSnr());

        // The URI is resolved through ContentUriResolver.getInstance on every call, and the code
        // 300 must match the one used by readCells and both delete methods.
        context.getContentResolver().insert(ContentUriResolver.getInstance(context).getContentUri(300), values);
    }

    /**
     * Service-data cells are written with preField false and pre-service cells with preField true.
     * Either list may be null or empty and is then skipped, and a null networkData writes nothing.
     * A null testId throws NullPointerException when it is unboxed for the first cell written.
     */
    void insertCells(Context context, NetworkData networkData, Long testId) {
        if (networkData != null && networkData.getServiceData() != null && networkData.getServiceData().getNeighbouringCells() !=
                null && networkData.getServiceData().getNeighbouringCells().size() > 0) {
            for (CellInfo2 cell : networkData.getServiceData().getNeighbouringCells()) {
                this.insertCellRow(context, cell, testId, false);
            }
        }
        if (networkData != null && networkData.getPreServiceData() != null && networkData.getPreServiceData().getNeighbouringCells()
                != null && networkData.getPreServiceData().getNeighbouringCells().size() > 0) {
            for (CellInfo2 cell : networkData.getPreServiceData().getNeighbouringCells()) {
                this.insertCellRow(context, cell, testId, true);
            }
        }
    }

    /**
     * Selects rows by test id and stored flag. For example, testId 7 with preField true queries
     * test_id=7 AND pre_field==0, which matches the rows insertCells wrote with preField true.
     * Rows are read in cursor order into new CellInfo2 objects.
     */
    List<CellInfo2> readCells(Context context, long testId, boolean preField) {
        Cursor cursor =
                context.getContentResolver().query(ContentUriResolver.getInstance(context).getContentUri(300), null,
                        "test_id=" + testId + " AND pre_field==" + (!preField ? 1 : 0), null, null);
        List<CellInfo2> cellList = new ArrayList<>();
        // The fixed column list from NeighbouringCellColumns goes to every CursorHelper read, so
        // each value is located by its column name.
        List<String> columns = Arrays.asList(NeighbouringCellColumns.columns);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    cellList.add(readCell(cursor, columns));
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            // A failure partway through is logged, and the cells read so far are returned. An
            // empty list can therefore mean no match, a null cursor or a failure on the first row.
            CCLog.e(context, "readByTestId ERROR", e);
        } finally {
            // Closed in finally, so the cursor is released on both success and failure.
            if (cursor != null) {
                cursor.close();
            }
        }

        return cellList;
    }

    /**
     * Reads only the cursor's current row, and the caller moves the cursor. The column names must
     * match those written by insertCellRow; the setters need not follow the insert order because
     * each value is fetched by name.
     */
    private CellInfo2 readCell(Cursor cursor, List<String> columns) {
        CellInfo2 cell = new CellInfo2();
        cell.setServiceCollectionTime(CursorHelper.readLong(cursor, columns, "service_collection_time"));
        cell.setMcc(CursorHelper.readString(cursor, columns, "mcc"));
        cell.setMnc(CursorHelper.readString(cursor, columns, "mnc"));
        cell.setLac(CursorHelper.readInteger(cursor, columns, "lac"));
        cell.setTac(CursorHelper.readInteger(cursor, columns, "tac"));
        cell.setCellId(CursorHelper.readInteger(cursor, columns, "cell_id"));
        cell.setNci(CursorHelper.readLong(cursor, columns, "nci"));
        cell.setGlobalCellId(CursorHelper.readString(cursor, columns, "global_cell_id"));
        cell.setNetworkOperatorName(CursorHelper.readString(cursor, columns, "network_operator"));
        cell.setArfcn(CursorHelper.readInteger(cursor, columns, "arfcn"));
        cell.setEarfcn(CursorHelper.readInteger(cursor, columns, "earfcn"));
        cell.setUarfcn(CursorHelper.readInteger(cursor, columns, "uarfcn"));
        cell.setNrArfcn(CursorHelper.readInteger(cursor, columns, "nr_arfcn"));
        cell.setBsic(CursorHelper.readInteger(cursor, columns, "bsic"));
        cell.setPsc(CursorHelper.readInteger(cursor, columns, "psc"));
        cell.setPci(CursorHelper.readInteger(cursor, columns, "pci"));
        cell.setBandwidth(CursorHelper.readInteger(cursor, columns, "bandwidth"));
        cell.setCellType(CursorHelper.readString(cursor, columns, "cell_type"));
        cell.setRssi(CursorHelper.readInteger(cursor, columns, "rssi"));
        cell.setRxLev(CursorHelper.readInteger(cursor, columns, "rxLev"));
        cell.setRxQual(CursorHelper.readInteger(cursor, columns, "rxQual"));
        cell.setRscp(CursorHelper.readInteger(cursor, columns, "rscp"));
        cell.setEcNo(CursorHelper.readInteger(cursor, columns, "ecNo"));
        cell.setRsrp(CursorHelper.readInteger(cursor, columns, "rsrp"));
        cell.setRsrq(CursorHelper.readInteger(cursor, columns, "rsrq"));
        cell.setSnr(CursorHelper.readInteger(cursor, columns, "snr"));
        cell.setCqi(CursorHelper.readInteger(cursor, columns, "cqi"));
        cell.setTimingAdvance(CursorHelper.readInteger(cursor, columns, "timing_advance"));
        cell.setCsiRsrp(CursorHelper.readInteger(cursor, columns, "csi_rsrp"));
        cell.setCsiRsrq(CursorHelper.readInteger(cursor, columns, "csi_rsrq"));
        cell.setCsiSnr(CursorHelper.readInteger(cursor, columns, "csi_snr"));
        cell.setSsRsrp(CursorHelper.readInteger(cursor, columns, "ss_rsrp"));
        cell.setSsRsrq(CursorHelper.readInteger(cursor, columns, "ss_rsrq"));
        cell.setSsSnr(CursorHelper.readInteger(cursor, columns, "ss_snr"));

        return cell;
    }

    /**
     * Removes every cell row of one test. Any failure is logged, sent to CrashlyticsLogger and
     * then swallowed, so callers get no sign that it failed.
     */
    void deleteByTestId(Context context, long testId) {
        try {
            ContentUriResolver contentUriResolver = ContentUriResolver.getInstance(context);
            context.getContentResolver().delete(contentUriResolver.getContentUri(300), "test_id==" + testId, null);
        } catch (Throwable e) {
            CCLog.e(context, "deleteByTestId ERROR", e);
            CrashlyticsLogger.recordException(e);
        }
    }

    /**
     * Ids are joined with commas, so [3, 5, 9] gives test_id IN (3,5,9). Returns the provider's
     * deleted-row count, or -1 after logging and reporting any failure, so callers must tell -1
     * apart from 0.
     */
    int deleteByTestIds(Context context, List<Long> testIds) {
        try {
            String testIdsString = TextUtils.join(",", testIds);
            ContentUriResolver contentUriResolver = ContentUriResolver.getInstance(context);
            return context.getContentResolver().delete(contentUriResolver.getContentUri(300),
                    "test_id IN (" + testIdsString + ")", null);
        } catch (Throwable e) {
            CCLog.e(context, "deleteByListOfDeviceTestId ERROR", e);
            CrashlyticsLogger.recordException(e);
            return -1;
        }
    }
}
