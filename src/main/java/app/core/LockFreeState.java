/*
 * Holds one value in a volatile field that is read and written through a field updater, storing
 * null as BaseSyncState.NULL_MARKER; getValue turns the marker back into null. setValue writes
 * under the object's lock and uses the sequence counter so that a writer arriving while another
 * update runs only bumps the counter and returns, leaving the running update to finish.
 */
package app.core;

import app.internal.Symbol;
import kotlin.jvm.internal.Intrinsics;
import app.sync.BaseSyncState;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class LockFreeState extends BaseSyncState implements StateHolder {
    /**
     * The updater finds the field by the name "_state", so renaming that field makes class
     * initialisation fail.
     */
    public static final AtomicReferenceFieldUpdater STATE_UPDATER = AtomicReferenceFieldUpdater.newUpdater(LockFreeState.class, Object.class,
            "_state");
    /**
     * Even when idle and odd while an update is running; it is only read or written inside
     * synchronized blocks.
     */
    public int sequence;
    private volatile Object _state;

    public LockFreeState(Object initial) {
        _state = initial;
    }

    public final Object getValue() {
        Symbol nullMarker = BaseSyncState.NULL_MARKER;
        Object value = STATE_UPDATER.get(this);
        if (value == nullMarker) {
            return null;
        }
        return value;
    }

    // An odd sequence means an update is in progress; a concurrent caller only bumps the
    // sequence and leaves the running update to finish.
    public final void setValue(Object value) {
        if (value == null) {
            value = BaseSyncState.NULL_MARKER;
        }
        int seq;
        synchronized (this) {
            AtomicReferenceFieldUpdater updater = LockFreeState.STATE_UPDATER;
            // Intrinsics.areEqual compares with equals, so an equal but distinct object leaves
            // both the state and the sequence untouched.
            if (Intrinsics.areEqual(updater.get(this), value)) {
                return;
            }
            updater.set(this, value);
            seq = sequence;
            // Example: sequence 1 (another writer busy) becomes 3, so that writer's loop sees a
            // change and makes another pass.
            if ((seq & 1) != 0) {
                seq += 2;
                sequence = seq;
                return;
            }
            seq++;
            sequence = seq;
        }
        // Example: idle at 0, seq becomes 1; if nothing bumped it, the loop sets 2 and exits; if
        // another writer made it 3, seq takes 3 and the next pass sets 4.
        while (true) {
            synchronized (this) {
                int current = sequence;
                if (current == seq) {
                    seq++;
                    sequence = seq;
                    return;
                }
                seq = current;
            }
        }
    }
}
