/*
 * A scalar JSON value that wraps a Boolean, Number or String, converts between those forms, and
 * compares numbers by value across numeric types. A conversion uses the stored type directly when
 * it can and otherwise works from the asString text. equals sorts each pair into one of three
 * groups: integral types are compared as long or BigInteger, BigDecimal pairs use compareTo, and
 * other numbers are compared as doubles. This matches hashCode, which hashes every number by its
 * double value.
 */
package json;

import internal.NumberParsing;
import internal.ParsedNumber;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Objects;

public final class JsonPrimitive extends DataSource {
    /**
     * Holds a Boolean, Number or String; each constructor rejects null with NullPointerException.
     */
    public final Serializable value;

    public JsonPrimitive(Boolean bool) {
        Objects.requireNonNull(bool);
        value = bool;
    }

    public JsonPrimitive(Number number) {
        Objects.requireNonNull(number);
        value = number;
    }

    public JsonPrimitive(String str) {
        Objects.requireNonNull(str);
        value = str;
    }

    /**
     * Only BigInteger, Long, Integer, Short and Byte count as integral; Double, Float, BigDecimal,
     * other Number types, strings and booleans all give false.
     */
    public static boolean isIntegral(JsonPrimitive jsonPrimitive) {
        Serializable serializable = jsonPrimitive.value;
        boolean z = serializable instanceof Number;
        if (z) {
            Number number = (Number) serializable;
            if (number instanceof BigInteger) {
                return true;
            }
            if (number instanceof Long) {
                return true;
            }
            if (number instanceof Integer) {
                return true;
            }
            if (number instanceof Short) {
                return true;
            }
            if (number instanceof Byte) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean asBoolean() {
        Serializable serializable = value;
        if (serializable instanceof Boolean) {
            return ((Boolean) serializable).booleanValue();
        }
        // A non-Boolean value goes through its text, so the string "TRUE" gives true, while any
        // number, even 1, gives false.
        return Boolean.parseBoolean(asString());
    }

    public final BigInteger asBigInteger() {
        Serializable serializable = value;
        if (serializable instanceof BigInteger) {
            return (BigInteger) serializable;
        }
        if (isIntegral(this)) {
            // Integral types other than BigInteger fit in a long, so widening through longValue
            // loses nothing.
            return BigInteger.valueOf(asNumber().longValue());
        }
        // Any other value is parsed from its text; for example, Double 2.0 becomes "2.0", which
        // the BigInteger constructor rejects because it contains a decimal point.
        String asString = asString();
        NumberParsing.validateNumber(asString);
        return new BigInteger(asString);
    }

    public final double asDouble() {
        if (this.value instanceof Number) {
            return asNumber().doubleValue();
        }
        // A String is parsed by Double.parseDouble, which throws NumberFormatException for
        // non-numeric text such as "abc" and also for a Boolean's text.
        return Double.parseDouble(asString());
    }

    public final Number asNumber() {
        Serializable serializable = value;
        if (serializable instanceof Number) {
            return (Number) serializable;
        }
        if (serializable instanceof String) {
            // A String is wrapped in a ParsedNumber and is not converted at this point; a Boolean
            // falls through to the exception.
            return new ParsedNumber((String) serializable);
        }
        throw new UnsupportedOperationException("Primitive is neither a number nor a string");
    }

    @Override
    public final String asString() {
        Serializable serializable = value;
        if (serializable instanceof String) {
            return (String) serializable;
        }
        if (serializable instanceof Number) {
            return asNumber().toString();
        }
        if (serializable instanceof Boolean) {
            return ((Boolean) serializable).toString();
        }
        throw new AssertionError("Unexpected value type: " + serializable.getClass());
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || JsonPrimitive.class != obj.getClass()) {
            return false;
        }
        JsonPrimitive jsonPrimitive = (JsonPrimitive) obj;
        Serializable serializable = this.value;
        Serializable serializable2 = jsonPrimitive.value;
        if (serializable == null) {
            return serializable2 == null;
        }
        // Both sides integral: Integer 5 and Long 5 compare as longs and are equal; if either side
        // is a BigInteger, both are widened with asBigInteger.
        if (isIntegral(this) && isIntegral(jsonPrimitive)) {
            if (!(serializable instanceof BigInteger) && !(serializable2 instanceof BigInteger)) {
                if (asNumber().longValue() == jsonPrimitive.asNumber().longValue()) {
                    return true;
                }
            } else if (asBigInteger().equals(jsonPrimitive.asBigInteger())) {
                return true;
            }
            return false;
        }
        // If either side is not a number, the plain equals applies, so String "5" never equals
        // Integer 5.
        if (!(serializable instanceof Number) || !(serializable2 instanceof Number)) {
            return serializable.equals(serializable2);
        }
        // Unless both are BigDecimal, the values are compared as doubles: Integer 5 equals Double
        // 5.0, 0.0 equals -0.0, and NaN is treated as equal to NaN.
        if (!(serializable instanceof BigDecimal) || !(serializable2 instanceof BigDecimal)) {
            double asDouble = asDouble();
            double asDouble2 = jsonPrimitive.asDouble();
            if (asDouble == asDouble2 || (Double.isNaN(asDouble) && Double.isNaN(asDouble2))) {
                return true;
            }
            return false;
        }
        BigDecimal bigDecimal = serializable instanceof BigDecimal ? (BigDecimal) serializable : NumberParsing.parseBigDecimal(asString());
        BigDecimal bigDecimal2;
        if (serializable2 instanceof BigDecimal) {
            bigDecimal2 = (BigDecimal) serializable2;
        } else {
            bigDecimal2 = NumberParsing.parseBigDecimal(jsonPrimitive.asString());
        }
        // compareTo ignores scale, so BigDecimal 1.0 and 1.00 are equal here, where
        // BigDecimal.equals would say they differ.
        if (bigDecimal.compareTo(bigDecimal2) == 0) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        long asNumber;
        Serializable serializable = this.value;
        if (serializable == null) {
            return 31;
        }
        // Every number hashes by its double value, so Integer 5, Long 5 and Double 5.0 get the same
        // hash, as equals requires; adding 0.0 turns -0.0 into 0.0, which equals also treats as equal.
        if (serializable instanceof Number) {
            asNumber = Double.doubleToLongBits(asNumber().doubleValue() + 0.0);
        } else {
            return serializable.hashCode();
        }
        // Folds the 64 bits into an int by XORing the high half with the low half.
        return (int) (asNumber ^ (asNumber >>> 32));
    }
}
