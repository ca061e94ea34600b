/*
 * Response wrapping the returned AccountEntity in data, alongside the shared BaseRsp fields.
 */
package ec.mrjtoolslite.bean.login;

import ec.mrjtoolslite.bean.BaseRsp;

public class CreateCustomerRep extends BaseRsp {

    public AccountEntity data;

    public AccountEntity getData() {
        return data;
    }

    public void setData(AccountEntity data) {
        this.data = data;
    }

}
