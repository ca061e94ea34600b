/*
 * Request carrying only a customer id on top of the shared BaseReq fields.
 */
package ec.mrjtoolslite.bean.event;

import ec.mrjtoolslite.bean.BaseReq;

public class EventTypeListReq extends BaseReq {
    public String customerId;
}
