/*
 * Login response that exposes the returned AccountEntity as data, through the public field or its
 * accessors.
 */
package ec.mrjtoolslite.bean.login;

import ec.mrjtoolslite.bean.BaseRsp;

public class LoginRsp extends BaseRsp {
    public AccountEntity data;

    public AccountEntity getData() {
        return data;
    }

    public void setData(AccountEntity data) {
        this.data = data;
    }
}
