/*
 * A React Native native module that lets the JavaScript side open native screens, log out, switch
 * the app locale, toggle fullscreen, pick and edit images and ask for the device location. Each
 * @ReactMethod builds an Intent with string extras and starts it from mContext or from
 * getCurrentActivity(). mContext is the host activity that ECApp returns at construction, and it
 * is read only once there. Results go back to JS through Callbacks kept in static ECApp fields or
 * CallbackCache, or as device events emitted through RCTDeviceEventEmitter.
 */
package ec.mrjtoolslite.ui.rn;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.mibetor.PlayBackListActivity;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.luck.picture.lib.model.FunctionConfig;
import com.luck.picture.lib.model.PictureConfig;
import com.orhanobut.logger.Logger;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;
import com.yalantis.ucrop.entity.LocalMedia;

import ec.mrjtoolslite.R;
import ec.mrjtoolslite.app.ECApp;
import ec.mrjtoolslite.bean.device.DeviceMode;
import ec.mrjtoolslite.bean.device.DeviceRsp;
import ec.mrjtoolslite.bean.lbs.LBSBean;
import ec.mrjtoolslite.bean.rn.DeviceList;
import ec.mrjtoolslite.bean.rn.ImageEditParam;
import ec.mrjtoolslite.bean.rn.RNParam;
import ec.mrjtoolslite.ui.act.AddEventActivity;
import ec.mrjtoolslite.ui.act.AirkissDevicesActivity;
import ec.mrjtoolslite.ui.act.DeviceDetailActivity;
import ec.mrjtoolslite.ui.act.EditImg.EditImgAndSaveActivity;
import ec.mrjtoolslite.ui.act.LoginActivity;
import ec.mrjtoolslite.ui.act.MainActivity;
import ec.mrjtoolslite.ui.act.PlayBackListSLActivity;
import ec.mrjtoolslite.ui.act.QyVideoControlActivity;
import ec.mrjtoolslite.ui.act.SearchDevcieActivity;
import ec.mrjtoolslite.ui.act.SoundSearchDevcieActivity;
import ec.mrjtoolslite.ui.rn.ImgPickerForRN.CallbackCache;
import ec.mrjtoolslite.utils.BaiduLBS;
import ec.mrjtoolslite.utils.SPUtils;
import ec.mrjtoolslite.utils.StringUtils;
import ec.mrjtoolslite.utils.UIUtils;
import ec.mrjtoolslite.utils.easypermissions.EasyPermissions;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

/**
 * JS reaches these methods under the name returned by getName(). ScanQRInterface's test() is
 * implemented here by answering scanDeviceCallBack.
 */
public class RNstartActivity  extends ReactContextBaseJavaModule implements ScanQRInterface {
    private Callback scanDeviceCallBack;
    /**
     * Every launch that uses this as its context, and every finish() call, targets the instance
     * captured in the constructor, even if another activity is current later.
     */
    private ReactNativeActivity mContext;
    private static final int RC_PERM = 123;
    /**
     * Request code given to startActivityForResult when the app settings page is opened, so the
     * receiving activity can recognise that result.
     */
    public static final int SETTINGS_REQ_CODE = 16061;
    public RNstartActivity(ReactApplicationContext reactContext) {
        super(reactContext);
        // The activity is read from ECApp, and the React context is stored back into ECApp in the
        // same constructor, so other code can reach it from there.
        mContext = ECApp.getInstance().getRNActivity();
        ECApp.getInstance().setmReactContext(reactContext);

    }

    @ReactMethod
    public void startDeviceListAct(String customerId)
    {
        // ECApp.flushResource runs before leaving for the device list, as it does in logout and
        // compulsiveOffline.
        ECApp.flushResource();
        Intent intent = new Intent(mContext, MainActivity.class);
        // DeviceListFragment reads the customer and its permissions from the "param" extra.
        DeviceList list = new DeviceList();
        list.setParam(new DeviceList.ParamBean());
        // A null customerId becomes an empty string, and an empty permission bean is attached, so
        // the serialised JSON always carries a non-null param object.
        list.getParam().setCustomerId(customerId==null?"":customerId);
        list.getParam().setPermission(new DeviceList.ParamBean.PermissionBean());
        intent.putExtra("param",new Gson().toJson(list));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    @ReactMethod
    public void compulsiveOffline(String message)
    {
        ECApp.flushResource();
        // Does the same steps as logout(): drop the saved password, open LoginActivity and finish
        // the host. It also shows a toast.
        SPUtils.remove("password");
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        // A null message is shown as an empty toast instead of being passed on as null.
        if (message==null)
        {
            message="";
        }
        Toast.makeText(mContext,message,Toast.LENGTH_SHORT).show();
        // finish() runs after the login screen starts, so the React Native host leaves the back
        // stack.
        mContext.finish();
    }


    @ReactMethod
    public void addEvent(String customerId,String instanceId,final Callback addEvent)
    {
        Intent intent = new Intent(mContext, AddEventActivity.class);
        intent.putExtra("CustomerId",customerId);
        intent.putExtra("instanceId",instanceId);
        mContext.startActivity(intent);
    }
    /**
     * 开启视频sdk
     */
    @ReactMethod
    public void startVideoSdk(String ip,String port,String auth,String channelName,String channelNames,String deviceSerial,String instanceId,String customerId) {
        // All eight connection and channel values are forwarded unchecked as string extras, so a
        // null from JS arrives as a null extra.
        Intent intent = new Intent(mContext,QyVideoControlActivity.class);
        intent.putExtra("ip", ip);
        intent.putExtra("port", port);
        intent.putExtra("auth", auth);
        intent.putExtra("channelName", channelName);
        intent.putExtra("deviceSerial", deviceSerial);
        intent.putExtra("channelNames", channelNames);
        intent.putExtra("instanceId", instanceId);
        intent.putExtra("customerId", customerId);
        mContext.startActivity(intent);
    }


    @ReactMethod
    public void playBack(String cameraData){
        Log.e("playBack","跳转至回放：：：：PlayBackListActivity"+cameraData);
        // Takes the same cameraData string as playBackSL, but opens the playback list activity
        // from the com.mibetor package.
        Intent intent = new Intent(mContext, PlayBackListActivity.class);
        intent.putExtra("cameraData", cameraData);
        Logger.d(cameraData);
        mContext.startActivity(intent);
    }


    @ReactMethod
    public void playBackSL(String cameraData){
        Intent intent = new Intent(mContext, PlayBackListSLActivity.class);
        intent.putExtra("cameraData", cameraData);
        Logger.d(cameraData);
        mContext.startActivity(intent);
    }

    /**
     * 开启RN设备详情页面
     * @param id
     */
    @ReactMethod
    public void startDeviceDetailActivity(String id) {
        // Detail and config both open DeviceDetailActivity. Only the "type" extra ("Detail" or
        // "Config") differs between them.
        Intent intent = new Intent(mContext, DeviceDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", "Detail");
        mContext.startActivity(intent);
    }

    /**
     * 开启RN设备配置页面
     * @param id
     */
    @ReactMethod
    public void startDeviceConfigActivity(String id) {
        Intent intent = new Intent(mContext, DeviceDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", "Config");
        mContext.startActivity(intent);
    }


    /**
     * 开启添加网关（找网关，找摄像头）
     * @param str JSON字符串
     */
    @ReactMethod
    public void startDeviceNetActivity(String str) {
        Gson gs = new Gson();
        // Gson returns null for a null or empty string, and toFindDevice ignores a null result.
        // Malformed JSON throws JsonSyntaxException.
        DeviceRsp deviceRsp = gs.fromJson(str, DeviceRsp.class);
        toFindDevice(deviceRsp);
    }

    @ReactMethod
    public void test(String customerId,final Callback devicesImeiList){
        // Opens the QR scanner only once camera and phone-state permissions are granted. The JS
        // callback goes into the static ECApp.tempCallback, not the Intent, so code outside this
        // module can invoke it later.
        checkPermission(new ReactNativeActivity.CheckPermListener() {
            //成功后调用
            @Override
            public void superPermission() {
                ECApp.tempCallback=devicesImeiList;
                // The scanning library is initialised with the host activity before each scan
                // screen opens.
                ZXingLibrary.initDisplayOpinion(mContext);
                Intent intent = new Intent(mContext, ScanActivity.class);
                intent.putExtra("customerId",customerId);
                mContext.startActivity(intent);
            }
        },R.string.ask_again,
            Manifest.permission.CAMERA,Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Holds the listener from the most recent checkPermission call; each call overwrites it.
     */
    private ReactNativeActivity.CheckPermListener mListener;
    /**
     * When every permission is granted, the listener runs at once. Otherwise nothing is requested
     * at runtime: a toast is shown and the app's system settings page opens, so the action only
     * proceeds if JS calls it again after the user grants access.
     */
    public void checkPermission(ReactNativeActivity.CheckPermListener listener, int resString, String... mPerms) {
        mListener=listener;
        if (EasyPermissions.hasPermissions(mContext, mPerms)){
            if (mListener!=null) {
                mListener.superPermission();
            }
        }else{
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A "package:" URI built from this app's package name points the settings intent at
            // this app's details page.
            Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
            intent.setData(uri);
            //跳转到系统的设置界面
            Toast.makeText(mContext, "请开启APP所有的权限，才可以进行操作。", Toast.LENGTH_LONG).show();
            startAppSettingsScreen(mContext,intent);
        }
    }


    /**
     * Branches on type because startActivityForResult is declared separately on Activity, the
     * support Fragment and the platform Fragment. Any other object opens nothing.
     */
    private static void startAppSettingsScreen(Object object, Intent intent) {
        if (object instanceof Activity) {
            ((Activity) object).startActivityForResult(intent, SETTINGS_REQ_CODE);
        } else if (object instanceof Fragment) {
            ((Fragment) object).startActivityForResult(intent, SETTINGS_REQ_CODE);
        } else if (object instanceof android.app.Fragment) {
            ((android.app.Fragment) object).startActivityForResult(intent, SETTINGS_REQ_CODE);
        }
    }

    @Override
    public String getName() {
        return "RNstartActivity";
    }

    @ReactMethod
    public void logout(){
        // Same sequence as compulsiveOffline, without the toast.
        ECApp.flushResource();
        SPUtils.remove("password");
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        mContext.finish();
    }

    /**
     * 更新JS文件
     *
     * @param zipUrl zip包下载URL
     */
    @ReactMethod
    public void updateJsBundle(String bundleName, String bundleVersion, String zipUrl) {
        // Only the bundle name and zip URL are handed to RNBundleManager.updateZip.
        RNBundleManager.updateZip(bundleName, zipUrl);
    }

    // 状态栏显示隐藏
    @ReactMethod
    public void showStatusBar(final Boolean isShow) {
        // Window attributes must be changed on the UI thread, while React methods are invoked on
        // the native modules thread, so the change is posted.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isShow false adds FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS so content can draw
                // where the status bar was, and true clears both. A null Boolean throws
                // NullPointerException on unboxing.
                if (!isShow) {
                    WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
                    lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    mContext.getWindow().setAttributes(lp);
                    mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                } else {
                    WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
                    lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    mContext.getWindow().setAttributes(lp);
                    mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                }
            }
        });
    }

    @ReactMethod
    public void renderComplete() {
        // Forwarded to the host activity captured at construction.
        mContext.renderComplete();
    }

    @ReactMethod
    public void language(Callback callback) {
        Resources resources = UIUtils.getResources();
        Configuration configuration = resources.getConfiguration();
        // Only the language code is returned. For example, both zh_CN and zh_TW yield "zh", so JS
        // cannot tell apart the two Chinese variants setLanguage accepts.
        String language = configuration.locale.getLanguage();
        callback.invoke(language);
    }

    @ReactMethod
    public void setLanguage(String language) {
        Resources resources = UIUtils.getResources();
        Configuration configuration = resources.getConfiguration();
        // Accepts "zh_CN", "zh_TW" or "en"; any other value falls back to Simplified Chinese. The
        // raw string is still saved under "language". A null language throws NullPointerException
        // from the string switch.
        switch (language) {
            case "zh_CN":
                configuration.locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case "zh_TW":
                configuration.locale = Locale.TRADITIONAL_CHINESE;
                break;
            case "en":
                configuration.locale = Locale.ENGLISH;
                break;
            default:
                configuration.locale = Locale.SIMPLIFIED_CHINESE;
                break;
        }
        // updateConfiguration changes the shared Resources in place. Views already inflated keep
        // their old text until they are recreated.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        SPUtils.putString(ECApp.getContext(),"language",language);
    }

    /**
     * 退出操作
     */
    public static void exitDialog(final Context context, final String str) {
        final Dialog dialog = new Dialog(context, R.style.RoundRectDialog);
        dialog.setContentView(R.layout.dialog_two_button);

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {

                    case R.id.dialog_two_tv_cancle:
                        dialog.dismiss();
                        break;
                    case R.id.dialog_two_tv_ok:
                        dialog.dismiss();
                        SPUtils.remove("password");
                        context.startActivity(new Intent(context, LoginActivity.class));
                        ((ReactNativeActivity) context).finish();
                        break;
                }
            }
        };
        // The back key cancels the dialog, but a touch outside it does not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        TextView txttile = (TextView) dialog.findViewById(R.id.dailog_one_tv_tips);
        txttile.setText(UIUtils.getString(R.string.sure_exit));
        dialog.findViewById(R.id.dialog_two_tv_ok).setOnClickListener(listener);
        dialog.findViewById(R.id.dialog_two_tv_cancle).setOnClickListener(listener);
        dialog.show();
    }

    @Override
    public void test() {
        if (scanDeviceCallBack!=null)
        {
            scanDeviceCallBack.invoke("");
        }
    }


    @ReactMethod
    public void imagePicker(int num, final Callback imgUploadOk){
        // The callback is stored twice. ECApp.imgUploadOk holds it strongly, while CallbackCache
        // holds it only weakly, so the weak copy stays reachable only while a strong reference
        // such as the static field exists.
        ECApp.imgUploadOk=imgUploadOk;
        FunctionConfig config=new FunctionConfig();

        config.setType(1);
        config.setCopyMode(1);
        config.setCompress(true);
        config.setMaxSelectNum(num);
        config.setSelectMode(FunctionConfig.MODE_SINGLE);
        config.setShowCamera(false);
        config.setEnablePreview(true);
        config.setEnableCrop(false);
        config.setPreviewVideo(false);
        config.setRecordVideoDefinition(1);
        config.setRecordVideoSecond(60);
        config.setCheckNumMode(true);
        config.setCompressFlag(2);
        config.setCompressW(720);
        config.setCompressH(480);
        // PictureConfig.init installs these options as the library's config before openPhoto reads
        // it, so all settings must be made first.
        PictureConfig.init(config);

        CallbackCache.getInstance().wrCallBack = new WeakReference<Callback>(imgUploadOk);

        // getCurrentActivity() is read again inside the result handler, so the editor opens over
        // whatever activity is current when selection finishes.
        PictureConfig.getPictureConfig().openPhoto(getCurrentActivity(), new PictureConfig.OnSelectResultCallback() {
            @Override
            public void onSelectSuccess(List<LocalMedia> resultList) {
                Logger.d(resultList);
                Intent intent=new Intent(getCurrentActivity(),EditImgAndSaveActivity.class);
                // Only the first selected path is forwarded. An empty result list would throw
                // IndexOutOfBoundsException.
                intent.putExtra("img",resultList.get(0).getPath());
                getCurrentActivity().startActivity(intent);
            }
        });
    }

    /**
     * Chooses the setup screen from the model that StringUtils.getModeBySn derives from the IMEI.
     * M1 goes to SearchDevcieActivity with both MAC addresses; M2, M1S and M3 go to
     * SoundSearchDevcieActivity; M6, N1, N2 and C1 go to AirkissDevicesActivity. Any other model
     * opens nothing.
     */
    private void toFindDevice(DeviceRsp rsp){
        if (rsp == null) return;
        DeviceMode deviceModel = StringUtils.getModeBySn(rsp.imei);
        if(deviceModel == DeviceMode.M1){
            //找有线网网关
            Intent intent = new Intent(mContext, SearchDevcieActivity.class);
            intent.putExtra("imei", rsp.getImei());
            intent.putExtra("name", rsp.alias);
            intent.putExtra("wifimac", rsp.wlanMac);
            // The "wiremac" extra is filled from the imis field, not from a MAC field.
            intent.putExtra("wiremac", rsp.imis);
            intent.putExtra("deviceid", rsp.getDeviceId());
            getCurrentActivity().startActivity(intent);

        }else if(deviceModel == DeviceMode.M2 || deviceModel == DeviceMode.M1S){
            //配网
            Intent intent = new Intent(mContext, SoundSearchDevcieActivity.class);
            intent.putExtra("imei", rsp.imei);
            intent.putExtra("name", rsp.alias);
            intent.putExtra("deviceid", rsp.deviceId);
            // The "modename" extra is the enum's toString (its constant name unless DeviceMode
            // overrides it), which tells the shared screen which model it serves.
            intent.putExtra("modename",""+deviceModel);
            getCurrentActivity().startActivity(intent);

        }else if(deviceModel == DeviceMode.M3){

            // Opens the same screen with the same extras as the M2/M1S branch.
            Intent intent = new Intent(mContext, SoundSearchDevcieActivity.class);
            intent.putExtra("imei", rsp.imei);
            intent.putExtra("name", rsp.alias);
            intent.putExtra("deviceid", rsp.deviceId);
            intent.putExtra("modename",""+deviceModel);
            getCurrentActivity().startActivity(intent);

        }else if(deviceModel == DeviceMode.M6 || deviceModel == DeviceMode.N1 || deviceModel == DeviceMode.N2 || deviceModel == DeviceMode.C1){
            //airkiss设备
            Intent intent = new Intent(mContext, AirkissDevicesActivity.class);
            intent.putExtra("imei", rsp.imei);
            intent.putExtra("name", rsp.alias);
            intent.putExtra("deviceid", rsp.deviceId);
            intent.putExtra("modename",""+deviceModel);
            getCurrentActivity().startActivity(intent);
        }
    }

    /**
     * Routes one JSON message from JS by its type field, using three separate checks. A null or
     * empty result gives a null rnParam, and a missing type throws NullPointerException at the
     * first equals.
     */
    @ReactMethod
    public void dispatchNative(String result){

        RNParam rnParam = new Gson().fromJson(result, RNParam.class);

        if(rnParam.getType().equals(DeviceList.class.getSimpleName())){
            //跳转到设备列表
            System.out.println("rnParam:"+result);
            Intent intent = new Intent(mContext, MainActivity.class);
            // The whole JSON is passed through as the "param" extra, the same key
            // startDeviceListAct fills.
            intent.putExtra("param", result);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }

        if(rnParam.getType().equals("mrj_location_event")){
            // A new BaiduLBS is created for each request. The answer is not a Callback but the
            // "mrj_location_callback_event" device event, so JS must subscribe before sending this
            // type.
            BaiduLBS baiduLBS = new BaiduLBS(mContext);
            baiduLBS.setMyListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    ReactApplicationContext reactContext = RNstartActivity.this.getReactApplicationContext();
                    // Returns without emitting if the React context is gone by the time the
                    // location arrives.
                    if (reactContext == null) {
                        return;
                    }
                    DeviceEventManagerModule.RCTDeviceEventEmitter jsModule
                            = reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
                    if (jsModule == null) {
                        return;
                    }

                    // A null location emits an empty string instead of JSON, so listeners must
                    // handle both shapes.
                    if (bdLocation == null){
                        jsModule.emit("mrj_location_callback_event", "");
                        return;
                    }

                    LBSBean lbsBean = new LBSBean();
                    // Coordinates are sent as strings; a latitude of 39.9 becomes "39.9".
                    lbsBean.latitude = String.valueOf(bdLocation.getLatitude());
                    lbsBean.longitude = String.valueOf(bdLocation.getLongitude());
                    lbsBean.area = bdLocation.getDistrict();
                    lbsBean.city = bdLocation.getCity();
                    lbsBean.province = bdLocation.getProvince();
                    lbsBean.street = bdLocation.getStreet();

                    jsModule.emit("mrj_location_callback_event", new Gson().toJson(lbsBean));
                }

                @Override
                public void onConnectHotSpotMessage(String s, int i) {

                }
            });
            baiduLBS.startLocation();
        }

        if(rnParam.getType().equals("mrj_image_edite_event")){
            // The same JSON is parsed a second time as ImageEditParam to read param.path. Without
            // a path, no editor opens.
            ImageEditParam imageEditParam = new Gson().fromJson(result, ImageEditParam.class);

            if(imageEditParam.param != null && imageEditParam.param.path != null){
                Intent intent = new Intent(getCurrentActivity(), EditImgAndSaveActivity.class);
                intent.putExtra("img", imageEditParam.param.path);
                getCurrentActivity().startActivity(intent);
            }
        }
    }
}
