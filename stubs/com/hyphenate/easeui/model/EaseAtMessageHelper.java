// Stand-in for the EaseUI library of the Hyphenate IM SDK, which no registry serves.
package com.hyphenate.easeui.model;

import java.util.HashSet;
import java.util.Set;

/** The groups with an unread message that @-mentions the current user. */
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
