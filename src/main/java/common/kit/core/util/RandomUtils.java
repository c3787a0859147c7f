package common.kit.core.util;

import java.util.Random;

/** One shared Random for ids that only need to differ (notification ids, request codes). */
public final class RandomUtils {

    private static final Random RANDOM = new Random();

    private RandomUtils() {
    }

    public static Random getRandom() {
        return RANDOM;
    }
}
