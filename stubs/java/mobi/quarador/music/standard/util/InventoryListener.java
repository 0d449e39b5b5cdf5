// Stand-in for the in-app billing helper's QueryInventoryFinishedListener.
package mobi.quarador.music.standard.util;

public interface InventoryListener {
    void onQueryInventoryFinished(BillingResult result, ResourceRegistry inventory);
}
