/*
 * Supplies randomness from the calling thread's ThreadLocalRandom. The returned instance belongs
 * to that thread, so it should be used only on the thread that called createRandom.
 */
package app.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import kotlin.jvm.internal.Intrinsics;
import app.platform.RandomProvider;

public final class ThreadLocalRandomProvider extends RandomProvider {
    @Override // app.platform.RandomProvider
    public final Random createRandom() {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        Intrinsics.checkNotNullExpressionValue(random, "current(...)");
        return random;
    }
}
