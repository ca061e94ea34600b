/*
 * Registers a merchant account: it loads a country/state/city picker, gates the buttons on form
 * input, requests a verification code and submits the form. onCreateView creates the picker window
 * and starts InitArea, which reads the localized area JSON off the UI thread into three parallel
 * lists. InitArea then calls initPicker, which sets the defaults and the change listener that keep
 * contry, province and city current. Requesting a code is a chain of POSTs routed through
 * response(): checkIsReg first, then getCheckCode only if the number or email is free, then a
 * 60-second countdown on the button. Registering sends every field plus the picked area and, on
 * success, stores the credentials and opens ReactNativeActivity.
 */
package ec.mrjtoolslite.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jeesoft.widget.pickerview.CharacterPickerView;
import cn.jeesoft.widget.pickerview.CharacterPickerWindow;
import cn.jeesoft.widget.pickerview.OnOptionChangedListener;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import ec.mrjtoolslite.R;
import ec.mrjtoolslite.app.ECApp;
import ec.mrjtoolslite.bean.BaseRsp;
import ec.mrjtoolslite.bean.login.AreaContryEntity;
import ec.mrjtoolslite.bean.login.CreateCustomerRep;
import ec.mrjtoolslite.bean.login.CreateCustomerReq;
import ec.mrjtoolslite.bean.login.RegisterRsp;
import ec.mrjtoolslite.bean.resetpwd.CaptaGetRsp;
import ec.mrjtoolslite.bean.resetpwd.CheckRegReq;
import ec.mrjtoolslite.bean.resetpwd.CheckRegRsp;
import ec.mrjtoolslite.conf.Common;
import ec.mrjtoolslite.conf.ECURL;
import ec.mrjtoolslite.db.PrefManager;
import ec.mrjtoolslite.net.ECVolley;
import ec.mrjtoolslite.net.IRequestListener;
import ec.mrjtoolslite.ui.base.BaseFragment;
import ec.mrjtoolslite.ui.base.IFragmentActivity;
import ec.mrjtoolslite.ui.rn.ReactNativeActivity;
import ec.mrjtoolslite.utils.AppUtils;
import ec.mrjtoolslite.utils.DialogUtil;
import ec.mrjtoolslite.utils.LogUtils;
import ec.mrjtoolslite.utils.SPUtils;
import ec.mrjtoolslite.utils.StringUtils;
import ec.mrjtoolslite.utils.UIUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class RegFragment extends BaseFragment implements View.OnClickListener, TextWatcher, IRequestListener<BaseRsp> {

    public static String TAG = "RegFragment";

    private EditText mEditeCustomerName, mEditContact, mEditMobile, mEditPass1, mEditPass2, mEditAddressDetail;
    private TextView mEditArea;
    private Button mBtnReg, mGetCheckCodeBtn;
    private EditText mEditCheckCode;
    private TimerTask mTimerTask;
    private Timer timer;
    /**
     * Checked in onTextChanged, where the get-code button is toggled only while this equals 60.
     */
    public static int totalTime = 60;

    private String mRspCaptcha;

    /**
     * The three lists are indexed in parallel. Entry i of each belongs to the i-th country in the
     * JSON, and the state list at [i] pairs with the city lists at [i][j].
     */
    private List<String> contryList = new ArrayList<String>();
    private List<List<String>> twoDimsContryList = new ArrayList<List<String>>();//二级选项
    private List<List<List<String>>> threeDimsContryList = new ArrayList<List<List<String>>>();//三级选项

    /**
     * Current picker selection, filled by initPicker and its listener and sent with the register
     * request.
     */
    private String contry = "";
    private String province = "";
    private String city = "";

    private CharacterPickerWindow mOptions;

    /**
     * Picks the asset by the stored "language" value: text containing "en" uses area_en_US.json,
     * text containing "zh_TW" uses area_zh_TW.json, and anything else uses area_zh_CN.json.
     */
    public String readJson() throws IOException {
        StringBuilder result = new StringBuilder();
        String language = SPUtils.getString(getActivity(), "language");
        String pickerName = language.contains("en") ? "area_en_US.json" : language.contains("zh_TW") ? "area_zh_TW.json" : "area_zh_CN.json";
        try {
            InputStreamReader isr = new InputStreamReader(getActivity().getAssets().open(pickerName), "UTF-8");
            BufferedReader br = new BufferedReader(isr);

            String line;
            while ((line = br.readLine()) != null) {
                // Lines are joined with no newline between them, and the result is parsed as one
                // JSON array.
                result.append(line);
            }
            isr.close();
            br.close();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Read and encoding errors are only printed, so this returns whatever was read, possibly
        // an empty string.
        return result.toString();
    }

    /**
     * Runs from InitArea.doInBackground, off the UI thread. It parses the text as a JSON array of
     * AreaContryEntity, fills the three lists and hands them to the picker view.
     */
    public void setPickerData(CharacterPickerView pickerView) {
        ArrayList<AreaContryEntity> options1 = new ArrayList<AreaContryEntity>();
        //解析json
        String strOption = "";
        try {
            strOption = readJson();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Empty text returns before the lists or the picker are touched, leaving them empty.
        if (strOption.length() > 0) {
            JsonParser parser = new JsonParser();
            JsonArray tempArray = parser.parse(strOption).getAsJsonArray();
            Gson gson = new Gson();
            for (JsonElement ele : tempArray) {
                options1.add(gson.fromJson(ele, AreaContryEntity.class));
            }
        } else {
            return;
        }
        // Each entity adds exactly one entry to each list, which keeps the three lists aligned by
        // index.
        for (AreaContryEntity entity : options1) {
            contryList.add(entity.getName());
            twoDimsContryList.add(entity.getStateNames());
            threeDimsContryList.add(entity.getCityNames());
        }
        pickerView.setPicker(contryList, twoDimsContryList, threeDimsContryList);
    }

    /**
     * Called from InitArea.onPostExecute on the UI thread after the lists are filled. It needs at
     * least one country with one state and one city, since it reads index 0 at each level.
     */
    private void initPicker() {
        //初始化选择收获地址选择框
        mOptions.setSelectOptions(0, 0, 0);
        //设置初始值
        contry = contryList.get(0);
        province = twoDimsContryList.get(0).get(0);
        city = threeDimsContryList.get(0).get(0).get(0);
        // English puts the smallest unit first, as "city province country"; other languages show
        // "country province city".
        String pickerStr = language.contains("en") ? city + " " + province + " " + contry : contry + " " + province + " " + city;
        if (mEditArea != null) {
            mEditArea.setText(pickerStr);
        }
        //设置监听事件
        mOptions.setOnoptionsSelectListener(new OnOptionChangedListener() {
            @Override
            public void onOptionChanged(int option1, int option2, int option3) {
                // The three option indexes walk the nested lists: option1 picks the country,
                // option2 a state within it, and option3 a city within that state.
                contry = contryList.get(option1);
                province = twoDimsContryList.get(option1).get(option2);
                city = threeDimsContryList.get(option1).get(option2).get(option3);
                String pickerStr = language.contains("en") ? city + " " + province + " " + contry : contry + " " + province + " " + city;
                if (mEditArea != null) {
                    mEditArea.setText(pickerStr);
                }
            }
        });

    }

    /**
     * Counts down 60 seconds in the background, one second per step.
     */
    private class TimerTask extends AsyncTask<String, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {

            int count = 60;
            // Ends after 60 sleeps, or once onDestroy sets isStoped. The flag is checked only
            // between sleeps, so a stop can take up to a second.
            while (count > 0 && !isStoped) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Publishes 59 down to 1; the final step to 0 is not published.
                if (--count != 0)
                    publishProgress(count);
            }
            return 0;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(Integer result) {

        }
    }

    /**
     * Loads the area data in the background and enables the area field once the picker is ready.
     */
    class InitArea extends AsyncTask<Void, Integer, Integer> {

        private Context context;

        InitArea(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            Toast.makeText(context, R.string.init_area_data, Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            // mOptions must already exist here, which is why onCreateView creates it before
            // starting this task.
            setPickerData(mOptions.getPickerView());
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            initPicker();
            // The field was disabled in findViews so the picker cannot open before its lists are
            // filled.
            mEditArea.setEnabled(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        View contentView = inflater.inflate(R.layout.frag_register, container, false);

        findViews(contentView);

        mOptions = new CharacterPickerWindow(getActivity());
        // Until this task's onPostExecute runs, the area field stays disabled.
        new InitArea(getActivity()).execute();

        return contentView;
    }

    private void findViews(View contentView) {
        contentView.findViewById(R.id.btn_register).setOnClickListener(this);

        View backButton = contentView.findViewById(R.id.image_back2);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops this screen off the fragment back stack at once.
                getFragmentManager().popBackStackImmediate();
            }
        });

        mEditeCustomerName = ((EditText) contentView.findViewById(R.id.edit_customer_name));
        mEditMobile = ((EditText) contentView.findViewById(R.id.edit_mobile));
        mEditContact = ((EditText) contentView.findViewById(R.id.edit_contact));
        mEditPass1 = ((EditText) contentView.findViewById(R.id.edit_pass1));
        mEditPass2 = ((EditText) contentView.findViewById(R.id.edit_pass2));
        mEditArea = ((TextView) contentView.findViewById(R.id.address_area));
        mEditCheckCode = ((EditText) contentView.findViewById(R.id.edit_check_code));
        mEditAddressDetail = ((EditText) contentView.findViewById(R.id.address_detail));
        mGetCheckCodeBtn = ((Button) contentView.findViewById(R.id.btn_get_check_code));
        mGetCheckCodeBtn.setOnClickListener(this);

        mBtnReg = ((Button) contentView.findViewById(R.id.btn_register));
        mBtnReg.setOnClickListener(this);

        mEditeCustomerName.addTextChangedListener(this);
        mEditMobile.addTextChangedListener(this);
        mEditPass1.addTextChangedListener(this);
        mEditPass2.addTextChangedListener(this);
        mEditContact.addTextChangedListener(this);
        mEditCheckCode.addTextChangedListener(this);
        mEditAddressDetail.addTextChangedListener(this);
        // Start state: the area field waits for InitArea, get-code waits for a valid mobile or
        // email, and register waits for onTextChanged to find every required field filled.
        mEditArea.setEnabled(false);
        mGetCheckCodeBtn.setEnabled(false);
        mEditArea.setOnClickListener(this);
        mBtnReg.setEnabled(false);
    }

    /**
     * Read once, when the fragment object is created. initPicker uses it to order the area text.
     */
    private final String language= SPUtils.getString(getActivity(),"language");
    public void showAreaPicker(){
        // Shows the picker window anchored at the bottom of this fragment's view.
        mOptions.showAtLocation(getView(), Gravity.BOTTOM , 0, 0);
    }

    /**
     * Turns a button into a countdown for the code request. Each tick disables the button and
     * shows the remaining seconds, and the finish restores the given text.
     */
    public class MyCountDownTimer extends CountDownTimer {
        private String buttonText;// 倒计时结束后显示的文字
        private Button countdownButton;// 倒计时button

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public MyCountDownTimer(long millisInFuture, long countDownInterval,
                                Button countdownButton, String buttonText) {
            this(millisInFuture, countDownInterval);
            this.countdownButton = countdownButton;
            this.buttonText = buttonText;
        }

        @Override
        public void onFinish() {
            // Re-enables and relabels mGetCheckCodeBtn, which is the same button that response()
            // passes in as countdownButton.
            mGetCheckCodeBtn.setEnabled(true);
            mGetCheckCodeBtn.setText(buttonText);
        }

        @Override
        public void onTick(long s) {
            countdownButton.setEnabled(false);
            // Integer division of the remaining milliseconds: 59600 ms shows "59", and 900 ms
            // shows "0".
            countdownButton.setText(s / 1000 + "");
        }
    }

    /**
     * Set by onDestroy and polled by TimerTask, so the task's loop ends once the fragment is
     * destroyed.
     */
    private boolean isStoped = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        isStoped = true;
    }

    @Override
    public void back() {
        // Cancels a running TimerTask and clears the reference, so a second call does nothing.
        if (mTimerTask != null) {
            mTimerTask.cancel(true);
            mTimerTask = null;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Runs on every edit in any of the seven watched fields. It recomputes all checks from the
     * current texts, not from the changed characters.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        boolean customerNameYet = !StringUtils.isEmpty(mEditeCustomerName.getText().toString());
        boolean contactYet = !StringUtils.isEmpty(mEditContact.getText().toString());
        // The same field accepts either a mobile number or an email address.
        boolean mobileYet = StringUtils.isMobileNO(mEditMobile.getText().toString())
                || StringUtils.isEmail(mEditMobile.getText().toString());
        boolean pass1Yet = !StringUtils.isEmpty(mEditPass1.getText().toString());
        boolean pass2Yet = !StringUtils.isEmpty(mEditPass2.getText().toString());
        boolean checkCodeYet = !StringUtils.isEmpty(mEditCheckCode.getText().toString());
        boolean passLengthsEqual = mEditPass1.getText().toString().length() == mEditPass2.getText().toString().length();
        boolean validPass = mEditPass1.getText().toString().length() > 5 &&
                mEditPass1.getText().toString().equals(mEditPass2.getText().toString());

        // The get-code button follows the mobile field's validity only while that field has focus.
        if (mEditMobile.isFocused() && totalTime == 60) {
            mGetCheckCodeBtn.setEnabled(mobileYet);
        }

        // Warns only once both passwords have the same length. "abc12"/"abc12" gets the length
        // toast, "abcdef"/"abcdeg" gets the not-same toast, and "abc"/"abcdef" gets neither yet.
        if ((mEditPass1.isFocused() || mEditPass2.isFocused()) && passLengthsEqual) {
            if (!mEditPass1.getText().toString().equals(mEditPass2.getText().toString())) {
                AppUtils.showToast(getActivity(),getResources().getString(R.string.pass_not_same));
            }else if (mEditPass1.getText().toString().length() <= 5 || mEditPass2.getText().toString().length() <= 5){
                AppUtils.showToast(getActivity(),"密码至少6位");
            }

        }

        // Enabled only when all five checks hold; the address detail is not required.
        mBtnReg.setEnabled(!(!customerNameYet || !mobileYet || !contactYet || !checkCodeYet || !validPass));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_check_code:
                checkIsReg(mEditMobile.getText().toString());

                break;
            case R.id.btn_register:

                // contry, province and city come from the picker state, not from the area text
                // view.
                CreateCustomerReq req = CreateCustomerReq.initWithProperies(mEditeCustomerName.getText().toString(),
                        mEditContact.getText().toString(), mEditMobile.getText().toString(), mEditPass1.getText().toString(),
                        contry, province, city,
                        mEditAddressDetail.getText().toString(), mEditCheckCode.getText().toString());
                ECVolley.request(Request.Method.POST, ECURL.getHOST(), "/app/register/merchant", req, CreateCustomerRep.class,
                        this, getActivity(), UIUtils.getString(R.string.committing));
                break;
            case R.id.address_area:
                showAreaPicker();
                break;
        }
    }

    /**
     * Chooses the email or mobile registration check by whether the text passes isEmail. The reply
     * reaches response() as a CheckRegRsp.
     */
    private void checkIsReg(String mobileOrEmail) {
        CheckRegReq req = new CheckRegReq();
        String url = ECURL.CHECK_MOBLIE_IS_REG;
        if (StringUtils.isEmail(mobileOrEmail)) {
            url = ECURL.CHECK_EMAIL_IS_REG;
            req.setEmail(mobileOrEmail);
        } else {
            req.setMobile(mobileOrEmail);
        }
        ECVolley.request(Request.Method.POST, url, req, CheckRegRsp.class, this, getActivity(), "获取验证码...");
    }

    private void getCheckCode() {
        CheckRegReq req = new CheckRegReq();
        String url = null;
        // Decides by isMobileNO, so any text that is not a mobile number goes to the email captcha
        // endpoint.
        if (StringUtils.isMobileNO(mEditMobile.getText().toString())) {
            req.setMobile(mEditMobile.getText().toString());
            url = "/app/captcha";
        } else {
            req.setEmail(mEditMobile.getText().toString());
            url = "/app/captcha/email";
        }
        ECVolley.request(Request.Method.POST, url, req, CaptaGetRsp.class, this, getActivity(), "获取验证码...");
    }

    @Override
    public void response(BaseRsp rsp) {
        // The loading dialog is dismissed first, for every reply type, before the type is checked.
        DialogUtil.dimissLoadingDialog();
        if (rsp instanceof CreateCustomerRep) {
            CreateCustomerRep rep = (CreateCustomerRep) rsp;
            if (rep.isSuccess()) {
                // Stored credentials and Common.ACCOUNT are set before the 300 ms delayed switch
                // to ReactNativeActivity, which also finishes the login screen.
                SPUtils.putString(this.getActivity(), "username", this.mEditMobile.getText().toString());
                SPUtils.putPassWord(this.mEditPass1.getText().toString());
                Common.ACCOUNT = rep.getData();
                LogUtils.d(Common.ACCOUNT.toString());
                ECApp.getAppMainThreadHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(RegFragment.this.getActivity(),
                                ReactNativeActivity.class));
                        RegFragment.this.getActivity().finish();
                    }
                }, 300);
            } else AppUtils.showToast(getActivity(),"验证码不正确");

        } else if (rsp instanceof CaptaGetRsp) {
            CaptaGetRsp captaGetRsp = (CaptaGetRsp) rsp;
            if (captaGetRsp.isSuccess()) {
                // 60000 ms with 1000 ms ticks gives about 60 updates, after which the button shows
                // its retry text again.
                MyCountDownTimer myCountDownTimer = new MyCountDownTimer(60000, 1000,mGetCheckCodeBtn,"重新获取");
                myCountDownTimer.start();
            } else {
                AppUtils.showToast(getActivity(), "号码已经注册");

            }
        } else if (rsp instanceof CheckRegRsp) {
            CheckRegRsp checkRegRsp = (CheckRegRsp) rsp;
            // isData false means the number or email is not yet registered, so the code request
            // goes ahead.
            if (!checkRegRsp.isData()) {
                getCheckCode();
            } else {
                AppUtils.showToast(getActivity(), "号码已经注册");
            }
        }
    }

    @Override
    public void error(String errorMsg) {
        // An empty message shows no toast.
        if (!StringUtils.isEmpty(errorMsg)) AppUtils.showToast(getActivity(), errorMsg);
    }

    @Override
    public String tag() {
        return TAG;
    }

    @Override
    protected void onShow() {
        ((IFragmentActivity) getActivity()).onFragmentShow(6);
    }

    /**
     * Sets the logged-in flag in PrefManager and stores the account from the registration reply in
     * Common.ACCOUNT.
     */
    private void saveAccount(RegisterRsp rep) {
        PrefManager pref = PrefManager.getInstance(getActivity());
        pref.setIsLogined(true);
        Common.ACCOUNT = rep.getAccount();
    }

}
