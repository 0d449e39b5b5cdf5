// Stand-in for Google Play's in-app billing service (IInAppBillingService): sells nothing and owns nothing; only a test's own call to addPurchase makes an item owned. A test hands it to bindService as the binder.
package mobi.quarador.music.standard.util;

import android.os.Binder;
import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BillingService extends Binder {
    /** BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE */
    static final int BILLING_UNAVAILABLE = 3;
    /** BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED */
    static final int ITEM_NOT_OWNED = 8;

    private final Map<String, Purchase> owned = new LinkedHashMap<String, Purchase>();

    /** Makes the item owned (a test's own call). */
    public synchronized void addPurchase(Purchase purchase) {
        owned.put(purchase.sku, purchase);
    }

    /** Nothing can be bought: the answer carries BILLING_UNAVAILABLE and no buy intent. */
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
        return bundle;
    }

    /** The owned items of this type. */
    synchronized List<Purchase> getPurchases(String type) {
        List<Purchase> list = new ArrayList<Purchase>();
        for (Purchase purchase : owned.values()) {
            if (purchase.key.equals(type)) {
                list.add(purchase);
            }
        }
        return list;
    }

    /** Consumes an owned item: 0 (OK), or ITEM_NOT_OWNED. */
    synchronized int consumePurchase(Purchase purchase) {
        return owned.remove(purchase.sku) != null ? 0 : ITEM_NOT_OWNED;
    }
}
