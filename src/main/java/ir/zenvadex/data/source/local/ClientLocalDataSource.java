/*
 * Stores the client token and the user token under fixed keys in one private preferences file
 * named zenvadex, so every instance reads and writes the same values. A token that was never
 * stored reads as null.
 */
package ir.zenvadex.data.source.local;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The client token (issued to the app's keys) and the user token (of the logged-in user), kept in
 * the SDK's SharedPreferences.
 */
public class ClientLocalDataSource {
    private static final String CLIENT_TOKEN = "client_token";
    private static final String USER_TOKEN = "user_token";

    private final SharedPreferences mPreferences;

    private ClientLocalDataSource(Context context) {
        mPreferences = context.getSharedPreferences("zenvadex", Context.MODE_PRIVATE);
    }

    /**
     * Each call builds a new object. State is shared only through the preferences file, not
     * through the instance.
     */
    public static ClientLocalDataSource getInstance(Context context) {
        return new ClientLocalDataSource(context);
    }

    public String getClientToken() {
        return mPreferences.getString(CLIENT_TOKEN, null);
    }

    public void setClientToken(String token) {
        // apply writes to disk in the background but updates the in-memory value at once, so a
        // following get sees the new token.
        mPreferences.edit().putString(CLIENT_TOKEN, token).apply();
    }

    public String getUserToken() {
        return mPreferences.getString(USER_TOKEN, null);
    }

    public void setUserToken(String token) {
        // Passing null removes the key, after which getUserToken returns null again.
        mPreferences.edit().putString(USER_TOKEN, token).apply();
    }
}
