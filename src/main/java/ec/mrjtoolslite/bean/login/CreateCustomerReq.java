/*
 * Registration request whose fields are normally filled by the static factory. The factory turns
 * every null argument into an empty string and routes a single contact value to either mobile or
 * email.
 */
package ec.mrjtoolslite.bean.login;

import ec.mrjtoolslite.bean.BaseReq;
import ec.mrjtoolslite.utils.StringUtils;

public class CreateCustomerReq extends BaseReq {
    public String mobile;
    public String email;
    public String customerName;
    public String contact;
    public String password;
    public String country;
    public String province;
    public String city;
    public String address;
    /**
     * 手机验证码，用户手机随机生成
     */
    public String captcha;

    /**
     * Each string argument goes to its field with null replaced by an empty string. Only one of
     * mobile and email is set, and the other stays null.
     */
    public static CreateCustomerReq initWithProperies(String customerName, String contact,
                                                      String mobileOrEmail, String password,
                                                      String country, String province,
                                                      String city, String address, String captcha) {
        CreateCustomerReq req = new CreateCustomerReq();
        req.customerName = customerName == null ? "" : customerName;
        req.contact = contact == null ? "" : contact;

        // StringUtils.isMobileNO decides where the contact value goes: a value it accepts becomes
        // the mobile, and any other value becomes the email.
        if (StringUtils.isMobileNO(mobileOrEmail)) {
            req.mobile = mobileOrEmail == null ? "" : mobileOrEmail;
        } else {
            req.email = mobileOrEmail == null ? "" : mobileOrEmail;
        }
        req.password = password == null ? "" : password;
        req.country = country == null ? "" : country;
        req.province = province == null ? "" : province;
        req.city = city == null ? "" : city;
        req.address = address == null ? "" : address;
        req.captcha = captcha == null ? "" : captcha;
        return req;
    }
}
