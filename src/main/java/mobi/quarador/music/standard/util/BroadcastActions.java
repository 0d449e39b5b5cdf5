/*
 * Holds the string constants used as broadcast intent action names, mostly under the app's own
 * "mobi.quarador.music.standard." prefix for playback controls, lyrics, notifications, playlists,
 * sticker and art icon pages, and app shutdown. A few entries reuse Android system action names,
 * and some hold only a dot-led suffix.
 */
package mobi.quarador.music.standard.util;

public final class BroadcastActions {

    /**
     * Each action here is the shared prefix plus an upper-case verb, so a sender and a receiver
     * match only when both use the same field.
     */
    public static String changePlayAction = "mobi.quarador.music.standard.CHANGE_PLAY";
    public static String changeNextAction = "mobi.quarador.music.standard.CHANGE_NEXT";
    public static String changePreviousAction = "mobi.quarador.music.standard.CHANGE_PREVIOUS";
    public static String changeShuffleAction = "mobi.quarador.music.standard.CHANGE_SHUFFLE";
    public static String changeRepeatAction = "mobi.quarador.music.standard.CHANGE_REPEAT";
    public static String playServiceAction = "mobi.quarador.music.standard.PLAYSERVICE";
    public static String closeActiveAction = "mobi.quarador.music.standard.CLOSEACTIVE";
    public static String playServiceAlertingStartAction = "mobi.quarador.music.standard.PLAYSERVICEALERTINGSTART";
    public static String appId = "YOUR_APP_ID";
    public static String lyricsChangeAction = "mobi.quarador.music.standard.LYRICSCHANGE";
    public static String alertingCountAction = "mobi.quarador.music.standard.ALERTINGCOUNT";
    public static String cancelNotificationAction = "mobi.quarador.music.standard.CANCELNOTIFICATION";
    public static String assignedPlayAction = "mobi.quarador.music.standard.ASSIGNEDPLAY";
    public static String stopSelfAction = "mobi.quarador.music.standard.STOPSELF";
    /**
     * Unlike closeActiveAction, which ends with this same suffix after the app prefix, these two
     * suffixes carry no prefix, so the text placed in front decides which receivers match.
     */
    public static String closeActiveSuffix = ".CLOSEACTIVE";
    public static String lyricsChangeSuffix = ".LYRICSCHANGE";
    public static String savePlaylistAction = "mobi.quarador.music.standard.SAVEPLAYLIST";
    public static String googlePlayCheckAction = "mobi.quarador.music.standard.GOOGLEPLAYCHECK";
    public static String googlePlayCheckDeleteAction = "mobi.quarador.music.standard.GOOGLEPLAYCHECKDELETE";
    public static String destroyAppAction = "mobi.quarador.music.standard.DESTROYAPP";
    /**
     * Sent with the sharing app's package name in front, after a sticker is shared.
     */
    public static String stickerSharedAction = ".STICKERSHARED";

    /**
     * These equal the standard Android system actions sent when the screen turns off or on.
     */
    public static String screenOffAction = "android.intent.action.SCREEN_OFF";
    public static String screenOnAction = "android.intent.action.SCREEN_ON";

    public static String stopStickerServiceAction = "mobi.quarador.music.standard.STOPSTICKERSERVICE";
    public static String startArtIconPageAction = "mobi.quarador.music.standard.STARTARTICONPAGE";
    public static String startArtIconCrossAppAction = "mobi.quarador.music.standard.STARTARTICONCROSSAPP";

    /**
     * Matches the standard Android action the system sends once the device finishes booting.
     */
    public static String bootCompletedAction = "android.intent.action.BOOT_COMPLETED";

}
