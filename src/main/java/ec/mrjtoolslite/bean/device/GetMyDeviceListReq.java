/*
 * Request body naming the account and the customer whose devices are asked for; both fields start
 * null and have setters only.
 */
package ec.mrjtoolslite.bean.device;

import ec.mrjtoolslite.bean.BaseReq;

/**
 * Asks for the devices of a customer.
 */
public class GetMyDeviceListReq extends BaseReq {
    private String accountId;
    private String customerId;

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }
}
