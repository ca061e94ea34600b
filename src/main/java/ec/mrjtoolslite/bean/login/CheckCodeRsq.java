package ec.mrjtoolslite.bean.login;

import ec.mrjtoolslite.bean.BaseRsp;

/**
 * Answer of the captcha check: data is true when the code is right.
 */
public class CheckCodeRsq extends BaseRsp {
    private boolean data;

    public boolean isData() {
        return data;
    }
}
