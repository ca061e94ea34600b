package ec.mrjtoolslite.ui.rn;

import ec.mrjtoolslite.app.ECApp;

/**
 * Scans a device's code for JS (extra customerId): the text read goes to the callback JS left in
 * ECApp.tempCallback, which is then used up.
 */
public class ScanActivity extends ScanCommActivity {
    @Override
    protected void onScanned(String result) {
        if (ECApp.tempCallback != null) {
            ECApp.tempCallback.invoke(result);
            ECApp.tempCallback = null;
        }
    }
}
