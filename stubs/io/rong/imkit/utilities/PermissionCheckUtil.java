// Stand-in for RongCloud IMLib/IMKit (not served by Maven Central; needs native code and the vendor IM server):
// runtime permission check.
package io.rong.imkit.utilities;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionCheckUtil {
    public static final int REQUEST_CODE_PERMISSION = 100;

    /** True when all are granted; otherwise asks for the missing ones through the fragment and returns false. */
    public static boolean requestPermissions(Fragment fragment, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(fragment.getContext(), p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) return true;
        fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE_PERMISSION);
        return false;
    }
}
