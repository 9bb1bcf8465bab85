/*
 * Holds the name of the app's custom C2D_MESSAGE permission as a constant.
 */
package ir.lansalia.asay;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "ir.lansalia.asay.permission.C2D_MESSAGE";
    }
}
