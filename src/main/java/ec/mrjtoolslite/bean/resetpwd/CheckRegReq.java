package ec.mrjtoolslite.bean.resetpwd;

import ec.mrjtoolslite.bean.BaseReq;

/**
 * A mobile number or e-mail address to check, or to send a captcha to.
 */
public class CheckRegReq extends BaseReq {
    private String mobile;
    private String email;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
