package com.tallenex.customerconnectsdk.dbtasks.mapping;

import android.content.ContentValues;
import android.database.Cursor;

import com.tallenex.customerconnectsdk.db.ReportColumns;
import com.tallenex.customerconnectsdk.model.ServiceRecord;

import java.util.Arrays;
import java.util.List;

/**
 * Mapper that maps the ServiceRecord model object and a row of a database cursor.
 */
public class AnnotationMapper {
    /**
     * Returns a ContentValues object containing data from a ServiceRecord object.
     *
     * @param record the ServiceRecord object
     *
     * @return the ContentValues object
     */
    public static ContentValues toValues (ServiceRecord record) {
        ContentValues values = new ContentValues();
        // Column names do not follow the model's field names; fromCursor reverses the same
        // pairing, so change both methods together.
        values.put("timestamp", record.getLastAttemptTime());
        values.put("comment", record.getSourceName());
        values.put("category", record.getTargetName());
        values.put("duration", record.getDetailText());
        values.put("test_id", record.getElapsedTime());
        return values;
    }

    /**
     * Returns a ServiceRecord object containing all the data from a database cursor.
     *
     * @param cursor the cursor
     *
     * @return the ServiceRecord object
     */
    public static ServiceRecord fromCursor (Cursor cursor) {
        ServiceRecord record = new ServiceRecord();
        List<String> columns = Arrays.asList(ReportColumns.columns);
        // These reads call the cursor directly with no null check, and the positions come from
        // ReportColumns.columns, which must match the projection order. The row's _id fills the
        // attempt count.
        record.setAttemptCount(cursor.getInt(columns.indexOf("_id")));
        record.setLastAttemptTime(cursor.getLong(columns.indexOf("timestamp")));
        record.setSourceName(cursor.getString(columns.indexOf("comment")));
        record.setTargetName(cursor.getString(columns.indexOf("category")));
        record.setDetailText(cursor.getString(columns.indexOf("duration")));
        record.setElapsedTime(cursor.getInt(columns.indexOf("test_id")));

        return record;
    }
}
