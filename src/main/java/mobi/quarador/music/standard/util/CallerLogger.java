package mobi.quarador.music.standard.util;

import android.util.Log;

/**
 * Debug trace: logs which method called the caller (class.method:line from the stack).
 */
public final class CallerLogger {

    private static final String TAG = "CallerLogger";

    private CallerLogger() {
    }

    // [0] getStackTrace, [1] caller(), [2] the CallerLogger method, [3] the method that called it,
    // [4] the method that called that one
    private static String caller(int depth) {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        if (stack.length <= depth) {
            return "";
        }
        StackTraceElement element = stack[depth];
        return element.getClassName() + "." + element.getMethodName() + ":" + element.getLineNumber();
    }

    public static void log() {
        Log.d(TAG, caller(3));
    }

    public static void log(String tag) {
        Log.d(tag, caller(3));
    }

    public static void logCaller() {
        Log.d(TAG, caller(3) + " <- " + caller(4));
    }

    public static void logCallerName() {
        Log.d(TAG, caller(3));
    }

    public static void logCallerWithTag(String tag) {
        Log.d(tag, caller(3) + " <- " + caller(4));
    }
}
