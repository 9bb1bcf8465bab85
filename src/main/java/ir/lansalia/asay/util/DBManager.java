/*
 * Stores and reads a registration flag, the user's unique ID and security key, and an operator
 * number, all in the private "config" shared-preferences file. The singleton holds no state of its
 * own, so every method takes a Context and goes to that file directly. Each write uses commit,
 * which writes to disk before it returns.
 */
package ir.lansalia.asay.util;

import android.content.Context;
import android.content.SharedPreferences;

import ir.lansalia.asay.model.User;

public class DBManager {

    private static DBManager instance = null;

    public static DBManager getInstance() {

        if (instance == null) {
            instance = new DBManager();
        }
        return instance;
    }

    public void setRegistred(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "config", Context.MODE_PRIVATE);
        // Once set, nothing in this class sets the flag back to false.
        prefs.edit().putBoolean("active", true).commit();
    }

    public boolean isRegistredUser(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "config", Context.MODE_PRIVATE);
        // Reads false until setRegistred has run.
        return prefs.getBoolean("active", false);
    }

    public void setUserData(String uniqueID, String securityKey,
                            Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "config", Context.MODE_PRIVATE).edit();
        editor.putString("uniqueID", uniqueID);
        editor.putString("securityKey", securityKey);
        editor.commit();

    }

    /**
     * Always returns a new User; before setUserData has run, both fields are null.
     */
    public User getCurrentUser(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                "config", Context.MODE_PRIVATE);
        User user = new User();
        user.setUniqueID(preferences.getString("uniqueID", null));
        user.setSecurityKey(preferences.getString("securityKey", null));

        return user;
    }

    public void setOperator(int operator, Context context) {
        SharedPreferences.Editor edit = context.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
        edit.putInt("operator", operator);
        edit.commit();
    }

    public int getOperator(Context context) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        // -1 means no operator has been saved yet.
        return sp.getInt("operator", -1);
    }
}
