/*
 * Collects a Wi-Fi name and password and broadcasts them, together with the device serial, through
 * the ElianNative smart-connection library. It then asks the server once per second whether the
 * device is online. onCreate reads the "imei" and "deviceid" extras. init loads the native library
 * and fills the SSID field from the current connection, and initEvnet wires the controls. The OK
 * click starts the broadcast and calls showProgressDialog, whose timer calls requestDevIsOnline on
 * each tick. An online response, or the bar reaching its max, dismisses the dialog and stops the
 * broadcast. The radio group sets isWifiSysNet, which decides the serial that is sent.
 */
package ec.mrjtoolslite.ui.act;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.mediatek.elian.ElianNative;
import com.rengwuxian.materialedittext.MaterialEditText;

import ec.mrjtoolslite.R;
import ec.mrjtoolslite.bean.device.DeviceOnlineRsp;
import ec.mrjtoolslite.bean.device.GetDeviceDetailReq;
import ec.mrjtoolslite.conf.Common;
import ec.mrjtoolslite.net.ECVolley;
import ec.mrjtoolslite.net.IRequestListener;
import ec.mrjtoolslite.ui.base.BaseActivity;
import ec.mrjtoolslite.utils.StringUtils;

public class AirkissDevicesActivity extends BaseActivity {

    private MaterialEditText ssid;
    private MaterialEditText pwd;
    private Button ok;
    private ElianNative elian;
    private ProgressBar mProgressBar;
    private TextView mTxtProgressTips;
    private TextView mTxtProgressValue;
    private Dialog mProgressDialog;

    /**
     * True while the Wi-Fi radio option is selected and false for the wireline one. It is read on
     * each OK click to choose between sending sn as is or with "*" appended.
     */
    private boolean isWifiSysNet = true;
    /**
     * Name of the current Wi-Fi connection with surrounding quotes removed; it stays null when
     * Wi-Fi is off at startup.
     */
    String mConnectedSsid;
    private WifiManager mWifiManager;
    private RadioGroup mRadioGroup;
    private String sn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_airkiss_network);
        // sn becomes the third argument of StartSmartConnection, while deviceId is only used in
        // the online-state requests.
        sn = getIntent().getStringExtra("imei");
        deviceId = getIntent().getStringExtra("deviceid");
        findView();
        init();
        initEvnet();
    }

    private void findView() {
        ssid = (MaterialEditText) findViewById(R.id.edit_ssid);
        pwd = (MaterialEditText) findViewById(R.id.et_pwd);
        ok = (Button) findViewById(R.id.btn_ok);
        mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
    }

    private void init() {
        // check for elian load
        if (!ElianNative.LoadLib()) {
            // The dialog's only button finishes the activity, but init keeps running and still
            // constructs ElianNative below.
            showDialog(this, "Error", "can't load elianjni lib");
        }
        elian = new ElianNative();
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (mWifiManager.isWifiEnabled()) {
            // getSSID returns the name wrapped in double quotes when it is a plain text name. For
            // example, the 6-character value "Home" in quotes becomes Home through substring(1,
            // 5).
            mConnectedSsid = mWifiManager.getConnectionInfo().getSSID();
            int len = mConnectedSsid.length();
            // An empty name leaves the SSID field as laid out.
            if (len == 0) {
                return;
            }
            if (mConnectedSsid.startsWith("\"") && mConnectedSsid.endsWith("\"")) {
                mConnectedSsid = mConnectedSsid.substring(1, len - 1);
            }
            ssid.setText(mConnectedSsid);
        }
    }

    private void initEvnet() {
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank SSID makes the click do nothing. This also holds in wireline mode, where
                // the field is hidden but its text is still checked.
                if (!StringUtils.isEmpty(ssid.getText().toString().trim())) {
                    // Setup is repeated on every click before the broadcast starts, so a second
                    // click restarts it.
                    elian.InitSmartConnection(null, 1, 1);
                    // a trailing "*" after the serial marks wired network mode
                    if (isWifiSysNet) {
                        elian.StartSmartConnection(ssid.getText().toString().trim(),
                                pwd.getText().toString().trim(), sn);
                    } else {
                        elian.StartSmartConnection(ssid.getText().toString().trim(),
                                pwd.getText().toString().trim(), sn + "*");
                    }
                    // If the dialog is already showing, this call starts no second timer.
                    showProgressDialog();
                }
            }
        });
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_wifi:
                        isWifiSysNet = true;
                        ssid.setVisibility(View.VISIBLE);
                        pwd.setVisibility(View.VISIBLE);
                        break;
                    case R.id.radio_wireline:
                        isWifiSysNet = false;
                        ssid.setVisibility(View.GONE);
                        pwd.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the broadcast and the progress timer so they do not outlive the screen.
        if (mProgressDialog != null) mProgressDialog.dismiss();
        // LoadLib is called again here, and the broadcast is only stopped when it succeeds.
        if (ElianNative.LoadLib()) elian.StopSmartConnection();
    }

    /**
     * Bar inside mProgressDialog. It is found once when the dialog is first built and reused by
     * later shows.
     */
    private ProgressBar progressbar_setting;

    /**
     * Progress starts at 18 and gains 1 per second while the dialog shows. Each tick below max
     * also sends one online-state request. With a max of 100 that is 81 requests, and the dialog
     * closes itself about 82 s after showing.
     */
    private void showProgressDialog() {
        // The first show builds the dialog. Later shows reuse it and only reset the bar and post a
        // fresh timer.
        if (mProgressDialog == null) {
            mProgressDialog = new Dialog(this, R.style.RoundRectDialog);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setContentView(R.layout.device_network_airkiss_progress);
            progressbar_setting = (ProgressBar) mProgressDialog.findViewById(R.id.progressbar_setting);
            progressbar_setting.setProgress(18);
            Runnable progressRunnable = new Runnable() {
                @Override
                public void run() {
                    // A dismissed dialog (device online, or the screen closed) ends the timer.
                    if (!mProgressDialog.isShowing()) return;
                    int next = progressbar_setting.getProgress() + 1;
                    progressbar_setting.setProgress(next);
                    // With max 100, the tick that reaches 100 (from 99) takes the else branch, so
                    // no request is sent for it.
                    if (next < progressbar_setting.getMax()) {
                        requestDevIsOnline();
                        progressbar_setting.postDelayed(this, 1000);
                    } else {
                        mProgressDialog.setCancelable(true);
                        mProgressDialog.dismiss();
                        elian.StopSmartConnection();
                    }
                }
            };
            progressbar_setting.postDelayed(progressRunnable, 1000);
            mProgressDialog.show();
        } else {
            // A click while the dialog is showing changes nothing here; the running timer
            // continues.
            if (!mProgressDialog.isShowing()) {
                progressbar_setting.setProgress(18);
                Runnable progressRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (!mProgressDialog.isShowing()) return;
                        int next = progressbar_setting.getProgress() + 1;
                        progressbar_setting.setProgress(next);
                        if (next < progressbar_setting.getMax()) {
                            requestDevIsOnline();
                            progressbar_setting.postDelayed(this, 1000);
                        } else {
                            mProgressDialog.setCancelable(true);
                            mProgressDialog.dismiss();
                            elian.StopSmartConnection();
                        }
                    }
                };
                progressbar_setting.postDelayed(progressRunnable, 1000);
                mProgressDialog.show();
            }
        }

    }

    /**
     * Used both for the library-load error and for the success message. In both cases its "exit"
     * button closes this screen.
     */
    private void showDialog(Context context, String title, String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setIcon(R.drawable.ic_launcher);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setPositiveButton("exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        dialog.show();
    }


    private String deviceId;


    /**
     * Posts deviceId and the current account id to "/app/device/state". Only a successful response
     * whose data reports online acts; errors are ignored, and the next timer tick simply asks
     * again.
     */
    void requestDevIsOnline() {
        GetDeviceDetailReq req = new GetDeviceDetailReq();
        req.deviceId = deviceId;
        req.accountId = Common.ACCOUNT.accountId;
        ECVolley.request(Request.Method.POST, "/app/device/state", req, DeviceOnlineRsp.class, new IRequestListener<DeviceOnlineRsp>() {
            @Override
            public void response(DeviceOnlineRsp rsp) {
                if (mProgressDialog == null) {
                    return;
                }
                if (rsp.isSuccess()) {
                    if (rsp.getData().isOnline()) {
                        // Dismissing makes the timer stop on its next tick through its isShowing
                        // check.
                        mProgressDialog.dismiss();
                        elian.StopSmartConnection();
                        showDialog(AirkissDevicesActivity.this, getString(R.string.search_device_hint), getString(R.string.upload_dev_config_success));
                    }
                }
            }

            @Override
            public void error(String msg) {
            }
        }, this, null);
    }
}
