/*
 * Request with fixed softCode and platform values preset, plus an appVersion that the caller sets.
 */
package ec.mrjtoolslite.bean.login;

import ec.mrjtoolslite.bean.BaseReq;

public class UpdateGetUrlReq extends BaseReq {

    public String softCode = "MRJ4";
    public String platform = "android";
    public String appVersion;
}
