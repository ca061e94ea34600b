/*
 * Declares a single no-argument hook, call, visible only within this package.
 */
package ec.mrjtoolslite.ui.rn.RNView;

interface AudioIng {

    void call();

}
