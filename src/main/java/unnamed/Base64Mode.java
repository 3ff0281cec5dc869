/*
 * An enum with one Base64 mode, DEFAULT, its only constant.
 */
package unnamed;

public enum Base64Mode {
    DEFAULT
}
