/*
 * Holds one process-wide flag, false until some code sets it.
 */
package mobi.quarador.music.standard.apkCommunication;

public final class ApkCommunicationState {
    public static boolean enabled = false;
}
