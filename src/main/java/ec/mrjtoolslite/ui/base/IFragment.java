/*
 * Back-navigation contract: a back action and whether back is supported.
 */
package ec.mrjtoolslite.ui.base;

public interface IFragment {
    /**
     * 返回
     */
    void back();
    /**
     * 是否支持返回
     */
    boolean supportBack();
}
