package mobi.quarador.music.standard.util;

import android.util.Log;

/**
 * Debug trace: logs which method called the caller (class.method:line from the stack).
 */
public final class CallerLogger {

    private static final String TAG = "CallerLogger";

    private CallerLogger() {
    }

    // A Throwable's trace starts at its own frame on Android and on the JVM alike: [0] caller(),
    // [1] the CallerLogger method, [2] the method that called it, [3] the method that called that
    // one; depth 3 maps to index 2
    private static String caller(int depth) {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        if (stack.length <= depth - 1) {
            return "";
        }
        StackTraceElement element = stack[depth - 1];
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
