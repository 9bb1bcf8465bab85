// Stand-in for the jhub SDK's holder of the application context.
package net.melsafen.jhub;

import android.content.Context;

public class CharkhoneSdkApp {
    private static Context context;

    public static void setContext(Context context) {
        CharkhoneSdkApp.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
