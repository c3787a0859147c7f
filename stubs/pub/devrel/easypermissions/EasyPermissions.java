// Stand-in for EasyPermissions 1.x (pub.devrel:easypermissions, the support-library line): Maven
// Central serves only 3.0.0, built on androidx, which cannot take the app's support Fragments.
// Checks and requests runtime permissions through the platform and passes the results on.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class EasyPermissions {

    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    public static boolean hasPermissions(Context context, String... perms) {
        // A null context gives false in this stub, whereas EasyPermissions 1.x throws
        // IllegalArgumentException.
        if (context == null) return false;
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(PermissionRequest request) {
        String[] perms = request.getPerms();
        Object host = request.getHost();
        Activity activity = host instanceof Activity ? (Activity) host
                : ((android.support.v4.app.Fragment) host).getActivity();
        if (hasPermissions(activity, perms)) {
            int[] granted = new int[perms.length];
            onRequestPermissionsResult(request.getRequestCode(), perms, granted, host);
            return;
        }
        // This stub never shows a rationale dialog first, unlike the library when a rationale is
        // due.
        if (host instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) host, perms, request.getRequestCode());
        } else {
            ((android.support.v4.app.Fragment) host).requestPermissions(perms, request.getRequestCode());
        }
    }

    /** Sorts the results into granted and denied and calls the receivers that implement PermissionCallbacks. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) granted.add(permissions[i]);
            else denied.add(permissions[i]);
        }
        // Unlike the library, this stub never runs methods annotated @AfterPermissionGranted once
        // every permission is granted.
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                PermissionCallbacks callbacks = (PermissionCallbacks) receiver;
                if (!granted.isEmpty()) callbacks.onPermissionsGranted(requestCode, granted);
                if (!denied.isEmpty()) callbacks.onPermissionsDenied(requestCode, denied);
            }
        }
    }
}
