package ec.mrjtoolslite.ui.base;

import android.support.v4.app.Fragment;

/**
 * Host activity contract. BaseFragment's back arrow calls back() here after the fragment's own
 * back() has run.
 */
public interface IFragmentActivity {
    /**
     * 显示fragment
     * @param fragment {@link BaseFragment}
     * @param addToBackStack  加入回退栈
     */
    void showFrag(BaseFragment fragment, boolean addToBackStack);

    void showFrag(String tag);

    /**
     * 界面回退
     */
    void back();

    /**
     * Fragment 展示，
     */
    void onFragmentShow(int id);

    Fragment findFrag(String tag);

    void removeFrag(String tag);
}
