/*
 * Request holding only a mobile number on top of the shared BaseReq fields.
 */
package ec.mrjtoolslite.bean.login;

import ec.mrjtoolslite.bean.BaseReq;

public class GetCodeReq extends BaseReq {

    public String mobile;

}
