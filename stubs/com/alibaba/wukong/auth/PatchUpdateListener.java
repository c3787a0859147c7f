// Stand-in for the hot-patch update service's listener type (see PatchUpdater).
package com.alibaba.wukong.auth;

/**
 * Told when the update service has a new patch for a group.
 */
public interface PatchUpdateListener {
    default void onPatchUpdated(String group, String patchPath, int version) {
    }
}
