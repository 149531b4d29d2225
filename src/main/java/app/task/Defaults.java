package app.task;

/** The empty context that a task without one runs in. */
public final class Defaults {
    public static final Defaults EMPTY = new Defaults();
}
