/*
 * Request body that binds a push token to an account, along with the account's nickname, e-mail
 * and mobile, an app id and a distinction value. Every field has a setter only and stays null
 * until it is set.
 */
package ec.mrjtoolslite.bean.login;

import ec.mrjtoolslite.bean.BaseReq;

/**
 * Binds the phone's push token to the account.
 */
public class SaveXGTokenReq extends BaseReq {
    private String token;
    private String accountId;
    private String accountNickName;
    private String accountEmail;
    private String accountMobile;
    private String platformAppId;
    /**
     * Kept as given; nothing here gives it a meaning or checks it.
     */
    private String distinction;

    public void setToken(String token) {
        this.token = token;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAccountNickName(String accountNickName) {
        this.accountNickName = accountNickName;
    }

    public void setAccountEmail(String accountEmail) {
        this.accountEmail = accountEmail;
    }

    public void setAccountMobile(String accountMobile) {
        this.accountMobile = accountMobile;
    }

    public void setPlatformAppId(String platformAppId) {
        this.platformAppId = platformAppId;
    }

    public void setDistinction(String distinction) {
        this.distinction = distinction;
    }
}
