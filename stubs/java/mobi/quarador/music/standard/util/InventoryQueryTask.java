// Stand-in for the in-app billing helper's inventory query (queryInventoryAsync's worker): lists the items the billing service owns and reports them on the caller's handler.
package mobi.quarador.music.standard.util;

import android.os.Handler;

public final class InventoryQueryTask implements Runnable {
    private final BillingHelper helper;
    private final InventoryListener listener;
    private final Handler handler;

    public InventoryQueryTask(BillingHelper helper, InventoryListener listener, Handler handler) {
        this.helper = helper;
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public void run() {
        final ResourceRegistry inventory = new ResourceRegistry();
        BillingResult result;
        BillingService service = helper.service;
        if (service == null) {
            result = new BillingResult(-1001, "Billing service is not connected.");
        } else {
            // Only owned in-app items are listed. IabHelper's inventory query also fetches
            // subscriptions when they are supported and SKU details, and it verifies purchase
            // signatures; this stub does none of these.
            for (Purchase purchase : service.getPurchases("inapp")) {
                inventory.entries.put(purchase.sku, purchase);
            }
            result = new BillingResult(0, "Inventory refresh successful.");
        }
        helper.flagEndAsync();
        final BillingResult finalResult = result;
        if (!helper.disposed && listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onQueryInventoryFinished(finalResult, inventory);
                }
            });
        }
    }
}
