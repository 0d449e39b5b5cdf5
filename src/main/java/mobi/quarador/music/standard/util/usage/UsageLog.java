/*
 * Declares an empty final class with no fields or methods.
 */
package mobi.quarador.music.standard.util.usage;

public final class UsageLog {
}
