/*
 * Backs a list of purchasable items, one map per row, where "purchase_text" and "purchase_charge"
 * fill the title and button and "purchaseItem" holds the product id. Tapping a row or its button
 * calls launchPurchase. Once the owning activity reports billing setup done, launchPurchase asks
 * the billing service for a buy intent and starts it through the activity. The finish listener
 * built there checks the returned product against the tapped row. On a match it shows a blocking
 * progress dialog while the purchase is consumed with the activity's consume listener.
 */
package mobi.quarador.music.standard;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import quarador.android.a032brycevine.R;

import java.util.List;
import java.util.Map;

import mobi.quarador.music.standard.util.BillingHelper;
import mobi.quarador.music.standard.util.BillingResult;
import mobi.quarador.music.standard.util.OnPurchaseFinishedListener;
import mobi.quarador.music.standard.util.Purchase;

final class PurchaseAdapter extends BaseAdapter
{

    public PurchaseAdapter(PurchaseActivityNew purchaseActivity, Context context, List list)
    {
        super();
        activity = purchaseActivity;
        mContext = context;
        items = list;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return (long)position;
    }

    /**
     * Works only after activity.setupDone is set; until then a tap shows a long "Please wait..."
     * toast. The listener captures the position, so on finish it reads the row's product id from
     * items again rather than using the local sku.
     */
    private void launchPurchase(final int position)
    {
        if(activity.setupDone)
        {
            try
            {
                BillingHelper billingHelper = activity.billingHelper;
                String sku = items.get(position).get("purchaseItem").toString();
                OnPurchaseFinishedListener listener = new OnPurchaseFinishedListener() {

                    @Override
                    public final void onPurchaseFinished(BillingResult result, Purchase purchase)
                    {
                        (new StringBuilder("Purchase finished: ")).append(result).append(", purchase: ").append(purchase);
                        // A null helper on the activity by the time the flow finishes means the
                        // result is dropped without any message.
                        if(activity.billingHelper == null)
                            return;
                        if(result.isFailure())
                        {
                            Log.e(PurchaseActivityNew.TAG, "Error purchasing: " + result);
                            return;
                        }
                        // Only a purchase whose sku equals the tapped row's product id is
                        // consumed; any other finished purchase is left as it is.
                        if(purchase.sku.equals(items.get(position).get("purchaseItem")))
                        {
                            (new StringBuilder("Purchase is ")).append(items.get(position).get("purchaseItem")).append(". Starting consumption.");
                            // setCancelable(false) keeps back presses from closing the dialog
                            // while consumption runs.
                            activity.progressDialog = new ProgressDialog(activity);
                            activity.progressDialog.setCancelable(false);
                            activity.progressDialog.show();
                            activity.billingHelper.consumeAsync(purchase, activity.consumeListener);
                        }
                    }
                };
                // These calls can throw IllegalStateException, which is caught at the bottom. The
                // catch shows a short toast (duration 0 is Toast.LENGTH_SHORT) and calls
                // flagEndAsync. Every error path below also calls flagEndAsync before reporting to
                // the listener.
                billingHelper.checkNotDisposed();
                billingHelper.checkSetupDone("launchPurchaseFlow");
                billingHelper.flagStartAsync("launchPurchaseFlow");
                if("inapp".equals("subs") && !billingHelper.subscriptionsSupported)
                {
                    BillingResult unsupported = new BillingResult(-1009, "Subscriptions are not available.");
                    billingHelper.flagEndAsync();
                    listener.onPurchaseFinished(unsupported, null);
                } else
                {
                    try
                    {
                        (new StringBuilder("Constructing buy intent for ")).append(sku).append(", item type: ").append("inapp");
                        // The request uses billing API version 3, item type "inapp" and an empty
                        // developer payload. Any nonzero response code is passed to the listener
                        // with that code and no purchase.
                        Bundle buyIntentBundle = billingHelper.service.getBuyIntent(3, billingHelper.context.getPackageName(), sku, "inapp", "");
                        int response = billingHelper.getResponseCodeFromBundle(buyIntentBundle);
                        if(response != 0)
                        {
                            billingHelper.logError("Unable to buy item, Error response: " + BillingHelper.getResponseDesc(response));
                            billingHelper.flagEndAsync();
                            listener.onPurchaseFinished(new BillingResult(response, "Unable to buy item"), null);
                        } else
                        {
                            PendingIntent pendingIntent = (PendingIntent)buyIntentBundle.getParcelable("BUY_INTENT");
                            (new StringBuilder("Launching buy intent for ")).append(sku).append(". Request code: 10001");
                            // The request code, listener and item type are stored on the helper
                            // before the intent is sent. The intent carries none of them, and the
                            // activity result comes back identified only by request code 10001.
                            billingHelper.requestCode = 10001;
                            billingHelper.purchaseListener = listener;
                            billingHelper.purchaseItemType = "inapp";
                            // The three zeros are the fill-in flag mask, flag values and extra
                            // flags, so the empty Intent adds nothing to the pending intent.
                            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 10001, new Intent(),
                                    Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue(),
                                    Integer.valueOf(0).intValue());
                        }
                    }
                    catch(IntentSender.SendIntentException sendIntentException)
                    {
                        billingHelper.logError("SendIntentException while launching purchase flow for sku " + sku);
                        sendIntentException.printStackTrace();
                        billingHelper.flagEndAsync();
                        listener.onPurchaseFinished(new BillingResult(-1004, "Failed to send intent."), null);
                    }
                    catch(RemoteException remoteException)
                    {
                        billingHelper.logError("RemoteException while launching purchase flow for sku " + sku);
                        remoteException.printStackTrace();
                        billingHelper.flagEndAsync();
                        listener.onPurchaseFinished(new BillingResult(-1001, "Remote exception while starting purchase flow"), null);
                    }
                }
            }
            catch(IllegalStateException illegalStateException)
            {
                Toast.makeText(activity, "Please retry in a few seconds.", 0).show();
                activity.billingHelper.flagEndAsync();
            }
        } else
        {
            Toast.makeText(activity, "Please wait...", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Rows are recycled, so both click listeners are set again on every bind. Without that, a
     * reused row would still launch the purchase for the position it first showed.
     */
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup)
    {
        PurchaseViewHolder holder;
        if(view == null)
        {
            view = ((LayoutInflater)mContext.getSystemService("layout_inflater")).inflate(R.layout.purchase_listview_row, viewGroup, false);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            holder = new PurchaseViewHolder(this);
            // The row height is 10.6% of the screen height, truncated; a 1920 px screen gives 203
            // px.
            layoutParams.height = (int)(HeaderActivity.screenHeight * 0.106);
            view.setLayoutParams(layoutParams);
            holder.titleText = (TextView)view.findViewById(R.id.purchase_text);
            holder.chargeButton = (Button)view.findViewById(R.id.purchase_imagebtn);
            view.setTag(holder);
        } else
        {
            holder = (PurchaseViewHolder)view.getTag();
        }
        holder.titleText.setText(items.get(position).get("purchase_text").toString());
        holder.chargeButton.setText(items.get(position).get("purchase_charge").toString());
        holder.chargeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View clicked)
            {
                launchPurchase(position);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View clicked)
            {
                launchPurchase(position);
            }
        });
        return view;
    }

    final PurchaseActivityNew activity;
    private Context mContext;
    /**
     * Each row map must hold "purchase_text", "purchase_charge" and "purchaseItem", which getView
     * and launchPurchase read through toString or equals.
     */
    List<Map<String, Object>> items;
}
