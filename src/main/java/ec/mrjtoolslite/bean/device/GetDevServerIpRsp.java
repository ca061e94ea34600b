package ec.mrjtoolslite.bean.device;

import ec.mrjtoolslite.bean.BaseRsp;

/**
 * The address the device is to authenticate with; only the port and domain are used.
 */
public class GetDevServerIpRsp extends BaseRsp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String ip;
        private int port;
        private String domain;

        public int getPort() {
            return port;
        }

        public String getDomain() {
            return domain;
        }
    }
}
