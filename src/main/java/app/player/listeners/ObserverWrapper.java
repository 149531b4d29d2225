/*
 * Adapts a Kotlin one-argument function to a LiveData Observer, so each value that the LiveData
 * emits is passed unchanged to the function.
 */
package app.player.listeners;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

/**
 * An Observer that hands each value to its callback.
 */
public final class ObserverWrapper implements Observer<Object> {
    public final Function1 callback;
    public final int id;

    public ObserverWrapper(Function1 callback, int id) {
        this.callback = callback;
        this.id = id;
    }

    @Override
    public final void onChanged(Object value) {
        // Whatever the function returns is discarded.
        callback.invoke(value);
    }
}
