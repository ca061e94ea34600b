package ec.mrjtoolslite.bean.resetpwd;

import ec.mrjtoolslite.bean.BaseRsp;

/**
 * Answer of a captcha request.
 */
public class CaptaGetRsp extends BaseRsp {
}
