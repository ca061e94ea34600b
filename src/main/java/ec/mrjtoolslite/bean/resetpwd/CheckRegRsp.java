package ec.mrjtoolslite.bean.resetpwd;

import ec.mrjtoolslite.bean.BaseRsp;

/**
 * Answer of the account check: data is true when the number or address is registered.
 */
public class CheckRegRsp extends BaseRsp {
    private boolean data;

    public boolean isData() {
        return data;
    }
}
