// Stand-in for the in-app billing helper (IabHelper): talks only to the BillingService stand-in, which sells nothing; every purchase answers unpaid.
package mobi.quarador.music.standard.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class BillingHelper {
    private static final String TAG = "BillingHelper";

    public boolean debugLog = false;
    public boolean setupDone = false;
    public boolean disposed = false;
    public boolean subscriptionsSupported = false;
    public Context context;
    public BillingServiceConnection serviceConn;
    public BillingService service;
    public OnPurchaseFinishedListener purchaseListener;
    public int requestCode;
    public String purchaseItemType;

    private boolean asyncInProgress = false;
    private String asyncOperation = "";

    /**
     * The public key is ignored in this stub, while IabHelper keeps it to verify the signatures of
     * purchase data.
     */
    public BillingHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
    }

    public void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    public void checkSetupDone(String operation) {
        if (!setupDone) {
            logError("Illegal state for operation (" + operation + "): IAB helper is not set up.");
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    public synchronized void flagStartAsync(String operation) {
        if (asyncInProgress) {
            throw new IllegalStateException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        asyncInProgress = true;
    }

    public synchronized void flagEndAsync() {
        asyncOperation = "";
        asyncInProgress = false;
    }

    /**
     * Called when an operation could not start because another one is in progress: that one is
     * considered stuck if it is still in progress after 30 s, and its flag is cleared then.
     */
    public void prevent503_30s() {
        final String stuck = asyncOperation;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (BillingHelper.this) {
                    if (asyncInProgress && stuck.equals(asyncOperation)) {
                        flagEndAsync();
                    }
                }
            }
        }, 30000);
    }

    /**
     * Result of a purchase screen. No purchase screen is ever started (the billing service gives
     * no buy intent), and no purchase data is accepted without a verified signature, so a result
     * for the purchase request code is reported as cancelled or failed, never as paid.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode) {
            return false;
        }
        checkNotDisposed();
        checkSetupDone("handleActivityResult");
        flagEndAsync();
        BillingResult result;
        if (data == null) {
            logError("Null data in IAB activity result.");
            result = new BillingResult(-1002, "Null data in IAB result");
        } else if (resultCode == Activity.RESULT_CANCELED) {
            result = new BillingResult(-1005, "User canceled.");
        } else {
            result = new BillingResult(-1003, "Signature verification failed.");
        }
        if (purchaseListener != null) {
            purchaseListener.onPurchaseFinished(result, null);
        }
        return true;
    }

    /**
     * Consumes the purchase on a worker thread and reports on the calling thread.
     */
    public void consumeAsync(final Purchase purchase, final ConsumeFinishedListener listener) {
        checkNotDisposed();
        checkSetupDone("consume");
        flagStartAsync("consume");
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                BillingResult result;
                BillingService billingService = service;
                if (billingService == null) {
                    result = new BillingResult(-1001, "Billing service is not connected.");
                } else {
                    int response = billingService.consumePurchase(purchase);
                    result = response == 0
                            ? new BillingResult(0, "Successful consume of sku " + purchase.sku)
                            : new BillingResult(response, "Error consuming sku " + purchase.sku);
                }
                flagEndAsync();
                final BillingResult finalResult = result;
                if (!disposed && listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onConsumeFinished(purchase, finalResult);
                        }
                    });
                }
            }
        }).start();
    }

    public int getResponseCodeFromBundle(Bundle bundle) {
        Object code = bundle.get("RESPONSE_CODE");
        if (code == null) {
            return 0;
        } else if (code instanceof Integer) {
            return ((Integer) code).intValue();
        } else if (code instanceof Long) {
            return (int) ((Long) code).longValue();
        }
        logError("Unexpected type for bundle response code: " + code.getClass().getName());
        throw new RuntimeException("Unexpected type for bundle response code: " + code.getClass().getName());
    }

    public static String getResponseDesc(int code) {
        String[] iab = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/"
                + "5:Invalid API request/6:Error/7:Item Already Owned/8:Item not owned").split("/");
        String[] helper = ("0:OK/-1001:Remote exception during initialization/-1002:Bad response received/"
                + "-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/"
                + "-1006:Unknown purchase response/-1007:Missing token/-1008:Unknown error/"
                + "-1009:Subscriptions not available/-1010:Invalid consumption attempt").split("/");
        if (code <= -1000) {
            int index = -1000 - code;
            return index >= 0 && index < helper.length ? helper[index] : code + ":Unknown IAB Helper Error";
        }
        return code >= 0 && code < iab.length ? iab[code] : code + ":Unknown";
    }

    public void logError(String message) {
        Log.e(TAG, "In-app billing error: " + message);
    }
}
