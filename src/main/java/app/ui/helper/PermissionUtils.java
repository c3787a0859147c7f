/*
 * Requests one runtime permission through EasyPermissions, and only when it is not already
 * granted. One overload serves an Activity and one a support Fragment, each building a
 * PermissionRequest with the given request code. The outcome then comes back through the host's
 * permission callbacks under that code.
 */
package app.ui.helper;

import android.app.Activity;
import android.support.v4.app.Fragment;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class PermissionUtils {
    public static void requestPermission(Activity activity, int requestCode, String permission) {
        boolean hasPermission = EasyPermissions.hasPermissions(activity, permission);
        if (!hasPermission) {
            // The builder takes the activity as the host that later receives the result.
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(
                    activity,
                    requestCode,
                    permission
            ).build());
        }
    }

    public static void requestPermission(Fragment fragment, int requestCode, String permission) {
        // The grant check uses the fragment's activity, but the request below is built on the
        // fragment so the result comes back to it.
        boolean hasPermission = EasyPermissions.hasPermissions(fragment.getActivity(), permission);
        if (!hasPermission) {
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(
                    fragment,
                    requestCode,
                    permission
            ).build());
        }
    }
}
