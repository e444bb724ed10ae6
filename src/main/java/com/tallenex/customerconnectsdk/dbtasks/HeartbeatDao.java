package com.tallenex.customerconnectsdk.dbtasks;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.tallenex.customerconnectsdk.db.ContentUriResolver;
import com.tallenex.customerconnectsdk.dbtasks.mapping.HeartbeatMapper;
import com.tallenex.customerconnectsdk.model.HeartBeatStats;
import com.tallenex.customerconnectsdk.util.CCLog;
import com.tallenex.customerconnectsdk.util.CrashlyticsLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access object for saving and retrieving heartbeats to and from database.
 */
class HeartbeatDao {

    /**
     * Save a heartbeat into the database.
     *
     * @param context The Context of the caller.
     * @return the inserted row ID; -1 on failure.
     */
    long saveHeartbeat(Context context, HeartBeatStats hbs) {
        // -1 doubles as the failure marker.
        long insertId = -1;
        // heartbeat transform to ContentValues
        ContentValues cv = HeartbeatMapper.toValues(hbs);
        ContentUriResolver cur = ContentUriResolver.getInstance(context);
        // Same URI code as read and delete. countHeartbeats uses a different one.
        Uri uri = cur.getContentUri(1700);
        ContentResolver cr = context.getContentResolver();
        Uri itemUri = cr.insert(uri, cv);
        if (itemUri != null && itemUri.getLastPathSegment() != null) {
            // A non-numeric segment throws NumberFormatException, which is not caught here.
            // Through DbOperationTask the callback then receives null.
            insertId = Integer.parseInt(itemUri.getLastPathSegment());
        }
        if (insertId == -1) {
            CCLog.w(context, ("ERROR SAVING HEARTBEAT INTO DATABASE: "));
        } else {
            CCLog.i(context, "SUCCESSFULLY SAVED HEARTBEAT INTO DATABASE. ID: " + insertId + " HEARTBEAT: " + hbs);
        }
        return insertId;
    }

    /**
     * Read a heartbeat from the database.
     *
     * @param context     Context instance
     * @param hbServerId the ID of the heartbeat
     * @return the read heartbeat; null if none found for this ID
     */
    HeartBeatStats readHeartbeat(Context context, final long hbServerId) {
        HeartBeatStats hb;
        ContentUriResolver cur = ContentUriResolver.getInstance(context);
        Uri uri = cur.getContentUri(1700);
        // hbServerId is a long, so the selection holds only digits and a sign. For example, 42
        // gives "_id==42".
        String selection = "_id" + "==" + hbServerId;
        ContentResolver cr = context.getContentResolver();
        // The query runs outside the try, so its exceptions reach the caller.
        Cursor cursor = cr.query(uri, null, selection, null, null);
        hb = null;
        try {
            if (cursor != null) {
                // Only the first matching row is mapped.
                if (cursor.moveToFirst()) {
                    hb = HeartbeatMapper.fromCursor(cursor);
                }
            }
        } catch (Throwable t) {
            CCLog.e(context, "readById ERROR", t);
        } finally {
            if (cursor != null) {
                // The cursor is closed on every path, including after a mapping error.
                cursor.close();
            }
        }
        return hb;
    }

    /**
     * Deletes the heartbeat with the given heartbeat ID.
     *
     * @param context     Context instance
     * @param hbServerId the _id of the heartbeat to delete
     * @return the number of deleted rows; 0 on error.
     */
    int deleteHeartbeat(Context context, final long hbServerId) {
        // An error also yields 0, the same as no matching row.
        int rowDeleted = 0;
        try {
            ContentUriResolver cur = ContentUriResolver.getInstance(context);
            Uri uri = cur.getContentUri(1700);
            ContentResolver cr = context.getContentResolver();
            rowDeleted = cr.delete(uri, "_id" + "==" + hbServerId, null);
        } catch (Throwable t) {
            CCLog.e(context, "deleteById ERROR", t);
            CrashlyticsLogger.recordException(t);
        }
        return rowDeleted;
    }

    /**
     * Read an array of IDs from the database.
     *
     * @param context Context instance
     * @return an array of heartbeat IDs
     */
    List<Long> readAllHeartbeatIds(Context context) {
        List<Long> ids = new ArrayList<>();
        // Only _id is requested, so column 0 below is _id.
        String[] projection = new String[1];
        projection[0] = "_id";
        ContentUriResolver cur = ContentUriResolver.getInstance(context);
        Uri uri = cur.getContentUri(1700);
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(uri, projection, null, null, null);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // An empty table or a null cursor yields an empty list, never null.
                        ids.add(cursor.getLong(0));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Throwable t) {
            CCLog.e(context, "readAllIds ERROR", t);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ids;
    }

    /**
     * Counts heartbeat entries in database.
     *
     * @return the database heartbeat count; -4005 on error.
     */
    int countHeartbeats(Context context) {
        // -4005 stays when the cursor is null or reading it fails.
        int count = -4005;
        ContentUriResolver cur =
                ContentUriResolver.getInstance(context);
        Uri uri = cur.getContentUri(1500);

        ContentResolver cr = context.getContentResolver();
        // A full SQL statement goes in the selection slot. The count is read from column 0 of the
        // first row.
        Cursor cursor = cr.query(uri, null, "SELECT COUNT(*) FROM heartbeat_table", null, null);
        try {
            if (cursor != null) {
                // The moveToFirst result is not checked. On an empty cursor getInt throws, the
                // error is caught, and -4005 is returned.
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }
        } catch (Throwable t) {
            CCLog.e(context, "countHBs ERROR", t);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }


}
