/*
 * Drives the two-step password reset: the get-code button first asks the server whether the typed
 * mobile number is registered, and only a positive answer triggers the captcha request. A
 * successful captcha response locks that button behind a 60-second countdown, tracked by the
 * shared counting flag, which the text watcher also reads when re-enabling it. The next button
 * opens a new-password dialog, and resetPass posts the mobile, the new password and the typed
 * captcha together. Every request reports back through the single response method, which branches
 * on the response class.
 */
package ec.mrjtoolslite.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.volley.Request;

import ec.mrjtoolslite.R;
import ec.mrjtoolslite.bean.BaseRsp;
import ec.mrjtoolslite.bean.resetpwd.CaptaGetRsp;
import ec.mrjtoolslite.bean.resetpwd.CheckCaptRsp;
import ec.mrjtoolslite.bean.resetpwd.CheckRegReq;
import ec.mrjtoolslite.bean.resetpwd.CheckRegRsp;
import ec.mrjtoolslite.bean.resetpwd.ResetPassReq;
import ec.mrjtoolslite.bean.resetpwd.ResetPassRsp;
import ec.mrjtoolslite.conf.ECURL;
import ec.mrjtoolslite.db.PrefManager;
import ec.mrjtoolslite.net.ECVolley;
import ec.mrjtoolslite.net.IRequestListener;
import ec.mrjtoolslite.ui.base.BaseFragment;
import ec.mrjtoolslite.ui.base.IFragmentActivity;
import ec.mrjtoolslite.utils.AppUtils;
import ec.mrjtoolslite.utils.DialogUtil;
import ec.mrjtoolslite.utils.RegDialog;
import ec.mrjtoolslite.utils.ResetPassDialog;
import ec.mrjtoolslite.utils.StringUtils;
import ec.mrjtoolslite.view.MaterialEditText;

import java.util.Timer;

public class FindPassFragment extends BaseFragment implements TextWatcher, IRequestListener<BaseRsp>, View.OnClickListener {
    public static String    TAG              = "ForgetPasswordFragment";
    public static int       totalTime        = 60;
    private   MaterialEditText mEditMobile;
    private   MaterialEditText mEditChechCode;
    private   Button           mCheckCodeBtn;
    private   Button           mNextBtn;

    private Timer         timer;
    private boolean       counting;
    private View          rootView;
    private RegDialog     mRegDialog;
    private PrefManager   pm;
    private Dialog        setNewPassDialog;
    private ResetPassDialog resetPassDialog;

    @Override
    public String tag() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached across view re-creations, so a reused root must first be
        // detached from its previous parent, since a view can only have one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_find_pass, container, false);
            pm = PrefManager.getInstance(getActivity());
            findViews(rootView);
        } else {
            ViewGroup vp = (ViewGroup) rootView.getParent();
            if (vp != null) {
                vp.removeView(rootView);
            }
        }
        // Rebuilt on each onCreateView and given this fragment, so the dialog holds the current
        // instance.
        setNewPassDialog = new ResetPassDialog(getContext(), R.style.DialogAnimationFade, this);
        return rootView;
    }

    private void findViews(View view) {
        mEditMobile = (MaterialEditText) view.findViewById(R.id.edit_mobile);
        // Both fields share this watcher, so any edit re-evaluates both buttons.
        mEditMobile.addTextChangedListener(this);
        mEditChechCode = (MaterialEditText) view.findViewById(R.id.edit_check_code);
        mEditChechCode.addTextChangedListener(this);
        mEditChechCode.setWidth(250);
        mCheckCodeBtn = (Button) view.findViewById(R.id.btn_get_check_code);
        // Both buttons start disabled until onTextChanged sees valid input.
        mCheckCodeBtn.setEnabled(false);
        mCheckCodeBtn.setOnClickListener(this);
        mNextBtn = (Button) view.findViewById(R.id.btn_next);
        mNextBtn.setEnabled(false);
        mNextBtn.setOnClickListener(this);

        view.findViewById(R.id.image_back_find_pass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStackImmediate();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_check_code:
                // Starts the registration check; the captcha itself is only requested from
                // response once the number is confirmed.
                checkIsReg(mEditMobile.getText().toString());
                break;
            case R.id.btn_next:
                submit();
                break;
        }
    }

    private void checkIsReg(String mobile) {
        CheckRegReq req = new CheckRegReq();
        req.setMobile(mobile);
        ECVolley.request(Request.Method.POST, ECURL.CHECK_MOBLIE_IS_REG, req, CheckRegRsp.class, this, getActivity(), "获取验证码...");
    }

    private void getCheckCode() {
        CheckRegReq req = new CheckRegReq();
        req.setMobile(mEditMobile.getText().toString());
        ECVolley.request(Request.Method.POST, "/app/captcha", req, CaptaGetRsp.class, this, getActivity(), "获取验证码...");
    }

    public void submit() {
        setNewPassDialog.show();
    }

    /**
     * Sends the captcha as currently typed, so editing the code field after requesting it changes
     * what the server checks.
     */
    public void resetPass(String pass) {
        ResetPassReq req = new ResetPassReq();
        req.setMobile(mEditMobile.getText().toString());
        req.setPassword(pass);
        req.setCaptcha(mEditChechCode.getText().toString());
        ECVolley.request(Request.Method.POST, "/app/reset/password", req, ResetPassRsp.class, this, getActivity(), "重置密码");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The get-code button stays off while its countdown runs.
        boolean mobile = StringUtils.isMobileNO(mEditMobile.getText().toString());
        // Example: a valid number typed while the countdown runs leaves the button disabled until
        // onFinish clears counting.
        mCheckCodeBtn.setEnabled(mobile && !counting);
        // Next needs a valid number and any non-empty code; the code's format is left to the
        // server.
        mNextBtn.setEnabled(mobile && !StringUtils.isEmpty(mEditChechCode.getText().toString()));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void error(String exceptionMsg) {
        // An empty message shows nothing.
        if (!StringUtils.isEmpty(exceptionMsg))
            AppUtils.showToast(getActivity(), exceptionMsg);
    }

    @Override
    protected void onShow() {
        ((IFragmentActivity) getActivity()).onFragmentShow(7);
    }

    @Override
    public void response(BaseRsp rsp) {
        // Runs before any branch so that every outcome, including the unregistered-number early
        // return, clears the loading dialog.
        DialogUtil.dimissLoadingDialog();
        if (rsp instanceof CheckRegRsp) {
            if (!((CheckRegRsp) rsp).isData()) {
                AppUtils.showToast(getActivity(), "号码未注册");
                return;
            }
            getCheckCode();
        } else if (rsp instanceof CaptaGetRsp) {
            // Set before the timer starts so text edits during the countdown cannot re-enable the
            // button.
            counting = true;
            new MyCountDownTimer(60 * 1000, 1000, mCheckCodeBtn, "重新获取").start();
        } else if (rsp instanceof CheckCaptRsp) {
        } else if (rsp instanceof ResetPassRsp) {
            // Success shows a toast and pops back to the previous screen; any failure is reported
            // to the user as a wrong code.
            if (rsp.isSuccess()) {
                AppUtils.showToast(getActivity(), "操作成功");
                getFragmentManager().popBackStackImmediate();
            } else {
                AppUtils.showToast(getActivity(), "验证码错误");
            }
        }
    }

    /**
     * 获取验证码按钮的倒计时，每秒刷新一次剩余秒数
     */
    public class MyCountDownTimer extends CountDownTimer {
        /**
         * Button whose label shows the remaining seconds on each tick.
         */
        private Button countdownButton;
        private String buttonText;

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public MyCountDownTimer(long millisInFuture, long countDownInterval, Button countdownButton, String buttonText) {
            this(millisInFuture, countDownInterval);
            this.countdownButton = countdownButton;
            this.buttonText = buttonText;
        }

        @Override
        public void onFinish() {
            // Clearing counting lets onTextChanged enable the button again on later edits.
            counting = false;
            mCheckCodeBtn.setEnabled(true);
            mCheckCodeBtn.setText(buttonText);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disabled on every tick, not just once, so the button stays off even if a text change
            // re-enabled it in between.
            countdownButton.setEnabled(false);
            // Integer division drops the fraction, e.g. 59,700 ms left shows "59".
            countdownButton.setText(millisUntilFinished / 1000 + "");
        }
    }
}
