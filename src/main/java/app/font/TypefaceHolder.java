package app.font;

/** Holds the listener that a loaded typeface is handed to. */
public class TypefaceHolder {
    public Object listener;
}
