/*
 * Request body carrying an account id and a device id.
 */
package ec.mrjtoolslite.bean.device;

import ec.mrjtoolslite.bean.BaseReq;

public class ReStartDeviceReq extends BaseReq {
    public String accountId;
    public String deviceId;
}
