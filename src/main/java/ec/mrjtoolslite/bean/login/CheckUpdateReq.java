/*
 * Update-check request whose softCode is preset to a fixed value, with appVersion left for the
 * caller to set.
 */
package ec.mrjtoolslite.bean.login;

import ec.mrjtoolslite.bean.BaseReq;

public class CheckUpdateReq extends BaseReq {

    public String softCode = "MRJ4";
    public String appVersion;
}
