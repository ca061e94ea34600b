/*
 * Lets the user edit a device's height, sends the new value to the server, and then passes the
 * accepted text back to DeviceConfigFragment. onCreateView reads "height" and "deviceId" from the
 * arguments before findViews fills the field with the old height, and initevent wires the OK
 * button. A click with unchanged text returns at once through breakFra. Otherwise the text must
 * parse to a number from 220 to 800 before a POST is sent. On a reply, showDialog shows a notice
 * whose OK button calls breakFra, which writes the text into DeviceConfigFragment and makes the
 * host activity go back.
 */
package ec.mrjtoolslite.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.rengwuxian.materialedittext.MaterialEditText;

import ec.mrjtoolslite.R;
import ec.mrjtoolslite.bean.BaseRsp;
import ec.mrjtoolslite.bean.device.DeviceHeightReq;
import ec.mrjtoolslite.bean.device.UpdateDeviceParamRsp;
import ec.mrjtoolslite.conf.Common;
import ec.mrjtoolslite.net.ECVolley;
import ec.mrjtoolslite.net.IRequestListener;
import ec.mrjtoolslite.ui.base.BaseFragment;
import ec.mrjtoolslite.ui.base.IFragmentActivity;
import ec.mrjtoolslite.utils.UIUtils;

public class M6HeightFragment extends BaseFragment {
    public static String TAG = "M6HeightFragment";
    private int height;
    private MaterialEditText et_height;
    private TextView btn_ok;
    private String deviceId;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.frag_m6_hieght, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Bundle.getInt yields 0 and getString yields null when the key is absent. height must be
        // set here, because findViews copies it into the field.
        height = this.getArguments().getInt("height");
        deviceId = this.getArguments().getString("deviceId");

        findViews(contentView);
        initevent();
        return contentView;
    }

    private void initevent() {
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares text, not numbers. With height 250, "250" skips the request, but "0250"
                // goes on, parses to 250 and is sent as "0250".
                if (et_height.getText().toString().equals(String.valueOf(height))) {
                    breakFra(getActivity());
                    return;
                }
                // Stays 0 when parsing fails, so the range check below rejects it.
                Integer h = 0;
                try {
                    h = Integer.parseInt(et_height.getText().toString());
                } catch (NumberFormatException e) {
                    // Empty or non-numeric text counts as out of range.
                }
                // Both bounds are inclusive: 220 and 800 pass, while 219 or 801 shows the range
                // toast.
                if (h >= 220 && h <= 800) {
                    DeviceHeightReq r = new DeviceHeightReq();
                    r.accountId = Common.ACCOUNT.getAccountId();
                    r.deviceId = deviceId;
                    // The raw field text is sent, not the parsed h.
                    r.height = et_height.getText().toString();
                    // 1 = POST
                    ECVolley.request(Request.Method.POST, "/app/device/base/height", r, UpdateDeviceParamRsp.class, new IRequestListener() {
                        @Override
                        public void response(BaseRsp response) {
                            final FragmentActivity activity = getActivity();
                            // Only a successful callback gets here. The notice dialog's OK button,
                            // not this callback, is what closes the screen.
                            showDialog(activity, UIUtils.getString(R.string.set_Height_notice));
                        }

                        @Override
                        public void error(String errorMsg) {

                        }
                    }, mContext, getResources().getString(R.string.saveing));
                } else {
                    Toast.makeText(getContext(), UIUtils.getString(R.string.device_config_height_m6), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Builds and shows the notice through runOnUiThread, so it can be called from a network
     * callback.
     */
    public void showDialog(final Activity activity, String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog mLoadingDlg = new Dialog(activity, R.style.RoundRectDialog);
                mLoadingDlg.setContentView(R.layout.dlg_msg);
                View ok = mLoadingDlg.findViewById(R.id.ok);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingDlg.dismiss();
                        // Dismisses first, then returns to DeviceConfigFragment with the current
                        // field text.
                        breakFra(activity);
                    }
                });
                mLoadingDlg.setCancelable(true);
                mLoadingDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // A back-key cancel only closes the dialog, so the user stays on this
                        // screen and breakFra is not called.
                        mLoadingDlg.dismiss();
                    }
                });
                mLoadingDlg.setCanceledOnTouchOutside(false);//触摸屏幕取消不掉弹窗
                mLoadingDlg.show();
            }
        });
    }

    private void breakFra(Activity activity) {
        // Both the passed activity and the current host must implement IFragmentActivity.
        // Otherwise nothing happens and the screen stays open.
        if (activity instanceof IFragmentActivity && getActivity() instanceof IFragmentActivity) {
            IFragmentActivity fActivty = (IFragmentActivity) getActivity();
            // Looks up the existing DeviceConfigFragment by its tag so the new value can be pushed
            // into it before going back.
            DeviceConfigFragment nextFragment = (DeviceConfigFragment) fActivty.findFrag(DeviceConfigFragment.TAG);
            nextFragment.setHeight(et_height.getText().toString());
            fActivty.back();
        }
    }

    private void findViews(View contentView) {
        et_height = (MaterialEditText) contentView.findViewById(R.id.et_height);
        btn_ok = (TextView) contentView.findViewById(R.id.btn_ok);
        et_height.setText(String.valueOf(height));
    }

    @Override
    protected void onShow() {
        ((IFragmentActivity) getActivity()).onFragmentShow(9);
    }

    @Override
    public String tag() {
        return TAG;
    }


}
