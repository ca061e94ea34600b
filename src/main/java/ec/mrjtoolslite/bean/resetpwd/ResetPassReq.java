package ec.mrjtoolslite.bean.resetpwd;

import ec.mrjtoolslite.bean.BaseReq;

/**
 * A new password, with the captcha sent to the mobile number.
 */
public class ResetPassReq extends BaseReq {
    private String mobile;
    private String password;
    private String captcha;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }
}
