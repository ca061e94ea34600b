/*
 * Checks each named permission with ContextCompat and returns false at the first one that is not
 * granted.
 */
package ec.mrjtoolslite.utils.easypermissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission checks.
 */
public class EasyPermissions {
    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        // With no permissions named, the loop never runs and the answer is true.
        return true;
    }
}
