/*
 * A thin layer over android.util.Log that formats each message with String.format and prefixes
 * every tag with "_[K]_". Overloads take either an object, whose simple class name becomes the
 * tag, or a tag string. A static flag, switched by enableLog, drops messages before any formatting
 * happens.
 */
package com.velvabex.gametools.uitls;

import android.util.Log;

import java.util.Locale;

public final class Logger {
    /**
     * Starts true, so messages are logged until enableLog(false) is called.
     */
    private static boolean enabled = true;

    private enum LogLevel {
        DEBUG,
        VERBOSE,
        WARN,
        ERROR,
        INFO,
    }

    /**
     * Any exception from formatting or logging is caught and printed, so a logging call never
     * throws to its caller.
     */
    private static void log(LogLevel level, String tag, String message, Object... args) {
        if (enabled) {
            try {
                // Every message goes through String.format, even with no args. "100%" therefore
                // throws UnknownFormatConversionException and is not logged, while "100%%" logs as
                // "100%".
                message = String.format(Locale.CHINA, message, args);
                switch (level) {
                    case DEBUG:
                        Log.d("_[K]_" + tag, message);
                        break;
                    case INFO:
                        Log.i("_[K]_" + tag, message);
                        break;
                    case VERBOSE:
                        Log.v("_[K]_" + tag, message);
                        break;
                    case WARN:
                        Log.w("_[K]_" + tag, message);
                        break;
                    case ERROR:
                        Log.e("_[K]_" + tag, message);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * object must not be null. For an anonymous class getSimpleName is empty, so the tag is the
     * bare prefix.
     */
    public static void d(Object object, String message, Object... args) {
        log(LogLevel.DEBUG, object.getClass().getSimpleName(), message, args);
    }
    public static void e(Object object, String message, Object... args) {
        log(LogLevel.ERROR, object.getClass().getSimpleName(), message, args);
    }
    public static void i(Object object, String message, Object... args) {
        log(LogLevel.INFO, object.getClass().getSimpleName(), message, args);
    }
    public static void v(Object object, String message, Object... args) {
        log(LogLevel.VERBOSE, object.getClass().getSimpleName(), message, args);
    }
    public static void w(Object object, String message, Object... args) {
        log(LogLevel.WARN, object.getClass().getSimpleName(), message, args);
    }

    /**
     * Java picks these overloads when the first argument's static type is String, so a String
     * passed as the tag is logged under its own text.
     */
    public static void d(String tag, String message, Object... args) {
        log(LogLevel.DEBUG, tag, message, args);
    }
    public static void e(String tag, String message, Object... args) {
        log(LogLevel.ERROR, tag, message, args);
    }
    public static void i(String tag, String message, Object... args) {
        log(LogLevel.INFO, tag, message, args);
    }
    public static void v(String tag, String message, Object... args) {
        log(LogLevel.VERBOSE, tag, message, args);
    }
    public static void w(String tag, String message, Object... args) {
        log(LogLevel.WARN, tag, message, args);
    }


    /**
     * Affects every later call in the process, since the flag is static.
     */
    public static void enableLog(boolean enable) {
        enabled = enable;
    }
}
