/*
 * Shows a fixed list of seven heart packages and connects to the in-app billing service, so that
 * heart packages the user already holds are consumed and reported to the game server. onCreate
 * binds the billing service with setupListener. On success, setupListener starts an
 * InventoryQueryTask, and inventoryListener calls consumeAsync for each known product found.
 * consumeListener posts the order to the server, stores the order id in preferences and schedules
 * pollRunnable on BillingUi.UiHandler. pollRunnable asks the server about the order, saves the
 * returned heart count and sends a status, which billingUiCallback, registered on the same
 * handler, answers by refreshing the counter or polling again. retryCount, the stored orderId and
 * the billingHelper reference are shared by these callbacks, and onPause and onDestroy stop the
 * polling and tear the helper down.
 */
package mobi.quarador.music.standard;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import quarador.android.a032brycevine.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.BillingHelper;
import mobi.quarador.music.standard.util.BillingResult;
import mobi.quarador.music.standard.util.BillingServiceConnection;
import mobi.quarador.music.standard.util.BillingSetupListener;
import mobi.quarador.music.standard.util.BillingUi;
import mobi.quarador.music.standard.util.BillingUi.BillingUiCallback;
import mobi.quarador.music.standard.util.ConsumeFinishedListener;
import mobi.quarador.music.standard.util.DisplayConfig;
import mobi.quarador.music.standard.util.InventoryListener;
import mobi.quarador.music.standard.util.InventoryQueryTask;
import mobi.quarador.music.standard.util.Purchase;
import mobi.quarador.music.standard.util.ResourceRegistry;
import mobi.quarador.music.standard.util.ResultCallback;
import mobi.quarador.music.standard.util.ServerApi;
import mobi.quarador.music.standard.util.usage.UsageTracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the heart packages available for in-app purchase.
 */
public class PurchaseActivityNew extends HeaderActivity {
	/**
	 * Log tag used by every Log call in this class, including the static toJson.
	 */
	static final String TAG = PurchaseActivityNew.class.getSimpleName();
    BillingHelper billingHelper;
    
    ProgressDialog progressDialog;
    private boolean firstRun = true;
    /**
     * Counts pollRunnable runs for the current order. It is reset to 0 when the server accepts the
     * purchase report, and again when billingUiCallback stops after the third failed poll.
     */
    int retryCount;
    /**
     * Taken from app in onCreate; pollRunnable runs its server query on it rather than on the
     * handler's thread.
     */
    Executor executor;
    /**
     * Set once billing setup has succeeded.
     */
    boolean setupDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.purchase_main_new);
        // Cleared here so it becomes true only at the end of a successful onSetupFinished.
        setupDone = false;
        String base64EncodedPublicKey = getString(R.string.base64EncodedPublicKey);

        billingHelper = new BillingHelper(this, base64EncodedPublicKey);

        // enable debug logging
        billingHelper.checkNotDisposed();
        billingHelper.debugLog = true;

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        BillingSetupListener setupListener = new BillingSetupListener() {
            public void onSetupFinished(BillingResult result) {
                // On failure this logs the error, shows an OK-only dialog and returns, leaving
                // setupDone false and starting no inventory query.
                if (!result.isSuccess()) {
                	
                	String errmsg = getString(R.string.iap_connection_fail);
                	String errorMsg = "Error: " + errmsg;
                    String str = "error: " + errorMsg;
            		Log.e(TAG, str);
            		String msg = "Error: " + errmsg;
            		AlertDialog.Builder builder=new AlertDialog.Builder(PurchaseActivityNew.this);
					builder.setMessage(msg);
					builder.setNeutralButton("OK", null);
					AlertDialog dialog = builder.create();
					dialog.show();                
                	return;
                }
                // Have we been disposed of in the meantime? If so, quit.
                if (billingHelper == null) return;
                
				try {
					// A Handler created with no looper argument binds to the thread running
					// onSetupFinished, so InventoryQueryTask can hand its result back to that
					// thread.
					Handler handler = new Handler();
					billingHelper.checkNotDisposed();
					billingHelper.checkSetupDone("queryInventory");
					// Marks an async operation as running; the checks above and this call throw
					// IllegalStateException, which the catch below handles.
					billingHelper.flagStartAsync("refresh inventory");
					new Thread(new InventoryQueryTask(billingHelper,
						inventoryListener, handler)).start();
				} catch (IllegalStateException e) {
					// Another async operation is in progress; ask the user to wait.
					Toast.makeText(
						PurchaseActivityNew.this,
						getString(R.string.iap_wait), Toast.LENGTH_SHORT)
						.show();
					billingHelper.prevent503_30s();
				}
                // Set after the try/catch, so it is true even when the inventory query could not
                // be started.
                setupDone = true;
            }
        };
        billingHelper.checkNotDisposed();
        // Stops the same helper from being set up twice.
        if (billingHelper.setupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        // The connection holds setupListener, so onSetupFinished is called from it once the
        // service is bound.
        billingHelper.serviceConn = new BillingServiceConnection(billingHelper, setupListener);
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // Binds only if some service answers the bind intent; otherwise the listener is called at
        // once with code 3 and a message instead.
        if (!billingHelper.context.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {
            billingHelper.context.bindService(serviceIntent, billingHelper.serviceConn, Context.BIND_AUTO_CREATE);
        } else {
            setupListener.onSetupFinished(new BillingResult(3, "Billing service unavailable on device."));
        }

        // All sizes come from screenWidth. For a 720 px screen: text 21 px (720/33 = 21.8), width
        // 720, height 164 (0.229*720 = 164.9), left padding 129, top padding 18, right padding 36.
        int buttonTextSize = (int)(screenWidth/33);
        int backBtnWidth = (int)(screenWidth*1);
        double buttonHeigthRelativeToWidth = 0.229;
        int buttonHeight = (int)((double)buttonHeigthRelativeToWidth * backBtnWidth);
        int buttonLeftPadding = (int) (screenWidth * 0.18);
        int buttonTopPadding = (int) (screenWidth * 0.025);
        int buttonRightPadding = (int) (screenWidth * 0.05);

        // Setup header layout
        boolean backBtnVis = false;
		String titleName = "#10ececec";
		setupHeader(backBtnVis, titleName, R.drawable.menu_back);

        // The executor comes from app, which the base class provides.
        executor = app.executor;
        
    	// List of purchasable heart packages
    	ListView listView = (ListView) findViewById(R.id.purchase_main_list);
    	listView.setDivider(null);
        // The adapter receives the seven fixed rows built by purchaseItems.
        PurchaseAdapter adapter = new PurchaseAdapter(this, this, purchaseItems());

    	listView.setAdapter(adapter);
    	Button footerMsg= (Button) findViewById(R.id.purchase_main_footer);
    	footerMsg.setBackgroundResource(R.drawable.hearts_disclaim);
    	footerMsg.setText(R.string.hearts_disclaim);
    	footerMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
    	footerMsg.setTypeface(SysApplication.fontTypeface);
        footerMsg.setTextColor(getResources().getColor(R.color.main_color));
    	footerMsg.setPadding(buttonLeftPadding, buttonTopPadding, buttonRightPadding,0);	
		DisplayConfig.applySize(footerMsg, backBtnWidth, buttonHeight);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    	// Once onDestroy has cleared the helper, only the super call above handles the result.
    	if (billingHelper == null) return;
    	
        // Pass on the activity result to the helper for handling
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the billing helper
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    InventoryListener inventoryListener = new InventoryListener() {
		public void onQueryInventoryFinished(BillingResult result,
				ResourceRegistry inv) {
			// Have we been disposed of in the meantime? If so, quit.
			if (billingHelper == null)
				return;

			// Is it a failure?
			if (result.isFailure()) {
				String errmsg = getString(R.string.iap_connection_fail);
				String errorMsg = "Error: " + errmsg;
            	String str = "error: " + errorMsg;
        		Log.e(TAG, str);
        		String msg = "Error: " + errmsg;
        		AlertDialog.Builder builder=new AlertDialog.Builder(PurchaseActivityNew.this);
				builder.setMessage(msg);
				builder.setNeutralButton("OK", null);
				AlertDialog dialog = builder.create();
				dialog.show();  
					return;
			}

			// Check for game items and consume them (if found)
			int SKU_SIZE = 7;
			List<String> ITEM_SKUS = new ArrayList<String>();
			for (int i = 0; i < SKU_SIZE; i++) {
				String itemSKU = "";
				switch (i) {
				case 0:
					itemSKU = "em_heart_0199";
					break;
				case 1:
					itemSKU = "em_heart_0299";
					break;
				case 2:
					itemSKU = "em_heart_0399";
					break;
				case 3:
					itemSKU = "em_heart_0799";
					break;
				case 4:
					itemSKU = "em_heart_1199";
					break;
				case 5:
					itemSKU = "em_heart_2299";
					break;
				case 6:
					itemSKU = "em_heart_4699";
					break;
				default:
					// nothing
				}

				ITEM_SKUS.add(itemSKU);
			}

			for (int i = 0; i < ITEM_SKUS.size(); i++) {
				String SKU = (String) ITEM_SKUS.get(i);

				// Products absent from the inventory are skipped. Each one found is consumed
				// separately, so consumeListener runs once per purchase.
				if (inv.getEntry(SKU) != null) {
					billingHelper.consumeAsync(
						inv.getEntry(SKU), consumeListener);
				}
			}
		}
	};

    // Callback for when a consumption is finished
    ConsumeFinishedListener consumeListener = new ConsumeFinishedListener() {
		public void onConsumeFinished(final Purchase purchase, BillingResult result) {
			// if we were disposed of in the meantime, quit.
			if (billingHelper == null) {
				// Also reached after onDestroy, where progressDialog may already be null;
				// dismissDialog ignores null.
				PurchaseActivityNew.dismissDialog(progressDialog);
				return;
			}

			if (result.isSuccess()) {
				// successfully consumed, so report the purchase to the server

				String account = prefs.getString("userAccount", "");
				// Built on the calling thread and captured as final so the background task can
				// read it.
				final Map<String, String> params = new HashMap<String, String>();
				params.put("account", account);
				params.put("orderid", purchase.orderId);
				params.put("productid", purchase.sku);
				// Only the developer payload goes into the security field, wrapped as JSON. For a
				// payload "abc" it becomes {"purchase_token":"abc"}.
				JSONObject jsondata = PurchaseActivityNew.toJson(
					"purchase_token", purchase.developerPayload);
				params.put("security", jsondata.toString());
				
				 new AsyncTask<Object, Void, Object>() {

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}
				@Override
				protected Object doInBackground(Object... args) {
				 Map<String, String> request = new HashMap<String, String>();
				 request.put("account", params.get("account"));
				 request.put("orderid", params.get("orderid"));
				 request.put("productid", params.get("productid"));
				 // The package name comes from sessionHelper's context, not from this activity.
				 request.put("packagename", sessionHelper.context.getPackageName());
				 request.put("security", params.get("security"));
				 ServerApi.sendPostEncrypt(ServerApi.serverUrl + "/EMS/in_app_purchase", request, new ResultCallback() {
				@Override
				public  void onResult(String resultContent) {
							// The reply is split by ServerApi.splitBracket, and only element 1 is
							// read; a non-empty second part counts as the server accepting the
							// order.
							String[] arrayStr = ServerApi.splitBracket(resultContent);
				            String successResult = arrayStr[1];
				            if(!successResult.isEmpty()){
				            	// The order id is stored so pollRunnable has an order to check.
				            	// Any pending poll and queued messages are removed before the
				            	// callback is registered again, so only one poll chain runs, and
				            	// the first poll starts 3 s later.
				            	prefsEditor.putString("orderId", purchase.orderId).commit();
				            	retryCount = 0;
				            	BillingUi.UiHandler.removeCallback(pollRunnable);
				            	BillingUi.UiHandler.clearAll();
				            	BillingUi.UiHandler.setCallback(billingUiCallback);
				            	BillingUi.UiHandler.postDelayed(pollRunnable, 3000);
				           }
				}
				});
				 return null;
			}
				 @Override
				protected void onPostExecute(Object result) {
					 super.onPostExecute(result);
				 			}
				 }.execute();   
			} else {
				
				// When consumption fails, nothing is sent to the server and no polling starts.
				PurchaseActivityNew.dismissDialog(progressDialog);
				String errmsg = getString(R.string.iap_connection_fail);
		    	String errorMsg = "Error: " + errmsg;
		        String str = "error: " + errorMsg;
				Log.e(TAG, str);
				String msg = "Error: " + errmsg;
				AlertDialog.Builder builder=new AlertDialog.Builder(PurchaseActivityNew.this);
				builder.setMessage(msg);
				builder.setNeutralButton("OK", null);
				AlertDialog dialog = builder.create();
				dialog.show();  
	            return;
				
			}
		}
	};

    /** Handles UI callbacks from {@link BillingUi.UiHandler}
     *  and refreshes the hearts counter. */
    BillingUiCallback billingUiCallback = new BillingUiCallback() {
		@Override
		public void onSuccess() {
			// A success status ends polling: the dialog is closed and the counter shows the heart
			// count that pollRunnable saved.
			PurchaseActivityNew.dismissDialog(progressDialog);
            heartsCounter.setText(ServerApi.getHearts(prefs));
		}

		@Override
		public void onFailure() {
			// pollRunnable increments retryCount before its query returns, so the 1st and 2nd
			// failures schedule another poll and the 3rd stops. That makes at most three polls per
			// reported order.
			if (retryCount < 3) {
				BillingUi.UiHandler.postDelayed(pollRunnable, 3000);
			} else {
				PurchaseActivityNew.dismissDialog(progressDialog);
				retryCount = 0;
			}
			// Refreshed on every failure too, because pollRunnable saves current_heart before
			// sending the status.
			heartsCounter.setText(ServerApi.getHearts(prefs));
		}
	};
	 Runnable pollRunnable = new Runnable() {
								@Override
								public void run() {
									String orderId = prefs.getString("orderId", "");
									// With no stored order, status 0 is sent without a server call
									// and retryCount is not incremented.
									if (TextUtils.isEmpty(orderId)){
										BillingUi.UiHandler.sendStatus(0);
									} else {
										if (!TextUtils.isEmpty(orderId)) {
											String account = prefs.getString("userAccount", "");
											final Map<String, String> params = new HashMap<String, String>();
											params.put("account", account);
											params.put("orderid", orderId);
											
											// The network query runs on executor, off the thread
											// that runs this Runnable.
											executor.execute(new Runnable() {
												
												@Override
												public void run() {
													sessionHelper.iapQuery(params, new ResultCallback() {
														
														@Override
														public void onResult(String resultContent) {
															// An empty reply sends no status, so this run
															// schedules no further poll.
															if (TextUtils.isEmpty(resultContent)) {
																return;
															}
															JSONParser parser = new JSONParser();
											                try {
											                	// The reply must be a JSON object with a Boolean
											                	// has_order and a Double current_heart. A
											                	// ParseException is swallowed and sends no status.
											                	Map<String, Object> map = (Map<String, Object>) parser.parse(resultContent);            
											                    
											                    boolean hasOrder =  (Boolean) map.get("has_order");
											                    double newHearts = (Double) map.get("current_heart");
											                    // Hearts is stored as a string through
											                    // Double.toString; for example, 1200 becomes
											                    // "1200.0".
											                    prefsEditor.putString("Hearts", Double.toString(newHearts)).commit();
											                    if(hasOrder){
											                    	// Clearing orderId makes any later poll take the
											                    	// empty-order branch above.
											                    	prefsEditor.putString("orderId", "").commit();
											                    	BillingUi.UiHandler.sendStatus(0);
											                    } else {
											                    	BillingUi.UiHandler.sendStatus(1);
											                    }
											                	} catch (ParseException e) {
													              // unparsable response is ignored
													            }  
														}
														
													});
												}
											});
										}

								// Counted when the query is dispatched, not when it returns.
								retryCount++;
									}
								}
	};

    @Override
    protected void onPause() {
    	super.onPause();
    	// Pending polls and queued messages are dropped and the handler is released. Nothing in
    	// this class reschedules polling after a pause.
    	BillingUi.UiHandler.removeCallback(pollRunnable);
    	BillingUi.UiHandler.clearAll();
    	BillingUi.UiHandler.release(app);
	}

	@Override
    protected void onDestroy() {
		UsageTracker.getInstance(null, "").reportUsage();
        super.onDestroy();
        // The helper is torn down field by field. The service is unbound only while both
        // connection and context are set, then the helper is marked disposed and its references
        // are cleared.
        if (billingHelper != null) {
        	billingHelper.setupDone = false;
        	if (billingHelper.serviceConn != null && billingHelper.context != null) {
        		billingHelper.context.unbindService(billingHelper.serviceConn);
        	}
        	billingHelper.disposed = true;
        	billingHelper.context = null;
        	billingHelper.serviceConn = null;
        	billingHelper.service = null;
        	billingHelper.purchaseListener = null;
        }
        // The listeners test billingHelper for null to detect that the activity has been
        // destroyed.
        billingHelper = null;
        PurchaseActivityNew.dismissDialog(progressDialog);
        progressDialog = null;
    }

    // Sets the page background and title.
 	@Override
 	final void setupHeader(boolean backBtnVis, String titleName,
				int backBtnResId) {
			super.setupHeader(backBtnVis, titleName, backBtnResId);
			LinearLayout mainCoverLayout = (LinearLayout) findViewById(R.id.main_cover_layout);
			// The background bitmap is sampled to the screen size. The title is sized at
			// screenWidth/20; for a 720 px screen that is 36 px, with 18 px left and 14 px top
			// padding.
			Bitmap bmp = SysApplication.loadSampledBitmap(this, screenWidth,
				screenHeight);
			android.graphics.drawable.Drawable drawable = new BitmapDrawable(
				bmp);
			mainCoverLayout.setBackgroundDrawable(drawable);

			TextView pageName = (TextView) findViewById(R.id.backpress_pagename);
			pageName.setText(getResources().getText(R.string.menu_hearts));
			pageName.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 20);
			pageName.setPadding((int) (screenWidth*0.025),(int) (screenWidth*0.02), 0, 0);
	}
	/**
	 * Builds seven row maps, each with purchase_text, purchase_charge and purchaseItem; only row 3
	 * also carries purchase_imagebtn. The default case is unreachable because i stays below 7.
	 */
	private static List<Map<String,Object>> purchaseItems(){
        Map<String, Object> item;
        List<Map<String,Object>> listToAdd = new ArrayList<Map<String,Object>>();
        int maxSize= 7;
        for (int i = 0; i < maxSize; i++) {
        	item = new HashMap<String, Object>();
            String charge_text;
            String charge_money;
            String productId;
            switch (i) {
            case 0:
            	charge_text = "200 (+0)";
            	charge_money = "$1.99";
            	productId = "em_heart_0199";
            	item.put("purchase_text", charge_text);       	
                item.put("purchase_charge", charge_money);
                item.put("purchaseItem", productId);
                break;
            case 1:
            	charge_text = "300 (+0)";
            	charge_money = "$2.99";
            	productId = "em_heart_0299";
            	item.put("purchase_text", charge_text);       	
                item.put("purchase_charge", charge_money);
                item.put("purchaseItem", productId);
                break;
            case 2:
             	charge_text = "400 (+0)";
            	charge_money = "$3.99";
            	productId = "em_heart_0399";
            	item.put("purchase_text", charge_text);       	
                item.put("purchase_charge", charge_money);
                item.put("purchaseItem", productId);
                break;
            case 3:
            	charge_text = "1,000 (+200)";
            	charge_money = "$7.99";
            	productId = "em_heart_0799";
            	int image = R.drawable.hearts_btn;
            	item.put("purchase_text", charge_text);
            	item.put("purchase_imagebtn",image);
                item.put("purchase_charge", charge_money);
                item.put("purchaseItem", productId);
                break;
            case 4:
            	charge_text = "1,600 (+400)";
            	charge_money = "$11.99";
            	productId = "em_heart_1199";
            	item.put("purchase_text", charge_text);       	
                item.put("purchase_charge", charge_money);
                item.put("purchaseItem", productId);
                break;
            case 5:
            	charge_text = "3,600 (+800)";
            	charge_money = "$22.99";
            	productId = "em_heart_2299";
            	item.put("purchase_text", charge_text);       	
                item.put("purchase_charge", charge_money);
                item.put("purchaseItem", productId);
                break;
            case 6:
            	charge_text = "6,800 (+2,000)";
            	charge_money = "$46.99";
            	productId = "em_heart_4699";
            	item.put("purchase_text", charge_text);       	
                item.put("purchase_charge", charge_money);
                item.put("purchaseItem", productId);
                break;
            default:
            	break;

            }
            listToAdd.add(item);
        }
		return listToAdd;  
		}
	/**
     * Convert key-value to a JSON object.
     * @param key 
     * @param value
     * @return JSON object
     */
    static JSONObject toJson(final String key, final String value) {
    	// If put throws, the error is logged and the object is returned without the key.
    	JSONObject json = new JSONObject();
        try {
            json.put(key, value);
        } catch (JSONException e) {
            Log.e(TAG, "JSONException ==" + e);
        }
        
        return json;
    }
    
    /**
     * Dismiss the dialog box if it is still displayed on the screen.
     * @param dialog to dismiss
     */
    static void dismissDialog(ProgressDialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
