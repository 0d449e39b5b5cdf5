/*
 * Abstract callback whose single method, onModelsLoaded, takes an ArrayList of Badge.
 */
package mobi.quarador.music.standard.util.callback;

import java.util.ArrayList;

import mobi.quarador.music.standard.util.model.Badge;

public abstract class ModelListCallback
{
    public abstract void onModelsLoaded(final ArrayList<Badge> models);
}
