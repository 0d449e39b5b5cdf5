// Stand-in for the in-app billing helper's OnIabPurchaseFinishedListener.
package mobi.quarador.music.standard.util;

public interface OnPurchaseFinishedListener {
    void onPurchaseFinished(BillingResult result, Purchase purchase);
}
