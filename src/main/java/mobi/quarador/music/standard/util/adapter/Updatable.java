/*
 * Package-private callback interface with a single no-argument method, execute.
 */
package mobi.quarador.music.standard.util.adapter;

interface Updatable
{
    void execute();
}
