/*
 * Does the report table's insert, read, delete and count work synchronously on the calling thread
 * through the ContentResolver. It uses URI code 700 for rows and 1500 for the count. Every cursor
 * opened here is closed before returning. Failures while reading a cursor or deleting are logged
 * and become empty lists or fallback numbers instead of exceptions.
 */
package com.tallenex.customerconnectsdk.dbtasks;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.tallenex.customerconnectsdk.db.ContentUriResolver;
import com.tallenex.customerconnectsdk.dbtasks.mapping.AnnotationMapper;
import com.tallenex.customerconnectsdk.model.ServiceRecord;
import com.tallenex.customerconnectsdk.util.CCLog;
import com.tallenex.customerconnectsdk.util.CrashlyticsLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements Data Access Object operations in terms of the ContentProvider.
 * This class shouldn't be exposed by clients of the dbtasks package, which should use
 * {@link AsyncReportRepository}.
 */
class ReportDao {

    /**
     * Inserts one row per record, with fields mapped by AnnotationMapper. The returned list lines
     * up index for index with reports: each entry holds the id parsed from the last segment of the
     * returned URI, or -1 when no URI or segment came back. Insert exceptions are not caught.
     */
    List<Long> insertAll(Context context, List<ServiceRecord> reports) {
        List<Long> longs = new ArrayList<>();

        for (ServiceRecord serviceRecord : reports) {
            ContentValues values = AnnotationMapper.toValues(serviceRecord);
            ContentUriResolver contentUriResolver = ContentUriResolver.getInstance(context);
            Uri uri = context.getContentResolver().insert(contentUriResolver.getContentUri(700), values);

            long insertedId = -1;
            if (uri != null && uri.getLastPathSegment() != null) {
                insertedId = Integer.parseInt(uri.getLastPathSegment());
            }
            longs.add(insertedId);
        }

        return longs;
    }

    /**
     * Queries every row with no selection or order, and readReports takes over and closes the
     * cursor.
     */
    List<ServiceRecord> getAll(Context context) {
        ContentUriResolver contentUriResolver = ContentUriResolver.getInstance(context);
        Cursor cursor = context.getContentResolver().query(contentUriResolver.getContentUri(700),
                null, null, null, null);
        return readReports(cursor);
    }

    /**
     * Accepts a null cursor and then returns an empty list. If mapping a row throws, the rows
     * mapped before it are returned.
     */
    List<ServiceRecord> readReports(Cursor cursor) {
        List<ServiceRecord> list = new ArrayList<>();

        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    list.add(AnnotationMapper.fromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            Log.e("CCSDK", "ERROR", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns the number of rows deleted. Since 0 is also returned on failure, a failure cannot be
     * told apart from no matching id.
     */
    int deleteById(Context context, long id) {
        try {
            ContentUriResolver contentUriResolver = ContentUriResolver.getInstance(context);
            return context.getContentResolver().delete(contentUriResolver.getContentUri(700),
                    "_id==" + id, null);
        } catch (Throwable e) {
            CCLog.e(context, "deleteById ERROR", e);
            CrashlyticsLogger.recordException(e);
            return 0;
        }
    }

    int countReports(Context context) {
        ContentUriResolver contentUriResolver = ContentUriResolver.getInstance(context);
        Cursor cursor = context.getContentResolver().query(contentUriResolver.getContentUri(1500),
                null, "SELECT COUNT(*) FROM report_table", null, null);

        // returned when the count can't be read
        int result = -4005;
        try {
            if (cursor != null) {
                // The result of moveToFirst is ignored. On an empty cursor, getInt throws, the
                // exception is caught, and the fallback value stays.
                cursor.moveToFirst();
                result = cursor.getInt(0);
            }
        } catch (Throwable e) {
            CCLog.e(context, "countReports ERROR", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
}
