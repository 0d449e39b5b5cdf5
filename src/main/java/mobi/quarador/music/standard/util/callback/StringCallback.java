/*
 * Abstract callback with two methods, onItemSelected and onItemRemoved, each taking a string.
 */
package mobi.quarador.music.standard.util.callback;

public abstract class StringCallback
{
    public abstract void onItemSelected(String icicle);

    public abstract void onItemRemoved(String icicle);
}
