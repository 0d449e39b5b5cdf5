/*
 * Empty abstract base type; it declares nothing for subclasses to implement.
 */
package mobi.quarador.music.standard.util.callback;

public abstract class BaseCallback
{
}
