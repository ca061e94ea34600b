/*
 * Request fields naming a customer, account and instance, added to the shared BaseReq fields.
 */
package ec.mrjtoolslite.bean.event;

import ec.mrjtoolslite.bean.BaseReq;

public class AccountOfInstanceReq extends BaseReq {
    public String customerId;
    public String accountId;
    public String instanceId;
}
