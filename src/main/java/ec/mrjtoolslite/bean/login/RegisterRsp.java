/*
 * Response holding an AccountEntity in a private account field, reached through its getter and
 * setter.
 */
package ec.mrjtoolslite.bean.login;

import ec.mrjtoolslite.bean.BaseRsp;

public class RegisterRsp extends BaseRsp {


    private AccountEntity account;

    public AccountEntity getAccount() {
        return account;
    }

    public void setAccount(AccountEntity account) {
        this.account = account;
    }

}
