/*
 * Request that reports a device's log. The constructor stores the log Base64-encoded rather than
 * as given.
 */
package ec.mrjtoolslite.bean.device;

import ec.mrjtoolslite.bean.BaseReq;
import ec.mrjtoolslite.utils.codec.Base64;

public class ReportConfigLogReq extends  BaseReq {
    public String accountId;
    public String deviceId;
    public String log;
    /**
     * The default of 1 is always replaced, because the only constructor assigns state.
     */
    public int state = 1;

    public ReportConfigLogReq(String accountId, String deviceId, String log, int state) {
        this.accountId = accountId;
        this.deviceId = deviceId;
        this.log = Base64.encode(log);
        this.state = state;
    }
}
