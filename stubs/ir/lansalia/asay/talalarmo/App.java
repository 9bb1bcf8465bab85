// Stand-in for the alarm clock program's Application base class: a plain Application.
package ir.lansalia.asay.talalarmo;

import android.app.Application;

public class App extends Application {
}
