/*
 * Treats signed longs as unsigned 64-bit values for comparison, division and decimal or radix
 * conversion. compareUnsigned is built on flipSign, and divideUnsigned uses compareUnsigned to
 * correct its approximate quotient. toUnsignedStringRadix uses divideUnsigned for the first digit
 * of odd radixes. Non-negative inputs fall through to ordinary signed operations.
 */
package app.unsigned;

public class UnsignedLongs {


    /**
     * Compares the two specified {@code long} values, treating them as unsigned values between {@code
     * 0} and {@code 2^64 - 1} inclusive.
     *
     * @param a the first unsigned {@code long} to compare
     * @param b the second unsigned {@code long} to compare
     * @return a negative value if {@code a} is less than {@code b}; a positive value if {@code a} is
     * greater than {@code b}; or zero if they are equal
     */
    public static int compareUnsigned(long a, long b) {
        // Example: comparing -1 with 1 compares Long.MAX_VALUE with Long.MIN_VALUE + 1, so 2^64 -
        // 1 ranks above 1.
        return Long.compare(flipSign(a), flipSign(b));
    }

    /**
     * Returns dividend / divisor, where the dividend and divisor are treated as unsigned 64-bit
     * quantities.
     *
     * @param dividend the dividend (numerator)
     * @param divisor  the divisor (denominator)
     * @throws ArithmeticException if divisor is 0
     */
    public static long divideUnsigned(long dividend, long divisor) {
        // A divisor of 2^63 or more fits into any 64-bit dividend at most once, so the quotient
        // can only be 0 or 1.
        if (divisor < 0) { // i.e., divisor >= 2^63:
            if (compareUnsigned(dividend, divisor) < 0) {
                return 0; // dividend < divisor
            } else {
                return 1; // dividend >= divisor
            }
        }

        // Optimization - use signed division if dividend < 2^63
        if (dividend >= 0) {
            // A zero divisor reaches this division or the one below and throws ArithmeticException
            // there.
            return dividend / divisor;
        }

        /*
         * Otherwise, approximate the quotient, check, and correct if necessary. Our approximation is
         * guaranteed to be either exact or one less than the correct value. This follows from fact that
         * floor(floor(x)/i) == floor(x/i) for any real x and integer i != 0. The proof is not quite
         * trivial.
         */
        long quotient = ((dividend >>> 1) / divisor) << 1;
        // Example: dividend -1 (2^64 - 1) and divisor 10 give quotient 1844674407370955160 and rem
        // 15; since 15 >= 10 the result is 1844674407370955161. The multiplication wraps, but rem
        // is still right modulo 2^64.
        long rem = dividend - quotient * divisor;
        return quotient + (compareUnsigned(rem, divisor) >= 0 ? 1 : 0);
    }

    /**
     * Returns the given value, treated as unsigned, as a decimal String.
     *
     * <p>The behavior is equivalent to calling {@link #toUnsignedStringRadix(long, int)
     * toUnsignedStringRadix} with radix 10.
     *
     * @param a the unsigned number to be converted to a string.
     * @return the decimal String representation of {@code a}.
     */
    public static String toUnsignedString(long a) {
        return toUnsignedStringRadix(a, 10);
    }

    /**
     * Returns the string representation of x in the given radix, where x is treated as unsigned.
     *
     * @param x     the value to convert to a string.
     * @param radix the radix to use while working with {@code x}
     */
    public static String toUnsignedStringRadix(long x, int radix) {
        if (x == 0) {
            return "0";
        } else if (x > 0) {
            return Long.toString(x, radix);
        }
        // 64 chars fit the longest output: 64 binary digits for a value with the top bit set.
        char[] buf = new char[64];
        int imax = buf.length - 1;
        int i = imax;



        // Power-of-two radixes need no division, since each digit is the low bits; radix 16 takes
        // 4 bits per step, so -1 prints as sixteen 'f'.
        if ((radix & (radix - 1)) == 0) {
            int shift = Integer.numberOfTrailingZeros(radix);
            int mask = radix - 1;
            do {
                buf[i--] = Character.forDigit(((int) x) & mask, radix);
                x >>>= shift;
            } while (x != 0);
        } else { // Specialize x/radix to use unsigned division (costly).
            long quotient;
            if ((radix & 1) == 0) {
                // For an even radix, halving x unsigned and dividing by half the radix gives the
                // same floor quotient without the general unsigned division.
                quotient = ((x >>> 1) / (radix >>> 1));
            } else {
                quotient = divideUnsigned(x, radix);
            }
            // After this first digit the quotient is below 2^63, so the loop can use signed
            // division; for -1 in radix 10 this digit is '5' and the whole result is
            // "18446744073709551615".
            buf[i--] = Character.forDigit((int) (x - quotient * radix), radix);
            x = quotient;
            while (x > 0) {
                quotient = x / radix;
                buf[i--] = Character.forDigit((int) (x % radix), radix);
                x = quotient;


            }
        }
        // Digits were filled from the end of buf, so the text starts at i + 1 and has imax - i
        // characters.
        return new String(buf, i + 1, imax - i);
    }

    /**
     * A (self-inverse) bijection which converts the ordering on unsigned longs to the ordering on
     * longs, that is, {@code a <= b} as unsigned longs if and only if {@code flip(a) <= flip(b)} as
     * signed longs.
     */
    public static long flipSign(long value) {
        return value ^ Long.MIN_VALUE;
    }


}
