/*
 * Base class for the app's fragments: onAttach keeps the host context in mContext, onResume calls
 * the subclass's onShow on every resume, and onViewCreated wires an optional image_back view so
 * that a tap runs this fragment's back() and then the host activity's back() when the host
 * implements IFragmentActivity.
 */
package ec.mrjtoolslite.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import ec.mrjtoolslite.R;

/**
 * Fragment的基类
 */

public abstract class BaseFragment extends Fragment implements IFragment {
    
    protected Context mContext;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ImageView ivBack = (ImageView) view.findViewById(R.id.image_back);
        // Layouts without an image_back view skip this wiring, so subclasses need not include one.
        if (ivBack!=null) {

            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back();
                    if (getActivity() instanceof IFragmentActivity) {
                        ((IFragmentActivity) getActivity()).back();
                    }
                }
            });

        }
        super.onViewCreated(view, savedInstanceState);
    }




    protected abstract void onShow();

    @Override
    public void back() {

    }

    @Override
    public boolean supportBack() {
        return false;
    }

    public abstract String tag();

    @Override
    public void onResume() {
        super.onResume();
        onShow();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
