/*
 * Request body with an account id, a device id and a height, the height held as text.
 */
package ec.mrjtoolslite.bean.device;

import ec.mrjtoolslite.bean.BaseReq;

public class DeviceHeightReq extends BaseReq {
    public String accountId;
    public String deviceId;
    public String height;
}
