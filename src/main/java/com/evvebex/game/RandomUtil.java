/*
 * Wraps one time-seeded Random shared by all callers to give integers in an inclusive range,
 * floats in a half-open range and weighted index picks; randomBelow and randomWeightedIndex both
 * build on randomInt.
 */
package com.evvebex.game;

import java.util.Random;

/** 生成随机值的辅助方法。 */
public final class RandomUtil {
    private static final Random random = new Random(System.currentTimeMillis());

    /**
     * 生成在min和max之间(含两端)的随机整数。
     *
     * @param min 范围低线
     * @param max 范围高线
     */
    public static int randomInt(int min, int max)  {
        // 下面实现过程中假设min < max，我们使之成为可能。
        if (min == max) {
            return min;
        }
        if (min > max) {
            int swap = min;
            min = max;
            max = swap;
        }

        // The remainder of nextInt lies strictly between minus span and span, so its absolute
        // value falls in 0..span-1; for example min 3 and max 5 give span 3 and results 3, 4 or 5.
        return (Math.abs(random.nextInt() % (max + 1 - min)) + min);
    }

    /** 生成从0到指定max值(不含)的随机数。 */
    public static int randomBelow(int max) {
        // A max of zero or less yields 0 rather than an empty range.
        return max > 0 ? randomInt(0, max - 1) : 0;
    }

    /**
     * 生成指定范围间的浮点型.
     *
     * @param min 范围低线(含).
     * @param max 范围高线(不含).
     */
    public static float randomFloat(float min, float max) {
        if (min == max) {
            return min;
        }
        if (min > max) {
            float swap = min;
            min = max;
            max = swap;
        }
        return random.nextFloat() * (max - min) + min;
    }

    /**
     * 基于各选项权重生成下标值。
     *
     * @param weights 各选项权重。
     */
    public static int randomWeightedIndex(int [] weights) {
        // 生成小于权重总和的随机数。
        int total = 0;
        for (int i = 0; i < weights.length; i++) {
            total += weights[i];
        }
        // With weights {2, 0, 3} the total is 5 and random is 0..4: values 0 and 1 pick index 0,
        // values 2 to 4 pick index 2, and the zero weight is never chosen.
        int random = randomBelow(total);

        // 找出random落在哪个权重范围内。
        int pos = 0;
        for (int i = 0; i < weights.length; i++) {
            pos += weights[i];
            if (random < pos) {
                return i;
            }
        }

        // 所有权重都为0时返回0。
        return 0;
    }
}
