// Stand-in for the in-app billing helper's OnConsumeFinishedListener.
package mobi.quarador.music.standard.util;

public interface ConsumeFinishedListener {
    void onConsumeFinished(Purchase purchase, BillingResult result);
}
