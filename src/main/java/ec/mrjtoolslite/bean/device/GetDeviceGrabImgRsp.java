/*
 * Response type that adds no fields to BaseRsp.
 */
package ec.mrjtoolslite.bean.device;

import ec.mrjtoolslite.bean.BaseRsp;

public class GetDeviceGrabImgRsp extends BaseRsp {

}
