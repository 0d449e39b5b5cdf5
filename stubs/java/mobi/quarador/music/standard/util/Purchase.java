// Stand-in for the in-app billing helper's Purchase: an owned item; only a test's own call (BillingService.addPurchase) makes one.
package mobi.quarador.music.standard.util;

public final class Purchase {
    /** Item type ("inapp"). */
    public final String key;
    public final String orderId;
    /** Product id of the item. */
    public final String sku;
    public final String developerPayload;

    public Purchase(String key, String orderId, String sku, String developerPayload) {
        this.key = key;
        this.orderId = orderId;
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    @Override
    public String toString() {
        return "Purchase(type:" + key + "): orderId " + orderId + ", sku " + sku;
    }
}
