// Stand-in for EasyPermissions 1.x's PermissionRequest (see EasyPermissions.java here).
package pub.devrel.easypermissions;

import android.app.Activity;
import android.support.v4.app.Fragment;

public final class PermissionRequest {
    private final Object mHost;
    private final int mRequestCode;
    private final String[] mPerms;

    private PermissionRequest(Object host, int requestCode, String[] perms) {
        mHost = host;
        mRequestCode = requestCode;
        mPerms = perms.clone();
    }

    public Object getHost() {
        return mHost;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public String[] getPerms() {
        return mPerms.clone();
    }

    /**
     * Unlike the library's Builder, this one has no setters for rationale text, button labels or
     * theme.
     */
    public static final class Builder {
        private final Object mHost;
        private final int mRequestCode;
        private final String[] mPerms;

        public Builder(Activity activity, int requestCode, String... perms) {
            mHost = activity;
            mRequestCode = requestCode;
            mPerms = perms;
        }

        public Builder(Fragment fragment, int requestCode, String... perms) {
            mHost = fragment;
            mRequestCode = requestCode;
            mPerms = perms;
        }

        public PermissionRequest build() {
            return new PermissionRequest(mHost, mRequestCode, mPerms);
        }
    }
}
