/*
 * Reply type that adds no fields to those of BaseRsp.
 */
package ec.mrjtoolslite.bean.resetpwd;

import ec.mrjtoolslite.bean.BaseRsp;

public class CheckCaptRsp extends BaseRsp{
    public CheckCaptRsp(){

    }
}
