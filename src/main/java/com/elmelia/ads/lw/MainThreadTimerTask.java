/*
 * Adapts java.util.Timer, which runs tasks on its own thread, to UI work. run() only hands tick()
 * to the main thread through runOnUiThread, and a tick that throws is logged there instead of
 * escaping on the main thread.
 */
package com.elmelia.ads.lw;

import java.util.TimerTask;

/**
 * A player timer's task: each run does its tick on the main thread, where a failing tick is
 * logged under the task's class name.
 */
abstract class MainThreadTimerTask extends TimerTask {

    /**
     * Subclasses do their work here, and it always runs on the main thread.
     */
    abstract void tick();

    @Override
    public void run() {
        LVDOAdUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    tick();
                } catch (Throwable t) {
                    ElmeliaLogger.e(MainThreadTimerTask.this.getClass().getSimpleName(), "tick failed", t);
                }
            }
        });
    }
}
