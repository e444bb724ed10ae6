/*
 * Converts between nullable Java wrapper values and cursor cells for the mapper classes. Each read
 * method finds the column's position by name in the caller's column list, uses that position as
 * the cursor index, and returns null for a NULL cell instead of a primitive default. Booleans are
 * stored as integers, with 0 meaning true and 1 meaning false, and readBoolean and booleanToInt
 * use that same encoding.
 */
package com.tallenex.customerconnectsdk.dbtasks.mapping;

import android.database.Cursor;

import java.util.List;

/**
 * Utility class for the mapper classes
 */
public class CursorHelper {
    static Boolean readBoolean (Cursor cursor, List<String> columns, String column) {
        Integer value = readInteger(cursor, columns, column);
        Boolean valBool = null;
        if (value != null) {
            // Only a stored 0 gives TRUE; 1 and any other non-zero value such as 2 give FALSE.
            valBool = value == 0 ? Boolean.TRUE : Boolean.FALSE;
        }
        return valBool;
    }

    static Double readDouble (Cursor cursor, List<String> columns, String column) {
        Double valDouble = null;
        int valueIndex = columns.indexOf(column);
        if (!cursor.isNull(valueIndex)) {
            valDouble = cursor.getDouble(valueIndex);
        }
        return valDouble;
    }

    public static Integer readInteger (Cursor cursor, List<String> columns, String column) {
        Integer valInt = null;
        // The list position is used directly as the cursor index, so the cursor must have been
        // queried with exactly this column list in this order.
        int valueIndex = columns.indexOf(column);
        if (!cursor.isNull(valueIndex)) {
            valInt = cursor.getInt(valueIndex);
        }
        return valInt;
    }

    public static Long readLong (Cursor cursor, List<String> columns, String column) {
        Long valLong = null;
        int valueIndex = columns.indexOf(column);
        if (!cursor.isNull(valueIndex)) {
            valLong = cursor.getLong(valueIndex);
        }
        return valLong;
    }

    public static String readString (Cursor cursor, List<String> columns, String column) {
        String value = null;
        int valueIndex = columns.indexOf(column);
        if (!cursor.isNull(valueIndex)) {
            value = cursor.getString(valueIndex);
        }
        return value;
    }

    static Integer booleanToInt (Boolean value) {
        Integer intValue = null;
        if (value != null) {
            // A null Boolean stays null, so the column receives no 0 or 1 and reads back as null
            // through readBoolean.
            intValue = value ? 0 : 1;
        }
        return intValue;
    }
}
