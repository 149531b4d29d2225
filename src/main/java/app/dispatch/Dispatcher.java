/*
 * Contract for running a task on behalf of a given TaskQueue.
 */
package app.dispatch;

import app.internal.TaskQueue;

public interface Dispatcher {
    void dispatch(TaskQueue queue, Runnable task);
}
