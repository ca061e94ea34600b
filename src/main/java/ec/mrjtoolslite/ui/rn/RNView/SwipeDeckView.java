/*
 * Shows a ViewPager, inflated from mrj_swipe_deck, inside a FrameLayout. An inner adapter fills it
 * by creating one fresh item_swipe_deck view per page. The adapter reports a fixed 1000 pages and
 * never reads the list it is given, so the ten entries built in initView change nothing on screen.
 */
package ec.mrjtoolslite.ui.rn.RNView;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ec.mrjtoolslite.R;

import java.util.ArrayList;
import java.util.List;

public class SwipeDeckView extends FrameLayout {
    private ViewPager mViewPager;
    private ArrayList<Object> testData;

    public SwipeDeckView(Context context) {
        this(context, null);
    }

    public SwipeDeckView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeDeckView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The layout is inflated without a parent, which drops its root layout attributes, and then
     * added to this frame, so findViewById on the frame can reach the pager inside it.
     */
    private void initView(Context context) {
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.mrj_swipe_deck, null);
        addView(view);
        mViewPager = (ViewPager) findViewById(R.id.swipe_deck);
        testData = new ArrayList<>();
        testData.add("1");
        testData.add("1");
        testData.add("1");
        testData.add("1");
        testData.add("1");
        testData.add("1");
        testData.add("1");
        testData.add("1");
        testData.add("1");
        testData.add("1");
        mViewPager.setAdapter(new MyPagerAdapter(context, testData));

    }



    public class MyPagerAdapter extends PagerAdapter {
        private Context mContext;
        private List<Object> mData;


        public MyPagerAdapter(Context mContext, List<Object> mData) {
            this.mContext = mContext;
            this.mData = mData;
        }


        /**
         * Each page inflates a new item view whatever its position. The view itself is the key
         * returned here; isViewFromObject compares against it by identity, and destroyItem removes
         * it.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view= View.inflate(mContext,R.layout.item_swipe_deck,null);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // The count is fixed and does not depend on the size of mData.
            return 1000;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view==object;
        }
    }
}
