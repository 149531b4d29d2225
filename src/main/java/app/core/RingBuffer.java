/*
 * Grows a circular buffer of objects by copying the live entries into a new array at the same
 * logical positions.
 */
package app.core;

import app.sync.BaseSyncState;

public final class RingBuffer extends BaseSyncState {
    public Object[] buffer;
    public long head;
    public long tail;
    public int size;

    public final long minIndex() {
        return Math.min(tail, head);
    }

    // Copies the live entries into a new buffer; indexes wrap by masking with the buffer size.
    public final Object[] resize(Object[] oldBuffer, int count, int newSize) {
        if (newSize <= 0) {
            throw new IllegalStateException("Buffer size overflow");
        }
        Object[] newBuffer = new Object[newSize];
        buffer = newBuffer;
        if (oldBuffer != null) {
            // Example: start 5, old length 4, new size 8; offset 0 reads old slot 1 and writes new
            // slot 5.
            long start = minIndex();
            for (int offset = 0; offset < count; offset++) {
                int index = (int) (offset + start);
                // The masks only wrap correctly when both lengths are powers of two.
                newBuffer[index & newSize - 1] = oldBuffer[oldBuffer.length - 1 & index];
            }
        }
        return newBuffer;
    }
}
