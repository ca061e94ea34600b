/*
 * BaseRsp reply that also carries an AccountEntity, which stays null until setAccount is called.
 */
package ec.mrjtoolslite.bean.resetpwd;

import ec.mrjtoolslite.bean.BaseRsp;
import ec.mrjtoolslite.bean.login.AccountEntity;

public class ResetPassRsp extends BaseRsp {
    public ResetPassRsp(){

    }

    private AccountEntity Account;

    public AccountEntity getAccount() {
        return Account;
    }

    public void setAccount(AccountEntity account) {
        Account = account;
    }
}
