package app.core;

/** A holder of one observable state value. */
public interface StateHolder {
    Object getValue();
}
