/*
 * Login request with a username, a password and an integer identify flag that starts at 0.
 */
package ec.mrjtoolslite.bean.login;

import ec.mrjtoolslite.bean.BaseReq;

public class LoginReq extends BaseReq {
    public String username;
    public String password;
    public int identify = 0;  //手机短信验证登陆
}
