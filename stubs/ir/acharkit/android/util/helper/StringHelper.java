// Stand-in for the AcharKit string helper.
package ir.acharkit.android.util.helper;

public class StringHelper {

    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
