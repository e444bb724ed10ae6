package com.tallenex.customerconnectsdk.util;

import android.content.Context;
import android.location.Location;

import com.tallenex.customerconnectsdk.model.EventType;
import com.tallenex.customerconnectsdk.model.GlobalCellId;
import com.tallenex.customerconnectsdk.model.TestData;

/**
 * Utility class to validate data for valid ranges.
 */
public class ValueSanitizer {

    public static double getValidAccuracy(Location location) {
        // NaN fails both comparisons and yields 0. The accepted range is exclusive at both ends.
        if (location != null && location.getAccuracy() > 0.00001f && location.getAccuracy() < 1e6f) {
            return location.getAccuracy();
        }
        return 0;
    }

    public static Location getValidLocation(Location location) {
        if (location != null) {
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            // Rejects any zero or exactly ±1 coordinate. Example: (1.0, 45.2) returns null.
            if (lat != 0 && lng != 0
                && 1.0 != Math.abs(lat)
                && 1.0 != Math.abs(lng)
            ) {
                return location;
            }
        }
        return null;
    }

    public static long getValidTime(Location location) {
        if (location != null) {
            long time = location.getTime();
            long now = System.currentTimeMillis();
            // Accepts only times within the last 30 days and up to one minute ahead of the device
            // clock.
            if (
                time > -62167219200000L //year 0
                    && time < 253402300799999L  //end of year 9999
                    && time < now + 60000  //at most one minute in the future
                    && time > now - 2592000000L //past 30 days.
            ) {
                return time;
            }
        }
        return 0;
    }

    /**
     * Returns the first 255 characters from the value.
     * If the value is <code>null</code> returns <code>null</code>.
     *
     * @param value String to operate on
     * @return the first 255 characters of the value.
     */
    public static String limitLength255(String value) {
        if (value != null && value.length() > 255) {
            return value.substring(0, 255);
        } else {
            return value;
        }
    }

    public static String nullIfZeroIp(String ip) {
        return "0.0.0.0".equals(ip) ? null : ip;
    }

    public static String nullIfUnknownSsid(String ssid) {
        return "<unknown ssid>".equals(ssid) ? null : ssid;
    }


    public static Double validateSpeed(Double speed) {
        if (speed == null) {
            return null;
        }
        // Inclusive range. Example: 12000 is kept, while 12000.5 and -501 become -4001.0.
        if (speed >= -500 && speed <= 12000) {
            return speed;
        }
        return -4001.0;
    }

    public static String truncateTo20(String value) {
        if (value != null && value.length() > 20) {
            return value.substring(0, 20);
        } else {
            return value;
        }
    }

    public static String validateNumeric(String imsi) {
        // Truncates before the digit check, so 25 digits keep their first 20. Null, empty or any
        // non-digit gives "-4001".
        imsi = truncateTo20(imsi);

        if (imsi == null || !imsi.matches("\\d+")) {
            return String.valueOf(-4001);
        }
        return imsi;
    }

    /**
     * Returns the callID value for valid call event types or null if
     * not valid.
     *
     * @param callID:   call session id
     * @param eventType: must be an outgoing call or in-call event
     * @return the callId if the eventType = call event otherwise null
     */
    public static String filterByEvent(String callID, EventType eventType) {
        // A null eventType matches none of these and yields null.
        if (EventType.ON_OUTGOING_CALL_REQUEST.equals(eventType) ||
            EventType.ON_OUTGOING_CALL_CONNECT.equals(eventType) ||
            EventType.ON_CALL_ANSWER.equals(eventType) ||
            EventType.ON_CALL_IN_PROGRESS.equals(eventType) ||
            EventType.ON_CALL_ENDED.equals(eventType) ||
            EventType.ON_CALL_DROPPED.equals(eventType)
        ) {
            return limitLength255(callID);
        }
        return null;
    }

    /**
     * Checks the network type against the radio type of the cell.
     *
     * @param activityNetworkType display network name
     * @param cell        - Network Cell with radioType from which to compare
     * @return A sanitized network type.
     */
    public static String validateNetworkType(String activityNetworkType, GlobalCellId cell) {
        // "UNKNOWN" is treated like a missing network type.
        if (cell == null || activityNetworkType == null || "UNKNOWN".equals(activityNetworkType)) {
            return null;
        } else {
            String networkType = AirplaneModeChecker.toNetworkGeneration(activityNetworkType);
            if ("?".equals(networkType)) {
                //no compare value; agree with activity type
                return activityNetworkType;
            }
            if (cell.getRadioType() == null) {
                //no compare value; agree with activity type
                return activityNetworkType;
            } else {
                String radioType = cell.getRadioType();
                // 4G and 5G both accept NR and LTE cells. Example: "5G" with an LTE cell is kept,
                // and "3G" with an LTE cell gives null.
                boolean is4GorAbove = "5G".equals(networkType) || "4G".equals(networkType);
                boolean match
                    = (is4GorAbove && "NR".equals(radioType))
                    || (is4GorAbove && "LTE".equals(radioType))
                    || ("3G".equals(networkType) && "WCDMA".equals(radioType))
                    || ("2G".equals(networkType) && "GSM".equals(radioType));

                return match ? activityNetworkType : null;
            }
        }
    }

    public static void sanitizeSpeedTest(TestData defaultEventData) {
        // defaultEventData itself must be non-null. Only its speed test data is null-checked.
        if (defaultEventData.getSpeedTestData() == null) {
            return;
        }
        Double ping = defaultEventData.getSpeedTestData().getPing();
        Double upload = defaultEventData.getSpeedTestData().getUploadSpeed();
        Double download = defaultEventData.getSpeedTestData().getDownloadSpeed();

        if (ping != null) {
            // Only negative values outside NumberRange are replaced. Positive values are never
            // changed here.
            if (ping < 0 && !NumberRange.isInRange(ping.intValue())) {
                defaultEventData.getSpeedTestData().setPing(-4001.0);
            }
        }

        if (upload != null) {
            if (upload < 0 && !NumberRange.isInRange(upload.intValue())) {
                defaultEventData.getSpeedTestData().setUploadSpeed(-4001.0);
            }
        }

        if (download != null) {
            if (download < 0 && !NumberRange.isInRange(download.intValue())) {
                defaultEventData.getSpeedTestData().setDownloadSpeed(-4001.0);
            }
        }
    }

    public static String valueOrErrorCode(Context context, String value) {
        return context == null ? String.valueOf(-4006) : value;
    }

    public static Integer sanitizeInteger(Integer integer) {
        // -1 becomes null, other negatives become -4001, and 0 is kept.
        if (integer == null || integer == -1) {
            return null;
        }
        return (integer < 0) ? -4001 : integer;
    }

    public static String trimToLength(String value, int length) {
        if (value != null) {
            // Trims before measuring, so surrounding spaces do not count. length must be
            // non-negative, or substring throws.
            value = value.trim();
            if (value.length() > length) {
                return value.substring(0, length);
            }
        }
        return value;
    }

    public static boolean isInteger(String cellId2) {
        try {
            // Null, overflow such as "2147483648" and decimals give false. A leading sign such as
            // "+5" gives true.
            Integer.parseInt(cellId2);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static double validatePercent(double percent) {
        // NaN passes both checks and is returned unchanged.
        if (percent < 0.0) {
            return -4001.0;
        }
        if (percent > 100.0) {
            return -4001.0;
        }
        return percent;
    }

    public static long timeOrDefault(Context context, long defaultValue) {
        // sentinel timestamp used when no context is available
        return context == null ? 64249977600000L : defaultValue;
    }
}
