/*
 * Orders labels by name length, then by labelId, and the direction flag flips both steps. When
 * both tie, the unselected label comes first in either direction.
 */
package com.dorsario.lock.user.integral.label;

import com.dorsario.lock.user.integral.bean.UserLabelBean;

import java.util.Comparator;

/**
 * 标签比较。较短字符串优先。
 * <p>可指定比较结果升序或降序
 */
public class LabelComparator implements Comparator<UserLabelBean> {

    // 是否升序
    private final boolean ascending;

    /**
     * 构造函数
     */
    public LabelComparator() {
        this(true);
    }

    /**
     * 构造函数
     *
     * @param ascending 是否升序
     */
    public LabelComparator(boolean ascending) {
        this.ascending = ascending;
    }

    /**
     * 获得排序符号
     *
     * @param value 要比较的值（非 0）
     * @return value 的符号，降序时取反
     */
    private int sign(int value) {
        // value must be nonzero, because it is divided by its own absolute value; compare only
        // calls this after checking diff != 0. E.g. a length diff of -2 gives -1 ascending and 1
        // descending.
        int sign = ascending ? 1 : -1;
        int abs = Math.abs(value);
        return value / abs * sign;
    }

    @Override
    public int compare(UserLabelBean a, UserLabelBean b) {
        // 较短字符串优先
        int diff = a.labelName.length() - b.labelName.length();
        if (diff != 0) {
            return sign(diff);
        }

        // 或字典序
        diff = a.labelId.compareTo(b.labelId);
        if (diff != 0) {
            return sign(diff);
        }

        if (a.status != b.status) {
            // 未选中的优先
            return a.status ? 1 : -1;
        }

        // 相等
        return 0;
    }
}
