/*
 * Skips execute() once cancel() has set the flag, so a task already posted to a handler does
 * nothing when it later runs.
 */
package com.galdelia.core;

public abstract class CancellableTask implements Runnable {

    public boolean cancelled;

    public abstract void execute();

    public final void cancel() {
        cancelled = true;
    }

    @Override
    public final void run() {
        if (cancelled) {
            return;
        }
        execute();
    }
}
