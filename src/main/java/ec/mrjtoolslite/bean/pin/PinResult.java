/*
 * Result codes for PIN operations: 0 for success and -1 for failure.
 */
package ec.mrjtoolslite.bean.pin;

public interface PinResult {

    int PIN_SUCCESS = 0;
    int PIN_FAILURE = -1;

}
