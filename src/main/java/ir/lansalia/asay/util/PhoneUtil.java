/*
 * Checks a mobile number against an accepted prefix-and-code pattern and returns it in one
 * leading-zero form, or null when it does not match.
 */
package ir.lansalia.asay.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneUtil {

    private static final Pattern OPERATOR_PHONE = Pattern.compile("^(0|\\+98|98|0098)?9(1[0-9]|9[0-4]|30|33|35|36|37|38|39|01|02|03|04|05|41)[0-9]{7}$");

    public static String getValidOperatorPhoneNumber(String input) {
        String phoneNumber = null;
        if (input != null && OPERATOR_PHONE.matcher(input).matches()) {
            Matcher m = OPERATOR_PHONE.matcher(input);
            // Example: "+989121234567" captures "+98", which leaves "9121234567" and returns
            // "09121234567"; input without a prefix just gets the zero.
            if (m.matches() && m.group(1) != null) {
                String head = m.group(1);
                phoneNumber = input.substring(head.length());
            } else {
                phoneNumber = input;
            }
            phoneNumber = "0" + phoneNumber;
        }
        return phoneNumber;
    }
}
