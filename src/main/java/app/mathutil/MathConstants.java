package app.mathutil;

import java.math.BigInteger;

/**
 * Holder of a zero constant whose static block also runs some computations without keeping their
 * results.
 */
public abstract class MathConstants {
    public static final int ZERO;

    static {
        ZERO = 0;
        // These values are computed and then discarded.
        new BigInteger("16a09e667f3bcc908b2fb1366ea957d3e3adec17512775099da2f590b0667322a", 16);
        // These results are not stored, so removing the calls changes no field.
        Math.log(10.0);
        Math.log(2.0);
    }
}
