/*
 * Binds the store-network form's views and turns the entries into a TcpUpdDevNetConfReq. The Wi-Fi
 * radio shows or hides the scan list, name and password, and the static check box shows or hides
 * the address fields. The owner feeds scan results in through setWifiList. After confirmation it
 * reads the getters or toRequest. Wi-Fi counts as complete only when the typed name matches a
 * scanned network.
 */
package ec.mrjtoolslite.ui.act;

import android.app.Activity;
import android.net.wifi.ScanResult;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import ec.mrjtoolslite.R;
import ec.mrjtoolslite.adapter.WifiListAdapter;
import ec.mrjtoolslite.utils.AppUtils;
import ec.mrjtoolslite.utils.StringUtils;
import ec.mrjtoolslite.wifi.message.Authentication;
import ec.mrjtoolslite.wifi.message.EncryptionType;
import ec.mrjtoolslite.wifi.message.NetType;
import ec.mrjtoolslite.wifi.message.TcpUpdDevNetConfReq;

/**
 * The store-network form of the set-up screens: Wi-Fi (chosen from the networks the phone sees)
 * or wired, DHCP or a static address.
 */
class NetForm {
    private final RadioGroup mNet;
    private final ListView mWifiList;
    private final WifiListAdapter mAdapter;
    private final EditText mSsid, mPwd, mIp, mMask, mGateway, mDns;
    private final CheckBox mStatic;
    /**
     * setWifiList replaces this field rather than changing it, and the click listener and
     * getSelected read the field. They therefore see the same list the adapter was last given.
     */
    private List<ScanResult> mResults = new ArrayList<>();

    /**
     * Binds the form of activity, whose back arrow closes it. Once the person confirms a complete
     * form, the form is hidden and onConfirm runs; an incomplete one is refused with a toast.
     */
    NetForm(final Activity activity, final Runnable onConfirm) {
        mNet = (RadioGroup) activity.findViewById(R.id.rg_net);
        mWifiList = (ListView) activity.findViewById(R.id.lv_wifi);
        mSsid = (EditText) activity.findViewById(R.id.et_ssid);
        mPwd = (EditText) activity.findViewById(R.id.et_pwd);
        mStatic = (CheckBox) activity.findViewById(R.id.cb_static);
        mIp = (EditText) activity.findViewById(R.id.et_ip);
        mMask = (EditText) activity.findViewById(R.id.et_mask);
        mGateway = (EditText) activity.findViewById(R.id.et_gateway);
        mDns = (EditText) activity.findViewById(R.id.et_dns);
        final View staticFields = activity.findViewById(R.id.ll_static);
        mAdapter = new WifiListAdapter(activity, mResults);
        mWifiList.setAdapter(mAdapter);
        mWifiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mResults, which matches the adapter's list. Tapping fills the
                // name field, which getSelected later matches back to a scan result.
                mSsid.setText(mResults.get(position).SSID);
            }
        });
        // These listeners fire only on a change, so at first the views keep the visibility the
        // layout gives them.
        mNet.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int wifi = isWifi() ? View.VISIBLE : View.GONE;
                mWifiList.setVisibility(wifi);
                mSsid.setVisibility(wifi);
                mPwd.setVisibility(wifi);
            }
        });
        mStatic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                staticFields.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        activity.findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        activity.findViewById(R.id.btn_config).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A refused form stays visible so the person can correct it.
                if (!isComplete()) {
                    AppUtils.showToast(activity, activity.getString(R.string.choose_network));
                    return;
                }
                // The form is hidden first, and then the owner's action runs.
                activity.findViewById(R.id.ll_config).setVisibility(View.GONE);
                onConfirm.run();
            }
        });
    }

    void setWifiList(List<ScanResult> results) {
        // The list is copied, so later changes to the caller's list do not reach the form.
        mResults = new ArrayList<>(results);
        mAdapter.setWifiList(mResults);
    }

    boolean isWifi() {
        return mNet.getCheckedRadioButtonId() == R.id.rb_wifi;
    }

    boolean isStatic() {
        return mStatic.isChecked();
    }

    /** The scan result of the network named in the form, or null when the phone does not see it. */
    ScanResult getSelected() {
        // The match is exact and case-sensitive, and the first scan result with that SSID wins
        // when a name appears twice.
        String ssid = mSsid.getText().toString();
        for (ScanResult r : mResults) {
            if (ssid.equals(r.SSID)) {
                return r;
            }
        }
        return null;
    }

    String getPassword() {
        return mPwd.getText().toString();
    }

    String getIp() {
        return mIp.getText().toString();
    }

    String getMask() {
        return mMask.getText().toString();
    }

    String getGateway() {
        return mGateway.getText().toString();
    }

    String getDns() {
        return mDns.getText().toString();
    }

    /** Whether the form is complete: a network the phone sees, and the static address when asked for. */
    boolean isComplete() {
        // Wired setups skip the SSID check, and DNS and password are never required. For example,
        // Wi-Fi static with IP, mask and gateway filled but DNS empty is complete.
        if (isWifi() && getSelected() == null) {
            return false;
        }
        // Without static addressing, the three address fields are ignored even if filled.
        return !isStatic() || !(StringUtils.isEmpty(getIp()) || StringUtils.isEmpty(getMask()) || StringUtils.isEmpty(getGateway()));
    }

    NetType getNetType() {
        // Wi-Fi static gives WIFI_STATIC, Wi-Fi DHCP gives WIFI_DHCP, and wired gives the matching
        // WIRELINE value.
        if (isWifi()) {
            return isStatic() ? NetType.WIFI_STATIC : NetType.WIFI_DHCP;
        }
        return isStatic() ? NetType.WIRELINE_STATIC : NetType.WIRELINE_DHCP;
    }

    /** The network as the device's network config frame carries it. */
    TcpUpdDevNetConfReq toRequest() {
        TcpUpdDevNetConfReq req = new TcpUpdDevNetConfReq(getNetType());
        // A DHCP request leaves the address fields unset even when the hidden static fields hold
        // text.
        if (isStatic()) {
            req.setIp(getIp());
            req.setNetmask(getMask());
            req.setGateway(getGateway());
        }
        ScanResult r = getSelected();
        // A wired request carries no SSID, password or security modes.
        if (isWifi() && r != null) {
            req.setSsid(r.SSID);
            req.setPassword(getPassword());
            // A null capabilities string is treated as empty, which yields OPEN and NONE.
            String caps = r.capabilities == null ? "" : r.capabilities;
            // WPA2 is tested before WPA because "WPA2" contains "WPA". So
            // "[WPA-PSK-TKIP][WPA2-PSK-CCMP]" gives WPA2, "[WEP]" gives SHARED and "[ESS]" gives
            // OPEN.
            req.setAuthentication(caps.contains("WPA2") ? Authentication.WPA2 : caps.contains("WPA") ? Authentication.WPA
                    : caps.contains("WEP") ? Authentication.SHARED : Authentication.OPEN);
            // CCMP is checked before TKIP, so "[WPA2-PSK-CCMP+TKIP]" gives AES, "[WPA-PSK-TKIP]"
            // gives TKIP, and no match gives NONE.
            req.setEncryptionType(caps.contains("CCMP") ? EncryptionType.AES : caps.contains("TKIP") ? EncryptionType.TKIP
                    : caps.contains("WEP") ? EncryptionType.WEP : EncryptionType.NONE);
        }
        return req;
    }
}
