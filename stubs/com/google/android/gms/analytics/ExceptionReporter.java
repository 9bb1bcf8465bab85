// Stand-in for the analytics library's crash reporter: sends an uncaught exception as a fatal
// exception hit, then hands it on to the previous handler.
package com.google.android.gms.analytics;

import android.content.Context;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler {
    private final Tracker tracker;
    private final Thread.UncaughtExceptionHandler previous;

    public ExceptionReporter(Tracker tracker, Thread.UncaughtExceptionHandler previous, Context context) {
        this.tracker = tracker;
        this.previous = previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        tracker.send(new HitBuilders.ExceptionBuilder()
                .setDescription(e + " (@" + thread.getName() + ")")
                .setFatal(true)
                .build());
        if (previous != null)
            previous.uncaughtException(thread, e);
    }
}
