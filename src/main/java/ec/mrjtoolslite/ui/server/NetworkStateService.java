/*
 * A started service that asks ECApp to report the kept set-up log, once on every start command and
 * again each time a connectivity change leaves the phone connected. The receiver is registered in
 * onCreate and unregistered in onDestroy, so it lives as long as the service.
 */
package ec.mrjtoolslite.ui.server;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import ec.mrjtoolslite.app.ECApp;
import ec.mrjtoolslite.utils.NetUtil;

/**
 * Watches the phone's network; each time it is connected, a kept set-up log is reported.
 */
public class NetworkStateService extends Service {
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The connectivity broadcast also comes on disconnects; only a connected network
            // triggers a report.
            if (NetUtil.isNetworkConnected(context)) {
                ECApp.getInstance().checkAndReport();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ECApp.getInstance().checkAndReport();
        // START_STICKY asks the system to restart the service if it is killed, and each restart
        // reports once more.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound; it is only started.
        return null;
    }
}
