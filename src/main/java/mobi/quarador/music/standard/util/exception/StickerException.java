/*
 * Checked exception with no added state; only the implicit no-argument constructor exists.
 */
package mobi.quarador.music.standard.util.exception;

public final class StickerException extends Exception
{
}
