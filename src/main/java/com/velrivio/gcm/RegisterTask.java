/*
 * Runs ServerRegistrar.registerDevice on an AsyncTask background thread, because registration
 * makes a blocking HTTP request that Android does not allow on the main thread.
 */
package com.velrivio.gcm;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Class used to register the client asynchronously in the backend server.
 */
final class RegisterTask extends AsyncTask {
    private Context context;
    private String regId;
    final GcmManager manager;

    public RegisterTask(GcmManager manager, Context context, String regId) {
        this.manager = manager;
        this.context = context;
        this.regId = regId;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final Object doInBackground(Object ... params) {
        ServerRegistrar.registerDevice(context, regId);
      return null;
    }



}
