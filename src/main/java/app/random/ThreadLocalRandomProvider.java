package app.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import kotlin.jvm.internal.Intrinsics;
import app.platform.RandomProvider;

public final class ThreadLocalRandomProvider extends RandomProvider {
    @Override // app.platform.RandomProvider
    public final Random createRandom() {
        // Each calling thread gets its own ThreadLocalRandom, so threads share no generator state
        // or lock.
        ThreadLocalRandom threadLocalRandomCurrent = ThreadLocalRandom.current();
        Intrinsics.checkNotNullExpressionValue(threadLocalRandomCurrent, "current(...)");
        return threadLocalRandomCurrent;
    }
}
