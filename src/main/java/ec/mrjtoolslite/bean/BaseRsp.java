/*
 * Base response parsed from JSON. It carries a status code under either status or ret, plus a
 * message, and turns them into a success flag or a user-facing error string.
 */
package ec.mrjtoolslite.bean;

import ec.mrjtoolslite.R;
import ec.mrjtoolslite.utils.StringUtils;
import ec.mrjtoolslite.utils.UIUtils;

public class BaseRsp extends JsonBase {

    /**
     * Both codes start at -1 so a missing field can be detected. While status is still -1,
     * getStatus, isSuccess and errorMsg copy ret into it. For example, a body with only ret 0
     * gives status 0 and isSuccess true; with neither field present, the result stays -1.
     */
    public int status = -1;

    public int ret = -1;

    private String msg;

    public BaseRsp() {
    }

    public int getStatus() {
        if (status == -1) {
            status = ret;
        }
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }


    public boolean isSuccess() {
        if (status == -1) {
            status = ret;
        }
        return status == ResultStatus.STATUS_SUCCESS;
    }

    /**
     * An empty msg returns the generic error string. Otherwise msg is overwritten with a resource
     * chosen by status: codes 0, 100-102, 200, 300-302 and 400-404 give error_302, and any other
     * code gives error_other.
     */
    public String errorMsg() {
        if (StringUtils.isEmpty(msg)) {
            return UIUtils.getString(R.string.error_other);
        }
        if (status == -1) {
            status = ret;
        }
        switch (status) {
            case 100:
            case 101:
            case 102:
            case 302:
            case 301:
            case 300:
            case 400:
            case 401:
            case 402:
            case 403:
            case 404:
                msg = UIUtils.getString(R.string.error_302);
                break;
            case 200:
            case 0:
                msg = UIUtils.getString(R.string.error_302);
                break;
            default:
                msg = UIUtils.getString(R.string.error_other);
                break;

        }
        return msg;
    }
}
