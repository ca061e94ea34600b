/*
 * Request pairing a mobile number with its captcha, on top of the BaseReq fields.
 */
package ec.mrjtoolslite.bean.login;

import ec.mrjtoolslite.bean.BaseReq;

public class CheckCodeReq extends BaseReq {


    /**
     * 手机验证码，用户手机随机生成
     */
    public String captcha;
    public String mobile;

}
