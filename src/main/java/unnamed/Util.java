/*
 * Static helpers: random integers from one shared Random, a stream opened from a classpath
 * resource, rectangle overlap tests, rounded integer division, a step vector built on it, an
 * integer-square-root distance, and splitting a number into its decimal digits.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

/**
 * 通用工具方法
 */
public final class Util {
    private static Random random = new Random();

    private static int nextNonNegative() {
        return Math.abs(random.nextInt());
    }

    public static final int randomBelow(int bound) {
        // bound must be positive (zero throws ArithmeticException); the result lies in 0 to bound
        // - 1.
        return nextNonNegative() % bound;
    }

    public static final int randomBetween(int lower, int upper) {
        // Both ends are included: randomBetween(3, 5) takes a value mod 3, then adds 3, giving 3,
        // 4 or 5.
        return (nextNonNegative() % ((upper - lower) + 1)) + lower;
    }

    public static final DataInputStream openResource(String path) 
    {
        InputStream input = Util.class.getResourceAsStream(path);
        return new DataInputStream(input);
    }

    public static final boolean rectsIntersect(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        // Edges that only touch count as overlapping: x1 = 0 with w1 = 10 meets x2 = 10.
        return ((((x1 + w1) >= x2) && ((y1 + h1) >= y2)) && (((x2 + w2) >= x1) && ((y2 + h2) >= y1)));
    }

    public static final boolean rectsOverlap(Rect rect1, Rect rect2) {
        return rectsIntersect(rect1.x, rect1.y, rect1.w, rect1.h, rect2.x, rect2.y, rect2.w, rect2.h);
    }

    //四舍五入
    public static final int roundDivide(int dividend, int divisor) {
        // A zero divisor returns 0 instead of throwing.
        if (divisor == 0) {
            return 0;
        }
        // Halves round away from zero: 7 / 2 gives 3 remainder 1, and 2 >= 2 makes it 4; -7 / 2
        // likewise gives -4.
        int quotient = dividend / divisor;
        int remainder = dividend % divisor;
        if (remainder == 0) {
            return quotient;
        }
        if (remainder > 0) {
            if ((remainder << 1) >= Math.abs(divisor)) {
                quotient++;
            }
            return quotient;
        }
        if ((-remainder << 1) >= Math.abs(divisor)) {
            quotient--;
        }
        return quotient;
    }

    // 按步长计算从(x1,y1)指向(x2,y2)的位移分量
    public static final int[] stepVector(int step, int x1, int y1, int x2, int y2) {
        int[] vector = {0, 0};
        int dx = x2 - x1;
        int dy = y2 - y1;
        // The distance is rounded to the nearest whole number. dx 3 and dy 4 give 5, so a step of
        // 10 yields (6, 8). Equal points give a distance of 0, and roundDivide then returns (0,
        // 0).
        int distance = (int) (10.0d * Math.sqrt((dx * dx) + (dy * dy)) + 5.0d) / 10;
        vector[0] = roundDivide(step * dx, distance);
        vector[1] = roundDivide(step * dy, distance);
        return vector;
    }

    // 整数开方求两点距离
    public static final int distance(int x1, int y1, int x2, int y2) {
        int dx = x1 - x2;
        int dy = y1 - y2;
        long sum = (dx * dx) + (dy * dy);
        long temp = 0L;
        // Computes the square root bit by bit, starting from the highest power of four that fits
        // in a long. temp ends as the floor of the root: a sum of 25 gives 5, and 8 gives 2.
        long result = 0x4000000000000000L;
        while (result > 0) {
            if (sum >= (temp + result)) {
                sum = sum - (temp + result);
                temp = (temp >> 1) + result;
            } else {
                temp = temp >> 1;
            }
            result = result >> 2;
        }
        return (int) temp;
    }

    /**
     * Returns digits most significant first, with the sign dropped: 0 gives {0}, and -120 gives
     * {1, 2, 0}.
     */
    public static final int[] toDigits(int num) {
        Vector digits = new Vector();
        if (num < 0) {
            num = -num;
        }
        if (num == 0) {
            digits.addElement(new Integer(0));
        } else {
            while (num > 0) {
                digits.addElement(new Integer(num % 10));
                num /= 10;
            }
        }
        int[] result = new int[digits.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ((Integer) digits.elementAt((result.length - 1) - i)).intValue();
        }
        return result;
    }
}
