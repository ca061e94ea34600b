/*
 * Drives device network setup from ProcessorManager's status callbacks and reports progress in the
 * status line. When the device's serial number arrives, it shows the network form and starts a
 * Wi-Fi scan that fills it. The confirmed form is handed to the manager's config. A failure hides
 * the form and shows the message.
 */
package ec.mrjtoolslite.ui.act;

import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import ec.mrjtoolslite.R;
import ec.mrjtoolslite.business.ProcessorManager;
import ec.mrjtoolslite.business.sound.AcousticProcessorManager;
import ec.mrjtoolslite.ui.base.BaseActivity;
import ec.mrjtoolslite.utils.AppUtils;
import ec.mrjtoolslite.utils.StringUtils;

/**
 * Sets up an M1's network through its own access point (extras imei, name, wifimac, wiremac,
 * deviceid), with ProcessorManager.
 */
public class SearchDevcieActivity extends BaseActivity implements AcousticProcessorManager.IProcessListener {
    private ProcessorManager mManager;
    private TextView mStatus;
    private View mConfig;
    private NetForm mForm;
    private String mName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_device);
        String imei = getIntent().getStringExtra("imei");
        mName = getIntent().getStringExtra("name");
        mStatus = (TextView) findViewById(R.id.tv_status);
        mConfig = findViewById(R.id.ll_config);
        // The form is built before mManager is assigned, but its action reads mManager only on
        // confirmation, after onCreate has set it.
        mForm = new NetForm(this, new Runnable() {
            @Override
            public void run() {
                // The device name falls back to the imei when the name extra is empty. DNS is
                // passed apart from toRequest, which does not set it.
                mManager.config(StringUtils.isEmpty(mName) ? imei : mName, mForm.getDns(), mForm.toRequest());
            }
        });
        mManager = new ProcessorManager(this, imei, getIntent().getStringExtra("deviceid"));
        // Progress comes back through process, since this activity is passed as the listener.
        mManager.start(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void process(int state, Object data) {
        switch (state) {
            case AcousticProcessorManager.PROCESS_STATE_SWITCH_SELECT_WIFI:
                mStatus.setText(getString(R.string.joining_device) + " " + data);
                break;
            case ProcessorManager.TCP_CONNECTED:
                mStatus.setText(R.string.device_connected);
                break;
            // The serial number unlocks the form and starts the scan, whose results return as
            // PROCESS_STATE_WIFI_SCAN_RESULT.
            case ProcessorManager.DEVICE_SN:
                mStatus.setText(getString(R.string.choose_network) + " (SN " + data + ")");
                mConfig.setVisibility(View.VISIBLE);
                mManager.startScanWifi();
                break;
            case AcousticProcessorManager.PROCESS_STATE_WIFI_SCAN_RESULT:
                // For this state data is the scan list, hence the unchecked cast.
                mForm.setWifiList((List<ScanResult>) data);
                break;
            case ProcessorManager.DEVICE_NET_SET:
                mStatus.setText(R.string.waiting_online);
                break;
            case AcousticProcessorManager.PROCESS_STATE_BOND_DEVICE_SUCCESS:
                mStatus.setText(R.string.upload_dev_config_success);
                AppUtils.showToast(this, getString(R.string.upload_dev_config_success));
                break;
            case AcousticProcessorManager.PROCESS_STATE_BOND_DEVICE_FAILURE:
                mConfig.setVisibility(View.GONE);
                // Without a message, the generic config_failed text is shown.
                mStatus.setText(data == null ? getString(R.string.config_failed) : (String) data);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the manager's work, then unregisters this activity from it.
        mManager.stop();
        mManager.unregister(this);
    }
}
