/*
 * Request carrying a user name, a telephone, a company name and an integer store type.
 */
package ec.mrjtoolslite.bean.login;

import ec.mrjtoolslite.bean.BaseReq;

public class SendUserInfoReq extends BaseReq {

    public String userName;
    public String telephone;
    public String companyName;
    public int storeType;

}
