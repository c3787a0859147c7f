/*
 * Static numeric helpers: a capped logarithmic level for small integers, the root mean square of
 * integer lists and of fixed-size groups from a list, and regex checks that sort strings into
 * signed zero, integers and decimals. The regex checks all go through isMatch, so null or blank
 * input is always false.
 */
package com.alibaba.doraemon.utils;

import android.util.Log;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 数学工具类.
 */
public class MathUtil {

    private static final String TAG = "MathUtil";

    /**
     * 由输入值计算对数值，大于0.
     * 
     * @param paramInput 输入值
     * @return 对数值
     */
    public static int getLogValue(int paramInput) {
        int pointBase = 20;
        int maxLevel = 50;
        int maxOutput = 50;
        int minOutput = 8;

        // Inputs of 1 or less give 8, inputs above 20 give 50, and anything between is scaled as
        // log base 20 times 50. For example, 10 gives 0.769 times 50, which truncates to 38, and
        // 20 gives exactly 50.
        if (paramInput <= pointBase) {
            if (paramInput <= 1) {
                return minOutput;
            } else {
                double ln = Math.log(paramInput);
                return (int) (ln / Math.log(pointBase) * maxLevel);
            }
        } else {
            return maxOutput;
        }
    }

    public static int getQuadraticMean(List<Integer> inputs) {
        int size = 0;
        int sum = 0;
        if (null != inputs && 1 <= inputs.size()) {
            size = inputs.size();
        } else {
            Log.e(TAG, "getQuadraticMean: empty list!");
            return 0;
        }

        for (Integer value : inputs) {
            sum += value * value;
        }

        // The sum is divided by the count in integer arithmetic before the square root. For [3,
        // 4], 25 / 2 is 12 and sqrt(12) truncates to 3.
        return (int) Math.sqrt(sum / size);
    }

    /**
     * 判断是否是小数.
     * 
     * @param input 输入字符串
     * @return true：是小数,false:不是小数
     */
    public static boolean isDecimal(String input) {
        // A dot is required, with digits on at least one side, so "1.", ".5" and "-.5" all match
        // and "5" does not.
        String regex = "[-+]{0,1}\\d+\\.\\d*|" + "[-+]{0,1}\\d*\\.\\d+";
        return isMatch(regex, input);
    }

    private static boolean isMatch(String regex, String input) {
        if (input == null || input.trim().equals("")) {
            return false;
        }
        // matches() must consume the whole string, so each pattern has to cover the entire input.
        return Pattern.compile(regex).matcher(input).matches();
    }

    /**
     * 是否是负小数.
     * 
     * @param input 输入字符串
     * @return true是，false不是
     */
    public static boolean isNegativeDecimal(String input) {
        // The first branch needs a nonzero digit after "-0.", so "-0.5" matches and "-0.0" does
        // not.
        String regex = "^-[0]\\.\\d*[1-9]\\d*|" + "^-[1-9]\\d*\\.\\d*";
        return isMatch(regex, input);
    }

    /**
     * 是否是负整数.
     * 
     * @param input 输入字符串
     * @return true是，false否
     */
    public static boolean isNegativeInteger(String input) {
        String regex = "^-[1-9]\\d*";
        return isMatch(regex, input);
    }

    /**
     * 是否是正小数.
     * 
     * @param input 输入字符串
     * @return true是，false否
     */
    public static boolean isPositiveDecimal(String input) {
        String regex = "\\+{0,1}[0]\\.\\d*[1-9]\\d*|" + "\\+{0,1}[1-9]\\d*\\.\\d*";
        return isMatch(regex, input);
    }

    /**
     * 是否是正整数.
     * 
     * @param input 输入字符串
     * @return true是，false否
     */
    public static boolean isPositiveInteger(String input) {
        // Leading zeros are rejected, so "+12" matches and "012" does not.
        String regex = "^\\+{0,1}[1-9]\\d*";
        return isMatch(regex, input);
    }

    /**
     * 是否是实数.
     * 
     * @param input 输入字符串
     * @return true是，false否
     */
    public static boolean isRealNumber(String input) {
        return isWholeNumber(input) || isDecimal(input);
    }

    /**
     * 是否是整数.
     * 
     * @param input 输入字符串
     * @return true是，false否
     */
    public static boolean isWholeNumber(String input) {
        // Zero is allowed as "0", "+0" or "-0". Other integers are tested by the positive and
        // negative checks, which exclude it.
        String regex = "[+-]{0,1}0";
        return isMatch(regex, input) || isPositiveInteger(input) || isNegativeInteger(input);
    }

    /**
     * 根据输入列表，取指定个数数据，计算平方平均值.
     * 
     * @param input 输入列表
     * @param finalSize 目标个数
     * @return 各分组的平方平均值列表
     */
    public static List<Integer> selectQuadraticList(List<Integer> input, int finalSize) {
        // finalSize must be nonzero or this division throws. With 10 items and finalSize 3, each
        // group holds 3 items.
        int groupCapacity = input.size() / finalSize;

        List<Integer> result = new LinkedList<>();

        // When groups would hold one item or fewer, a copy of the input is returned unchanged.
        if (1 >= groupCapacity) {
            result.addAll(input);
            return result;
        }

        List<Integer> groupList = new LinkedList<>();
        for (int i = 0; i < input.size();) {
            groupList.add(input.get(i));
            // A group is closed after every groupCapacity items. With capacity 3, results are
            // produced at indices 2, 5 and 8, and item 9 never fills a group, so it adds nothing.
            if (0 == (i + 1) % groupCapacity) {
                result.add(getQuadraticMean(groupList));
                groupList.clear();
            }
            i++;
        }

        return result;
    }

}
