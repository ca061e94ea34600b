/*
 * Displays one device's details and offers reboot, network removal, network setup and a
 * configuration page. The device id comes from the "id" argument read in findViews; every onResume
 * posts a detail request, and response() stores the result in info, fills the views, and picks
 * which buttons show from the mode derived from the IMEI, the firmware version, the online state
 * and the optional DeviceList permissions. Reboot, removal and configuration clicks wait for info
 * to be loaded, and both server actions go through a confirmation dialog. A successful network
 * removal shows a notice and requests the details again.
 */
package ec.mrjtoolslite.ui.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;

import ec.mrjtoolslite.R;
import ec.mrjtoolslite.bean.BaseRsp;
import ec.mrjtoolslite.bean.device.DeleteDeviceNetReq;
import ec.mrjtoolslite.bean.device.DeleteDeviceNetRsp;
import ec.mrjtoolslite.bean.device.DeviceMode;
import ec.mrjtoolslite.bean.device.GetDeviceDetailReq;
import ec.mrjtoolslite.bean.device.GetDeviceDetailRsp;
import ec.mrjtoolslite.bean.device.ReStartDeviceReq;
import ec.mrjtoolslite.bean.device.ReStartDeviceRsp;
import ec.mrjtoolslite.bean.rn.DeviceList;
import ec.mrjtoolslite.conf.Common;
import ec.mrjtoolslite.net.ECVolley;
import ec.mrjtoolslite.net.IRequestListener;
import ec.mrjtoolslite.ui.act.AirkissDevicesActivity;
import ec.mrjtoolslite.ui.act.SearchDevcieActivity;
import ec.mrjtoolslite.ui.act.SoundSearchDevcieActivity;
import ec.mrjtoolslite.ui.base.BaseActivity;
import ec.mrjtoolslite.ui.base.BaseFragment;
import ec.mrjtoolslite.ui.base.IFragmentActivity;
import ec.mrjtoolslite.utils.AppUtils;
import ec.mrjtoolslite.utils.StringUtils;
import ec.mrjtoolslite.utils.UIUtils;

/**
 * 设备信息页
 */

public class DeviceDetailFragment extends BaseFragment implements View.OnClickListener, IRequestListener {
    /**
     * Value returned by tag().
     */
    public static String TAG = "DeviceDetailFragment";
    /**
     * This fragment's device, read from its arguments in findViews.
     */
    public String mDeviceId;
    private TextView mTvImei;
    private TextView mTvModel;
    private TextView mTvVersion;
    private TextView mTvName;
    private TextView mTvWifiMac;
    private TextView mTvWireMac;
    private TextView mTvStatus;
    private TextView mTvNetworkName;
    private Button mBtnRemoveNet;
    private Button mBtnReboot;
    private TextView mTvSetNet;
    /**
     * Optional per-device permissions from setDeviceListPermission; while null, response() hides
     * nothing on their account and DeviceConfigFragment is given null.
     */
    private DeviceList deviceListPermission;
    /**
     * Latest successful detail payload, null until the first detail response; the reboot,
     * remove-network and configuration clicks and toFindDevices all check it first and do nothing
     * without it.
     */
    private GetDeviceDetailRsp.DataEntity info;
    private View rootView;
    /**
     * Wired-MAC row, hidden by response() for M2 and M1S.
     */
    private View wireMacView;
    private View wifiMacView;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // Inflated and bound once per instance; findViews, and with it the read of the "id"
        // argument, runs only then, and a reused view is only detached from its old parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_device_detail, container, false);
            findViews(rootView);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    private void findViews(View view) {
        Bundle arguments = this.getArguments();
        // Arguments must be set with an "id" string before the view is created: without arguments
        // this line throws NullPointerException, and a missing key leaves mDeviceId null.
        mDeviceId = arguments.getString("id");
        wireMacView = view.findViewById(R.id.rl_wire_mac);
        wifiMacView = view.findViewById(R.id.rl_wifi_mac_view);
        mTvName = (TextView) view.findViewById(R.id.frag_device_detail_tv_name);
        mTvImei = (TextView) view.findViewById(R.id.frag_device_detail_tv_imei);
        mTvWifiMac = (TextView) view.findViewById(R.id.frag_device_detail_tv_wifi_mac);
        mTvWireMac = (TextView) view.findViewById(R.id.frag_device_detail_tv_wire_mac);
        mTvModel = (TextView) view.findViewById(R.id.frag_device_detail_tv_model);
        mTvVersion = (TextView) view.findViewById(R.id.frag_device_detail_tv_version);
        mTvStatus = (TextView) view.findViewById(R.id.frag_device_detail_tv_status);
        mTvNetworkName = (TextView) view.findViewById(R.id.frag_device_detail_tv_net_name);
        mTvSetNet = (TextView) view.findViewById(R.id.frag_device_detail_btn_to_config);
        mBtnRemoveNet = (Button) view.findViewById(R.id.frag_device_detail_btn_remove_network);
        mBtnReboot = (Button) view.findViewById(R.id.frag_device_detail_btn_reboot);
        // All three buttons and the configuration row share this fragment's onClick, which
        // dispatches on the view id.
        mBtnReboot.setOnClickListener(this);
        mBtnRemoveNet.setOnClickListener(this);
        mTvSetNet.setOnClickListener(this);
        view.findViewById(R.id.frag_device_detail_rl_ini).setOnClickListener(this);


    }

    /**
     * 获取设备详情
     *
     * @param toast
     */
    public void getDetail(String toast) {
        // Posts the current account id and mDeviceId to /app/device/info; since this fragment is
        // passed as listener, the answer arrives in response(). The toast text is handed to
        // ECVolley unchanged: the loading string from onResume, or null for the refresh after a
        // deletion.
        GetDeviceDetailReq getDeviceDetailReq = new GetDeviceDetailReq();
        getDeviceDetailReq.accountId = Common.ACCOUNT.getAccountId();
        getDeviceDetailReq.deviceId = mDeviceId;
        ECVolley.request(Request.Method.POST, "/app/device/info", getDeviceDetailReq, GetDeviceDetailRsp.class, this, mContext, toast);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the setup activities or the configuration page
        // reloads the details.
        getDetail(UIUtils.getString(R.string.is_getting));
    }

    /**
     * Reports 2 to the host; mContext is the context received in onAttach, cast to
     * IFragmentActivity.
     */
    @Override
    protected void onShow() {
        ((IFragmentActivity) mContext).onFragmentShow(2);
    }

    @Override
    public String tag() {
        return TAG;
    }

    /**
     * Request errors are ignored, so the views keep whatever they showed before.
     */
    @Override
    public void error(String error) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.frag_device_detail_btn_reboot://重启设备
                if (info != null) {
                    showRebootDeviceDialog();
                }
                break;
            case R.id.frag_device_detail_btn_remove_network:
                if (info == null) {
                    return;
                }

                showRemoveNetDialog();
                break;

            //    去配网重置按钮
            case R.id.frag_device_detail_btn_to_config:
                ((BaseActivity) mContext).checkPermission(new BaseActivity.CheckPermListener() {
                    @Override
                    public void superPermission() {
                        toFindDevices();
                    }
                }, R.string.ask_again,
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_PHONE_STATE);
                break;
            case R.id.frag_device_detail_rl_ini://设备配置
                if (info != null) {
                    DeviceConfigFragment deviceConfigFragment = new DeviceConfigFragment();
                    Bundle bundle = new Bundle();
                    boolean isold = false;
                    // Only M1 devices can be flagged old, when their firmware value is below 133:
                    // softVersion "1.2.9" gives 129 and isold true, "1.3.3" gives 133 and false;
                    // every other mode passes false.
                    if (StringUtils.getModeBySn(info.imei) == DeviceMode.M1) {
                        isold = (getSoftWareVersion(info.softVersion) < 133);
                        bundle.putBoolean("isold", isold);
                    } else {
                        bundle.putBoolean("isold", false);
                    }
                    // The whole detail entity goes along serialized under "device", together with
                    // the permissions set on this fragment.
                    bundle.putSerializable("device", info);
                    deviceConfigFragment.setArguments(bundle);
                    deviceConfigFragment.setDeviceListPermission(deviceListPermission);
                    ((IFragmentActivity) mContext).showFrag(deviceConfigFragment, true);


                }
                break;
            default:
                break;
        }

    }


    /**
     * 前往相应配网页面
     */
    private void toFindDevices() {
        if (info != null) {

            // The mode derived from the IMEI picks the setup screen: M1 opens SearchDevcieActivity
            // and also passes the wired MAC from the imsi field, M2, M1S and M3 open
            // SoundSearchDevcieActivity with the mode name, and M6, N1, N2 and C1 open
            // AirkissDevicesActivity without any MAC; any other mode opens nothing.
            DeviceMode mode = StringUtils.getModeBySn(info.imei);
            if (mode == DeviceMode.M1) {
                Intent intent = new Intent(mContext, SearchDevcieActivity.class);
                intent.putExtra("imei", info.imei);
                intent.putExtra("name", info.alias);
                intent.putExtra("wifimac", info.wlanMac);
                intent.putExtra("wiremac", info.imsi);
                intent.putExtra("deviceid", info.deviceId);
                startActivity(intent);
            } else if (mode == DeviceMode.M2 || mode == DeviceMode.M1S) {
                Intent intent = new Intent(mContext, SoundSearchDevcieActivity.class);
                intent.putExtra("imei", info.imei);
                intent.putExtra("name", info.alias);
                intent.putExtra("wifimac", info.wlanMac);
                intent.putExtra("modename", info.mode);
                intent.putExtra("deviceid", info.deviceId);
                startActivity(intent);
            } else if (mode == DeviceMode.M3) {
                Intent intent = new Intent(mContext, SoundSearchDevcieActivity.class);
                intent.putExtra("imei", info.imei);
                intent.putExtra("name", info.alias);
                intent.putExtra("wifimac", info.wlanMac);
                intent.putExtra("deviceid", info.deviceId);
                intent.putExtra("modename", info.mode);
                startActivity(intent);
            } else if (mode == DeviceMode.M6 || mode == DeviceMode.N1 || mode == DeviceMode.N2 || mode == DeviceMode.C1) {

                Intent intent = new Intent(mContext, AirkissDevicesActivity.class);
                intent.putExtra("imei", info.imei);
                intent.putExtra("name", info.alias);
                intent.putExtra("deviceid", info.deviceId);
                intent.putExtra("modename", info.mode);
                startActivity(intent);
            }
        }
    }


    /**
     * Turns a five-character version into a number by reading the digits at positions 0, 2 and 4
     * as hundreds, tens and units, e.g. "1.3.3" gives 133 and "2.0.1" gives 201. Null or any other
     * length gives 0, and a non-digit at one of those positions throws NumberFormatException.
     */
    int getSoftWareVersion(String version) {
        if (version == null) return 0;
        if (version.length() != 5) {
            return 0;
        }
        return Integer.valueOf(String.valueOf(version.charAt(0))) * 100 + Integer.valueOf(String.valueOf(version.charAt(2))) * 10 + Integer.valueOf(String.valueOf(version.charAt(4))) * 1;
    }

    @Override
    public void response(BaseRsp rsp) {
        // Answers arriving after the fragment has been detached are dropped, as the view updates
        // and getResources calls below need an attached fragment.
        if (!isAdded()) {
            return;
        }
        if (rsp instanceof GetDeviceDetailRsp) {
            if (rsp.isSuccess()) {
                // Stored before the views are filled, so the click handlers can act on this device
                // from now on.
                info = ((GetDeviceDetailRsp) rsp).data;
                mTvName.setText(info.alias);
                mTvImei.setText(info.imei);
                mTvWifiMac.setText(info.wlanMac);
                mTvWireMac.setText(info.imsi);
                if (info.getLens() != null) {
                    // The lens code adds a suffix to the model text: 1 gives "-18", 2 "-28", 3
                    // "-36", so mode "X" with lens "2" shows "X-28". Other codes leave the model
                    // text as it was, and a non-numeric code throws NumberFormatException.
                    switch (Integer.parseInt(info.getLens())) {
                        case 1:
                            mTvModel.setText(info.mode + "-18");
                            break;
                        case 2:
                            mTvModel.setText(info.mode + "-28");
                            break;
                        case 3:
                            mTvModel.setText(info.mode + "-36");
                            break;
                        default:
                            break;
                    }
                }

                mTvVersion.setText(info.softVersion);
                mTvStatus.setText(info.online ? R.string.device_mgr_online : R.string.device_mgr_not_online);

                DeviceMode mode = StringUtils.getModeBySn(info.imei);
                // Older M1 firmware hides both remove-network and reboot whatever the online
                // state; a version getSoftWareVersion cannot read gives 0 and counts as older.
                // Otherwise both buttons are shown only while the device is online.
                if (mode == DeviceMode.M1 && getSoftWareVersion(info.softVersion) < 133) {
                    mBtnRemoveNet.setVisibility(View.GONE);
                    mBtnReboot.setVisibility(View.GONE);
                } else {
                    if (info.online) {
                        mBtnRemoveNet.setVisibility(View.VISIBLE);
                        mBtnReboot.setVisibility(View.VISIBLE);
                    } else {
                        mBtnRemoveNet.setVisibility(View.GONE);
                        mBtnReboot.setVisibility(View.GONE);
                    }
                }

                // N1, N2 and UNKOWN hide the configuration row; since nothing here shows it again,
                // it stays hidden on later refreshes of this view.
                if (mode == DeviceMode.N1 || mode == DeviceMode.N2 || mode == DeviceMode.UNKOWN) {
                    rootView.findViewById(R.id.frag_device_detail_rl_ini).setVisibility(View.GONE);
                }
                // M2 and M1S hide the wired MAC row the same way.
                if (mode == DeviceMode.M2 || mode == DeviceMode.M1S) {
                    wireMacView.setVisibility(View.GONE);
                }

                // Applied after the online and firmware rules, these checks can only hide buttons,
                // never show ones hidden above.
                if (deviceListPermission != null) {
                    if (!deviceListPermission.getParam().getPermission().isAllowDelNet()) {
                        mBtnRemoveNet.setVisibility(View.GONE);
                    }
                    if (!deviceListPermission.getParam().getPermission().isAllowRestart()) {
                        mBtnReboot.setVisibility(View.GONE);
                    }
                }


                /**
                 * 配网按钮和删除键站位关系
                 */
                if (!info.online) {

                    // Offline devices always get the setup button; its text reads reset network
                    // only when the device was set up before and still reports a Wi-Fi SSID,
                    // otherwise set network.
                    if (info.initNetwork) {
                        /**
                         * 如果连接过网络
                         */
                        if (StringUtils.isEmpty(info.wlanSsid)) {
                            mTvSetNet.setText(getResources().getString(R.string.device_mgr_set_network));

                        } else {
                            mTvSetNet.setText(getResources().getString(R.string.device_detail_reset_network));
                            /**
                             * 如果连接过network,且该设备不在线,显示配网按钮,占据删除键的位子
                             */
                        }

                        mTvSetNet.setVisibility(View.VISIBLE);
                        mTvSetNet.setClickable(true);


                    } else { /**
                     * 没连接过网络
                     */
                        mTvSetNet.setText(getResources().getString(R.string.device_mgr_set_network));
                        mTvSetNet.setVisibility(View.VISIBLE);
                        mTvSetNet.setClickable(true);


                    }

                } else {
                    /**
                     * 在线时隐藏配网按钮
                     */
                    mTvSetNet.setVisibility(View.GONE);
                    mTvSetNet.setClickable(false);

                }

                // The network name row shows only for devices that have been set up; when netType
                // returns null the text is cleared.
                if (info.initNetwork) {

                    mTvNetworkName.setText(netType(info));
                    mTvNetworkName.setVisibility(View.VISIBLE);
                } else {
                    mTvNetworkName.setVisibility(View.GONE);
                }

            } else {
                // A failed detail request shows the server's error message and leaves the previous
                // values on screen.
                AppUtils.showToast(mContext, rsp.errorMsg());
            }
        } else if (rsp instanceof DeleteDeviceNetRsp) {
            // Only successful deletions react: the notice is shown and the details are requested
            // again without the loading text, so the buttons follow the new network state.
            if (rsp.isSuccess()) {
                showDeleteSuccessDialog();
                getDetail(null);
            }
        }
    }


    /**
     * 判断连接类型
     *
     * @param data
     * @return
     */
    private String netType(GetDeviceDetailRsp.DataEntity data) {
        // An SSID takes precedence; without one, netType 0 or 1 gives the LAN label and any other
        // value gives null.
        if (!TextUtils.isEmpty(data.ssid)) {
            return data.ssid;
        } else {
            if (data.netType == 0 || data.netType == 1) {
                return getString(R.string.lan);
            } else
                return null;
        }
    }

    /**
     * 显示删除成功对话框
     */
    private void showDeleteSuccessDialog() {
        // Notice with a single OK button; OK, back or a touch outside dismisses it.
        final Dialog removeNetDialog = new Dialog(mContext, R.style.RoundRectDialog);
        removeNetDialog.setContentView(R.layout.dialog_one_button);

        View.OnClickListener dialogListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.dialog_one_tv_ok:
                        removeNetDialog.dismiss();
                        break;
                }
            }

        };

        TextView tv_tip = (TextView) removeNetDialog.findViewById(R.id.dailog_one_tv_tips);
        String str = getResources().getString(R.string.device_detail_delete_network_tips);
        tv_tip.setText(str);

        View tv_ok = removeNetDialog.findViewById(R.id.dialog_one_tv_ok);
        tv_ok.setOnClickListener(dialogListener);
        removeNetDialog.setCancelable(true);
        removeNetDialog.setCanceledOnTouchOutside(true);

        removeNetDialog.show();
    }


    /**
     * 显示重启设备对话框
     */
    public void showRebootDeviceDialog() {

        // Only the OK button sends the reboot, dismissing the dialog first; cancel, back or a
        // touch outside just closes it.
        final Dialog rebootDeviceDialog = new Dialog(mContext, R.style.RoundRectDialog);
        rebootDeviceDialog.setContentView(R.layout.dialog_two_button);

        View.OnClickListener dialogListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.dialog_two_tv_cancle:
                        rebootDeviceDialog.dismiss();
                        break;
                    case R.id.dialog_two_tv_ok:
                        rebootDeviceDialog.dismiss();
                        rebootDevice();
                        break;
                }
            }

        };

        TextView tv_tip = (TextView) rebootDeviceDialog.findViewById(R.id.dailog_one_tv_tips);
        String str = getResources().getString(R.string.device_detail_reboot_tips);
        tv_tip.setText(str);

        View tv_ok = rebootDeviceDialog.findViewById(R.id.dialog_two_tv_ok);
        View tv_cancle = rebootDeviceDialog.findViewById(R.id.dialog_two_tv_cancle);
        tv_ok.setOnClickListener(dialogListener);
        tv_cancle.setOnClickListener(dialogListener);
        rebootDeviceDialog.setCancelable(true);
        rebootDeviceDialog.setCanceledOnTouchOutside(true);

        rebootDeviceDialog.show();
    }


    /**
     * 重启设备
     */
    private void rebootDevice() {
        // response() has no branch for ReStartDeviceRsp, so this screen does not refresh after a
        // reboot.
        ReStartDeviceReq reStartDeviceReq = new ReStartDeviceReq();
        reStartDeviceReq.deviceId = mDeviceId;
        reStartDeviceReq.accountId = Common.ACCOUNT.getAccountId();
        ECVolley.request(Request.Method.POST, "/app/device/reboot", reStartDeviceReq, ReStartDeviceRsp.class, this, mContext, "");

    }



    /**
     * 显示删除网络对话框
     */
    public void showRemoveNetDialog() {

        // Unlike the reboot dialog, a touch outside does not close this one, though back still
        // does; OK dismisses it and sends the deletion.
        final Dialog removeNetDialog = new Dialog(mContext, R.style.RoundRectDialog);
        removeNetDialog.setContentView(R.layout.dialog_two_button);

        View.OnClickListener dialogListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.dialog_two_tv_cancle:
                        removeNetDialog.dismiss();
                        break;
                    case R.id.dialog_two_tv_ok:
                        removeNetDialog.dismiss();
                        removeNet();
                        break;
                }
            }

        };

        removeNetDialog.setCancelable(true);
        removeNetDialog.setCanceledOnTouchOutside(false);
        TextView tv_tip = (TextView) removeNetDialog.findViewById(R.id.dailog_one_tv_tips);
        String str = getResources().getString(R.string.device_mgr_sure_to_delete_network);
        tv_tip.setText(str);
        View tv_ok = removeNetDialog.findViewById(R.id.dialog_two_tv_ok);
        View tv_cancle = removeNetDialog.findViewById(R.id.dialog_two_tv_cancle);
        tv_ok.setOnClickListener(dialogListener);
        tv_cancle.setOnClickListener(dialogListener);

        removeNetDialog.show();
    }


    /**
     * 删除网络
     */
    private void removeNet() {
        DeleteDeviceNetReq deleteDeviceNetReq = new DeleteDeviceNetReq();
        // Its answer reaches response(), where success shows the notice dialog and reloads the
        // details.
        deleteDeviceNetReq.accountId = Common.ACCOUNT.accountId;
        deleteDeviceNetReq.deviceId = mDeviceId;
        ECVolley.request(Request.Method.POST, "/app/device/delnet", deleteDeviceNetReq, DeleteDeviceNetRsp.class, this, mContext, "");

    }

    /**
     * Read on every detail response and when the configuration page opens, so a value set later
     * takes effect from the next response.
     */
    public void setDeviceListPermission(DeviceList deviceListPermission) {
        this.deviceListPermission = deviceListPermission;
    }
}
