// Stand-in for the in-app billing helper's OnIabSetupFinishedListener.
package mobi.quarador.music.standard.util;

public interface BillingSetupListener {
    void onSetupFinished(BillingResult result);
}
