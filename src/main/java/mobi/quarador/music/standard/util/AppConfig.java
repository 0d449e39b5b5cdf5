package mobi.quarador.music.standard.util;

/**
 * Who is using the app, for the badge and fan-board calls: the account (UsageTracker sets it as
 * the app key), this app's package name, and loginMode, 1 once the fan-board login succeeded.
 */
public class AppConfig {

    private static String appKey = "";
    private static String packageName = "";
    public static int loginMode = 0;

    public static String getAppKey() {
        return appKey;
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    /**
     * The account is the app key.
     */
    public static String getAccount() {
        return appKey;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static void setPackageName(String name) {
        packageName = name;
    }
}
