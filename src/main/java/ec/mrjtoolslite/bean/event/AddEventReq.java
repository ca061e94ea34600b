/*
 * Request for adding an event. It names the customer, account and instance, and carries a title,
 * type ids, related account ids, file entries, a message and an email. All fields are public, and
 * the single constructor sets them together.
 */
package ec.mrjtoolslite.bean.event;

import ec.mrjtoolslite.bean.BaseReq;

import java.util.List;

public class AddEventReq extends BaseReq {
    public String customerId;
    public String accountId;
    public String instanceId;
    public String title;
    public List<String> typeIds;
    public List<String> accountIds;
    public List<String> files;
    public String msg;
    public String email;

    /**
     * Stores each argument exactly as given: the lists are kept by reference and null arguments
     * stay null.
     */
    public AddEventReq(String customerId, String accountId, String instanceId, String title, List<String> typeIds, List<String> accountIds, List<String> files, String msg, String email) {
        this.customerId = customerId;
        this.accountId = accountId;
        this.instanceId = instanceId;
        this.title = title;
        this.typeIds = typeIds;
        this.accountIds = accountIds;
        this.files = files;
        this.msg = msg;
        this.email = email;
    }

}
