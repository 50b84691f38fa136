/*
 * Runs a supplied Runnable once after a delay on a java.util.Timer background thread, with this
 * object itself serving as the scheduled TimerTask.
 */
package com.garbelix.util;

import com.garbelix.sdk.service.appconf.LoadAppConfigFormServerRunnable;

import java.util.Timer;
import java.util.TimerTask;

public class TimerModuleImpl extends TimerTask implements LoadAppConfigFormServerRunnable.TimerModule {

    private Timer timer = new Timer();
    private Runnable runnable;

    @Override
    public void run() {
        if (null != runnable) {
            runnable.run();
        }
    }

    @Override
    public void schedule(Runnable runnable, int delayInMilliseconds) {
        // The Runnable is stored before scheduling so that run sees it. A TimerTask can be
        // scheduled only once, so a second call on the same instance throws IllegalStateException.
        this.runnable = runnable;
        timer.schedule(this, delayInMilliseconds);
    }

    @Override
    public void cancelTask() {
        this.cancel();
    }
}
