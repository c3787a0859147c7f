/*
 * Orders PeopleBean entries by the upper-cased first character of their index, putting "@" before
 * everything and "#" after everything.
 */
package com.dorsario.lock.service.view;

import com.dorsario.lock.service.been.PeopleBean;

import java.util.Comparator;

public class PeopleComparator implements Comparator<PeopleBean> {

    @Override
    public int compare(PeopleBean o1, PeopleBean o2) {

        // A null on either side counts as equal rather than throwing.
        if (null == o1 || null == o2) {
            return 0;
        }
        // Each index must be non-empty, since substring(0,1) is taken without a check.
        String initial1 = o1.getIndex().substring(0,1).toUpperCase();
        String initial2 = o2.getIndex().substring(0,1).toUpperCase();
        // Nothing past the first character is compared, so entries with the same initial tie.
        if (initial1.equals(initial2)) {
            return 0;
        }
        // "@" sorts first, "#" sorts last
        if (initial1.equals("@")
                || initial2.equals("#")) {
            return -1;
        } else if (initial1.equals("#")
                || initial2.equals("@")) {
            return 1;
        } else {
            // Other initials use plain string order, e.g. "B" before "C".
            return initial1.compareTo(initial2);
        }
    }


}
