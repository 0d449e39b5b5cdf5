/*
 * Abstract callback whose single method, onItemsLoaded, is handed an ArrayList of UserBean.
 */
package mobi.quarador.music.standard.util.callback;

import java.util.ArrayList;

import mobi.quarador.music.standard.util.model.UserBean;

public abstract class ItemListCallback
{
    public abstract void onItemsLoaded(ArrayList<UserBean> icicle);
}
