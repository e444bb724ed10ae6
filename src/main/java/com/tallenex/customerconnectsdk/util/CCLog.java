/*
 * Runs every SDK log call through one path. Each public v/d/i/w/e overload supplies a level, a tag
 * and an optional throwable, and hands them to log. The tag is either passed in or built from the
 * caller's thread and class. log builds one combined line and, when a context is available, sends
 * it to Crashlytics unless the caller opted out. It prints to Logcat only when the level passes a
 * threshold read from resources. Without a context nothing is recorded anywhere, and a separate
 * helper records app, device and SIM identifiers at debug level.
 */
package com.tallenex.customerconnectsdk.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.util.Log;

import com.tallenex.customerconnectsdk.R;
import com.tallenex.customerconnectsdk.preferences.MainPrefs;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.util.List;

public class CCLog {
    /**
     * One-letter level markers that begin the combined line sent to Crashlytics.
     */
    private static final String VERBOSE = "V";
    private static final String DEBUG = "D";
    private static final String INFO = "I";
    private static final String WARN = "W";
    private static final String ERROR = "E";
    /**
     * Prefix for tags built by getTag; the thread id and the caller's class name follow it.
     */
    public static final String TAG = "CCSDK-";
    /**
     * Levels rise with severity, and the threshold check compares them numerically, so any new
     * level must keep this order.
     */
    private static final int VERBOSE_LEVEL = 0;
    private static final int DEBUG_LEVEL = 1;
    private static final int INFO_LEVEL = 2;
    private static final int WARN_LEVEL = 3;
    private static final int ERROR_LEVEL = 4;
    /**
     * Created on the first getLogFile call and returned on every later call.
     */
    private static CCLogWriter logFile;

    private CCLog() {
    }

    /**
     * Maps a level number to its marker; a value outside 0 to 4 yields UNKNOWN_LEVEL instead of
     * failing.
     */
    private static String getLogLevelIndicator(int level) {
        switch (level) {
            case VERBOSE_LEVEL:
                return VERBOSE;
            case DEBUG_LEVEL:
                return DEBUG;
            case INFO_LEVEL:
                return INFO;
            case WARN_LEVEL:
                return WARN;
            case ERROR_LEVEL:
                return ERROR;
            default:
                return "UNKNOWN_LEVEL";
        }
    }

    /**
     * Reads the threshold from the logLevel integer resource. If the lookup throws, for example
     * because the resource is missing, it warns and falls back to VERBOSE so every level prints.
     */
    private static int getLogLevel(final Context context) {
        try {
            return context.getResources().getInteger(R.integer.logLevel);
        } catch (Exception e) {
            Log.w(getTag(), "Cannot retrieve log level. Returning default: VERBOSE ");
        }
        return VERBOSE_LEVEL;
    }

    public static CCLogWriter getLogFile() {
        if (logFile == null) {
            logFile = new CCLogWriter();
        }
        return logFile;
    }

    /**
     * A message prints when its level is at least the threshold. With threshold 2 (INFO), DEBUG
     * (1) is skipped and WARN (3) prints. The resource is read again on every call.
     */
    private static boolean shouldLogBasedOnLogLevel(final int logLevel, final Context context) {
        return getLogLevel(context) <= logLevel;
    }

    /**
     * Returns the text appended right after the message: empty for a null throwable, otherwise a
     * newline followed by the full trace.
     */
    private static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }

        // Walks the cause chain. If any link is an UnknownHostException, only that link's message
        // is returned, so offline failures give one short line instead of a full trace.
        for (Throwable t = tr; t != null; t = t.getCause()) {
            if (t instanceof UnknownHostException) {
                return t.getMessage();
            }
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        pw.print("\n");
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * The combined line goes only to Crashlytics; Logcat gets the tag, message and throwable
     * separately. For level 1, tag CCSDK-2-Foo and message hi with no throwable, the line is
     * D/CCSDK-2-Foo: hi. A null context, or a null application context, drops the call entirely.
     * Crashlytics gets the line whatever the threshold says.
     */
    private static void log(Context context, final int level, final String tag, String msg, final Throwable throwable, boolean reportToFirebase) {
        String fullMessage = getLogLevelIndicator(level) + "/" + tag + ": " + msg + CCLog.getStackTraceString(throwable);
        Context applicationContext = context != null ? context.getApplicationContext() : null;
        if (applicationContext != null) {
            if (reportToFirebase)
                CrashlyticsLogger.logToCrashlytics(context, fullMessage);
            if (shouldLogBasedOnLogLevel(level, context)) {
                logToLogcat(level, tag, msg, throwable);
            }
        }
    }

    /**
     * Runs only on API 22 and above. Each value is a separate debug call, so each one also reaches
     * Crashlytics. Any exception, including one from the SIM lookup, is caught and logged as an
     * error instead of reaching the caller.
     */
    public static void logIdentifyingParameters(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                d(context, "Application version: " + VersionUtils.getAppVersion(context));
                d(context, "instanceId: " + MainPrefs.getInstance(context).getInstanceId());
                d(context, "androidId: " + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));

                List<SubscriptionInfo> activeSubscriptionInfoList = SimUtils.getActiveSubscriptionInfoList(context);
                for (SubscriptionInfo info : activeSubscriptionInfoList) {
                    // Null entries are skipped; a null list itself would throw and land in the
                    // catch below.
                    if (info == null) continue;
                    d(context, "subscriptionID: " + info.getSubscriptionId() + " iccid: " + info.getIccId());
                }
            } catch (Exception e) {
                e(context, "Error logging identifying parameters", e);
            }
        }
    }

    /**
     * At most one branch matches, and an unknown level prints nothing. Only the WARN branch checks
     * msg for null: it uses the throwable-only overload when there is no message, and prints
     * nothing when both are null.
     */
    private static void logToLogcat(final int level, final String tag, final String msg, final Throwable throwable) {
        if (level == VERBOSE_LEVEL) {
            if (throwable != null) {
                Log.v(tag, msg, throwable);
            } else {
                Log.v(tag, msg);
            }
        }
        if (level == DEBUG_LEVEL) {
            if (throwable != null) {
                Log.d(tag, msg, throwable);
            } else {
                Log.d(tag, msg);
            }
        }
        if (level == INFO_LEVEL) {
            if (throwable != null) {
                Log.i(tag, msg, throwable);
            } else {
                Log.i(tag, msg);
            }
        }
        if (level == WARN_LEVEL) {
            if (throwable != null && msg != null) {
                Log.w(tag, msg, throwable);
            } else if (msg != null) {
                Log.w(tag, msg);
            } else if (throwable != null){
                Log.w(tag, throwable);
            }
        }
        if (level == ERROR_LEVEL) {
            if (throwable != null) {
                Log.e(tag, msg, throwable);
            } else {
                Log.e(tag, msg);
            }
        }
    }

    /**
     * Builds tags such as CCSDK-12-MainActivity from the thread id and the class of the stack
     * frame at index 4. Anonymous classes have an empty simple name, so their full name, such as
     * com.example.Foo$1, is used instead. If the class cannot be loaded, the name part stays empty
     * and the tag ends with a dash.
     */
    public static String getTag() {
        Thread thread = Thread.currentThread();
        String localClassName = "";
        try {
            localClassName = Class.forName(thread.getStackTrace()[4].getClassName())
                    .isAnonymousClass() ? Class.forName(thread.getStackTrace()[4].getClassName()).getName() : Class.forName(thread.getStackTrace()[4].getClassName()).getSimpleName();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return TAG + thread.getId() + "-" + localClassName;
    }

    // v = verbose, d = debug, i = info, w = warning, e = error

    public static void v(Context context, final String tag, String text) {
        log(context, VERBOSE_LEVEL, tag, text, null, true);
    }

    public static void v(Context context, String text) {
        log(context, VERBOSE_LEVEL, getTag(), text, null, true);
    }

    public static void d(Context context, String text) {
        log(context, DEBUG_LEVEL, getTag(), text, null, true);
    }

    /**
     * Lets a caller keep a debug line out of Crashlytics; the overloads without this flag always
     * pass true.
     */
    public static void d(Context context, String text, boolean reportToFirebase) {
        log(context, DEBUG_LEVEL, getTag(), text, null, reportToFirebase);
    }

    public static void d(Context context, String tag, String text) {
        log(context, DEBUG_LEVEL, tag, text, null, true);
    }

    public static void i(Context context, String text) {
        log(context, INFO_LEVEL, getTag(), text, null, true);
    }

    public static void i(Context context, final String tag, String text) {
        log(context, INFO_LEVEL, tag, text, null, true);
    }

    public static void w(Context context, String text) {
        log(context, WARN_LEVEL, getTag(), text, null, true);
    }

    public static void w(Context context, final String tag, String text) {
        log(context, WARN_LEVEL, tag, text, null, true);
    }

    /**
     * The string argument becomes the message text, and the tag comes from getTag as in the other
     * untagged overloads.
     */
    public static void w(Context context, final String tag, boolean reportToFirebase) {
        log(context, WARN_LEVEL, getTag(), tag, null, reportToFirebase);
    }

    public static void e(Context context, String text) {
        log(context, ERROR_LEVEL, getTag(), text, null, true);
    }

    public static void e(Context context, final String tag, String text) {
        log(context, ERROR_LEVEL, tag, text, null, true);
    }

    /**
     * Overloads that take a throwable add its trace, or an UnknownHostException message, to the
     * Crashlytics line and also pass the throwable to Logcat.
     */
    public static void v(Context context, final String tag, String text, Throwable throwable) {
        log(context, VERBOSE_LEVEL, tag, text, throwable, true);
    }

    public static void v(Context context, String text, Throwable throwable) {
        log(context, VERBOSE_LEVEL, getTag(), text, throwable, true);
    }

    public static void d(Context context, String text, Throwable throwable) {
        log(context, DEBUG_LEVEL, getTag(), text, throwable, true);
    }

    public static void d(Context context, final String tag, String text, Throwable throwable) {
        log(context, DEBUG_LEVEL, tag, text, throwable, true);
    }

    public static void i(Context context, String text, Throwable throwable) {
        log(context, INFO_LEVEL, getTag(), text, throwable, true);
    }

    public static void i(Context context, final String tag, String text, Throwable throwable) {
        log(context, INFO_LEVEL, tag, text, throwable, true);
    }

    public static void w(Context context, final String tag, String text, Throwable throwable) {
        log(context, WARN_LEVEL, tag, text, throwable, true);
    }

    public static void e(Context context, String text, Throwable throwable) {
        log(context, ERROR_LEVEL, getTag(), text, throwable, true);
    }

    public static void e(Context context, final String tag, String text, Throwable throwable) {
        log(context, ERROR_LEVEL, tag, text, throwable, true);
    }
}
