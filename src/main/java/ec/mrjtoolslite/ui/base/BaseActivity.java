package ec.mrjtoolslite.ui.base;

import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;

import ec.mrjtoolslite.utils.easypermissions.EasyPermissions;

/**
 * Base of the app's screens: a support FragmentActivity that asks for runtime permissions.
 */
public class BaseActivity extends FragmentActivity {
    public static final int RC_PERM = 123;

    public interface CheckPermListener {
        void superPermission();
    }

    private CheckPermListener mPermListener;

    /**
     * Runs the listener at once when the permissions are held, else asks for them and runs it once
     * they are all granted. The rationale is the text shown where the system explains the request.
     */
    public void checkPermission(CheckPermListener listener, int rationaleResId, String... perms) {
        mPermListener = listener;
        if (EasyPermissions.hasPermissions(this, perms)) {
            if (listener != null) {
                listener.superPermission();
            }
        } else {
            ActivityCompat.requestPermissions(this, perms, RC_PERM);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RC_PERM && mPermListener != null && EasyPermissions.hasPermissions(this, permissions)) {
            mPermListener.superPermission();
        }
    }
}
