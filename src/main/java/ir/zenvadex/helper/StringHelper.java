package ir.zenvadex.helper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringHelper {
    private static final Pattern OPERATOR_PHONE = Pattern.compile("^(0|\\+98|98|0098)?(9(30|33|35|36|37|38|39|01|02|03|04|05|41)[0-9]{7})$");

    public static boolean isMatch(String input, String pattern) {
        return input != null && pattern != null && Pattern.compile(pattern).matcher(input).matches();
    }

    /**
     * Accepts an optional 0, +98, 98 or 0098 prefix and gives the number with a leading 0, e.g.
     * "+989351234567" gives "09351234567"; any other input gives null.
     */
    public static String getValidOperatorPhoneNumber(String input) {
        if (input == null) {
            return null;
        }
        Matcher m = OPERATOR_PHONE.matcher(input);
        return m.matches() ? "0" + m.group(2) : null;
    }
}
