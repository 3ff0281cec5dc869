/*
 * Holds a Base64 alphabet as its US-ASCII bytes; the constructor is private, so fromString is the
 * only way to build one.
 */
package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * The bytes of a Base64 alphabet given as a string.
 */
public final class Base64Codec {
    public final byte[] bytes;

    private Base64Codec(byte[] bytes) {
        this.bytes = bytes;
    }

    public static Base64Codec fromString(String alphabet) {
        return new Base64Codec(alphabet.getBytes(StandardCharsets.US_ASCII));
    }
}
