/*
 * Reply type that adds no fields to those of BaseRsp.
 */
package ec.mrjtoolslite.bean.pin;

import ec.mrjtoolslite.bean.BaseRsp;

public class HeartRsp extends BaseRsp {

    public HeartRsp(){

    }
}
