/*
 * Declares an empty final class with no declared fields or methods.
 */
package mobi.quarador.music.resource;

public final class Marker {
}
