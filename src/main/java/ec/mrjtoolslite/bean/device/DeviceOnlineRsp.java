/*
 * Carries whether the server sees the device as online; the set-up poll reads it on each tick.
 */
package ec.mrjtoolslite.bean.device;

import ec.mrjtoolslite.bean.BaseRsp;

/**
 * Answer of the online-state poll.
 */
public class DeviceOnlineRsp extends BaseRsp {
    /**
     * May be null, so the poll checks it before calling isOnline.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private boolean online;

        public boolean isOnline() {
            return online;
        }
    }
}
