/*
 * Hosts the device list fragment created in onCreate and performs fragment swaps, removals and
 * pops for fragments through IFragmentActivity. The id fragments report via onFragmentShow drives
 * back() and the back key. A scan result returned to onActivityResult goes straight to that same
 * device list fragment. Static Common settings are saved to and restored from the instance-state
 * bundle under keys that must match between the two methods.
 */
package ec.mrjtoolslite.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.Toast;

import ec.mrjtoolslite.R;
import ec.mrjtoolslite.conf.Common;
import ec.mrjtoolslite.ui.base.BaseActivity;
import ec.mrjtoolslite.ui.base.BaseFragment;
import ec.mrjtoolslite.ui.base.IFragment;
import ec.mrjtoolslite.ui.base.IFragmentActivity;
import ec.mrjtoolslite.ui.fragment.DeviceListFragment;
import ec.mrjtoolslite.ui.rn.ScanCommActivity;
import ec.mrjtoolslite.utils.DialogUtil;
import ec.mrjtoolslite.utils.FragmentHelper;
import ec.mrjtoolslite.utils.StringUtils;

public class MainActivity extends BaseActivity implements IFragmentActivity{

	/**
	 * Id last reported by a shown fragment; it stays -1 until the first onFragmentShow call.
	 */
	private int mCurrentFragment = -1;
	private FragmentManager mFragmentManager;
	long exitTime = 0;

	/**
	 * Held so onActivityResult can reach the list directly; it is the instance made in onCreate.
	 */
	private DeviceListFragment deviceListfragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mFragmentManager = getSupportFragmentManager();

		deviceListfragment = new DeviceListFragment();
		// No back-stack entry, so the list stays at the bottom of the container.
		showFrag(deviceListfragment, false);
	}

	@Override
	public void showFrag(BaseFragment fragment, boolean addToBackStack) {
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		ft.setCustomAnimations(R.anim.fragment_in, R.anim.fragment_out);
		ft.replace(R.id.container, fragment, fragment.tag());
		if (addToBackStack)
			ft.addToBackStack(fragment.tag());
		// Unlike the tag overload, this commit does not throw after state is saved, though the
		// change may then be lost on restore.
		ft.commitAllowingStateLoss();
	}

	@Override
	public void showFrag(String tag) {
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		// Reuses the fragment already held under this tag and adds an unnamed back-stack entry.
		Fragment f = mFragmentManager.findFragmentByTag(tag);
		ft.replace(R.id.container, f, tag);
		ft.addToBackStack(null);
		ft.commit();
	}

	@Override
	public Fragment findFrag(String tag) {
		return mFragmentManager.findFragmentByTag(tag);
	}

	@Override
	public void removeFrag(String tag) {
		Fragment f = mFragmentManager.findFragmentByTag(tag);
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		// The removal is not put on the back stack, so a back press does not undo it.
		ft.remove(f);
		ft.commit();
	}

	@Override
	public void onFragmentShow(int id) {
		mCurrentFragment = id;
	}

	@Override
	public void back() {
		// The reported id is mapped to a tag; with no tag, back does nothing.
		String tag = FragmentHelper.getTag(mCurrentFragment);
		if (tag == null) {
		} else {
			Fragment f = mFragmentManager.findFragmentByTag(tag);
			if (f == null)
				return;
			IFragment i = (IFragment) f;
			// A fragment that handles back itself keeps control; otherwise it is removed, the
			// stack is popped and the fragment is told before the commit.
			if (i.supportBack()) {
				i.back();
			} else {
				FragmentTransaction ft = mFragmentManager.beginTransaction();
				ft.setCustomAnimations(R.anim.fragment_in, R.anim.fragment_out);
				ft.remove(f);
				mFragmentManager.popBackStack();
				i.back();
				ft.commit();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			// With id 1 back only finishes this activity, with no confirmation and no process
			// exit; other ids go through back().
			if (mCurrentFragment == 1) {
					finish();
			} else {
				back();
			}
			// Consuming the key stops the default finish.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		// ScanCommActivity's result carries a scanned code
		if (resultCode == ScanCommActivity.RESULT_CODE) {
			// Only resultCode is tested and reqCode is ignored; the text is read under the key
			// "codeRsult" exactly as written.
			String result = data.getStringExtra("codeRsult");
			// An empty or missing result is dropped and the list's scan text stays as it was.
			if (!StringUtils.isEmpty(result)) {

				deviceListfragment.setScanText(result);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a loading dialog that may still be showing so it does not outlive the activity.
		DialogUtil.dimissLoadingDialog();
	}

	public void goToMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		this.startActivity(intent);
		// Starts a fresh instance of this same activity and finishes the current one, so the
		// screen comes back with a new device list.
		finish();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Each key must match the one read in onRestoreInstanceState; SCREEN_HEIGHT is stored as
		// "height".
		outState.putBoolean("isOpenLog", Common.isOpenLog);
		outState.putInt("baseColor", Common.BASE_COLOR);
		outState.putInt("screenWidth", Common.SCREEN_WIDTH);
		outState.putInt("height", Common.SCREEN_HEIGHT);
		outState.putFloat("density", Common.SCREEN_DENSITY);
		outState.putInt("linePointOut", Common.LINE_POINT_OUT_R);
		outState.putInt("linePointIn", Common.LINE_POINT_IN_R);
		outState.putString("currentYear", Common.CURR_YEAR);
		outState.putInt("weekColor", Common.WEEK_COLOR);
		outState.putString("language", Common.LANGUAGE);
		outState.putString("timezone", Common.TIMEZONE);
		outState.putString("os", Common.OS);
		outState.putString("version", Common.VERSION);
		outState.putParcelable("account", Common.ACCOUNT);
		outState.putString("model", Common.MODELS);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// A key absent from the bundle reads back as false, 0 or null, resetting that Common
		// value.
		Common.isOpenLog = savedInstanceState.getBoolean("isOpenLog");
		Common.BASE_COLOR = savedInstanceState.getInt("baseColor");
		Common.SCREEN_WIDTH = savedInstanceState.getInt("screenWidth");
		Common.SCREEN_HEIGHT = savedInstanceState.getInt("height");
		Common.SCREEN_DENSITY = savedInstanceState.getFloat("density");
		Common.LINE_POINT_OUT_R = savedInstanceState.getInt("linePointOut");
		Common.LINE_POINT_IN_R = savedInstanceState.getInt("linePointIn");
		Common.CURR_YEAR = savedInstanceState.getString("currentYear");
		Common.WEEK_COLOR = savedInstanceState.getInt("weekColor");
		Common.LANGUAGE = savedInstanceState.getString("language");
		Common.TIMEZONE = savedInstanceState.getString("timezone");
		Common.OS = savedInstanceState.getString("os");
		Common.VERSION = savedInstanceState.getString("version");
		Common.ACCOUNT = savedInstanceState.getParcelable("account");
		Common.MODELS = savedInstanceState.getString("model");		
		super.onRestoreInstanceState(savedInstanceState);
	}
}
