// Stand-in for the EaseUI library of the Hyphenate IM SDK, which no registry serves.
package com.hyphenate.easeui.model;

import java.util.HashSet;
import java.util.Set;

/** Remembers the groups that hold a message mentioning the current user (@me). */
public class EaseAtMessageHelper {
    private static EaseAtMessageHelper instance;
    private final Set<String> atMeGroups = new HashSet<>();

    public static synchronized EaseAtMessageHelper get() {
        if (instance == null) {
            instance = new EaseAtMessageHelper();
        }
        return instance;
    }

    public boolean hasAtMeMsg(String groupId) {
        return atMeGroups.contains(groupId);
    }

    public void removeAtMeGroup(String groupId) {
        atMeGroups.remove(groupId);
    }
}
