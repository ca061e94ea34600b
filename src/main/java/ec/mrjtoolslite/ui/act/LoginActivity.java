/*
 * Hosts the login screen as a fragment in R.id.container and swaps, removes and pops fragments for
 * them through IFragmentActivity. Fragments report their id through onFragmentShow, and that id
 * decides what back() and the back key do. Static settings held in Common go into the saved-state
 * bundle and are read back on restore, so the save and restore keys must stay paired.
 * goToMainActivity hands over to MainActivity and closes this screen.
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
import ec.mrjtoolslite.ui.fragment.LoginFragment;
import ec.mrjtoolslite.utils.AppUtils;
import ec.mrjtoolslite.utils.DialogUtil;
import ec.mrjtoolslite.utils.FragmentHelper;

public class LoginActivity extends BaseActivity implements IFragmentActivity {

	/**
	 * Id last reported by a shown fragment; it stays -1 until the first onFragmentShow call.
	 */
	private int mCurrentFragment = -1;
	private FragmentManager mFragmentManager;
	/**
	 * Time in milliseconds of the last exit toast; starting at 0 makes the first back press always
	 * show the toast.
	 */
	long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mFragmentManager = getSupportFragmentManager();
		// The first fragment gets no back-stack entry, so nothing sits under it to pop.
		showFrag(new LoginFragment(), false);
	}

	/**
	 * addToBackStack adds a back stack entry named by the fragment's tag. commitAllowingStateLoss lets
	 * this run even after state was saved, but the change may then be lost on restore.
	 */
	@Override
	public void showFrag(BaseFragment fragment, boolean addToBackStack) {
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		ft.setCustomAnimations(R.anim.fragment_in, R.anim.fragment_out);
		ft.replace(R.id.container, fragment, fragment.tag());
		if (addToBackStack)
			ft.addToBackStack(fragment.tag());
		ft.commitAllowingStateLoss();
	}

	@Override
	public void showFrag(String tag) {
		// Reuses the fragment the manager already holds under this tag, unlike the overload above
		// that takes a new instance; the entry is unnamed and plain commit() is used.
		FragmentTransaction ft = mFragmentManager.beginTransaction();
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
			// A fragment that handles back itself keeps control; otherwise it is removed, the back
			// stack is popped and the fragment is told through back() before the removal is
			// committed.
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
			// Worked case: with exitTime 0 the first press gives a difference far above 2000, so
			// the toast shows and exitTime becomes t; a press at t+1500 gives 1500, which finishes
			// the activity and ends the process. Other ids go to back().
			if (mCurrentFragment == 5) {
				// A second back press within two seconds exits the app
				if (System.currentTimeMillis() - exitTime > 2000) {
					AppUtils.showToast(this, getResources().getString(R.string.click_to_exit));
					exitTime = System.currentTimeMillis();
				} else {
					finish();
					System.exit(0);
				}
			} else {
				back();
			}
			// Returning true consumes the key so the default handling, which would finish the
			// activity, does not run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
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
		// Finishing keeps this screen out of the task, so back from MainActivity does not return
		// here.
		finish();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Each key must match the one read in onRestoreInstanceState; SCREEN_HEIGHT, for example,
		// is stored as "height".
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
		// A key absent from the bundle reads back as false, 0 or null, so renaming a key on one
		// side only resets that Common value.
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
