// Stand-in for the in-app billing helper's service connection: setup succeeds only when the bound service is the BillingService stand-in (which a test binds); anything else is "billing unavailable".
package mobi.quarador.music.standard.util;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public final class BillingServiceConnection implements ServiceConnection {
    private final BillingHelper helper;
    private final BillingSetupListener listener;

    public BillingServiceConnection(BillingHelper helper, BillingSetupListener listener) {
        this.helper = helper;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        if (helper.disposed) {
            return;
        }
        if (!(binder instanceof BillingService)) {
            if (listener != null) {
                listener.onSetupFinished(new BillingResult(BillingService.BILLING_UNAVAILABLE,
                        "Billing service unavailable on device."));
            }
            return;
        }
        helper.service = (BillingService) binder;
        helper.setupDone = true;
        if (listener != null) {
            listener.onSetupFinished(new BillingResult(0, "Setup successful."));
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        helper.service = null;
    }
}
