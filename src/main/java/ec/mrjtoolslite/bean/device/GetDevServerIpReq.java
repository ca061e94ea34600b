/*
 * Request body naming an account and a device. The only constructor sets both fields, so there is
 * no empty instance.
 */
package ec.mrjtoolslite.bean.device;

import ec.mrjtoolslite.bean.BaseReq;

public class GetDevServerIpReq extends BaseReq {
    public String accountId;
    public String deviceId;


    public GetDevServerIpReq(String accountId, String deviceId) {
        this.accountId = accountId;
        this.deviceId = deviceId;
    }
}
