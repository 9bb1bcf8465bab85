/*
 * Rejects a null argument with a NullPointerException carrying the caller's message; otherwise
 * returns the argument unchanged.
 */
package ir.zenvadex.helper;

public class PreconditionsHelper {
    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
