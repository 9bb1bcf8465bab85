package ir.lansalia.asay;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import ir.lansalia.asay.stub.DreamsServer;
import ir.lansalia.asay.stub.MediaServer;
import ir.zenvadex.stub.ZenvadexServer;

/**
 * The app's start on this machine: Robolectric is its host. Starts the stand-in servers, binds the
 * app's own services, starts the launcher activity, prints the texts on the screen and saves
 * target/screen.png. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DreamsServer dreams = new DreamsServer().start(7074);
        MediaServer media = new MediaServer().start(80);
        ZenvadexServer zenvadex = new ZenvadexServer(app.getString(R.string.zenvadex_api_key), app.getString(R.string.zenvadex_access_key));
        System.setProperty("zenvadex.base.url", "http://127.0.0.1:" + zenvadex.start(0) + "/");
        try {
            AppHost.bindServices();
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
            AppHost.settle(3000);
            System.out.println("=== The screen shows ===\n" + AppHost.texts(controller.get().getWindow().getDecorView()));
            AppHost.screenshot(controller.get(), new File("target/screen.png"));
            System.out.println("=== Screenshot: target/screen.png ===");
        } finally {
            dreams.stop();
            media.stop();
            zenvadex.stop();
        }
    }
}
