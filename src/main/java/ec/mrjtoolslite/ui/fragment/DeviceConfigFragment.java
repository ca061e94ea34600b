/*
 * Lets a user place a horizontal guard line over a device's camera snapshot and save it, together
 * with a mounting height. The device record comes in as a serialized argument: initData picks the
 * reference image size, and findViews wires the clicks and stacks a RangeSeekBar over the image
 * frame. After the first layout, getDetail maps the stored pixel coordinates onto the bar's thumbs
 * and top margin. On save, calcuDoorBroderParams maps the bar back to image pixels and
 * uploadDevConfByHttp posts them with a widened box. A grab request followed by a 3-second polling
 * timer fetches a fresh snapshot, and response dispatches on the reply type to drive each flow.
 */
package ec.mrjtoolslite.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.ImageLoader;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;

import ec.mrjtoolslite.R;
import ec.mrjtoolslite.bean.BaseRsp;
import ec.mrjtoolslite.bean.device.DeviceMode;
import ec.mrjtoolslite.bean.device.DevicePicRsp;
import ec.mrjtoolslite.bean.device.GetDeviceDetailRsp;
import ec.mrjtoolslite.bean.device.GetDeviceGrabImgReq;
import ec.mrjtoolslite.bean.device.GetDeviceGrabImgRsp;
import ec.mrjtoolslite.bean.device.UpdateDeviceParamReq;
import ec.mrjtoolslite.bean.device.UpdateDeviceParamRsp;
import ec.mrjtoolslite.bean.rn.DeviceList;
import ec.mrjtoolslite.conf.Common;
import ec.mrjtoolslite.net.ECVolley;
import ec.mrjtoolslite.net.IRequestListener;
import ec.mrjtoolslite.ui.act.MainActivity;
import ec.mrjtoolslite.ui.base.BaseFragment;
import ec.mrjtoolslite.ui.base.IFragmentActivity;
import ec.mrjtoolslite.utils.AppUtils;
import ec.mrjtoolslite.utils.LogUtils;
import ec.mrjtoolslite.utils.StringUtils;
import ec.mrjtoolslite.utils.UIUtils;
import ec.mrjtoolslite.view.RangeSeekBar;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 设备参数配置（护栏位置与安装高度）
 */
public class DeviceConfigFragment extends BaseFragment implements View.OnClickListener, IRequestListener<BaseRsp> {


    private View rootView;


    /**
     * Reference image size in pixels, used to convert between image coordinates and frame pixels.
     * These fields are static, so every instance shares them; initData resets them from the device
     * mode and setM6Config overwrites them with the size of the downloaded image.
     */
    private static int DEV_PIC_WIDTH = 352;
    private static int DEV_PIC_HEIGHT = 288;
    /**
     * The thumbs hold percentages of the frame width, from 0 to 100.
     */
    private static final int SEEK_BAR_MAX_VALUE = 100;
    /**
     * Cached frame size, where -1 means not yet read. calcuDoorBroderParams reads the frame only
     * while the value is -1, while updateViewByDevConf and resetDoorParams refresh it on every
     * call.
     */
    private int mItemImageViewW = -1;
    private int mItemImageViewH = -1;

    /**
     * Gap between the finger's raw Y and the bar's top margin at ACTION_DOWN, so a drag moves the
     * bar by the finger's travel instead of snapping its top edge to the finger.
     */
    private int _yDelta;
    /**
     * Non-null only while polling; startGetPicTimer checks for null so a second timer is never
     * scheduled.
     */
    private Timer getPicTimer;
    private Dialog getPicDialg;
    private LinearLayout llGetPic;

    private View frag_device_config_tv_default;
    private View frag_device_config_tv_save;
    private TextView tvHeight;
    private FrameLayout mFrameLayout;
    private RangeSeekBar<Integer> mSeekBar;
    private ImageView ivPic;

    /**
     * Lens type from the device record; updateHeight uses it to choose which height string array
     * to show.
     */
    private int cameraType = 1;
    private String imgUrl;
    /**
     * The stored value is offset by 2: the displayed array item and the index passed to the height
     * picker are mHeightIndex - 2, so 3 selects the second item.
     */
    private int mHeightIndex = 3;  //高度选择索引 [2, 4], 默认3
    /**
     * Guard line edges in reference-image pixels. Top and bottom are kept equal because the line
     * is horizontal.
     */
    private int mDoorLeft;
    private int mDoorRight;
    private int mDoorBottom;
    private int mDoorTop;

    private GetDeviceDetailRsp.DataEntity datas;
    private DeviceList deviceListPermission;
    public static String TAG = "DeviceConfigFragment";


    /**
     * isM6refImage becomes false after setHeight or when a poll returns the image already shown;
     * while it is false, saving first asks for confirmation through showDialog.
     */
    private boolean isOld = false;
    private boolean isOnline = false;
    private boolean isM6refImage = true;

    @Override
    public String tag() {
        return TAG;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation so the positions and state survive a
        // return from the back stack. A view can have only one parent, so the cached view is
        // detached from its old container before it is returned.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_device_config, container, false);
            initData();
            findViews(rootView);
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }


    private void initData() {
        // Requires the "device" argument; "isold" is optional and defaults to false.
        datas = (GetDeviceDetailRsp.DataEntity) getArguments().getSerializable("device");
        DeviceMode deviceMode = StringUtils.getModeBySn(datas.imei);
        // M6 and C1 default to 640x360 and other modes to 352x288. These values hold until
        // setM6Config measures the real snapshot.
        if (deviceMode == DeviceMode.M6 || deviceMode == DeviceMode.C1) {
            DEV_PIC_WIDTH = 640;
            DEV_PIC_HEIGHT = 360;
        } else {
            DEV_PIC_WIDTH = 352;
            DEV_PIC_HEIGHT = 288;
        }
        isOld = getArguments().getBoolean("isold", false);
        if (datas != null) {
            // With no lens value, cameraType keeps its default of 1.
            if (datas.getLens() != null)
                cameraType = Integer.valueOf(datas.getLens());
            imgUrl = datas.img;
            isOnline = datas.online;
        }
    }

    /**
     * Clamps the stored height to [2,4] (6 becomes 4, 0 becomes 2), loads the stored line edges
     * and pushes both to the screen. It runs from the layout listener because updateViewByDevConf
     * needs a measured frame.
     */
    public void getDetail() {
        mHeightIndex = datas.height;
        if (mHeightIndex > 4) {
            mHeightIndex = 4;
        } else if (mHeightIndex < 2) {
            mHeightIndex = 2;
        }
        mDoorLeft = datas.leftPoint;
        mDoorRight = datas.rightPoint;
        mDoorTop = datas.topPoint;
        mDoorBottom = datas.bottomPoint;

        LogUtils.s("L:" + mDoorLeft + " R:" + mDoorRight + " T:" + mDoorTop + " B:" + mDoorBottom);
        updateViewByDevConf();
        updateHeight();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    private void findViews(View rootView) {
        frag_device_config_tv_default = rootView.findViewById(R.id.frag_device_config_tv_default);
        frag_device_config_tv_default.setOnClickListener(this);
        frag_device_config_tv_save = rootView.findViewById(R.id.frag_device_config_tv_save);
        frag_device_config_tv_save.setOnClickListener(this);
        rootView.findViewById(R.id.frag_device_config_rl_height).setOnClickListener(this);
        rootView.findViewById(R.id.tv_refresh_image).setOnClickListener(this);

        llGetPic = (LinearLayout) rootView.findViewById(R.id.frag_device_config_ll_get_pic);
        llGetPic.setOnClickListener(this);
        // The grab row is visible only for a device that is not old, is online and has grab
        // permission. A null permission object counts as no permission, so the host must call
        // setDeviceListPermission before the view is built.
        llGetPic.setVisibility(isOld || !isOnline ? View.GONE : View.VISIBLE);
        if (isOnline) {
            if (deviceListPermission == null || deviceListPermission.getParam() == null || !deviceListPermission.getParam().getPermission().isAllowGrap()) {
                llGetPic.setVisibility(View.GONE);
            }
        }
        tvHeight = (TextView) rootView.findViewById(R.id.frag_device_config_tv_height);

        mFrameLayout = (FrameLayout) rootView.findViewById(R.id.frag_device_config_fl);
        ivPic = (ImageView) rootView.findViewById(R.id.frag_device_config_iv);

        // The bar is created in code and laid over the image. Its top margin is its vertical
        // position in frame pixels, which the code reads as the guard line's y.
        mSeekBar = new RangeSeekBar<Integer>(0, SEEK_BAR_MAX_VALUE, mFrameLayout.getContext());
        FrameLayout.LayoutParams flParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        flParam.topMargin = mFrameLayout.getMeasuredHeight() / 2;
        mFrameLayout.addView(mSeekBar, flParam);
        // Stays hidden until setM6Config makes it visible.
        mSeekBar.setVisibility(View.GONE);

        // Without base-parameter permission, the reset and save buttons are hidden and the bar
        // cannot be changed.
        if (deviceListPermission == null || deviceListPermission.getParam() == null || !deviceListPermission.getParam().getPermission().isAllowParamBase()) {
            frag_device_config_tv_default.setVisibility(View.GONE);
            frag_device_config_tv_save.setVisibility(View.GONE);
            mSeekBar.setEnabled(false);
        }

        // The thumbs set the left and right edges, while this listener drags the whole bar up and
        // down.
        mSeekBar.setSeekBarTouchEventListener(new RangeSeekBar.OnSeekBarTouchEventListener() {
            @Override
            public void onRangeSeekBarValuesChanged(MotionEvent event) {
                int Y;

                Y = (int) event.getRawY();

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) (mSeekBar.getLayoutParams());
                        _yDelta = Y - flp.topMargin;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_DOWN:
                    case MotionEvent.ACTION_POINTER_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mSeekBar.getLayoutParams();
                        // The margin is clamped to [0, frame height − bar height]. For example,
                        // with a 600 px frame and an 80 px bar, a finger at raw Y 700 with a delta
                        // of 100 gives 600, which is clamped to 520.
                        layoutParams.topMargin = Y - _yDelta;
                        final int maxTop = mFrameLayout.getHeight() - mSeekBar.getHeight();
                        if (layoutParams.topMargin >= maxTop) {
                            layoutParams.topMargin = maxTop;
                        }
                        if (layoutParams.topMargin <= 0) {
                            layoutParams.topMargin = 0;
                        }
                        mSeekBar.setLayoutParams(layoutParams);
                        break;
                }

                mFrameLayout.invalidate();
            }
        });

        setDevicePic();

        // Frame width and height are zero until layout, so getDetail is deferred until the first
        // layout pass. The listener removes itself so it runs once.
        mFrameLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getDetail();
                mFrameLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }


    /**
     * Volley draws the image into ivPic with no placeholder or error image, and setM6Config
     * fetches the same URL separately to measure it. With an empty URL nothing loads and the bar
     * stays hidden.
     */
    void setDevicePic() {
        if (!StringUtils.isEmpty(imgUrl)) {
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(ivPic, 0, 0);
            ECVolley.getImageLoader().get(imgUrl, listener);
            setM6Config(imgUrl);
        }
    }

    /**
     * 计算结果为对应原图的坐标
     */
    private void calcuDoorBroderParams() {
        // Each thumb percentage in effect becomes percent × DEV_PIC_WIDTH / 100, rounded. For
        // example, thumbs at 20 and 80 on a 352-wide image give 70.4 → 70 and 281.6 → 282. With a
        // 720 px frame and a 288 px image, scaleY is 2.5, so a top margin of 300 becomes top 120.
        if (-1 == mItemImageViewW) {
            mItemImageViewW = mFrameLayout.getWidth();
            mItemImageViewH = mFrameLayout.getHeight();
        }

        float scaleX = (float) mItemImageViewW / DEV_PIC_WIDTH;
        float scaleY = (float) mItemImageViewH / DEV_PIC_HEIGHT;


        int selectY = ((FrameLayout.LayoutParams) (mSeekBar.getLayoutParams())).topMargin;
        int selectMinValue = mSeekBar.getSelectedMinValue();
        int selectMaxValue = mSeekBar.getSelectedMaxValue();
        LogUtils.d(TAG, "selectMinValue=" + selectMinValue + ",selectMaxValue=" + selectMaxValue + ",selectY=" + selectY);
        int mItemImageViewWidth = mItemImageViewW;
        mDoorLeft = (int) (((float) selectMinValue / SEEK_BAR_MAX_VALUE * mItemImageViewWidth) / scaleX + 0.5f);
        mDoorRight = (int) (((float) selectMaxValue / SEEK_BAR_MAX_VALUE * mItemImageViewWidth) / scaleX + 0.5f);
        mDoorTop = (int) (selectY / scaleY + 0.5f);
        mDoorBottom = mDoorTop;

    }

    @Override
    protected void onShow() {
        ((IFragmentActivity) mContext).onFragmentShow(3);
    }

    /**
     * Normalises the edges, then derives a box around the line and posts both. The line fields
     * must already hold image pixels, so calcuDoorBroderParams has to run first.
     */
    private void uploadDevConfByHttp() {
        UpdateDeviceParamReq updateParam = new UpdateDeviceParamReq();
        // When both edges coincide, they are pushed one or two pixels apart: at the image's right
        // edge both move left, at 0 both move right, and in the general case the right edge moves
        // right by one.
        if (mDoorRight == mDoorLeft) {
            if (mDoorRight == DEV_PIC_WIDTH) {
                mDoorRight = mDoorRight - 1;
                mDoorLeft = mDoorLeft - 2;
            } else if (mDoorRight == 0) {
                mDoorLeft = mDoorLeft + 1;
                mDoorRight = mDoorRight + 2;
            } else if (mDoorRight == 351) {
                mDoorLeft = mDoorLeft - 1;
            } else {
                mDoorRight = mDoorRight + 1;
            }
        } else {
            // When the edges differ, a left edge of 0 becomes 1, bumping the right edge if it
            // would then equal 1. A right edge equal to the image width becomes width − 1.
            if (mDoorLeft == 0) {
                mDoorLeft = 1;
                if (mDoorRight == 1) {
                    mDoorRight = mDoorRight + 1;
                }
            }
            if (mDoorRight == DEV_PIC_WIDTH) {
                mDoorRight = mDoorRight - 1;
                if (mDoorLeft == mDoorRight) {
                    mDoorLeft = mDoorLeft - 1;
                }
            }
        }
        if (mDoorTop == 0) {
            mDoorTop = 1;
        }
        if (mDoorBottom == DEV_PIC_HEIGHT) {
            mDoorBottom = mDoorBottom - 1;
        }
        // Bottom is forced equal to top so the line stays horizontal.
        mDoorBottom = mDoorTop;
        updateParam.setLeftPoint(mDoorLeft);
        updateParam.setRightPoint(mDoorRight);
        updateParam.setTopPoint(mDoorTop);
        updateParam.setBottomPoint(mDoorBottom);

        // Left and top move two thirds of the way toward 0, and right and bottom two thirds toward
        // the far edge. For example, with a 352x288 image, left 90 → 30, right 270 → 270 + 82×2/3
        // = 324, top 120 → 40 and bottom 120 → 120 + 168×2/3 = 232.
        int picLeft = mDoorLeft - (mDoorLeft * 2) / 3;
        int picRight = mDoorRight + (DEV_PIC_WIDTH - mDoorRight) * 2 / 3;
        int picTop = mDoorTop - (mDoorTop * 2) / 3;
        int picBottom = mDoorBottom + (DEV_PIC_HEIGHT - mDoorBottom) * 2 / 3;
        LogUtils.s("L:" + mDoorLeft + " R:" + mDoorRight + " T:" + mDoorTop + " B:" + mDoorBottom);
        LogUtils.s("L2:" + picLeft + " R2:" + picRight + " T2:" + picTop + " B2:" + picBottom);

        // The box gets the same edge adjustments as the line.
        if (picRight == picLeft) {
            if (picRight == DEV_PIC_WIDTH) {
                picRight = picRight - 1;
                picLeft = picLeft - 2;
            } else if (picRight == 0) {
                picLeft = picLeft + 1;
                picRight = picRight + 2;
            } else if (picRight == 351) {
                picLeft = picLeft - 1;
            } else {
                picRight = picRight + 1;
            }
        } else {
            if (picLeft == 0) {
                picLeft = 1;
                if (picRight == 1) {
                    picRight = picRight + 1;
                }
            }
            if (picRight == DEV_PIC_WIDTH) {
                picRight = picRight - 1;
                if (picLeft == picRight) {
                    picLeft = picLeft - 1;
                }
            }
        }
        if (picTop == 0) {
            picTop = 1;
        }
        if (picBottom == DEV_PIC_HEIGHT) {
            picBottom = picBottom - 1;
        }

        updateParam.setBoxLeft(picLeft);
        updateParam.setBoxRight(picRight);
        updateParam.setBoxTop(picTop);
        updateParam.setBoxBottom(picBottom);

        DeviceMode deviceMode = StringUtils.getModeBySn(datas.imei);
        // M6 and C1 send the height in centimetres, taken from datas.height as updated by
        // setHeight; other modes send the height index.
        if (deviceMode == DeviceMode.M6 || deviceMode == DeviceMode.C1) {
            updateParam.setHeight(datas.height);
        } else {
            updateParam.setHeight(mHeightIndex);
        }
        updateParam.setDeviceId(datas.deviceId);
        updateParam.setAccountId(Common.ACCOUNT.getAccountId());
        updateParam.setInit(false);
        updateParam.setDirection(0);

        // The reply reaches response() as an UpdateDeviceParamRsp. The saving string is shown as
        // progress text.
        ECVolley.request(Request.Method.POST, "/app/device/base", updateParam, UpdateDeviceParamRsp.class, this, mContext,
                getResources().getString(R.string.saveing));
    }

    @Override
    public void onClick(View v) {
        // Every button needs the device record, so without it only a toast appears.
        if (datas == null) {
            AppUtils.showToast(mContext, getResources().getString(R.string.dev_info_error));
            return;
        }

        switch (v.getId()) {
            case R.id.frag_device_config_tv_default:
                resetDoorParams();
                break;
            case R.id.frag_device_config_rl_height:
                // Requires base-parameter permission. M6 and C1 open a picker given centimetres
                // and the device id, while other modes open one given the lens type and the
                // zero-based index.
                if (deviceListPermission != null && deviceListPermission.getParam() != null && deviceListPermission.getParam().getPermission().isAllowParamBase()) {
                    DeviceMode deviceMode = StringUtils.getModeBySn(datas.imei);
                    if (deviceMode == DeviceMode.M6 || deviceMode == DeviceMode.C1) {
                        M6HeightFragment m6HeightFragment = new M6HeightFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("height", datas.height);
                        bundle.putString("deviceId", datas.deviceId);
                        m6HeightFragment.setArguments(bundle);
                        ((IFragmentActivity) mContext).showFrag(m6HeightFragment, true);
                    } else {
                        SelecthHeightFragment selecthHeightFragment = new SelecthHeightFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("lens", cameraType);
                        bundle.putInt("index", mHeightIndex - 2);
                        selecthHeightFragment.setArguments(bundle);
                        ((IFragmentActivity) mContext).showFrag(selecthHeightFragment, true);
                    }
                }
                break;
            case R.id.frag_device_config_tv_save:
                // When the height changed or the snapshot was not refreshed, a confirmation dialog
                // is shown whose save button runs the same two steps; otherwise the edges are
                // computed and uploaded directly.
                if (!isM6refImage) {
                    showDialog(getActivity(), UIUtils.getString(R.string.check_Height_notice));
                } else {
                    calcuDoorBroderParams();
                    uploadDevConfByHttp();
                }
                break;
            case R.id.frag_device_config_ll_get_pic:
                // The grab request only asks the device to take a photo; polling starts when
                // response() sees a successful GetDeviceGrabImgRsp.
                showGrabDialog();
                getPollId();
                break;
            case R.id.tv_refresh_image:
                // Refresh polls once for the latest image without asking the device for a new
                // photo.
                pollGetPic();
                showGrabDialog();
                break;
        }
    }

    /**
     * Converts a zero-based picker item to the stored index, so item 0 becomes 2.
     */
    public void onHeightSelected(int which) {
        mHeightIndex = which + 2;
        updateHeight();

    }

    /**
     * Takes a height in centimetres as a digit string; Integer.parseInt throws on anything else.
     * Marking the snapshot stale makes the next save ask for confirmation.
     */
    public void setHeight(String s) {
        tvHeight.setText(s + " CM");
        datas.height = Integer.parseInt(s);
        isM6refImage = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void response(BaseRsp reqObj) {
        // Replies arriving after the fragment is detached are dropped, because getResources()
        // throws when the fragment has no host.
        if (isAdded()) {
            if (reqObj instanceof UpdateDeviceParamRsp) {
                UpdateDeviceParamRsp updateDeviceParamRsp = (UpdateDeviceParamRsp) reqObj;
                if (reqObj.isSuccess()) {
                    AppUtils.showToast(mContext, getResources().getString(R.string.alter_dev_config));
                    // After a successful save the host goes back, but only when it is a
                    // MainActivity.
                    if ((Activity) mContext instanceof MainActivity) {
                        ((MainActivity) mContext).back();
                    }
                } else {
                    AppUtils.showToast(mContext, updateDeviceParamRsp.errorMsg());
                }

            } else if (reqObj instanceof GetDeviceGrabImgRsp) {
                if (reqObj.isSuccess()) {
                    // The grab was accepted, so polling for the new image URL begins.
                    startGetPicTimer();
                } else {
                    dismissGrabDialog();
                    AppUtils.showToast(mContext, getResources().getString(R.string.grab_pic_error));
                }
            } else if (reqObj instanceof DevicePicRsp) {
                if (reqObj.isSuccess()) {
                    DeviceMode deviceMode = StringUtils.getModeBySn(datas.imei);
                    // For M6 or C1 with an image already shown, a poll that returns the same URL
                    // marks the snapshot stale and a different URL marks it current. The shown
                    // image is then measured again.
                    if (imgUrl != null && (deviceMode == DeviceMode.M6 || deviceMode == DeviceMode.C1)) {
                        if (imgUrl.equals(((DevicePicRsp) reqObj).getData().getImg())) {
                            isM6refImage = false;
                        } else {
                            isM6refImage = true;
                        }
                        setM6Config(imgUrl);
                    }
                    imgUrl = ((DevicePicRsp) reqObj).getData().getImg();
                    // An empty reply or the URL the page opened with closes the dialog but leaves
                    // the timer running. A new URL stops polling, loads the image and closes the
                    // dialog.
                    if (imgUrl == null || imgUrl.equals(datas.img)) {
                        dismissGrabDialog();
                        return;
                    }
                    stopGetPicTimer();
                    setDevicePic();
                    dismissGrabDialog();
                } else {
                    dismissGrabDialog();
                    AppUtils.showToast(mContext, getResources().getString(R.string.grab_pic_error));
                }
            }
        }
    }

    @Override
    public void error(String errorMsg) {
        // Any request failure ends polling and closes the progress dialog.
        stopGetPicTimer();
        dismissGrabDialog();
    }

    private void setM6Config(String imgUrl) {
        // For M6 and C1, OkGo downloads the image to a file tagged with its URL, and its decoded
        // size replaces DEV_PIC_WIDTH and DEV_PIC_HEIGHT before the stored edges are mapped to the
        // screen again. The bar becomes visible on success or failure; other modes show it at
        // once.
        final DeviceMode deviceMode = StringUtils.getModeBySn(datas.imei);
        if (deviceMode == DeviceMode.M6 || deviceMode == DeviceMode.C1) {
            OkGo.get(imgUrl).tag(imgUrl)
                    .execute(new FileCallback() {
                        @Override
                        public void onSuccess(File file, Call call, Response response) {
                            mSeekBar.setVisibility(View.VISIBLE);
                            int[] widthAndHeight = getImageWidthHeight(file.getPath());
                            if (datas != null)
                                if (deviceMode == DeviceMode.M6 || deviceMode == DeviceMode.C1) {
                                    DEV_PIC_WIDTH = widthAndHeight[0];
                                    DEV_PIC_HEIGHT = widthAndHeight[1];
                                    updateViewByDevConf();
                                    updateHeight();
                                }

                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            mSeekBar.setVisibility(View.VISIBLE);
                        }
                    });
        } else {
            mSeekBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returned as {width, height}, the order setM6Config reads them in.
     */
    public static int[] getImageWidthHeight(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        /**
         * 最关键在此，把options.inJustDecodeBounds = true;
         * 这里再decodeFile()，返回的bitmap为空
         * ，但此时调用options.outHeight时，已经包含了图片的高了
         */
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options); // 此时返回的bitmap为null
        /**
         *options.outHeight为原始图片的高
         */
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * 实时拍照进度对话框
     */
    private void showGrabDialog() {
        // The dialog is built once and reused. It cannot be cancelled by back or outside touch, so
        // its OK button is the only way to close it, and that button also stops polling.
        if (getPicDialg == null) {
            getPicDialg = new Dialog(mContext, R.style.RoundRectDialog);
            getPicDialg.setContentView(R.layout.dialog_one_button_with_waiting);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.dialog_one_button_with_waiting_tv_ok:
                            dismissGrabDialog();
                            stopGetPicTimer();
                            break;
                    }
                }
            };
            getPicDialg.setCancelable(false);
            getPicDialg.setCanceledOnTouchOutside(false);
            TextView txTips = (TextView) getPicDialg.findViewById(R.id.dialog_one_button_with_waiting_tv_tips);
            txTips.setText(getResources().getString(R.string.getting_pic));
            getPicDialg.findViewById(R.id.dialog_one_button_with_waiting_tv_ok).setOnClickListener(listener);
        }
        // The spinner animation restarts on every call, but show() is skipped while the dialog is
        // already up, so repeated calls never stack dialogs.
        ImageView imageView = (ImageView) getPicDialg.findViewById(R.id.dialog_one_button_with_waiting_iv_load);
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.loading_anim);
        LinearInterpolator lin = new LinearInterpolator();
        anim.setInterpolator(lin);
        imageView.startAnimation(anim);
        if (!getPicDialg.isShowing()) {
            getPicDialg.show();
        }
    }


    /**
     * Does nothing when no dialog has been built yet.
     */
    void dismissGrabDialog() {
        if (getPicDialg != null)
            getPicDialg.dismiss();
    }

    /**
     * 重置防友护栏左右门坐标值(mDoorLeft、mDoorRight)
     */
    private void resetDoorParams() {
        // Default: a full-width line at half the frame height, with the height index back to 3.
        // For example, a 1080x720 frame over a 352x288 image gives right = 1080 / 3.068 + 0.5 →
        // 352 and top = 360 / 2.5 + 0.5 → 144.
        mHeightIndex = 3;
        mItemImageViewW = mFrameLayout.getWidth();
        mItemImageViewH = mFrameLayout.getHeight();

        float scaleX = (float) mItemImageViewW / DEV_PIC_WIDTH;
        float scaleY = (float) mItemImageViewH / DEV_PIC_HEIGHT;
        mDoorLeft = 0;
        mDoorRight = (int) ((float) mItemImageViewW / scaleX + 0.5f);
        // The frame height is halved in integer arithmetic before scaling.
        mDoorTop = (int) (mFrameLayout.getHeight() / 2 / scaleY + 0.5f);
        mDoorBottom = mDoorTop;
        updateViewByDevConf();
        DeviceMode deviceMode = StringUtils.getModeBySn(datas.imei);
        if (deviceMode != DeviceMode.M6 || deviceMode != DeviceMode.C1) {
            updateHeight();
        }

    }

    /**
     * M6 and C1 show centimetres from datas.height. Other modes choose a height string array by
     * lens type and show the entry at mHeightIndex − 2.
     */
    private void updateHeight() {
        DeviceMode deviceMode = StringUtils.getModeBySn(datas.imei);
        if (deviceMode == DeviceMode.M6 || deviceMode == DeviceMode.C1) {
            tvHeight.setText(String.valueOf(datas.height) + " CM");
        } else {
            String[] items = new String[12];
            switch (cameraType) {
                case 1:
                    items = getResources().getStringArray(R.array.camera_hights_1_8_M);
                    break;
                case 2:
                    items = getResources().getStringArray(R.array.camera_hights_2_8_M);
                    break;
                case 3:
                    items = getResources().getStringArray(R.array.camera_hights_3_6_M);
                    break;
            }
            tvHeight.setText(items[mHeightIndex - 2]);
        }
    }

    private void updateViewByDevConf() {
        // Left and right both 0 means no stored line, so the bar keeps its current position.
        if (mDoorLeft == 0 && mDoorRight == 0) {
            return;
        }

        mItemImageViewW = mFrameLayout.getWidth();
        mItemImageViewH = mFrameLayout.getHeight();
        // An unmeasured frame cannot give a scale, so the bar is hidden instead of placed wrongly.
        if (mItemImageViewW == 0 || mItemImageViewH == 0) {
            mSeekBar.setVisibility(View.GONE);
            return;
        }

        float scaleX = (float) mItemImageViewW / DEV_PIC_WIDTH;
        float scaleY = (float) mItemImageViewH / DEV_PIC_HEIGHT;
        // The thumb percentage is in effect edge × 100 / DEV_PIC_WIDTH, rounded. For example, edge
        // 70 on a 352-wide image gives 19.9 + 0.5 → 20, the inverse of calcuDoorBroderParams.
        int selectLeft = (int) (((float) mDoorLeft * scaleX * SEEK_BAR_MAX_VALUE) / mItemImageViewW + 0.5f);
        int selectRight = (int) (((float) mDoorRight * scaleX * SEEK_BAR_MAX_VALUE) / mItemImageViewW + 0.5f);
        int selectY = (int) (mDoorTop * scaleY + 0.5f);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mSeekBar.getLayoutParams();
        // A line below the frame is placed at mid-height instead.
        layoutParams.topMargin = selectY > mItemImageViewH ? mItemImageViewH / 2 : selectY;
        mSeekBar.setSelectedMinValue(selectLeft);
        mSeekBar.setSelectedMaxValue(selectRight);
        mSeekBar.setLayoutParams(layoutParams);
        mSeekBar.invalidate();
    }

    /**
     * 请求设备实时拍照
     */
    private void getPollId() {
        // Asks the device to take a snapshot. The reply arrives in response() as a
        // GetDeviceGrabImgRsp, and no progress text is shown.
        GetDeviceGrabImgReq getDeviceGrabImgReq = new GetDeviceGrabImgReq();
        getDeviceGrabImgReq.deviceId = datas.deviceId;
        getDeviceGrabImgReq.accountId = Common.ACCOUNT.getAccountId();
        ECVolley.request(Request.Method.POST, "/app/device/grap", getDeviceGrabImgReq, GetDeviceGrabImgRsp.class, this, mContext, null);
    }

    /**
     * 拍照轮询(实时拍照)
     */
    private void startGetPicTimer() {
        if (getPicTimer == null) {
            getPicTimer = new Timer();
            // The first poll is immediate, then one follows every 3000 ms on the Timer's
            // background thread until stopGetPicTimer.
            getPicTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    pollGetPic();
                }
            }, 0, 3000); // 0s开始,3s间隔
        }
    }

    /**
     * Asks for the device's latest image URL; the reply is a DevicePicRsp handled in response().
     */
    void pollGetPic() {
        GetDeviceGrabImgReq getDeviceGrabImgReq = new GetDeviceGrabImgReq();
        getDeviceGrabImgReq.deviceId = datas.deviceId;
        getDeviceGrabImgReq.accountId = Common.ACCOUNT.getAccountId();
        ECVolley.request(Request.Method.POST, "/app/device/img", getDeviceGrabImgReq, DevicePicRsp.class, this, mContext, null);
    }

    /**
     * 停止拍照轮询(实时拍照)
     */
    public void stopGetPicTimer() {
        if (getPicTimer != null) {
            // A cancelled java.util.Timer cannot schedule again, so the field is cleared to let
            // the next grab create a new one.
            getPicTimer.cancel();
            getPicTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops polling so the timer thread does not keep sending requests after the fragment is
        // gone.
        stopGetPicTimer();
    }

    public void showDialog(final Activity activity, String mess) {
        // The dialog is built on the UI thread. Its save button dismisses it, then computes and
        // uploads the edges exactly like a direct save; the back key closes it, but an outside
        // touch does not.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog mLoadingDlg = new Dialog(activity, R.style.RoundRectDialog);
                mLoadingDlg.setContentView(R.layout.dlg_m6_config);
                mLoadingDlg.findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingDlg.dismiss();
                        calcuDoorBroderParams();
                        uploadDevConfByHttp();
                    }
                });


                mLoadingDlg.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingDlg.dismiss();
                    }
                });

                mLoadingDlg.setCancelable(true);
                mLoadingDlg.setCanceledOnTouchOutside(false);
                mLoadingDlg.show();
            }
        });
    }

    /**
     * Holds the permissions that findViews reads once while building the view and that the height
     * row checks at click time.
     */
    public DeviceList getDeviceListPermission() {
        return deviceListPermission;
    }

    public void setDeviceListPermission(DeviceList deviceListPermission) {
        this.deviceListPermission = deviceListPermission;
    }
}
