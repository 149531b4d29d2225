package app.internal;

import app.dispatch.Dispatcher;

/** Tasks run in turn through a dispatcher. */
public abstract class TaskQueue {
    public Dispatcher dispatcher;

    /** The next task, or null when none is left. */
    public abstract Runnable nextTask();
}
