package mobi.quarador.music.standard.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import mobi.quarador.music.standard.application.SysApplication;

/**
 * On each connectivity change, checks the network again (the quick check) so that
 * SysApplication.networkConnected follows it.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SysApplication app = (SysApplication) context.getApplicationContext();
        app.checkNetwork(false, context);
    }
}
