/*
 * Shared constants: an empty Task array and the marker that stands for a stored null.
 */
package app.sync;

import app.internal.Symbol;

import app.task.Task;

public abstract class BaseSyncState {
    public static final Task[] EMPTY = new Task[0];
    public static final Symbol NULL_MARKER = new Symbol("NULL", 0);
}
