/*
 * Reads the SDK's app token and environment from the application manifest. It first logs an error
 * for each of six permissions the app lacks, without stopping. It throws a RuntimeException when
 * the package info, the meta-data bundle or the "postitial-app-id" entry is missing. The value
 * "wizard-configured" takes both values from the "wizard-config" shared preferences instead.
 */
package com.WelreNex.postitial.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import logging.api.Logger;

public final class PostitialConfig {

	private static final Logger logger = new DefaultLogger();
	
	/**
	 * Public and final, so callers can read the token directly as well as through getAppToken.
	 */
	public final String token_;
	
	private final String environment;

    public PostitialConfig(Context c) {
        new StringBuilder().append("initializing ").append(c).toString(); 
        
        final List<String> m = new ArrayList<String>();
        m.add("android.permission.INTERNET");
        m.add("android.permission.ACCESS_NETWORK_STATE");
        m.add("android.permission.SYSTEM_ALERT_WINDOW");
        m.add("android.permission.GET_TASKS");
        m.add("android.permission.READ_PHONE_STATE");
        m.add("android.permission.WRITE_EXTERNAL_STORAGE");
        
        for(final String P: m) {
        	
	        if(c.checkCallingOrSelfPermission(P) != PackageManager.PERMISSION_GRANTED) {
	            Log.e("Postitial","YOU NEED TO ADD PERMISSION:"+P);
	        }
        }
        
        
        
        ApplicationInfo ai;
		try {
			ai = c.getPackageManager().getApplicationInfo(c.getPackageName(),
			PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("<Postitial><1>, Could not retrieve package info: context=" + c);
		}
		
		if(ai.metaData == null) {
            Log.e("Postitial","ExampleMedia not initialized properly! Check the manifest configuration! context=" + c + " appToken=" + null);
            throw new RuntimeException("<Postitial><2>, ExampleMedia not initialized properly! Check the manifest configuration! context=" + c + " appToken=" + null);
		}

		String meta_init_token = null;
    	
        meta_init_token = (String) ai.metaData.get("postitial-app-id");
        
        if(meta_init_token == null) {
            Log.e("Postitial","ExampleMedia not initialized properly! Check the manifest configuration! context=" + c + " appToken=" + meta_init_token);
            throw new RuntimeException("<Postitial><3>, ExampleMedia not initialized properly! Check the manifest configuration! context=" + c + " appToken=" + meta_init_token);
        }

        // Example: "abc123" gives token "abc123" and environment "undefined". "wizard-configured"
        // needs both application-token and environment in the prefs, or RuntimeException <4> is
        // thrown.
        if (meta_init_token.equals("wizard-configured")) {
        	
            SharedPreferences wSettings = c.getSharedPreferences("wizard-config", Context.MODE_PRIVATE);
            token_ = wSettings.getString("application-token",null);
            environment = wSettings.getString("environment",null);
            if (token_ == null || environment == null) {
                throw new RuntimeException("<Postitial><4>, you must specify environment and app id.");
            }
        } else {
        	token_ = meta_init_token;
        	environment = "undefined";
        }
    }
 
    public final String getAppToken() {
        return token_;
    }

	public final String getEnvironment() {
		return environment;
	}

}
