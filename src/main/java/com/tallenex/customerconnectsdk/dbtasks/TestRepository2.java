/*
 * Stores test records through the Android content resolver and reads, counts, updates and deletes
 * them, keeping each record's neighbouring-cell rows in a separate cell store in step. Saving
 * turns one TestData into one or more rows with DriveTestMapper, and each new row id gets the
 * cells of the matching sub id. Reading rebuilds a TestData from a cursor row and attaches serving
 * and pre-service neighbouring cells by test id. Deletes remove the cell rows before the test
 * rows. enforceRetentionRules first trims the table by count, one day past the oldest test at a
 * time, then removes tests past the configured maximum age, keeping rows of the excluded event
 * types.
 */
package com.tallenex.customerconnectsdk.dbtasks;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.tallenex.customerconnectsdk.configuration.ConfigurationManager;
import com.tallenex.customerconnectsdk.db.ContentUriResolver;
import com.tallenex.customerconnectsdk.db.TestDataColumns;
import com.tallenex.customerconnectsdk.dbtasks.mapping.DriveTestMapper;
import com.tallenex.customerconnectsdk.model.EventType;
import com.tallenex.customerconnectsdk.model.TestData;
import com.tallenex.customerconnectsdk.util.CCLog;
import com.tallenex.customerconnectsdk.util.CrashlyticsLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

class TestRepository2 {

    // Codes passed to the content URI resolver
    private static final int TEST_DATA_TABLE = 10;
    /**
     * Queries on this code take a complete SQL count statement as their selection argument, as
     * countTests and countAllExceptDriveTests pass it.
     */
    private static final int TEST_DATA_COUNT = 1500;

    /**
     * Cell store shared by save, read and deleteById; deleteOlderThanExcept creates its own
     * instance instead.
     */
    private final CellInfoStore neighbourInfoDao = new CellInfoStore();

    /**
     * Returns one id per mapped row, in mapper order, with -1 where the insert gave no usable URI.
     * Row i is paired with sub id i, so the mapper must not return more rows than there are sub
     * ids. For example, two sub ids give two rows and a result such as [12, 13].
     */
    List<Long> saveTest(Context mContext, TestData testData) {
        CCLog.v(mContext, "SAVE TEST TO DB: "+testData.toDetailedString());
        List<Long> ids = new ArrayList<>();

        List<ContentValues> csvData = DriveTestMapper.toValues(testData);
        for (int i=0; i<csvData.size(); i++) {
             ContentValues values = csvData.get(i);

            long id = -1;
            Uri resultUri =  mContext.getContentResolver().insert(
                    ContentUriResolver.getInstance(mContext).getContentUri(TEST_DATA_TABLE),
                    values);
            if ((resultUri != null) && (resultUri.getLastPathSegment() != null)) {
                // A last path segment that is not numeric throws NumberFormatException, which is
                // not caught here and reaches the caller.
                id = Long.parseLong(resultUri.getLastPathSegment());
                // Cells are linked only after a successful insert, because they need the new row
                // id.
                neighbourInfoDao.insertCells(mContext, testData.getSubIds().get(i), id);
            }
            ids.add(id);
        }
        return ids;
    }


    /**
     * Returns null when no row matches or when the query or mapping throws; such errors go to the
     * crash logger rather than the local log.
     */
    TestData readById(Context context, long reportId) {
        TestData test = null;
        String whereClause = "_id" + "==" + reportId;


        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    ContentUriResolver.getInstance(context).getContentUri(TEST_DATA_TABLE),
                    null, whereClause, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                test = readFromCursor(context, cursor);
            }
        } catch (Throwable ex) {
            CrashlyticsLogger.recordException(ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return test;
    }

    TestData readLastTest(Context context) {
        TestData test = null;

        // LIMIT is appended to the sort order, so the provider returns only the newest row by
        // timestamp.
        String sortOrder = "timestamp" + " DESC LIMIT 1";

        // The query runs outside the try block, so an exception thrown by the query itself reaches
        // the caller.
        Cursor cursor = context.getContentResolver().query(
                ContentUriResolver.getInstance(context).getContentUri(TEST_DATA_TABLE),
                null, null, null, sortOrder);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                test = readFromCursor(context, cursor);
            }
        } catch (Throwable e) {
            CCLog.e(context, "readLastTest ERROR", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return test;
    }

    /**
     * Finds the oldest row whose event type is not in the list; retention uses it as the starting
     * timestamp. Returns null if nothing matches.
     */
    private TestData readOldestTestExcept(Context context, List<EventType> excludedEvents) {
        TestData test = null;

        String selection = buildExceptClause(excludedEvents);

        String sortOrder = "timestamp" + " ASC LIMIT 1";
        Cursor cursor = context.getContentResolver().query(
                ContentUriResolver.getInstance(context).getContentUri(TEST_DATA_TABLE),
                null, selection, null, sortOrder);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                test = readFromCursor(context, cursor);
            }
        } catch (Throwable e) {
            CCLog.e(context, "readOldestTestExcept ERROR", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return test;
    }

    /**
     * The mapper builds the test from the current row. Only the first sub id gets neighbouring
     * cells: false selects the serving cells and true the pre-service cells. If the mapper throws,
     * the result is null. An error after the mapper returns leaves a test without its cells.
     */
    private TestData readFromCursor(Context context, Cursor cursor) {
        TestData test = null;

        try {
            if (cursor != null) {
                    test = DriveTestMapper.fromCursor(cursor);
                    test.getSubIds().get(0).getServiceData().setNeighbouringCells(neighbourInfoDao.readCells(context, test.getId(), false));
                    test.getSubIds().get(0).getPreServiceData().setNeighbouringCells(neighbourInfoDao.readCells(context, test.getId(), true));
            }
        } catch (Throwable ex) {
            CCLog.e(context, "readByCursor ERROR", ex);
        }

        return test;
    }


    /**
     * Collects ids of tests of any other event type that are either in status 0 or older than one
     * day.
     */
    List<Long> readIdsForAllTestExcept(Context context, EventType excludedEventType) {
        long start = System.currentTimeMillis();
        String[] testDataProjection = new String[]{ "_id" };
        String eventTypeString = excludedEventType.toString();

        final long ONE_DAY_DELAY = 86400000; // One day in milliseconds (24*60*60*1000)

        // Example: with start at 1,000,000,000,000 ms the cutoff is 999,913,600,000 ms.
        long delayedTimestamp = start - ONE_DAY_DELAY;
        // Produces, for example, event_type!='X' AND (test_status==0 OR timestamp < 999913600000).
        String selection = "event_type"
                + "!=" + "'" + eventTypeString+"'"
                + " AND "
                + "(" + "test_status" + "==" + 0
                + " OR " + "timestamp" + " < " + delayedTimestamp + ")";


        CCLog.v(context, "readIdsForAllTestExcept Selection string:"+selection);


        Cursor cursor = context.getContentResolver().query(
                ContentUriResolver.getInstance(context).getContentUri(TEST_DATA_TABLE),
                testDataProjection, selection, null, null);


        List<Long> result = new ArrayList<>();
        List<String> columns = Arrays.asList(TestDataColumns.columns);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // The index comes from the full column list, but the cursor holds only the
                    // projected _id column. This reads the right value only while _id is first in
                    // TestDataColumns.columns.
                    long id = cursor.getLong(columns.indexOf("_id"));
                    result.add(id);

                } while (cursor.moveToNext());
            }

        } catch (Throwable e) {
            CCLog.e(context, "readIdsForAllTestExcept ERROR", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        long end = System.currentTimeMillis();
        CCLog.d(context, "READ ALL TESTS("+result.size()+") EXCEPT: "+eventTypeString+" IN: "+(end-start)+"ms");
        return result;
    }

    /**
     * Returns the total row count, or -4005 when the cursor is null or reading it throws; an
     * exception from the query itself is not caught.
     */
    int countTests(Context context) {
        final int ERROR = -4005;
        int count = ERROR;
        Cursor cursor = context.getContentResolver().query(
                ContentUriResolver.getInstance(context).getContentUri(TEST_DATA_COUNT),
                null, "SELECT COUNT(*) FROM test_data_table", null, null);
        try {
                if (cursor != null) {
                    // COUNT(*) yields one row. If the cursor were empty, getInt would throw, the
                    // error would be caught and -4005 would be kept.
                    cursor.moveToFirst();
                    count = cursor.getInt(0);
                }
        } catch (Throwable t) {
            CCLog.e(context, "countTests ERROR", t);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return count;
    }


    /**
     * Updates only test_status on the row whose _id matches the test; the number of updated rows
     * is discarded.
     */
    void updateTestStatus(Context context, TestData testData) {
        ContentValues values = new ContentValues();
        values.put("test_status", testData.getTestStatus());

        context.getContentResolver().update(
                ContentUriResolver.getInstance(context).getContentUri(TEST_DATA_TABLE),
                values,
                "_id" + "==" + testData.getId(),
                null
        );
    }

    /**
     * Returns ids of rows at or before the timestamp, not of an excluded type and in status 0;
     * deleteOlderThanExcept uses them to pick the cell rows to delete.
     */
    private List<Long> readIdsOlderThanExcept(Context context, List<EventType> excludedEvents, Long timestamp) {
        long start = System.currentTimeMillis();
        String[] testDataProjection = new String[]{ "_id"};

        String timeSelection = "timestamp" + " <= " + timestamp;

        String exceptClause = buildExceptClause(excludedEvents);

        // For a timestamp of 500 and excluded type A, this reads timestamp <= 500 AND event_type
        // != 'A' AND test_status==0.
        String selection = timeSelection + " AND " + exceptClause+" AND "+"test_status"+"==" + 0;

        Cursor cursor = context.getContentResolver().query(
                ContentUriResolver.getInstance(context).getContentUri(TEST_DATA_TABLE),
                testDataProjection,
                selection,
                null,
                null);

        List<Long> result = new ArrayList<>();
        List<String> columns = Arrays.asList(TestDataColumns.columns);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long id = cursor.getLong(
                            columns.indexOf("_id"));

                    result.add(id);
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            CCLog.e(context, "readIdsForAllTestExcept ERROR", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        long end = System.currentTimeMillis();
        CCLog.d(context, "READ ALL TESTS(" + result.size() + ") EXCEPT:" + exceptClause + " OLDER THEN: " + new Date(timestamp) + " IN: " + (end - start) + "ms");
        return result;
    }


    /**
     * Always excludes ON_DRIVE_TEST rows, whatever list the retention caller passes; returns -4005
     * on a null cursor or a read error.
     */
    private int countAllExceptDriveTests(Context context) {
        final int ERROR = -4005;
        int count = ERROR;
        String sql = "SELECT COUNT(*) FROM "
                + "test_data_table "
                + "WHERE " + "event_type"+"!='"+EventType.ON_DRIVE_TEST.toString()+"'";

        Cursor cursor = context.getContentResolver().query(
                ContentUriResolver.getInstance(context).getContentUri(TEST_DATA_COUNT),
                null, sql, null, null);
        try {
                if (cursor != null) {
                    cursor.moveToFirst();
                    count = cursor.getInt(0);
                }
        } catch (Throwable t) {
            CCLog.e(context, "countAllExceptDriveTests ERROR", t);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Cell rows go first. Each step has its own catch, so a failed cell delete does not stop the
     * test-row delete. Returns -1 if the test delete throws.
     */
    int deleteById(Context context, long reportId) {
        int count = -1;
        String selection = "_id" + "==" + reportId;

        try {
            neighbourInfoDao.deleteByTestId(context, reportId);
        } catch (Throwable ex) {
            CCLog.e(context, "deleteById neighbourInfoCellDAO ERROR", ex);
            CrashlyticsLogger.recordException(ex);
        }


        try {
            count = context.getContentResolver().delete(
                    ContentUriResolver.getInstance(context).getContentUri(TEST_DATA_TABLE),
                    selection,
                    null
            );

        } catch (Throwable ex) {
            CCLog.e(context, "deleteById test ERROR", ex);
            CrashlyticsLogger.recordException(ex);
        }
        return count;
    }

    /**
     * Deletes rows at or before the timestamp that are not of an excluded type, and returns the
     * count or -1 on error. The test-row selection has no status filter, while the ids used for
     * cell cleanup also require test_status 0, so changing one filter does not change the other.
     */
    private int deleteOlderThanExcept(Context context, long timestamp, List<EventType> excludedEvents) {
        int count = -1;

        String timeSelection = "timestamp" + " <= " + timestamp;

        String selection = buildExceptClause(excludedEvents);

        selection = timeSelection + " AND " + selection;


        // Ids are read before the delete, because the rows they come from are gone afterwards.
        List<Long> ids = readIdsOlderThanExcept(context, excludedEvents, timestamp);
        try {
            int deletedCells = new CellInfoStore().deleteByTestIds(context, ids);
            CCLog.w(context, "Number of deleted Neighboring Cell Info records: "+deletedCells);
            count = context.getContentResolver().delete(
                    ContentUriResolver.getInstance(context).getContentUri(TEST_DATA_TABLE),
                    selection,
                    null
            );

        } catch (Throwable ex) {
            CCLog.e(context, "deleteOlderThenExcept ERROR", ex);
            CrashlyticsLogger.recordException(ex);
        }
        return count;
    }


    /**
     * For [A, B] this builds event_type != 'A' AND event_type != 'B'; an empty list gives an empty
     * string.
     */
    private String buildExceptClause(List<EventType> excludedEvents) {
        StringBuilder clause = new StringBuilder();
        for (int i=0; i<excludedEvents.size(); i++) {
            if (i != 0) {
                clause.append(" AND ");
            }
            clause.append("event_type");
            clause.append(" != '");
            clause.append(excludedEvents.get(i).toString());
            clause.append("'");
        }
        return clause.toString();
    }

    /**
     * Order matters: count, find the oldest timestamp, trim by count, then trim by age. Any error
     * ends the pass and is only logged.
     */
    void enforceRetentionRules(Context context, List<EventType> excludedEvents) {
        CCLog.d(context, "doInBackground");
        try {

            CCLog.d(context, "EXECUTING DEFENSIVE RULES CHECK");
            int count = countAllExceptDriveTests(context);

            int MAX_AGE = ConfigurationManager.getInstance().getMaxAgeCollectedTests();

            if (count > 0) {

                TestData test = readOldestTestExcept(context, excludedEvents);
                // Zero stands for no oldest test, and the age check below skips it.
                long timestamp = test != null ? test.getTestTimestamp() : 0;

                enforceMaxCount(context, timestamp, excludedEvents, count);

                Calendar LAST_VALID_DATE = Calendar.getInstance();
                // With MAX_AGE 30 the cutoff is this moment, 30 days earlier.
                LAST_VALID_DATE.add(Calendar.DAY_OF_MONTH, -MAX_AGE);

                long validDate = LAST_VALID_DATE.getTimeInMillis();
                // Uses the oldest timestamp read before enforceMaxCount ran, so the age check may
                // run even if the count trim already removed those rows.
                if (timestamp != 0 && timestamp < validDate) {

                    CCLog.w(context, "MAXIMUM TEST AGE THRESHOLD REACHED: " + MAX_AGE + " DAYS");
                    CCLog.w(context, "DELETING TESTS OLDER THAN: " + new Date(validDate));
                    int deletedCount = deleteOlderThanExcept(context, validDate, excludedEvents);
                    CCLog.w(context, "NUMBER OF TESTS DELETED: " + deletedCount);
                }

            }
        } catch (Throwable ex) {
            CCLog.e(context, "Error while executing defensive rules", ex);
        }
    }

    // Deletes tests one day past the oldest remaining test at a time until the count is within the configured maximum or a pass deletes nothing
    private void enforceMaxCount(Context context, Long timestamp, List<EventType> excludedEvents, int count) {

        // The limit is read from configuration on each call.
        int MAX_NUMBER_OF_TESTS = ConfigurationManager.getInstance().getMaxNumberCollectedTests();

        while (count > MAX_NUMBER_OF_TESTS) {

            CCLog.w(context, "MAXIMUM NUMBER OF TESTS THRESHOLD REACHED: " + MAX_NUMBER_OF_TESTS + " TESTS");
            CCLog.w(context, "NUMBER OF TESTS IN DATABASE: " + count + " TESTS");
            CCLog.w(context, "DELETING TESTS OLDER THAN: " + new Date(timestamp + 86400000L));

            // Example: an oldest timestamp of 1,000,000 ms deletes everything up to 87,400,000 ms,
            // which is one day later.
            int deletedCount = deleteOlderThanExcept(context, timestamp + 86400000L, excludedEvents);
            // Stops when nothing was deleted or the delete failed (-1); without this, a count
            // stuck above the limit would loop forever.
            if (deletedCount <= 0) {
                CCLog.w(context, "NUMBER OF TESTS DELETED: " + deletedCount);
                break;
            }

            // Re-reads the oldest test to set the next one-day window; the query runs twice, and 0
            // is used if nothing is left.
            timestamp = readOldestTestExcept(context, excludedEvents) != null
                    ? readOldestTestExcept(context, excludedEvents).getTestTimestamp() : 0;

            CCLog.w(context, "NUMBER OF TESTS DELETED: " + deletedCount);
            // Recounts with the same rule as the first count, so the loop condition compares like
            // with like.
            count = countAllExceptDriveTests(context);
        }
    }
}
