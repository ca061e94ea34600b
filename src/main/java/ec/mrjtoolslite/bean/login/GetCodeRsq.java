/*
 * Response type that adds nothing to BaseRsp, giving this call its own class.
 */
package ec.mrjtoolslite.bean.login;

import ec.mrjtoolslite.bean.BaseRsp;

public class GetCodeRsq extends BaseRsp {

}
