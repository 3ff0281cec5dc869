/*
 * Builds the standard Base64 alphabet into the standardAlphabet byte array once, at class load,
 * through Base64Codec.fromString.
 */
package unnamed;

public abstract class Base64Alphabets {
    public static final byte[] standardAlphabet;

    static {
        Base64Mode base64Mode = Base64Mode.DEFAULT;
        standardAlphabet = Base64Codec.fromString("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").bytes;
        Base64Codec.fromString("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }
}
