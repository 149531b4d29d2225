/*
 * Runs one of several deferred actions chosen by kind, applying it to target with arg: setting or
 * unregistering activity lifecycle callbacks, stopping an activity through reflected methods,
 * draining a task queue in batches, delivering a loaded typeface, feeding a consumer, or passing a
 * result to a presenter. Any throwable that escapes is rethrown unchecked through sneakyThrow.
 */
package app.ui.helper;

import app.font.TypefaceHolder;

import app.text.TypefaceListener;

import androidx.core.util.Consumer;

import app.internal.TaskQueue;

import app.dispatch.Dispatcher;

import app.task.Defaults;

import app.job.ErrorReporter;

import app.job.Presenter;

import app.result.Result;

import android.app.Application;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Method;

public final class DeferredRunnable implements Runnable {
    public final int kind;
    public final Object arg;
    /**
     * Not final because the queue-draining kind replaces it with each next task.
     */
    public Object target;

    public DeferredRunnable(Object target, Object arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        try {
            int count = 0;
            Object arg = this.arg;
            // Kinds other than 0, 1, 2, 3, 5 and 6, including 4, take the default presenter
            // branch.
            switch (this.kind) {
                case 0:
                    ((RecreationCallbacks) this.target).currentActivity = arg;
                    return;
                case 1:
                    ((Application) arg).unregisterActivityLifecycleCallbacks((RecreationCallbacks) this.target);
                    return;
                case 2:
                    {
                        Throwable failure;
                        // Runtime failures break out of this block for the message check below;
                        // other throwables are logged and swallowed.
                        stop: {
                            Method performStop;
                            Throwable error;
                            try {
                                performStop = Recreator.performStopWithReason;
                            } catch (RuntimeException e) {
                                failure = e;
                                break stop;
                            } catch (Throwable e) {
                                error = e;
                                Log.e("ActivityRecreator", "Exception while invoking performStopActivity", error);
                                return;
                            }
                            Object token = this.target;
                            try {
                                // The reflected method that takes a reason string is preferred;
                                // without it, the shorter performStop is invoked on arg with the
                                // token and false.
                                if (performStop != null) {
                                    performStop.invoke(arg, token, Boolean.FALSE, "AppCompat recreation");
                                    return;
                                }
                                Recreator.performStop.invoke(arg, token, Boolean.FALSE);
                                return;
                            } catch (RuntimeException e) {
                                failure = e;
                                break stop;
                            } catch (Throwable e) {
                                error = e;
                            }
                            Log.e("ActivityRecreator", "Exception while invoking performStopActivity", error);
                            return;
                        }
                        // Only the plain "Unable to stop" runtime failure is passed on; others are ignored.
                        if (failure.getClass() == RuntimeException.class && failure.getMessage() != null
                                && failure.getMessage().startsWith("Unable to stop")) {
                            // The class is compared exactly, so a subclass of RuntimeException
                            // with that message is dropped as well.
                            throw failure;
                        }
                        return;
                    }
                case 3:
                    {
                        // Runs up to 16 queued tasks in a row, then hands itself back to the dispatcher.
                        TaskQueue queue;
                        // count is local, so each run of this object starts a fresh batch; with 20
                        // tasks in all, one run handles 16 and the re-dispatched run handles the
                        // other 4.
                        do {
                            try {
                                ((Runnable) this.target).run();
                            } catch (Throwable e) {
                                // A failing task is reported and does not stop the batch.
                                ErrorReporter.report(Defaults.EMPTY, e);
                            }
                            queue = (TaskQueue) arg;
                            Runnable next = queue.nextTask();
                            if (next == null) {
                                return;
                            }
                            // Storing the next task in target lets the re-dispatched instance
                            // resume with it.
                            this.target = next;
                        } while (++count < 16);
                        Dispatcher dispatcher = queue.dispatcher;
                        dispatcher.dispatch(queue, this);
                        return;
                    }
                case 5:
                    {
                        TypefaceListener listener = (TypefaceListener) ((TypefaceHolder) this.target).listener;
                        // A holder with no listener drops the typeface.
                        if (listener != null) {
                            listener.onTypefaceLoaded((Typeface) arg);
                        }
                        return;
                    }
                case 6:
                    ((Consumer) this.target).accept(arg);
                    return;
                default:
                    ((Presenter) this.target).onResult((Result) arg);
                    return;
            }
        } catch (Throwable thrown) {
            // Checked exceptions leave run unwrapped, since sneakyThrow hides them from the
            // compiler.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The boolean only tells this overload apart from the other constructor; it is not stored.
     */
    public DeferredRunnable(Object arg, Object target, int kind, boolean argFirst) {
        this.kind = kind;
        this.arg = arg;
        this.target = target;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as is; the RuntimeException
        // return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
