package ec.mrjtoolslite.bean.login;

import ec.mrjtoolslite.bean.BaseRsp;

/**
 * Answer of the update check: the newer version, or no data when the app is up to date.
 */
public class CheckUpdateRsp extends BaseRsp {
    private String data;

    public String getData() {
        return data;
    }
}
