/*
 * Handles sign-in: a login button enabled only when both fields are filled, a demo-account login,
 * and links to password reset, registration and language screens. A checkbox opens a dialog for a
 * custom server address, which is probed with a connect request and, on success, saved and made
 * the active host. Login and demo requests both land in response, where isSampleAccount and mReq
 * decide what is saved before the account is stored, a push token is bound and the main activity
 * is launched. Saved preferences such as username, service_address and last_login_host carry the
 * last user and server between launches.
 */
package ec.mrjtoolslite.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.orhanobut.logger.Logger;
import com.tencent.android.tpush.XGPushConfig;

import ec.mrjtoolslite.R;
import ec.mrjtoolslite.app.ECApp;
import ec.mrjtoolslite.bean.BaseRsp;
import ec.mrjtoolslite.bean.ResultStatus;
import ec.mrjtoolslite.bean.HeartRsp;
import ec.mrjtoolslite.bean.login.LoginReq;
import ec.mrjtoolslite.bean.login.LoginRsp;
import ec.mrjtoolslite.bean.login.SaveXGTokenReq;
import ec.mrjtoolslite.conf.Common;
import ec.mrjtoolslite.conf.ECURL;
import ec.mrjtoolslite.db.PrefManager;
import ec.mrjtoolslite.net.ECVolley;
import ec.mrjtoolslite.net.IRequestListener;
import ec.mrjtoolslite.ui.act.LoginActivity;
import ec.mrjtoolslite.ui.base.BaseActivity;
import ec.mrjtoolslite.ui.base.BaseFragment;
import ec.mrjtoolslite.ui.base.IFragmentActivity;
import ec.mrjtoolslite.ui.rn.ReactNativeActivity;
import ec.mrjtoolslite.utils.AppUtils;
import ec.mrjtoolslite.utils.LogUtils;
import ec.mrjtoolslite.utils.NetUtil;
import ec.mrjtoolslite.utils.RegDialog;
import ec.mrjtoolslite.utils.SPUtils;
import ec.mrjtoolslite.utils.StringUtils;
import ec.mrjtoolslite.utils.UIUtils;
import ec.mrjtoolslite.view.DialogSendMsg;
import ec.mrjtoolslite.view.MaterialEditText;

/**
 * Serves as the login and demo request listener and as the text watcher for both input fields.
 */
public class LoginFragment extends BaseFragment implements TextWatcher, IRequestListener<LoginRsp>, View.OnClickListener {
    public static String   TAG = "LoginFragment";
    private       Button   mBtnLogin;
    private MaterialEditText mEditMobile;
    private MaterialEditText mEditPass;
    private       TextView mRegBusiness;
    private View   rootView;
    private RegDialog mRegDialog;
    /**
     * Last typed credentials; response saves them only when this is non-null with a username.
     */
    private LoginReq  mReq;
    private       TextView mSampleAccount;
    private       TextView mLanguage;
    private       ImageView mForgetPass;
    private       Dialog   cloudDialog;
    private       CheckBox mCbPrivate;
    private       MaterialEditText etIp;
    /**
     * Server address typed in the dialog; shared between its OK handler and mHeartListener, which
     * saves it on success.
     */
    private       String           mAddress;
    private       DialogSendMsg    mDialogSendMsg;
    private PrefManager pm;
    /**
     * Picks the demo branch in response; set by each login button before its request goes out.
     */
    private boolean isSampleAccount = false;

    @Override
    public String tag() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the cached root view; a reused view is detached from its old parent, since a view
        // can only have one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_login, container, false);
            pm = PrefManager.getInstance(getActivity());
            findViews(rootView);
        } else {
            ViewGroup vp = (ViewGroup) rootView.getParent();
            if (vp != null) {
                vp.removeView(rootView);
            }
        }
        // Runs on every view creation, not only the first.
        checkPermission();

        return rootView;
    }

    private void checkPermission() {
        ((BaseActivity) getActivity()).checkPermission(null, R.string.ask_again,
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
    }

    private void findViews(View view) {
        mEditMobile = (MaterialEditText) view.findViewById(R.id.edit_mobile);
        mEditPass = (MaterialEditText) view.findViewById(R.id.edit_pass);

        mCbPrivate = (CheckBox) view.findViewById(R.id.cb_set_private);
        // Initial guess at the private-server state; initCloudDialog overwrites it shortly after
        // from saved preferences.
        mCbPrivate.setChecked(ECURL.getLastInputHost().equals(ECURL.getLastLoginHost()));
        mBtnLogin = (Button) view.findViewById(R.id.btn_login);
        mBtnLogin.setEnabled(false);

        mBtnLogin.setOnClickListener(this);

        mRegBusiness = (TextView) view.findViewById(R.id.btn_reg);
        mRegBusiness.setEnabled(true);
        mRegBusiness.setOnClickListener(this);

        mSampleAccount = (TextView) view.findViewById(R.id.btn_sampleAccount);
        mSampleAccount.setEnabled(true);
        mSampleAccount.setOnClickListener(this);

        mLanguage = (TextView) view.findViewById(R.id.btn_setLanguage);
        mLanguage.setEnabled(true);
        mLanguage.setOnClickListener(this);

        mForgetPass = (ImageView) view.findViewById(R.id.btn_forgetpassword);
        mForgetPass.setEnabled(true);
        mForgetPass.setOnClickListener(this);

        // Must run before initData: the dialog sets the checkbox state while no change listener is
        // attached yet, so that start-up value does not pop the dialog open.
        initCloudDialog();

        initData();


        checkUserData();
    }

    /**
     * Pre-fills the last saved username and then attaches the checkbox listener.
     */
    private void initData() {
        String user = SPUtils.getString(getActivity(), "username");
        if (!StringUtils.isEmpty(user)) {
            mEditMobile.setText(user);
        }

        mCbPrivate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking opens the address dialog pre-filled with the last saved address;
                // unchecking stores the default host as the last login host.
                if (b) {
                    String lastAddress = SPUtils.getString(getActivity(), "service_address");
                    etIp.setText(lastAddress);
                    etIp.setSelection(lastAddress.length());
                    cloudDialog.show();
                } else {
                    SPUtils.putString(UIUtils.getContext(), "last_login_host", ECURL.MRJHOST);
                }
            }
        });
    }

    /**
     * Registered last, so pre-filling the username does not go through afterTextChanged; the
     * button stays disabled until the user types.
     */
    private void checkUserData() {
        mEditPass.addTextChangedListener(this);
        mEditMobile.addTextChangedListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_forgetpassword:
                ((LoginActivity) getActivity()).showFrag(new FindPassFragment(), true);
                break;
            case R.id.btn_login:
                isSampleAccount = false;
                doLogin();
                break;
            case R.id.btn_reg:
                ((LoginActivity) getActivity()).showFrag(new RegFragment(), true);
                break;
            case R.id.btn_sampleAccount:
                isSampleAccount = true;
                // The demo login saves no typed account.
                mReq = null;
                // The flag is stored only after the dialog reports success, so the dialog appears
                // until that has happened once; afterwards the demo login is posted straight away.
                if (SPUtils.getBoolean(UIUtils.getContext(), "DialogSendMsg")) {
                    ECVolley.request(Request.Method.POST, ECURL.getHOST(), "/app/experience", null, LoginRsp.class, this, getActivity(), UIUtils.getString(R.string.logining));

                } else {
                    // Created once and reused, so the listener is attached only once.
                    if (mDialogSendMsg == null) {
                        mDialogSendMsg = new DialogSendMsg(getActivity());
                        mDialogSendMsg.setDialogListener(new DialogSendMsg.DialogListener() {
                            @Override
                            public void success() {
                                SPUtils.putBoolean(UIUtils.getContext(), "DialogSendMsg", true);
                                ECVolley.request(Request.Method.POST, ECURL.getHOST(), "/app/experience", null, LoginRsp.class, LoginFragment.this, getActivity(), UIUtils.getString(R.string.logining));
                            }
                        });
                    }
                    mDialogSendMsg.toggle();
                }
                break;
            case R.id.btn_setLanguage:
                ((LoginActivity) getActivity()).showFrag(new ChoiceLanguageFragment(), true);
                break;
        }
    }

    /**
     * Builds the address dialog once; dismissing it by touching outside is off, but back still
     * cancels it.
     */
    private void initCloudDialog() {
        cloudDialog = new Dialog(getActivity(), R.style.RoundRectDialog);
        cloudDialog.setCancelable(true);
        cloudDialog.setCanceledOnTouchOutside(false);
        cloudDialog.setContentView(R.layout.dialog_set_cloud_address);
        etIp = (MaterialEditText) cloudDialog.findViewById(R.id.edit_ip);
        String lastAddress = SPUtils.getString(getActivity(), "service_address");
        String lastLoginHost = SPUtils.getString(getActivity(), "last_login_host");

        boolean isCloud = false;
        // Counts as private only when a saved last-login host exists and equals the saved service
        // address.
        if (!StringUtils.isEmpty(lastLoginHost) && lastLoginHost.equals(lastAddress)) {
            isCloud = true;
        }

        if (!StringUtils.isEmpty(lastAddress)) {
            etIp.setText(lastAddress);
        }
        mCbPrivate.setChecked(isCloud);
        cloudDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unchecking here also fires the checkbox listener, which resets the last login
                // host to the default.
                mCbPrivate.setChecked(false);
                cloudDialog.dismiss();
            }
        });
        cloudDialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mAddress = etIp.getText().toString();

                if (StringUtils.isEmpty(mAddress)) {
                    AppUtils.showToast(getActivity(), getResources().getString(R.string.server_address_error));
                } else {
                    if (!mAddress.contains("http")) {
                        mAddress = "http://" + etIp.getText().toString();
                    }
                    requestHeart(mAddress);
                }
            }
        });
        cloudDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Back-press cancel unchecks the box the same way the cancel button does.
                mCbPrivate.setChecked(false);
            }
        });
    }

    void requestHeart(String address) {
        // dismiss, unlike cancel, does not fire the cancel listener, so the checkbox stays checked
        // while the probe runs.
        cloudDialog.dismiss();
        ECVolley.request(Request.Method.POST, address, "/app/connect", null, HeartRsp.class, mHeartListener, getActivity(), getResources().getString(R.string.verify_ip));
    }

    /**
     * Result of the connect probe against the typed address.
     */
    private IRequestListener<BaseRsp> mHeartListener = new IRequestListener<BaseRsp>() {
        @Override
        public void response(BaseRsp o) {
            if (o.isSuccess()) {
                AppUtils.showToast(UIUtils.getContext(), getResources().getString(R.string.connect_server_success));
                // On success the address is saved as both the service address and the last login
                // host and becomes the active host, so later logins go there.
                SPUtils.putString(UIUtils.getContext(), "service_address", mAddress);
                SPUtils.putString(UIUtils.getContext(), "last_login_host", mAddress);
                mCbPrivate.setChecked(true);
                ECURL.setHost(mAddress);
            } else {
                // On failure the dialog reopens so the address can be corrected; the checkbox
                // stays checked.
                cloudDialog.show();
                AppUtils.showToast(UIUtils.getContext(), o.errorMsg());
            }
        }

        @Override
        public void error(String exceptionMsg) {
            cloudDialog.show();
            AppUtils.showLongToast(UIUtils.getContext(), getResources().getString(R.string.connect_server_error));
        }
    };

    private void doLogin() {
        if (NetUtil.isNetworkConnected(UIUtils.getContext())) {
            String username = mEditMobile.getText().toString();
            String password = mEditPass.getText().toString();
            // A new request each time, so response saves exactly what was sent.
            mReq = new LoginReq();
            mReq.username = username;
            mReq.password = password;
            // Posted to the host currently active, which the private-server dialog may have
            // changed.
            ECVolley.request(Request.Method.POST, ECURL.getHOST(), "/app/login", mReq, LoginRsp.class, this, getActivity(), UIUtils.getString(R.string.logining));
        } else {
            AppUtils.showToast(UIUtils.getContext(), getResources().getString(R.string.network_exception));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Enables login only when neither field is empty; password content is not checked.
        if (StringUtils.isEmpty(mEditMobile.getText().toString()) || StringUtils.isEmpty(mEditPass.getText().toString())) {
            mBtnLogin.setEnabled(false);
        } else {
            mBtnLogin.setEnabled(true);
        }
    }

    @Override
    public void response(LoginRsp loginRsp) {
        // A successful login records the current host as the last login host, making it the
        // default for the next launch.
        if (loginRsp.isSuccess()) {
            // Demo logins clear mReq, so they skip this save.
            if (mReq != null && !StringUtils.isEmpty(mReq.username)) {
                SPUtils.putString(getActivity(), "username", mReq.username);
                SPUtils.putPassWord(mReq.password);
            }
            SPUtils.putString(UIUtils.getContext(), "last_login_host", ECURL.getHOST());
            Common.ACCOUNT = loginRsp.getData();
            LogUtils.d(Common.ACCOUNT.toString());
            // Fired separately from the launch; its result is only logged, so a failed binding
            // does not stop login.
            bindXGToken(loginRsp);
            if (!isSampleAccount) {
                // 不是演示账号
                startMain();
            } else {
                // 演示账号
                if (mDialogSendMsg != null) {
                    mDialogSendMsg.cancel();
                }
                startMain();
            }
        } else {
            // Any unsuccessful login shows the same mismatch message, whatever the server's
            // reason.
            AppUtils.showToast(getActivity(), UIUtils.getString(R.string.login_user_name_pass_not_pair));
        }
    }

    private void startMain() {
        // Launch runs 300 ms later on the main thread; it then finishes the host activity so back
        // does not return to login.
        ECApp.getAppMainThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(getActivity(), ReactNativeActivity.class));
                getActivity().finish();
            }
        }, 300);
    }

    private void bindXGToken(LoginRsp loginRsp) {
        SaveXGTokenReq req = new SaveXGTokenReq();
        // Sends the device's XG push token with the account details to a separate host; passing
        // null as the message argument is this request's only difference from the login calls.
        req.setToken(XGPushConfig.getToken(getActivity()));
        req.setAccountId(loginRsp.getData().getAccountId());
        req.setAccountNickName(loginRsp.getData().getUserName());
        req.setAccountEmail(loginRsp.getData().getEmail());
        req.setAccountMobile(loginRsp.getData().getMobile());
        req.setPlatformAppId(loginRsp.getData().getAppId());
        req.setDistinction("android");
        ECVolley.request(Request.Method.POST, ECURL.MP_HOST, "/open/xg/save/xgaccounttoken", req, LoginRsp.class, new IRequestListener() {
            @Override
            public void response(BaseRsp baseRsp) {
                // Success is judged by the raw status code here, not by isSuccess.
                if (baseRsp.getStatus() == ResultStatus.STATUS_SUCCESS) {
                    Logger.d("绑定信鸽成功");
                } else {
                    Logger.d("绑定信鸽失败" + baseRsp.getStatus() + baseRsp.errorMsg());
                }
            }

            @Override
            public void error(String exceptionMsg) {
                Logger.d("绑定信鸽失败" + exceptionMsg);
            }
        }, getActivity(), null);
    }

    @Override
    public void error(String exceptionMsg) {
        // An empty message shows nothing.
        if (!StringUtils.isEmpty(exceptionMsg))
            AppUtils.showToast(getActivity(), exceptionMsg);
    }

    @Override
    protected void onShow() {
        ((IFragmentActivity) getActivity()).onFragmentShow(5);
    }
}
