/*
 * Reply type that adds no fields to those of BaseRsp.
 */
package ec.mrjtoolslite.bean.system;

import ec.mrjtoolslite.bean.BaseRsp;

public class AddDeviceRsp extends BaseRsp {

    public AddDeviceRsp(){

    }
}
