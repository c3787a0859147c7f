/*
 * Holds six fixed int arrays of different lengths, one, three, four, two, three and five values,
 * as public static fields.
 */
package com.dorsario.lock.community.constant;

public class IconIds {
    public static final int[] iconIdsA = {2131231164};
    public static final int[] iconIdsB = {2131231441, 2131231440,
            2131232578};
    public static final int[] iconIdsC = {2131232502, 2131232503,
        2131232501, 2131232499};
    public static final int[] iconIdsD = {2131232541, 2131232539};
    public static final int[] iconIdsE={ 2131231457,2131232181,2131230851};
    public static final int[] iconIdsF={ 2131232202,2131232196,2131232199,2131232198,2131232201};

}
