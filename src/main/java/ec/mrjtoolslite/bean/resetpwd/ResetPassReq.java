package ec.mrjtoolslite.bean.resetpwd;

import ec.mrjtoolslite.bean.BaseReq;

/**
 * A new password, with the captcha sent to the mobile number.
 */
public class ResetPassReq extends BaseReq {
    private String mobile;
    private String password;
    private String captcha;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }
}
