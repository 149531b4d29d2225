package app.job;

import app.task.Defaults;

public final class ErrorReporter {
    /** Hands a task's failure to the current thread's uncaught-exception handler. */
    public static void report(Defaults context, Throwable error) {
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, error);
    }
}
