/*
 * Test helpers for Robolectric that connect the app's own billing and login services to
 * bindService, run the main looper while background threads work, and read or capture what a view
 * shows. home() sets a returning-user session, binds the services, and then builds MainActivity;
 * the services must be bound before the activity is built.
 */
package ir.lansalia.asay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import ir.zenvadex.payment.InAppBillingService2;
import ir.zenvadex.user.LoginService2;

import static org.robolectric.Shadows.shadowOf;

/** Does the host's part that Android would: binds the app's own services, runs the main looper. */
public class AppHost {

    public static void bindServices() {
        ComponentName billing = new ComponentName(RuntimeEnvironment.getApplication(), InAppBillingService2.class);
        ComponentName login = new ComponentName(RuntimeEnvironment.getApplication(), LoginService2.class);
        // Maps an intent with the same explicit component IabHelper.startSetup uses to the binder
        // of a Robolectric-built service, so a bindService call with it connects.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(billing), billing, Robolectric.setupService(InAppBillingService2.class).onBind(null));
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(login), login, Robolectric.setupService(LoginService2.class).onBind(null));
    }

    /** Runs the main looper until the condition holds or the time is up; background work goes on meanwhile. */
    public static boolean settle(long millis, BooleanSupplier until) {
        // Deadline in wall-clock time, because background threads keep running in real time.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // Runs every task posted to the main looper, such as IabHelper callbacks, before each
            // check. So even with zero millis the looper idles once.
            shadowOf(Looper.getMainLooper()).idle();
            if (until.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                // The pause lets worker threads progress between idles. An interrupt ends the wait
                // with false.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    public static void settle(long millis) {
        // The condition never holds, so this always runs for the full time.
        settle(millis, () -> false);
    }

    /** The texts of the shown text views, in layout order. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // A view that is invisible or gone hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.append(texts(((ViewGroup) view).getChildAt(i)));
        return out.toString();
    }

    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // createBitmap throws for a zero width or height, so the activity must be laid out and
        // visible first.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Home for a returning user (session count 3: no intro), the app's services bound. */
    public static MainActivity home() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the session count is stored before the activity reads
        // it.
        app.getSharedPreferences("userconfig", 0).edit().putInt("session", 3).commit();
        // Bound before the activity is built, so its service bindings find the stubs.
        bindServices();
        return Robolectric.buildActivity(MainActivity.class).setup().visible().get();
    }
}
