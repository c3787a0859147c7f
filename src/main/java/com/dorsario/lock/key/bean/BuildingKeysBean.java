/*
 * Pairs a building name with its list of keys, and orders such pairs by the group id of the first
 * key in each list.
 */
package com.dorsario.lock.key.bean;

import java.util.Comparator;
import java.util.List;

public class BuildingKeysBean {
    public String buildingName;
    public List<KeyBean> keys;

    public static class BuildingKeysComparator implements Comparator<BuildingKeysBean> {

        @Override
        public int compare(BuildingKeysBean o1, BuildingKeysBean o2) {
            try {
                // Subtracts the first keys' group ids, so 3 and 7 give -4. A null or empty key
                // list lands in the catch, and that pair compares as equal.
                return o1.keys.get(0).groupId - o2.keys.get(0).groupId;
            } catch (Exception e) {
                return 0;
            }
        }
    }
}
