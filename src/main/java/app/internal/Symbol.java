/*
 * Marker whose equality is identity; toString wraps the name in angle brackets, so "DONE" prints
 * as "<DONE>".
 */
package app.internal;

/** A unique marker, compared by identity. */
public final class Symbol {
    public final String symbol;
    public final int id;

    public Symbol(String symbol, int id) {
        this.symbol = symbol;
        this.id = id;
    }

    @Override
    public String toString() {
        return "<" + symbol + ">";
    }
}
