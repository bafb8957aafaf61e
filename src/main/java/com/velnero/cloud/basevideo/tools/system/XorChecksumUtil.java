/*
 * Computes a one-byte XOR checksum over a byte array.
 */
package com.velnero.cloud.basevideo.tools.system;

public final class XorChecksumUtil {

    public static XorChecksumUtil create() {
        return new XorChecksumUtil();
    }

    public byte xorChecksum(byte[] bytes) {
        // Starts at 0, so an empty array yields 0; for example, {0x01, 0x03} gives 0x02.
        byte check = 0;
        for (byte b : bytes) {
            check ^= b;
        }
        return check;
    }
}
