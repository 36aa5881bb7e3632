/*
 * Static checks and a base-2 logarithm for doubles, built on the significand from DoubleUtils and
 * on Math.getExponent. log2 rounds up and handles the subnormal range by rescaling into the normal
 * range and calling itself once.
 */
package app.mathutil;

import app.support.DoubleUtils;
import app.support.Preconditions;

import java.math.RoundingMode;

public abstract class DoubleMathUtils {
    public static final int ZERO;

    static {
        ZERO = 0;
        Math.log(2.0);
    }

    public static boolean isMathematicalInteger(double x) {
        // Finite, and either zero or no set significand bit below the binary point: 52 minus the
        // trailing zeros counts the fraction bits in use, so a count of 1 passes with exponent 1
        // and fails with exponent 0.
        return DoubleUtils.isFinite(x) && (x == (double) 0.00f || 52 - Long.numberOfTrailingZeros(DoubleUtils.getSignificand(x)) <= Math.getExponent(x));
    }

    public static boolean isPowerOfTwo(double x) {
        if (x > (double) 0.00f && DoubleUtils.isFinite(x)) {
            long significand = DoubleUtils.getSignificand(x);
            // Clearing the lowest set bit leaves zero only when at most one significand bit is
            // set.
            if ((significand & significand - 1L) == 0L) {
                return true;
            }
        }

        return false;
    }

    public static int log2(double x) {
        // Rounding is fixed to CEILING, so the result is the exponent, raised by 1 unless x is an
        // exact power of two: 5.0 has exponent 2 and gives 3.
        RoundingMode mode = RoundingMode.CEILING;
        boolean downIncrement = false;
        // The condition is false for zero, negatives, NaN and both infinities.
        Preconditions.checkArgument("x must be positive and finite", x > (double) 0.00f && DoubleUtils.isFinite(x));
        int exponent = Math.getExponent(x);
        // Subnormals report an exponent below -1022; for them the call below scales by 2^52 and
        // subtracts 52, so 2^-1074 becomes 2^-1022, giving -1022 - 52 = -1074.
        if (Math.getExponent(x) >= -1022) {
            boolean powerOfTwo;
            switch (mode) {
                case UNNECESSARY:
                    if (!isPowerOfTwo(x)) {
                        throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
                    }
                    break;
                case FLOOR:
                    break;
                case CEILING:
                    downIncrement = !isPowerOfTwo(x);
                    break;
                case DOWN:
                    if (exponent < 0) {
                        downIncrement = true;
                    }
                    powerOfTwo = isPowerOfTwo(x);
                    downIncrement &= !powerOfTwo;
                    break;
                case UP:
                    if (exponent >= 0) {
                        downIncrement = true;
                    }
                    powerOfTwo = isPowerOfTwo(x);
                    downIncrement &= !powerOfTwo;
                    break;
                case HALF_EVEN:
                case HALF_UP:
                case HALF_DOWN:
                    {
                        // Significand scaled into [1, 2)
                        double xScaled = Double.longBitsToDouble(Double.doubleToRawLongBits(x) & 4503599627370495L | 4607182418800017408L);
                        if (xScaled * xScaled > (double) 2.00f) {
                            downIncrement = true;
                        }
                        break;
                    }
                default:
                    throw new AssertionError();
            }
            return downIncrement ? exponent + 1 : exponent;
        }
        // Subnormal input: scale into the normal range and compensate.
        return log2(x * (double) (1L << 52)) - 52;
    }
}
