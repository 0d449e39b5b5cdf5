/*
 * Caches a purchase row's title and price button so getView can rebind a recycled row without
 * looking them up again.
 */
package mobi.quarador.music.standard;

import android.widget.Button;
import android.widget.TextView;

final class PurchaseViewHolder
{

    PurchaseViewHolder(PurchaseAdapter purchaseAdapter)
    {
        super();
        adapter = purchaseAdapter;
    }

    Button chargeButton;
    final PurchaseAdapter adapter;
    TextView titleText;
}
