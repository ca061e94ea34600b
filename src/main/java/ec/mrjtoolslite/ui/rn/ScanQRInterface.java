package ec.mrjtoolslite.ui.rn;

/**
 * The scan call JS makes of the app's module.
 */
public interface ScanQRInterface {
    void test();
}
