package app.platform;

import java.util.Random;

/** Supplies the Random of the calling platform. */
public abstract class RandomProvider {
    public abstract Random createRandom();
}
