/*
 * Status constants; STATUS_FAILURE equals the -1 default that BaseRsp uses for an unset code.
 */
package ec.mrjtoolslite.bean;

public interface ResultStatus {
    int STATUS_SUCCESS = 0;
    int STATUS_FAILURE = -1;

}
