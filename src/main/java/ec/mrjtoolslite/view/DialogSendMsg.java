/*
 * Shows a trial sign-up dialog that collects company, contact name, mobile number, SMS code and
 * store type, then runs three chained POST requests. Requesting a code starts a 60-second
 * countdown on the get-code button. Confirming first checks the code, and only if the server
 * accepts it does it submit the user info, after which the listener is notified and the dialog
 * closes. Form values are kept in fields at click time and read later by the asynchronous
 * callbacks. Failures show a toast and most of them reset the countdown so the button can be
 * pressed again.
 */
package ec.mrjtoolslite.view;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.android.volley.Request;

import ec.mrjtoolslite.R;
import ec.mrjtoolslite.bean.BaseRsp;
import ec.mrjtoolslite.bean.login.CheckCodeReq;
import ec.mrjtoolslite.bean.login.CheckCodeRsq;
import ec.mrjtoolslite.bean.login.GetCodeReq;
import ec.mrjtoolslite.bean.login.GetCodeRsq;
import ec.mrjtoolslite.bean.login.SendUserInfoReq;
import ec.mrjtoolslite.bean.login.SendUserInfoRsq;
import ec.mrjtoolslite.conf.ECURL;
import ec.mrjtoolslite.net.ECVolley;
import ec.mrjtoolslite.net.IRequestListener;
import ec.mrjtoolslite.utils.AppUtils;
import ec.mrjtoolslite.utils.StringUtils;

/**
 * Acts as the click listener for its own two buttons and tells them apart by view id in onClick.
 */
public class DialogSendMsg implements View.OnClickListener {

    private Dialog mDialog;
    private DialogListener mDialogListener;
    /**
     * Stays null until the first successful code request, which is why every reset path checks it
     * for null.
     */
    private CountDownTimer timer;

    /**
     * A value of -1 means no store type has been picked yet. Only onClick sets it, and nothing
     * resets it to -1.
     */
    private int storeType = -1;
    private RadioGroup rdg;
    private EditText et_company,et_name,et_phone,et_code;
    private Button btn_get_code,btn_comfire;

    /**
     * The confirm path does not read phone again. It uses the value read at the last get-code
     * press, which is null if that button was never pressed.
     */
    private String company,name,phone,code;

    private Context context;

    public DialogSendMsg(Context context) {
        this.context = context;
        // Back presses and touches outside the dialog both close it.
        mDialog = new Dialog(context, R.style.RoundRectDialog);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setContentView(R.layout.dialog_send_msg);

        rdg = (RadioGroup) mDialog.findViewById(R.id.rdg);
        et_company = (EditText) mDialog.findViewById(R.id.et_company);
        et_name = (EditText) mDialog.findViewById(R.id.et_name);
        et_phone = (EditText) mDialog.findViewById(R.id.et_phone);
        et_code = (EditText) mDialog.findViewById(R.id.et_code);
        btn_get_code = (Button) mDialog.findViewById(R.id.btn_get_code);
        btn_get_code.setOnClickListener(this);
        btn_comfire = (Button) mDialog.findViewById(R.id.btn_comfire);
        btn_comfire.setOnClickListener(this);
    }



    /**
     * 切换dialog显示
     */
    public void toggle() {
        // Shows the dialog if it is hidden and dismisses it if it is showing, so calling it after
        // a successful submit closes the dialog.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        } else if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * 取消弹窗
     */
    public void cancel() {
        if (mDialog != null) {
            mDialog.cancel();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_get_code: //获取验证码
                // The number is stored before it is validated, so even an empty or invalid entry
                // overwrites the previous phone value.
                phone = et_phone.getText().toString();
                if(TextUtils.isEmpty(phone)){
                    AppUtils.showToast(context,context.getResources().getString(R.string.tryout_tips_mobile_empty));
                    return;
                }
                // The format check is delegated to StringUtils.isMobileNO, and no request is sent
                // unless it passes.
                if(!StringUtils.isMobileNO(phone)){
                    AppUtils.showToast(context,context.getResources().getString(R.string.tryout_tips_mobile_right));
                    return;
                }
                getCode(phone);
                break;
            case R.id.btn_comfire: //提交

                company = et_company.getText().toString();
                name = et_name.getText().toString();
                code = et_code.getText().toString();

                // Maps the four radio ids to store types 0 to 3. Any other id, such as -1 when
                // nothing is checked, leaves storeType unchanged.
                int id = rdg.getCheckedRadioButtonId();
                switch (id) {
                    case R.id.rdb:
                        storeType = 0;
                        break;
                    case R.id.rdb1:
                        storeType = 1;
                        break;
                    case R.id.rdb2:
                        storeType = 2;
                        break;
                    case R.id.rdb3:
                        storeType = 3;
                        break;
                }

                // The checks run in this order: company, name, code, store type. The first one
                // that fails shows its toast and stops, so at most one message appears per press.
                if(TextUtils.isEmpty(company)){
                    AppUtils.showToast(context,context.getResources().getString(R.string.tryout_tips_company_name));
                    return;
                }

                if(TextUtils.isEmpty(name)){
                    AppUtils.showToast(context,context.getResources().getString(R.string.tryout_tips_name));
                    return;
                }

                if(TextUtils.isEmpty(code)){
                    AppUtils.showToast(context,context.getResources().getString(R.string.tryout_tips_code));
                    return;
                }

                if(storeType == -1){
                    AppUtils.showToast(context,context.getResources().getString(R.string.tryout_tips_shop_count));
                    return;
                }
                // Sends the phone saved by the get-code press together with the code just entered.
                checkCode(phone,code);
                break;
        }
    }



    /**
     * 获取验证码
     */
    private void getCode(String mobile) {

        GetCodeReq req = new GetCodeReq();
        req.mobile = mobile;
        // The listener is raw here, so response receives a BaseRsp and only its success flag is
        // inspected.
        ECVolley.request(Request.Method.POST, ECURL.getHOST(), "/app/captcha", req, GetCodeRsq.class, new IRequestListener() {
            @Override
            public void response(BaseRsp rsp) {
                if (rsp.isSuccess()) {
                    startTime();
                } else {
                    AppUtils.showToast(context,context.getResources().getString(R.string.tryout_tips_get_code_error));

                    // CountDownTimer.cancel does not invoke onFinish, so it is called by hand to
                    // re-enable the button and restore its text.
                    if(timer != null){
                        timer.cancel();
                        timer.onFinish();
                    }
                }
            }

            @Override
            public void error(String errMsg) {
                AppUtils.showToast(context,context.getResources().getString(R.string.tryout_tips_get_code_error));
                if(timer != null){
                    timer.cancel();
                    timer.onFinish();
                }
            }
        }, context, "");
    }


    /**
     * 效验验证码
     */
    private void checkCode(String mobile,String captcha) {

        CheckCodeReq req = new CheckCodeReq();
        req.mobile = mobile;
        req.captcha = captcha;
        ECVolley.request(Request.Method.POST, ECURL.getHOST(), "/app/captcha/check", req, CheckCodeRsq.class, new IRequestListener<CheckCodeRsq>() {
            @Override
            public void response(CheckCodeRsq rsq) {
                // The code counts as valid only when the request succeeded and its data flag is
                // true.
                if (rsq.isSuccess() && rsq.isData()) {
                    // Passes the field values captured at confirm time, so changing the inputs
                    // while the check is in flight has no effect on what is submitted.
                    comfire(company,name,phone,storeType);
                } else {
                    AppUtils.showToast(context,context.getResources().getString(R.string.tryout_tips_code_error));

                    if(timer != null){
                        timer.cancel();
                        timer.onFinish();
                    }

                }
            }

            @Override
            public void error(String errMsg) {
                AppUtils.showToast(context,context.getResources().getString(R.string.tryout_tips_code_error));
                if(timer != null){
                    timer.cancel();
                    timer.onFinish();
                }
            }
        }, context, "");
    }


    /**
     * 提交
     *
     * @param company
     * @param name
     * @param phone
     * @param storeType
     */
    private void comfire(String company, String name, String phone,int storeType) {
        SendUserInfoReq req = new SendUserInfoReq();
        req.companyName = company;
        req.userName = name;
        req.telephone = phone;
        req.storeType = storeType;
        ECVolley.request(Request.Method.POST, ECURL.getHOST(), "/app/v5/experience/userInfo", req, SendUserInfoRsq.class, new IRequestListener() {
            @Override
            public void response(BaseRsp rsp) {
                // A success with no listener matches neither branch, so no toast appears and the
                // dialog stays open.
                if (rsp.isSuccess() && mDialogListener != null) {
                    mDialogListener.success();
                    toggle();
                } else if (!rsp.isSuccess()) {
                    // A rejected submission leaves the countdown running, unlike the error path
                    // below.
                    AppUtils.showToast(context,context.getResources().getString(R.string.tryout_tips_commit_error));
                }
            }

            @Override
            public void error(String errMsg) {
                AppUtils.showToast(context,context.getResources().getString(R.string.tryout_tips_commit_error));

                if(timer != null){
                    timer.cancel();
                    timer.onFinish();
                }
            }
        }, context, "");
    }


    /**
     * 开始验证码倒计时
     */
    private void startTime() {

        // A single timer instance is reused. Cancelling it before starting again makes a repeated
        // request restart from the full 60 seconds.
        if(timer == null){
            // Runs for 60,000 ms in total and ticks every 1,000 ms.
            timer = new CountDownTimer(60 * 1000, 1000) {

                @Override
                public void onTick(long l) {
                    btn_get_code.setEnabled(false);
                    // Shows the remaining whole seconds. For example, l = 59,400 gives 59400 /
                    // 1000 = 59, which is displayed as "59".
                    btn_get_code.setText(l / 1000 + "");
                }

                @Override
                public void onFinish() {
                    btn_get_code.setEnabled(true);
                    btn_get_code.setText(context.getResources().getString(R.string.tryout_tips_re_get_code));
                }
            };
        }else {
            timer.cancel();
        }
        timer.start();
    }




    /**
     * The listener is optional and is only called after a successful submit.
     */
    public void setDialogListener(DialogListener mDialogListener) {
        this.mDialogListener = mDialogListener;
    }

    public interface DialogListener {
        void success();
    }
}
