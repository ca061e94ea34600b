/*
 * Hosts a single fragment chosen by the "type" extra. "Config" fetches the device from
 * "/app/device/info" and shows DeviceConfigFragment with the device and an "isold" flag. "Detail"
 * shows DeviceDetailFragment with the "id" extra. The field tag keeps the tag of that first
 * fragment. back() compares it with the tag of the fragment last reported through onFragmentShow
 * to decide between finishing and letting the fragment handle back. The hardware back key is sent
 * through back().
 */
package ec.mrjtoolslite.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.Toast;

import com.android.volley.Request;

import ec.mrjtoolslite.R;
import ec.mrjtoolslite.bean.device.DeviceMode;
import ec.mrjtoolslite.bean.device.GetDeviceDetailReq;
import ec.mrjtoolslite.bean.device.GetDeviceDetailRsp;
import ec.mrjtoolslite.conf.Common;
import ec.mrjtoolslite.net.ECVolley;
import ec.mrjtoolslite.net.IRequestListener;
import ec.mrjtoolslite.ui.base.BaseActivity;
import ec.mrjtoolslite.ui.base.BaseFragment;
import ec.mrjtoolslite.ui.base.IFragment;
import ec.mrjtoolslite.ui.base.IFragmentActivity;
import ec.mrjtoolslite.ui.fragment.DeviceConfigFragment;
import ec.mrjtoolslite.ui.fragment.DeviceDetailFragment;
import ec.mrjtoolslite.utils.DialogUtil;
import ec.mrjtoolslite.utils.FragmentHelper;
import ec.mrjtoolslite.utils.StringUtils;
import ec.mrjtoolslite.utils.UIUtils;

public class DeviceDetailActivity extends BaseActivity implements IFragmentActivity {
    /**
     * Id reported through onFragmentShow, which FragmentHelper maps to a tag; it is -1 until a
     * fragment reports.
     */
    private int mCurrentFragment = -1;
    private FragmentManager mFragmentManager;
    /**
     * Tag of the fragment this activity opened itself; back() finishes the activity when the
     * current fragment maps to it.
     */
    private String tag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mFragmentManager = getSupportFragmentManager();
        Intent intent = getIntent();
        String id = intent.getStringExtra("id");
        String type = intent.getStringExtra("type");
        // A missing "type" extra makes this call throw a NullPointerException. Any value other
        // than "Config" or "Detail" leaves the container empty.
        if(type.equals("Config")){
            GoConfig(UIUtils.getString(R.string.is_getting),id);
        }else if(type.equals("Detail")){
            DeviceDetailFragment d = new DeviceDetailFragment();
            tag = d.tag();
            Bundle b = new Bundle();
            b.putString("id",id);
            d.setArguments(b);
            // Not added to the back stack, so the detail fragment is the bottom screen.
            showFrag(d,false);
        }
    }

    /**
     * 跳转
     *
     * @param msg
     */
    public void GoConfig(String msg, String id) {
        GetDeviceDetailReq req = new GetDeviceDetailReq();
        req.accountId = Common.ACCOUNT.getAccountId();
        req.deviceId = id;
        ECVolley.request(Request.Method.POST, "/app/device/info", req, GetDeviceDetailRsp.class, new IRequestListener<GetDeviceDetailRsp>() {
            @Override
            public void response(GetDeviceDetailRsp rsp) {
                if(rsp.isSuccess()){
                    GetDeviceDetailRsp.DataEntity dev = rsp.data;
                    DeviceConfigFragment d = new DeviceConfigFragment();
                    Bundle b = new Bundle();
                    // Only M1 serials can be flagged as old. For example, softVersion "1.3.2"
                    // gives 132, which is below 133, so "isold" is true.
                    if(StringUtils.getModeBySn(dev.imei) == DeviceMode.M1){
                        b.putBoolean("isold",getSoftWareVersion(dev.softVersion)< 133);
                    }else{
                        b.putBoolean("isold",false);
                    }
                    b.putSerializable("device",dev);
                    d.setArguments(b);
                    tag = d.tag();
                    // Unlike the detail path, this fragment goes on the back stack.
                    showFrag(d,true);
                }
            }

            @Override
            public void error(String msg) {

            }
        }, this, msg);
    }
    @Override
    public void showFrag(BaseFragment fragment, boolean addToBackStack) {
        FragmentTransaction ft = mFragmentManager
                .beginTransaction();
        ft.setCustomAnimations(R.anim.fragment_in,
                R.anim.fragment_out);
        ft.replace(R.id.container, fragment,
                fragment.tag());
        if (addToBackStack)
            ft.addToBackStack(fragment.tag());
        // Allows the commit after the activity state is saved, which can happen because this runs
        // from a network callback.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void showFrag(String tag) {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        // Replaces the container with a fragment that is already known by its tag.
        fragmentTransaction.replace(R.id.container, mFragmentManager.findFragmentByTag(tag), tag);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public Fragment findFrag(String tag) {
        return mFragmentManager.findFragmentByTag(tag);
    }

    @Override
    public void removeFrag(String tag) {
        // Removes the fragment found by tag without any animation.
        Fragment fragmentbyTag = mFragmentManager.findFragmentByTag(tag);
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.remove(fragmentbyTag);
        fragmentTransaction.commit();
    }

    @Override
    public void onFragmentShow(int id) {
        mCurrentFragment = id;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming back routes it through back() instead of the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void back() {
        // The root fragment has nowhere to go back to, so the activity closes.
        if (FragmentHelper.getTag(mCurrentFragment) == tag) {
            finish();
            return;
        }
        String tag = FragmentHelper.getTag(this.mCurrentFragment);
        if (tag != null) {
            Fragment fragment = this.mFragmentManager.findFragmentByTag(tag);
            if (fragment != null) {
                IFragment child = (IFragment) fragment;
                // A fragment that supports back handles it itself. Otherwise it is removed with
                // the animation, the back stack is popped and child.back() is still called.
                if (child.supportBack()) {
                    child.back();
                } else {
                    FragmentTransaction fragmentTransaction = this.mFragmentManager.beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.fragment_in, R.anim.fragment_out);
                    fragmentTransaction.remove(fragment);
                    this.mFragmentManager.popBackStack();
                    child.back();
                    fragmentTransaction.commit();
                }
            }
        }
    }


    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DialogUtil.dimissLoadingDialog();
    }
    /**
     * Reads the digits at positions 0, 2 and 4 of a five-character string, for example "1.3.3"
     * becomes 133. Null or any other length gives 0, and a non-digit at those positions throws
     * NumberFormatException.
     */
    int getSoftWareVersion(String v) {
        int ccVersion = 0;
        if (v == null) {
            return ccVersion;
        }
        if (v.length() != 5) {
            return ccVersion;
        } else {
            ccVersion += Integer.valueOf(String.valueOf(v.charAt(4))) * 1; // 第三版本号
            ccVersion += Integer.valueOf(String.valueOf(v.charAt(2))) * 10; // 从版本号
            ccVersion += Integer.valueOf(String.valueOf(v.charAt(0))) * 100; // 主版本号
        }
        return ccVersion;
    }
}
