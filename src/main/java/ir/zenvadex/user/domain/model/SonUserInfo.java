package ir.zenvadex.user.domain.model;

import ir.zenvadex.helper.JsonHelper;
import ir.zenvadex.payment.domain.model.SonSuccess;

/**
 * The outcome of a login: the user's info, or an error code.
 */
public class SonUserInfo extends SonSuccess {
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /** As the server sends it: {"user_id": ..., "phone_number": ...}. */
    public static class UserInfo {
        private String user_id;
        private String phone_number;

        public String toJson() {
            return JsonHelper.toJson(this);
        }
    }
}
