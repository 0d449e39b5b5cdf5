// Billing screen plumbing (part of the in-app billing stand-ins): the handler that runs the order polls and passes their status to the screen's callback.
package mobi.quarador.music.standard.util;

import mobi.quarador.music.standard.util.billing.BillingUiHandler;

public final class BillingUi {

    /** Receives the status of an order poll: 0 = done (onSuccess), 1 = not yet (onFailure). */
    public interface BillingUiCallback {
        void onSuccess();

        void onFailure();
    }

    /** The billing UI handler under the name PurchaseActivityNew uses. */
    public static final class UiHandler extends BillingUiHandler {
        private UiHandler() {
        }
    }
}
