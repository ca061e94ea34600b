/*
 * Request body that reports an upgrade id and a resulting state, set through accessors.
 */
package ec.mrjtoolslite.bean.device;

import ec.mrjtoolslite.bean.BaseReq;

public class ReportUpdateReq extends BaseReq {
    /**
     * The value 1 marks success, while state itself stays 0 until it is set.
     */
    public static int STATE_SUCCESS = 1;
    private String upgradeId;
    private int state;

    public String getUpgradeId() {
        return upgradeId;
    }

    public void setUpgradeId(String upgradeId) {
        this.upgradeId = upgradeId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
