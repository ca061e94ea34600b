/*
 * Shows a fixed list of three languages and, when one is tapped, switches the app's resource
 * locale, saves the chosen code under the "language" preference key, then restarts into the login
 * screen. onCreateView rebuilds the list data each time but inflates the layout only once, reusing
 * rootView afterwards. The inner Adapter reads dataSource and the inflater stored by onCreateView,
 * so rows can only be built after it has run. The image_back_find_pass view pops the fragment back
 * stack.
 */
package ec.mrjtoolslite.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ec.mrjtoolslite.R;
import ec.mrjtoolslite.app.ECApp;
import ec.mrjtoolslite.ui.act.LoginActivity;
import ec.mrjtoolslite.ui.base.BaseFragment;
import ec.mrjtoolslite.ui.base.IFragmentActivity;
import ec.mrjtoolslite.utils.SPUtils;
import ec.mrjtoolslite.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 语言选择界面
 */

public class ChoiceLanguageFragment extends BaseFragment {

    public static String TAG = "ChoiceLanguageFragment";

    private View rootView;
    private ListView myListView;
    private Adapter myAdapter;
    private List<LanguageModel> dataSource;
    private LayoutInflater mInflater;
    private Bundle savedInstanceState;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        // Recreated on every onCreateView with the same three entries, so row positions 0, 1 and 2
        // always map to zh_CN, zh_TW and en_US.
        dataSource = new ArrayList<>();
        dataSource.add(new LanguageModel("简体中文", "zh_CN"));
        dataSource.add(new LanguageModel("繁体中文", "zh_TW"));
        dataSource.add(new LanguageModel("English", "en_US"));


        // The layout is inflated once per fragment instance; on later calls the kept view is
        // detached from its old parent first, because a view that still has a parent cannot be
        // added to a new container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_choice_language, container, false);

            myListView = (ListView) rootView.findViewById(R.id.language_list);
            // Bound only on first inflation; the adapter reads the dataSource field on each call,
            // so the list rebuilt above is picked up without rebinding.
            myListView.setAdapter(new Adapter());
            myListView.setDivider(null);
            rootView.findViewById(R.id.image_back_find_pass).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Pops synchronously, so this fragment is removed at once and the previous
                    // back-stack entry returns.
                    getFragmentManager().popBackStackImmediate();
                }
            });

        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // Stored for the Adapter, which inflates every row with it.
        mInflater = inflater;
        return rootView;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }





    /**
     * Reports 8 to the host on every resume; the cast fails with ClassCastException if the host
     * activity does not implement IFragmentActivity.
     */
    @Override
    protected void onShow() {
        ((IFragmentActivity) getActivity()).onFragmentShow(8);
    }

    @Override
    public String tag() {
        return TAG;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void back() {
        super.back();
    }


    /**
     * 数据源实体
     */
    private class LanguageModel {
        /**
         * Label shown in the row; langaugeCode is the code that picks the Locale and is saved to
         * preferences.
         */
        private String languageName;

        public String getLangaugeCode() {
            return langaugeCode;
        }

        public void setLangaugeCode(String langaugeCode) {
            this.langaugeCode = langaugeCode;
        }

        private String langaugeCode;

        public LanguageModel(String name, String langaugeCode) {
            languageName = name;
            this.langaugeCode = langaugeCode;
        }

        public String getLanguageName() {
            return languageName;
        }

        public void setLanguageName(String languageName) {
            this.languageName = languageName;
        }
    }


    private class Adapter extends BaseAdapter {
        @Override
        public int getCount() {

            return dataSource.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            // Every row is inflated anew, ignoring the recycled view; the position goes into the
            // row's tag so the click listener can look up its model.
            final View itemView = mInflater.inflate(R.layout.item_choice_language, null);
            itemView.setTag(i);
            TextView itemTitle = (TextView) itemView.findViewById(R.id.choice_language_title);

            itemTitle.setText(dataSource.get(i).getLanguageName());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LanguageModel currentModel = dataSource.get((Integer) v.getTag());
                    Resources resources = UIUtils.getResources();// 获得res资源对象
                    Configuration config = resources.getConfiguration();// 获得设置对象
                    Locale locale = null;
                    // Example: tapping the second row gives zh_TW and Locale.TRADITIONAL_CHINESE,
                    // the third gives en_US and Locale.ENGLISH; any code not listed falls back to
                    // simplified Chinese.
                    switch (currentModel.getLangaugeCode()) {
                        case "zh_CN":
                            locale = Locale.SIMPLIFIED_CHINESE;
                            break;
                        case "zh_TW":
                            locale = Locale.TRADITIONAL_CHINESE;
                            break;
                        case "en":
                            locale = Locale.ENGLISH;
                            break;
                        case "en_US":
                            locale = Locale.ENGLISH;
                            break;
                        default:
                            locale = Locale.SIMPLIFIED_CHINESE;
                            break;
                    }
                    // Configuration.setLocale exists from API 17; older versions assign the public
                    // locale field instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        config.setLocale(locale);
                    } else {
                        config.locale = locale;
                    }
                    // Applying the changed configuration makes resources loaded afterwards use the
                    // new language; views already built keep their old text, which is why the
                    // screen is restarted below.
                    resources.updateConfiguration(config, resources.getDisplayMetrics());

                    //写入SharedPrefenrence


                    Log.i("language", currentModel.getLangaugeCode());
                    // Saves the code, e.g. en_US, under the key "language".
                    SPUtils.putString(ECApp.getContext(), "language", currentModel.getLangaugeCode());
                    // After 800 ms the login screen is started and this activity finished, so the
                    // UI inflates again under the new locale. The activity is taken now, as this
                    // fragment may have left it by then.
                    final Activity activity = getActivity();
                    ECApp.getAppMainThreadHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.startActivity(new Intent(activity, LoginActivity.class));
                            activity.finish();
                        }
                    }, 800);

                }
            });
            return itemView;
        }
    }
}
