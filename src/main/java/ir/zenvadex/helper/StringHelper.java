/*
 * Tests whether a whole string matches a regex; a null input or a null pattern gives false.
 */
package ir.zenvadex.helper;

import java.util.regex.Pattern;

public class StringHelper {
    public static boolean isMatch(String input, String pattern) {
        return input != null && pattern != null && Pattern.compile(pattern).matcher(input).matches();
    }
}
