package ir.zenvadex.util;

/**
 * The logged-in user's information (JSON) that the billing screen hands back with a purchase.
 */
public class UserInfo {
    private final String mJson;

    public UserInfo(String json) {
        mJson = json;
    }

    public String getJson() {
        return mJson;
    }
}
