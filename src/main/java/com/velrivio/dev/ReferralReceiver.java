package com.velrivio.dev;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class ReferralReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                extras.containsKey(null);
            }
        } catch (Exception e) {
            return;
        }

        Map<String, String> params = new HashMap<String, String>();

        // Received referrer intent value from the INSTALL_REFERRER broadcast.
        String referrer = null;
        if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
            referrer = intent.getStringExtra("referrer");

            if (referrer == null || referrer.length() == 0) {
                return;
            }
            String[] params1 = referrer.split("&");

            boolean hasParam = false;
            for (String param : params1) {
                String[] params2 = param.split("=");
                if (params2.length == 2) {
                    hasParam = true;
                    params.put(params2[0], params2[1]);
                }
            }

            if (hasParam) {
                // Save referrer params
                saveReferralParams(context, params);
            }
        }
    }

    private static final String[] PARAM_NAMES = {
        "Promotion",
        "CampaignId",
        "PackageName",
        "PageId"
    };

    private static void saveReferralParams(Context context, Map<String, String> referrerParams) {
        SharedPreferences pref = context.getSharedPreferences("ReferralParamsFile",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        for (String key : PARAM_NAMES) {
            String value = referrerParams.get(key);
            if (value != null) {
                editor.putString(key, value);
            }
        }

        editor.commit();
    }

    public static Map<String, String> loadReferralParams(Context context) {
        Map<String, String> params = new HashMap<String, String>();
        SharedPreferences pref = context.getSharedPreferences("ReferralParamsFile",
                Context.MODE_PRIVATE);
        for (String key : PARAM_NAMES) {
            String value = pref.getString(key, null);
            if (value != null) {
                params.put(key, value);
            }
        }
        return params;
    }
}
