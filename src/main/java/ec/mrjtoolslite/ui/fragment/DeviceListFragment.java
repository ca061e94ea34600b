/*
 * Shows the signed-in account's devices as one list, split into offline and online sections with a
 * count header each, and lets the user search, refresh, open a device, set up its network or
 * delete that network. Each load posts to "/app/device/list" through ECVolley, and every reply
 * comes back to response() because the fragment is the listener. The reply fills onlineDevices,
 * offlineDevices and datas. The search runnable then derives mTemp from those lists for the
 * adapter whenever the search box holds text. The list's scroll position is saved in index and top
 * before leaving or reloading, and is restored at the start of the next load.
 */
package ec.mrjtoolslite.ui.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.Request;
import com.google.gson.Gson;

import ec.mrjtoolslite.R;
import ec.mrjtoolslite.adapter.DeviceMgrListAdapter;
import ec.mrjtoolslite.app.ECApp;
import ec.mrjtoolslite.bean.BaseRsp;
import ec.mrjtoolslite.bean.device.DeleteDeviceNetReq;
import ec.mrjtoolslite.bean.device.DeleteDeviceNetRsp;
import ec.mrjtoolslite.bean.device.DeviceListItem;
import ec.mrjtoolslite.bean.device.DeviceListSep;
import ec.mrjtoolslite.bean.device.DeviceMode;
import ec.mrjtoolslite.bean.device.DeviceRsp;
import ec.mrjtoolslite.bean.device.GetMyDeviceListReq;
import ec.mrjtoolslite.bean.device.GetMyDeviceListRsp;
import ec.mrjtoolslite.bean.rn.DeviceList;
import ec.mrjtoolslite.conf.Common;
import ec.mrjtoolslite.net.ECVolley;
import ec.mrjtoolslite.net.IRequestListener;
import ec.mrjtoolslite.ui.act.AirkissDevicesActivity;
import ec.mrjtoolslite.ui.act.LoginActivity;
import ec.mrjtoolslite.ui.act.MainActivity;
import ec.mrjtoolslite.ui.act.SearchDevcieActivity;
import ec.mrjtoolslite.ui.act.SoundSearchDevcieActivity;
import ec.mrjtoolslite.ui.base.BaseActivity;
import ec.mrjtoolslite.ui.base.BaseFragment;
import ec.mrjtoolslite.ui.base.IFragmentActivity;
import ec.mrjtoolslite.ui.rn.ScanCommActivity;
import ec.mrjtoolslite.utils.AppUtils;
import ec.mrjtoolslite.utils.RefreshLayoutUtils;
import ec.mrjtoolslite.utils.SPUtils;
import ec.mrjtoolslite.utils.StringUtils;
import ec.mrjtoolslite.utils.UIUtils;
import ec.mrjtoolslite.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class DeviceListFragment extends BaseFragment implements IRequestListener,
        DeviceMgrListAdapter.ButtonClickListener,
        AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Inflated once and reused when the view is created again, so widgets and the adapter are
     * rebound to the same layout.
     */
    private View mRootView;
    private Unbinder mUnbinder;
    ClearEditText etFind;
    ListView mListView;
    SwipeRefreshLayout mRefresh;
    TextView mEmpty;
    ImageView ivScan;
    public static final String TAG = "DeviceListFragment";
    /**
     * Full adapter content in display order: an offline separator, the offline rows, an online
     * separator, then the online rows. It is rebuilt on each successful list reply.
     */
    private ArrayList<DeviceListItem> datas = new ArrayList<>();
    /**
     * Raw device lists from the last successful reply; the search filter reads these, not datas.
     */
    private List<DeviceRsp> offlineDevices = new ArrayList<>();
    private List<DeviceRsp> onlineDevices = new ArrayList<>();
    private DeviceMgrListAdapter mAdapter;
    /**
     * First visible row and its pixel offset from the list top, written by saveListViewIndex and
     * applied by restoreListViewPosition.
     */
    private int index;
    private int top;
    /**
     * Set to false on the first resume, so only the first load passes a loading text to the
     * request.
     */
    boolean isFirst = true;
    private String scanText;
    /**
     * Rows the adapter currently shows: the same object as datas when the query is empty,
     * otherwise a filtered copy with its own separators.
     */
    private ArrayList<DeviceListItem> mTemp;
    private DeviceList deviceListPermission;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        String loading = null;
        // Later resumes pass null instead of the "is_getting" string, so a plain return to the
        // screen reloads without that text.
        if (isFirst) {
            loading = getResources().getString(R.string.is_getting);
            isFirst = false;
        }
        getDevices (loading);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppUtils.closeKeyboard (getActivity(), etFind);
    }

    /**
     * Reloads the list; the text argument is handed unchanged to ECVolley.request. It needs
     * mAdapter, which initEvent creates from onCreateView, so it must not run before the view
     * exists.
     */
    public void getDevices(String text) {
        // With no account loaded, the app's own launch intent is started with CLEAR_TOP and the
        // hosting MainActivity is finished instead of sending a request.
        if (Common.ACCOUNT == null) {
            // 未登录，重新启动应用
            Intent intent = mContext.getPackageManager ().getLaunchIntentForPackage (mContext.getPackageName ());
            intent.addFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ((MainActivity) mContext).finish ();
            startActivity (intent);
            return;
        }
        // Reapplies the position saved before navigation, refresh or delete, so returning to the
        // list keeps the user's place.
        restoreListViewPosition ();
        GetMyDeviceListReq reqBody = new GetMyDeviceListReq ();
        // Permissions arrive as a JSON "param" extra on MainActivity's intent. They are parsed on
        // every load and given both to the adapter and to opened detail fragments.
        String param = ((MainActivity) mContext).getIntent ().getStringExtra ("param");
        deviceListPermission = new Gson ().fromJson (param, DeviceList.class); //设备权限
        mAdapter.setPermission (deviceListPermission);
        reqBody.setAccountId (Common.ACCOUNT.getAccountId ());
        // The customer id in the request body comes from that permission JSON, not from the
        // account.
        reqBody.setCustomerId (deviceListPermission.getParam ().getCustomerId ());
        ECVolley.request (Request.Method.POST, "/app/device/list",
                reqBody, GetMyDeviceListRsp.class, this, mContext, text);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated (view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing mRootView means a recreated view keeps its inflated widgets; the views are still
        // bound and looked up again on each call.
        if (mRootView == null) {
            mRootView = View.inflate (mContext, R.layout.frag_device_mgr, null);
        }
        mUnbinder = ButterKnife.bind (this, mRootView);
        ivScan = (ImageView) mRootView.findViewById (R.id.iv_scan);
        etFind = (ClearEditText) mRootView.findViewById (R.id.frag_shop_mgr_find_shop_et);
        mListView = (ListView) mRootView.findViewById (R.id.frag_device_list);
        mRefresh = (SwipeRefreshLayout) mRootView.findViewById (R.id.refresh);
        mEmpty = (TextView) mRootView.findViewById (R.id.empty);
        initEvent ();
        mRootView.findViewById (R.id.image_back_devicelist).setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                getActivity ().finish ();
            }
        });


        // A reused root may still hang on the container it had last time; a View can have only one
        // parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) mRootView.getParent ();
        if (parent != null) {
            parent.removeView (mRootView);
        }
        return mRootView;
    }

    private void initEvent() {
        // Opens the scan screen with request code 0x42.
        ivScan.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent (mContext, ScanCommActivity.class);
                startActivityForResult (intent, 0x42);
            }
        });
        mAdapter = new DeviceMgrListAdapter (datas, mContext, this);
        mListView.setAdapter (mAdapter);
        RefreshLayoutUtils.initOnCreate (mRefresh, this);
        mListView.setOnItemClickListener (this);
        etFind.addTextChangedListener (new TextWatcher () {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit posts the filter to the main thread instead of running it inline
                // inside the watcher callback.
                ECApp.getAppMainThreadHandler ().post (search);
            }
        });

    }

    @Override
    protected void onShow() {
        ((IFragmentActivity) mContext).onFragmentShow (1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView ();
        mUnbinder.unbind ();
    }

    /**
     * Example: if row 5 is first visible and its top sits 30 px above the list edge, index becomes
     * 5 and top becomes -30, and setSelectionFromTop(5, -30) later brings back the same view. An
     * empty list gives 0 for top.
     */
    private void saveListViewIndex() {
        index = mListView.getFirstVisiblePosition ();
        View itemView = mListView.getChildAt (0);
        top = ((itemView == null) ? 0 : itemView.getTop ());
    }

    private void restoreListViewPosition() {
        mListView.setSelectionFromTop (index, top);
    }

    @Override
    public void response(BaseRsp rsp) {
        // Replies can arrive after the fragment is detached; getResources() and the views are only
        // touched while it is added.
        if (isAdded ()) {
            if (rsp instanceof GetMyDeviceListRsp) {// 设备列表
                // datas is cleared before the success check, so a failed reply also leaves the
                // list empty.
                datas.clear ();
                GetMyDeviceListRsp getMyDeviceListRsp = (GetMyDeviceListRsp) rsp;

                if (rsp.isSuccess ()) {// 接口调用成功
                    // 筛选在线和离线设备
                    onlineDevices.clear ();
                    offlineDevices.clear ();
                    // A successful reply with no data list stops here with datas empty, skipping
                    // both separators and the search pass.
                    if (getMyDeviceListRsp.data == null) {
                        mAdapter.notifyDataSetChanged ();
                        mRefresh.setRefreshing (false);
                        return;
                    }
                    // Example: three devices, one offline and two online, build datas as [offline
                    // separator (1), offline device, online separator (2), online device, online
                    // device]. That is five rows.
                    for (DeviceRsp device : getMyDeviceListRsp.data) {
                        if (device.isOnline ()) {
                            onlineDevices.add (device);
                        } else {
                            offlineDevices.add (device);
                        }
                    }
                    // 先填充离线设备
                    DeviceListSep sep = new DeviceListSep ();

                    if (offlineDevices == null || offlineDevices.size () == 0) {
                        sep.setNumber (0);
                    } else {
                        sep.setNumber (offlineDevices.size ());
                    }
                    sep.setStatus (getResources ().getString (R.string.device_mgr_not_online));
                    sep.setType ("sep");
                    datas.add (sep);

                    if (offlineDevices != null) {
                        for (DeviceRsp d : offlineDevices) {
                            // Type "data" marks a clickable device row; onItemClick only opens
                            // rows with this type.
                            d.setType ("data");
                            datas.add (d);
                        }
                    }
                    // 再填充在线设备
                    DeviceListSep sep2 = new DeviceListSep ();
                    if (onlineDevices == null || onlineDevices.size () == 0) {
                        sep2.setNumber (0);
                    } else {
                        sep2.setNumber (onlineDevices.size ());
                    }
                    sep2.setStatus (getResources ().getString (R.string.device_mgr_online));
                    sep2.setType ("sep");
                    datas.add (sep2);

                    if (onlineDevices != null) {
                        for (DeviceRsp d : onlineDevices) {
                            d.setType ("data");
                            datas.add (d);
                        }
                    }


                    if (datas.size () == 0) {
                        mEmpty.setVisibility (View.VISIBLE);
                        mListView.setEmptyView (mEmpty);
                    }
                    // A query still typed filters the new list again.
                    search.run ();
                } else {// 接口调用失败，提示失败信息
                    mEmpty.setVisibility (View.VISIBLE);
                    mListView.setEmptyView (mEmpty);
                    AppUtils.showToast (mContext, rsp.errorMsg ());
                }
                mAdapter.notifyDataSetChanged ();
                mRefresh.setRefreshing (false);
            } else if (rsp instanceof DeleteDeviceNetRsp) {// 删除网络
                if (rsp.isSuccess ()) {
                    // After a deleted network, the list reloads with no loading text and the saved
                    // position is reapplied.
                    getDevices (null);
                    Toast.makeText (UIUtils.getContext (), getResources ().getString (R.string.deleteSuccess), Toast.LENGTH_SHORT).show ();
                } else {
                    AppUtils.showToast (mContext, rsp.errorMsg ());
                }
            }
        }
    }

    @Override
    public void error(String errorMsg) {
        mEmpty.setVisibility (View.VISIBLE);
        mListView.setEmptyView (mEmpty);
        mRefresh.setRefreshing (false);
        if (!StringUtils.isEmpty (errorMsg)) {
            AppUtils.showToast (UIUtils.getContext (), errorMsg);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions refer to whatever the adapter currently shows, which is mTemp while a
        // query is set, so rows is pointed at it before indexing; datas keeps the whole list.
        List<DeviceListItem> rows = datas;
        if (!StringUtils.isEmpty (etFind.getText ().toString ())) {
            rows = mTemp;
        }
        // Separator rows have type "sep" and ignore taps.
        if (rows.get (position).getType ().equals ("data")) {
            // Saved before the detail fragment replaces this one, so the next load returns to this
            // row.
            saveListViewIndex ();
            DeviceDetailFragment fragment = new DeviceDetailFragment ();
            Bundle args = new Bundle ();
            args.putString ("id", ((DeviceRsp) rows.get (position)).getDeviceId ());
            fragment.setArguments (args);
            // The detail page gets the device id under the "id" key and the same permission object
            // the list uses.
            fragment.setDeviceListPermission (deviceListPermission);
            ((IFragmentActivity) mContext).showFrag (fragment, true);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh keeps the current scroll place and reloads without loading text;
        // response() stops the spinner.
        saveListViewIndex ();
        getDevices (null);
    }

    @Override
    public void setNet(final DeviceRsp deviceRsp) {
        ((BaseActivity) mContext).checkPermission (new BaseActivity.CheckPermListener () {
            @Override
            public void superPermission() {
                toFindDevice (deviceRsp);// 开始搜索其他配网设备
                saveListViewIndex ();
            }
        }, R.string.ask_again, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Picks the setup screen from the mode that StringUtils.getModeBySn derives from the device's
     * imei. M1 opens SearchDevcieActivity with both MAC addresses; M2, M1S and M3 open
     * SoundSearchDevcieActivity; M6, N1, N2 and C1 open AirkissDevicesActivity. Any other mode
     * opens nothing.
     */
    private void toFindDevice(DeviceRsp deviceRsp) {
        if (deviceRsp != null) {
            DeviceMode mode = StringUtils.getModeBySn (deviceRsp.imei);
            if (mode == DeviceMode.M1) {
                Intent intent = new Intent (mContext, SearchDevcieActivity.class);
                intent.putExtra ("imei", deviceRsp.getImei ());
                intent.putExtra ("name", deviceRsp.alias);
                intent.putExtra ("wifimac", deviceRsp.wlanMac);
                intent.putExtra ("wiremac", deviceRsp.imis);
                intent.putExtra ("deviceid", deviceRsp.getDeviceId ());
                startActivity (intent);
            } else if (mode == DeviceMode.M2 || mode == DeviceMode.M1S) {
                Intent intent = new Intent (mContext, SoundSearchDevcieActivity.class);
                intent.putExtra ("imei", deviceRsp.imei);
                intent.putExtra ("name", deviceRsp.alias);
                intent.putExtra ("deviceid", deviceRsp.deviceId);
                // The mode goes as its enum name string, for example "M2".
                intent.putExtra ("modename", mode + "");
                startActivity (intent);
            } else if (mode == DeviceMode.M3) {
                Intent intent = new Intent (mContext, SoundSearchDevcieActivity.class);
                intent.putExtra ("imei", deviceRsp.imei);
                intent.putExtra ("name", deviceRsp.alias);
                intent.putExtra ("deviceid", deviceRsp.deviceId);
                intent.putExtra ("modename", mode + "");
                startActivity (intent);
            } else if (mode == DeviceMode.M6 || mode == DeviceMode.N1 || mode == DeviceMode.N2 || mode == DeviceMode.C1) {
                Intent intent = new Intent (mContext, AirkissDevicesActivity.class);
                intent.putExtra ("imei", deviceRsp.imei);
                intent.putExtra ("name", deviceRsp.alias);
                intent.putExtra ("deviceid", deviceRsp.deviceId);
                intent.putExtra ("modename", mode + "");
                startActivity (intent);
            }


            // Clearing the box later fires the text watcher, so the full unfiltered list is shown
            // when the user comes back.
            if (!StringUtils.isEmpty (etFind.getText ().toString ())) {
                // 延时400毫秒后重置查询条件
                ECApp.getAppMainThreadHandler ().postDelayed (new Runnable () {
                    @Override
                    public void run() {
                        etFind.setText (null);
                    }
                }, 400);
            }
        }
    }

    @Override
    public void deleteNet(DeviceRsp deviceRsp) {
        // The position is saved first so the reload after a successful delete returns to the same
        // place.
        saveListViewIndex ();
        showRemoveNetDialog (deviceRsp.deviceId);
    }

    /**
     * 删除网络确认对话框
     */
    public void showRemoveNetDialog(final String deviceId) {
        // Back can dismiss the dialog, but touching outside it cannot. Only the OK button calls
        // removeNet.
        final Dialog dialog = new Dialog (mContext, R.style.RoundRectDialog);
        dialog.setContentView (R.layout.dialog_two_button);
        View.OnClickListener click = new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                switch (v.getId ()) {
                    case R.id.dialog_two_tv_cancle:
                        dialog.dismiss ();
                        break;
                    case R.id.dialog_two_tv_ok:
                        dialog.dismiss ();
                        // 删除网络
                        removeNet (deviceId);
                        break;
                }
            }
        };
        dialog.setCancelable (true);
        dialog.setCanceledOnTouchOutside (false);
        TextView tv = (TextView) dialog.findViewById (R.id.dailog_one_tv_tips);
        tv.setText (getResources ().getString (R.string.device_mgr_sure_to_delete_network));
        dialog.findViewById (R.id.dialog_two_tv_ok).setOnClickListener (click);
        dialog.findViewById (R.id.dialog_two_tv_cancle).setOnClickListener (click);
        dialog.show ();
    }

    /**
     * 删除网络
     *
     * @param deviceId deviceId
     */
    private void removeNet(String deviceId) {
        // Posts "/app/device/delnet" for this account and device with an empty text argument; the
        // DeleteDeviceNetRsp branch of response() handles the reply.
        DeleteDeviceNetReq req = new DeleteDeviceNetReq ();
        req.accountId = Common.ACCOUNT.accountId;
        req.deviceId = deviceId;
        ECVolley.request (Request.Method.POST, "/app/device/delnet", req,
                DeleteDeviceNetRsp.class, this, mContext, "");
    }
    /**
     * Static confirm dialog for logging out. OK removes the stored "password" entry, starts
     * LoginActivity and finishes the context, so the context must be a MainActivity or the cast
     * fails.
     */
    public static void exitDialog(final Context context, String display) {
        final Dialog dialog = new Dialog (context, R.style.RoundRectDialog);
        dialog.setContentView (R.layout.dialog_two_button);
        View.OnClickListener click = new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                switch (v.getId ()) {
                    case R.id.dialog_two_tv_cancle:
                        dialog.dismiss ();
                        break;
                    case R.id.dialog_two_tv_ok:
                        dialog.dismiss ();
                        SPUtils.remove ("password");
                        context.startActivity (new Intent (context, LoginActivity.class));
                        ((MainActivity) context).finish ();
                        break;
                }
            }
        };
        dialog.setCancelable (true);
        dialog.setCanceledOnTouchOutside (false);
        TextView tv = (TextView) dialog.findViewById (R.id.dailog_one_tv_tips);
        tv.setText (UIUtils.getString (R.string.sure_exit));
        dialog.findViewById (R.id.dialog_two_tv_ok).setOnClickListener (click);
        dialog.findViewById (R.id.dialog_two_tv_cancle).setOnClickListener (click);
        dialog.show ();
    }

    /**
     * setText already fires the watcher, which posts the search; the explicit post below queues it
     * a second time.
     */
    public void setScanText(String code) {
        etFind.setText (code);
        ECApp.getAppMainThreadHandler ().post (search);
    }

    /**
     * Filters the lists from the last reply by the typed query and passes the result to the
     * adapter through changeData.
     */
    Runnable search = new Runnable () {
        @Override
        public void run() {
            mTemp = new ArrayList<> ();
            // Before the view is bound there is no search box, so nothing is filtered and the
            // adapter is left untouched.
            if (etFind == null)
                return;
            String s = etFind.getText ().toString ();
            if (TextUtils.isEmpty (s)) {// 空字符串
                // An empty query shows datas itself, so later changes to datas are the adapter's
                // rows too.
                mTemp = datas;
            } else {// 根据用户输入的字符进行查询
                mTemp.clear ();
                //分隔
                DeviceListSep sep = new DeviceListSep ();
                sep.setStatus (getResources ().getString (R.string.device_mgr_online));
                sep.setType ("sep");
                mTemp.add (sep);
                int m1 = 0;
                //填充
                if (onlineDevices == null) {
                    m1 = 0;
                } else {
                    for (DeviceRsp deviceRsp : onlineDevices) {
                        // Null fields are replaced with "" on the shared device objects so
                        // contains() can run; the change persists in onlineDevices and datas.
                        if (deviceRsp.alias == null) {
                            deviceRsp.alias = "";
                        }
                        if (deviceRsp.deviceBindInstances == null) {
                            deviceRsp.deviceBindInstances = "";
                        }
                        if (deviceRsp.deviceBindPassageways == null) {
                            deviceRsp.deviceBindPassageways = "";
                        }
                        // Matching is a case-sensitive substring test. Online devices match on
                        // bound instances, alias, imei or bound passageways.
                        if (deviceRsp.deviceBindInstances.contains (s) || deviceRsp.alias.contains (s) || deviceRsp.imei.contains (s) ||
                                deviceRsp.deviceBindPassageways.contains (s)) {
                            deviceRsp.setType ("data");
                            mTemp.add (deviceRsp);
                            m1++;
                            // The count is rewritten on every match, so it ends equal to the
                            // number of online rows shown. Example: query "12" matching two online
                            // devices leaves 2.
                            sep.setNumber (m1);
                        }
                    }
                }
                //分隔
                DeviceListSep sep2 = new DeviceListSep ();
                sep2.setStatus (getResources ().getString (R.string.device_mgr_not_online));
                sep2.setType ("sep");
                mTemp.add (sep2);
                int m2 = 0;
                //填充
                for (DeviceRsp deviceRsp : offlineDevices) {
                    if (deviceRsp.alias == null) {
                        deviceRsp.alias = "";
                    }
                    // Offline devices match on alias or imei only.
                    if (deviceRsp.alias.contains (s) || deviceRsp.imei.contains (s)) {
                        deviceRsp.setType ("data");
                        mTemp.add (deviceRsp);
                        m2++;
                        sep2.setNumber (m2);
                    }
                }
            }

            mAdapter.changeData (mTemp);
        }
    };

    @Override
    public String tag() {
        return TAG;
    }
}
